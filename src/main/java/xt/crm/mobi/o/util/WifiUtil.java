/*
 * Reports whether an active network is connected, as "ok" or "no"; a missing connectivity service
 * also gives "no".
 */
package xt.crm.mobi.o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {
    /**
     * 网络检测: 有已连接的网络返回 "ok", 否则 "no"
     */
    public static String HttpTest(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? "ok" : "no";
    }
}
