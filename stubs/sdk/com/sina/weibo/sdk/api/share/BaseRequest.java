// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): base of the share requests.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
    public String transaction;

    public void toBundle(Bundle b) {
        b.putString("_weibo_transaction", transaction);
    }
}
