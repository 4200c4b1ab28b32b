package com.ev123.share;

/**
 * 分享面板的操作回调, action 0 为关闭面板
 */
public interface ShareDialogClickListener {
    void otherAction(int action);
}
