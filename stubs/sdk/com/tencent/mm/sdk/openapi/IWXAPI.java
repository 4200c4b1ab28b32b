// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): the app's handle on WeChat.
//
// Requests go to the WeChat app (package com.tencent.mm) as an activity intent whose extras are the
// request's fields ("_wxapi_req_type" int, "_wxapi_req_transaction", then the fields of the request,
// see each toBundle). The answer WeChat sends back to WXEntryActivity / WXPayEntryActivity is read by
// handleIntent from these extras of the stand-in's own:
//   "_wxapi_resp_type"    int    1 sign-in (SendAuth.Resp), 2 share (SendMessageToWX.Resp),
//                                5 pay (PayResp)
//   "_wxapi_resp_errcode" int    BaseResp.ErrCode value (0 ok, -1, -2 cancelled, -3, -4 denied)
//   "_wxapi_auth_code"    String the sign-in code (type 1 only)
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    String EXTRA_RESP_TYPE = "_wxapi_resp_type";
    String EXTRA_RESP_ERRCODE = "_wxapi_resp_errcode";
    String EXTRA_AUTH_CODE = "_wxapi_auth_code";

    boolean registerApp(String appId);

    /** Whether the WeChat app (com.tencent.mm) is installed. */
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app; false when it is not installed. */
    boolean sendReq(BaseReq req);

    /** Calls handler.onResp with the answer carried by the intent; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
