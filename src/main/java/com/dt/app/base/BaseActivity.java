package com.dt.app.base;

import android.app.Activity;

/**
 * 普通页面的基类：子类只用到 Activity 自身的方法
 */
public class BaseActivity extends Activity {

}
