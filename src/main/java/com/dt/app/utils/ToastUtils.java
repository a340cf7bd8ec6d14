/*
 * Shows short toasts, a confirm dialog and a loading spinner. The two dialogs live in static
 * fields, so at most one of each is on screen: each show first dismisses the one before it.
 * dismissDialog and cancelProgressDt close the current dialog and clear its field, and do nothing
 * when none is shown.
 */
package com.dt.app.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.app.R;

/**
 * 提示工具：文字提示、确认对话框、加载进度框
 */
public class ToastUtils {

    /**
     * 当前显示的确认对话框
     */
    private static Dialog mDialog;

    /**
     * 当前显示的加载进度框
     */
    private static ProgressDialog mProgressDialog;

    public static void showTextToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示确认对话框，确定和取消的点击都交给 listener，由它按 id 区分
     */
    public static void showDialog(Context context, String message, View.OnClickListener listener) {
        // Closes any earlier confirm dialog before its reference is overwritten, so it cannot stay
        // open unreachable.
        dismissDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        TextView tv_dialog_message = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        ImageView iv_image_confirm = (ImageView) dialog.findViewById(R.id.iv_image_confirm);
        ImageView iv_image_cancel = (ImageView) dialog.findViewById(R.id.iv_image_cancel);
        tv_dialog_message.setText(message);
        // Both images get the same listener, which tells them apart by view id. Neither click
        // closes the dialog, so the listener must call dismissDialog.
        iv_image_confirm.setOnClickListener(listener);
        iv_image_cancel.setOnClickListener(listener);
        mDialog = dialog;
        dialog.show();
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 显示“加载中...”进度框
     */
    public static void showDtDialog(Context context) {
        cancelProgressDt();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        mProgressDialog = progressDialog;
        progressDialog.show();
    }

    public static void cancelProgressDt() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
