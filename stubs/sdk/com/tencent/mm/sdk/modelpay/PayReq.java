// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): pay request (type 5); plain
// fields, the app serialises it with Gson.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("_wxapi_req_app_id", appId);
        b.putString("_wxapi_req_partner_id", partnerId);
        b.putString("_wxapi_req_prepay_id", prepayId);
        b.putString("_wxapi_req_package", packageValue);
        b.putString("_wxapi_req_nonce_str", nonceStr);
        b.putString("_wxapi_req_time_stamp", timeStamp);
        b.putString("_wxapi_req_sign", sign);
    }
}
