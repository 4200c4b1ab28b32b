/*
 * Wraps a Baidu LocationClient that the constructor creates, registers with the given listener and
 * configures with GPS on, bd09ll coordinates and periodic requests. Callers then start and stop
 * the client, and location results arrive at that listener.
 */
package com.ev123.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Location {
    LocationClient locationClient;

    public Location(Context context, BDLocationListener mBdLocationListener){
        //创建LocationClient
        locationClient=new LocationClient(context);
        //注册定位监听事件
        locationClient.registerLocationListener(mBdLocationListener);
        //生成定位参数
        LocationClientOption option = initLocationClientOption();
        //配置定位参数
        locationClient.setLocOption(option);
    }

    /**
     * 返回LocationClient
     * @return
     */
    public LocationClient getLocationClient(){
        return locationClient;
    }

    /**
     * LocationClientOption定位参数
     * @return
     */
    public LocationClientOption initLocationClientOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // 10*1000 = 10000 ms, so a new fix is requested every 10 seconds while the client is
        // running.
        option.setScanSpan(10*1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        return option;
    }

    /**
     * 开启LocationClient
     */
    public void startLocationClient(){
        // Results reach the listener registered in the constructor once the client is started.
        locationClient.start();
    }

    /**
     * 停止LocationClient
     */
    public void stopLocationClient(){
        locationClient.stop();
    }

}
