package com.ev123.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ev123.map.Location;

/**
 * 定位广播: 取一次位置后停止定位并记入日志
 */
public class GetLocationReceiver extends BaseReceiver {
    private Location location;

    public GetLocationReceiver() {
        super("com.ev123.broadcast.GetLocationReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        location = new Location(context.getApplicationContext(), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location.stopLocationClient();
                Log.i("##GetLocationReceiver", bdLocation.getLatitude() + "," + bdLocation.getLongitude());
            }
        });
        location.startLocationClient();
    }
}
