package com.callback;

import android.content.Intent;

/**
 * 页面结果回调
 */
public interface RCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
