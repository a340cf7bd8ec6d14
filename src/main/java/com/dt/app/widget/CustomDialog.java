/*
 * Assembles a titleless dialog with an optional picture and two buttons. The Builder only stores
 * the image URL, labels and listeners. create inflates dialog_custom, fixes its width, and wires
 * each button to call its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The
 * dialog is returned unshown, so the caller must call show.
 */
package com.dt.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dt.app.R;
import com.dt.app.listener.BitmapUtilsConfig;

/**
 * Dialog showing a task's picture above two buttons (layout dialog_custom). Built with
 * CustomDialog.Builder; a button with an empty label reads "预约" (positive) or "取消" (negative).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String imageUrl;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * The image URL is fixed here; labels and listeners come from the setters, called before
         * create.
         */
        public Builder(Context context, String imageUrl) {
            this.context = context;
            this.imageUrl = imageUrl;
        }

        /**
         * Calling this again replaces the earlier label and listener; returning this lets calls be
         * chained.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            // the layout is inflated without a parent, so its 280dp width is given here
            int width = (int) (280 * context.getResources().getDisplayMetrics().density);
            // At density 3 the content view is 840 pixels wide; its height follows the layout.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView iv_dialog_custom_image = (ImageView) layout.findViewById(R.id.iv_dialog_custom_image);
            // TextUtils.isEmpty is true for both null and "", so either one hides the image slot
            // and skips loading.
            if (TextUtils.isEmpty(imageUrl)) {
                iv_dialog_custom_image.setVisibility(View.GONE);
            } else {
                BitmapUtilsConfig.getBitmapUtils().display(iv_dialog_custom_image, imageUrl);
            }

            Button btn_dialog_custom_positive = (Button) layout.findViewById(R.id.btn_dialog_custom_positive);
            btn_dialog_custom_positive.setText(TextUtils.isEmpty(positiveText) ? "预约" : positiveText);
            btn_dialog_custom_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does not dismiss the dialog; the listener receives the dialog and
                    // decides.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            Button btn_dialog_custom_negative = (Button) layout.findViewById(R.id.btn_dialog_custom_negative);
            btn_dialog_custom_negative.setText(TextUtils.isEmpty(negativeText) ? "取消" : negativeText);
            btn_dialog_custom_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the positive button, the dialog stays open unless the listener
                    // closes it.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
