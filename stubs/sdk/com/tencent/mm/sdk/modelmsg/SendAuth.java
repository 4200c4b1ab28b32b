// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): sign-in request and answer
// (type 1).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("_wxapi_req_scope", scope);
            b.putString("_wxapi_req_state", state);
        }
    }

    public static class Resp extends BaseResp {
        /** 授权码 */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
