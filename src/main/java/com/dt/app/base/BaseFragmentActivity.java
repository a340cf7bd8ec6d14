package com.dt.app.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 打开另一个页面
     *
     * @param cls 要打开的页面
     */
    public void startIntent(Class<?> cls) {
        // A plain explicit intent with no extras or flags. This activity stays on the back stack.
        startActivity(new Intent(this, cls));
    }
}
