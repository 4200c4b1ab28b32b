// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): share request and answer
// (type 2).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putInt("_wxapi_req_scene", scene);
            if (message != null) {
                b.putString("_wxapi_req_title", message.title);
                b.putString("_wxapi_req_description", message.description);
                b.putByteArray("_wxapi_req_thumb", message.thumbData);
                if (message.mediaObject != null) {
                    b.putString("_wxapi_req_webpage_url", message.mediaObject.webpageUrl);
                }
            }
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
