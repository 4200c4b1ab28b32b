// Stand-in for the QQ SDK (com.tencent.tauth, not available here): share to QQ hands the params to
// the QQ app (com.tencent.mobileqq) as the extras of an intent to that package; without the app the
// listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ未安装", "appId " + appId));
            return;
        }
        activity.startActivity(new Intent().setPackage(QQ_PACKAGE).putExtras(params));
    }
}
