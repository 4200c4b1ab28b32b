// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): share a one-object message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        if (message.mediaObject != null) {
            message.mediaObject.toBundle(b);
        }
    }
}
