/**
 * Stand-in for the header/footer loading layout of the project's pull-to-refresh copy (no served
 * package has its API): a TextView showing the refresh/load status in Chinese. show(boolean)
 * shows or hides it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingLayout extends TextView {

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
