package com.ev123.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ev123.service.MainService;

/**
 * 启动页: 开启主服务并打开网页主界面
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainService.serStart(this);
        startActivity(new Intent(this, EV123Activity.class).putExtra("imgurl", ""));
        finish();
    }
}
