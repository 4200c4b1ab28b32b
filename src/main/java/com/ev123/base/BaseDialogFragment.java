package com.ev123.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类: 加载 getLayoutId() 的布局, 依次调用 initView/initData/initEvent,
 * 窗口使用 setGravity() 的位置与 getDialogWidth() 的宽度
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private View mView;

    protected abstract int setGravity();

    protected abstract float getDialogWidth();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public View getmView() {
        return mView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = setGravity();
            params.width = (int) getDialogWidth();
            window.setAttributes(params);
        }
    }
}
