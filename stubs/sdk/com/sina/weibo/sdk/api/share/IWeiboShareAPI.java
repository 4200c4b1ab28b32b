// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): share through the Weibo app
// (com.sina.weibo); see WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Whether the Weibo app is installed. */
    boolean isWeiboAppSupportAPI();

    /** 10351 with the Weibo app installed, -1 without. */
    int getWeiboAppSupportAPI();

    /** Hands the request to the Weibo app; false without it. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** As above; without the app the listener gets a WeiboException. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);
}
