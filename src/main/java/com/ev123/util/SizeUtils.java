package com.ev123.util;

public class SizeUtils {
    /**
     * dp 转 px
     */
    public static int dp2px(float dpValue) {
        float scale = AppUtils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
