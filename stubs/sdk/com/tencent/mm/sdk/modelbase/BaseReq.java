// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): base of the requests the app
// sends; toBundle puts the request's fields into the intent handed to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("_wxapi_req_type", getType());
        b.putString("_wxapi_req_transaction", transaction);
    }
}
