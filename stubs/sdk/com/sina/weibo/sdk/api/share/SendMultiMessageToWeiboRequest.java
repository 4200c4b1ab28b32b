// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): share a text-and-image message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        if (multiMessage.textObject != null) {
            multiMessage.textObject.toBundle(b);
        }
        if (multiMessage.mediaObject != null) {
            multiMessage.mediaObject.toBundle(b);
        }
    }
}
