package com.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import xt.crm.mobi.c.base.Ctrler;

/**
 * 全屏无标题的基础页面, onCreate 最后调用 setContent() 构建界面
 */
public class FullScreenActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    protected Ctrler ctrler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctrler = Ctrler.getInstance(this);
        setContent();
    }

    protected void setContent() {
    }
}
