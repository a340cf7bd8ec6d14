/**
 * Stand-in for the ShineButton library's view (it cannot be had whole: its easing and androidx
 * dependencies are refused): a checkable ImageView placed in a layout. A click first toggles the
 * checked state (telling the OnCheckedChangeListener) and then calls the listener given to
 * setOnClickListener. The state is shown as a solid background colour: pink when checked, light
 * grey when not. There is no shine animation.
 */
package com.sackcentury.shinebuttonlib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShineButton extends ImageView {

    private static final int COLOR_CHECKED = 0xFFFF4081;
    private static final int COLOR_UNCHECKED = 0xFFCCCCCC;

    private boolean checked;
    private OnClickListener userClickListener;
    private OnCheckedChangeListener checkListener;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (checkListener != null) {
                    checkListener.onCheckedChanged(ShineButton.this, checked);
                }
                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            }
        });
        showState();
    }

    /** The real button draws its shine over the activity's window; here it only shows the state. */
    public void init(Activity activity) {
        showState();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }

    /** Shows the state without telling the OnCheckedChangeListener (only a click does). */
    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    private void showState() {
        // This stub shows the state as a fixed background colour. The real button tints its shape
        // with the btn_color and btn_fill_color attributes, which this stub ignores.
        setBackgroundColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }
}
