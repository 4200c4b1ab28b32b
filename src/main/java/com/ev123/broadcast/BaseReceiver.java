package com.ev123.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * 广播接收器基类, 持有自己的 action, 由界面注册
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    private final String action;

    protected BaseReceiver(String action) {
        this.action = action;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(action);
    }
}
