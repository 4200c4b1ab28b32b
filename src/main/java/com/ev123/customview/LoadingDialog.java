/*
 * Shows a small centered dialog whose text view displays a tip string. setTips can be called
 * before or after the view exists: the tip is always stored, initView copies it into the view once
 * the layout is inflated, and later calls write through to the view directly.
 */
package com.ev123.customview;

import android.view.Gravity;
import android.widget.TextView;

import com.velvonor.R;
import com.ev123.base.BaseDialogFragment;
import com.ev123.util.SizeUtils;

public class LoadingDialog extends BaseDialogFragment {

    //加载进度显示
    private TextView mLoadingSpeed;

    //提示信息
    private String mTips;

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDialogWidth() {
        return SizeUtils.dp2px(90f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_loading;
    }

    @Override
    protected void initView() {

        mLoadingSpeed= getmView().findViewById(R.id.loading_speed);
        mLoadingSpeed.setText(mTips);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    /**
     * 设置提示信息
     * @param tips 提示文字
     */
    public void setTips(String tips){
        mTips=tips;
        // Before initView runs the view is still null, so the tip is only stored here.
        if(mLoadingSpeed!=null){
            mLoadingSpeed.setText(mTips);
        }
    }
}
