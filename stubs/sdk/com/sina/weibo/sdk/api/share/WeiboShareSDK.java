// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a request goes to the Weibo
// app (com.sina.weibo) as an intent to that package carrying its transaction ("_weibo_transaction"),
// the message's text ("_weibo_text") and its image as PNG bytes ("_weibo_image").
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return isWeiboAppSupportAPI() ? 10351 : -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!isWeiboAppSupportAPI()) {
                    return false;
                }
                Bundle extras = new Bundle();
                request.toBundle(extras);
                activity.startActivity(new Intent().setPackage(WEIBO_PACKAGE).putExtras(extras));
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                // When the Weibo app is missing, the Weibo SDK shares through a web page using
                // authInfo and token. This stub ignores both and only reports a WeiboException to
                // the listener.
                if (sendRequest(activity, request)) {
                    return true;
                }
                listener.onWeiboException(new WeiboException("微博未安装"));
                return false;
            }
        };
    }
}
