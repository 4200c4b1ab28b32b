package com.ev123.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velvonor.R;

import xt.crm.mobi.o.util.WifiUtil;

/**
 * 无网络页面: 重试时网络已恢复则返回 RESULT_OK (EV123Activity 重新加载), 否则提示
 */
public class NetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net);
        findViewById(R.id.net_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiUtil.HttpTest(NetActivity.this).equals("ok")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(NetActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
