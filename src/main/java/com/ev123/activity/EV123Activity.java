/*
 * Hosts one WebView that loads a configured site and lets the page's JavaScript reach native
 * features: Alipay and WeChat payment, WeChat login and sharing, camera capture with upload, QR
 * scanning, location lookup, and file and image downloads. Every navigation goes through loadurl,
 * which checks the network and then picks an action from the URL's scheme or prefix before it
 * loads anything in the WebView. Results come back in several ways: a static UI handler takes
 * progress, download and share messages, mPayHandler takes Alipay results, ctrler.handler takes
 * upload replies, and broadcast receivers take WeChat, network and other events. Receivers are
 * registered in setContent, init and onCreate and are unregistered in onDestroy. SubUrl, the site
 * root, decides when the title bar is shown and which pages may read the saved login. mRequestCode
 * links a permission request to the action that runs once it is granted.
 */
package com.ev123.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.base.FullScreenActivity;
import com.callback.RCallback;
import com.controller.WebViewHandler;
import com.velvonor.BuildConfig;
import com.velvonor.R;
import com.velvonor.wxapi.WXPayEntryActivity;
import com.ev123.bean.ShareImageBean;
import com.ev123.broadcast.BaseReceiver;
import com.ev123.broadcast.GetLocationReceiver;
import com.ev123.broadcast.GetMessageReceiver;
import com.ev123.broadcast.VersionCheckReceiver;
import com.ev123.customview.LoadingDialog;
import com.ev123.map.Location;
import com.ev123.service.OnPermissionsListener;
import com.ev123.service.PermissionHelper;
import com.ev123.share.ShareDialogClickListener;
import com.ev123.share.ShareEntity;
import com.ev123.share.ShareSDK;
import com.ev123.share.ShareUtils;
import com.ev123.util.BaseSP;
import com.ev123.util.FileUtil;
import com.ev123.util.FileUtils;
import com.ev123.util.NetworkUtil;
import com.ev123.util.PayResult;
import com.ev123.util.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sina.weibo.sdk.utils.MD5;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.wrapper.SimpleWebChromeClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import xt.crm.mobi.c.base.Ctrler;
import xt.crm.mobi.o.util.WifiUtil;

/**
 * Implements the refresh and permission listener interfaces, so SmartRefreshLayout and
 * PermissionHelper call back into this activity directly.
 */
public class EV123Activity extends FullScreenActivity implements OnRefreshLoadMoreListener, OnPermissionsListener {

    /**
     * Request and message codes. FILE_SELECTED, REQ_CAMERA and the literal codes 104 and 999 are
     * matched in onActivityResult. The PERMISSION_ codes are stored in mRequestCode and matched in
     * onPermissionGranted. SDK_PAY_FLAG is set as msg.what on payment messages, but mPayHandler
     * never reads what, so it sharing the value 1 with FILECHOOSER_RESULTCODE changes nothing.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int PERMISSION_CAMERA = 9;
    public static final int PERMISSION_QRCODE = 8;
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    static final int FILE_SELECTED = 4;
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Alias for the activity, used inside anonymous classes where "this" would be the inner
     * object.
     */
    private final EV123Activity mContext = this;
    private WebView wv;
    private RelativeLayout rlTitle;
    /**
     * When true, a back press that would step back in history closes the activity instead. It is
     * set when the activity is opened with an imgurl extra, or when the page calls exit.
     */
    boolean quitOnBack = false;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    /**
     * Holds the URL taken from the imgurl extra. The retry button in showInternet falls back to it
     * when the WebView has no current URL.
     */
    String url = "";
    private PopupWindow shareWindow;
    private RelativeLayout rl;
    private OWebChromeClient mOWebChromeClient;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Static and replaced on each setContent, so the newest activity instance always gets its
     * messages. OWebChromeClient, Task and the shareImgList download callbacks all post to it.
     */
    static Handler handler;
    private ProgressBar pb;
    BaseSP bSP;
    String SubUrl;
    /**
     * Written on the UI thread in onPageStarted and read on the JavaScript bridge thread in
     * getLocalInfo. Volatile makes sure the bridge sees the latest value.
     */
    private volatile String pageUrl;
    Bitmap bitmap;
    Uri cameraUri;
    File file;
    /**
     * The camera writes to imagePaths. afterOpenCamera then writes a compressed copy into
     * compressPath before uploading it.
     */
    String compressPath = Environment.getExternalStorageDirectory() + File.separator + "ev123/temp";
    String imagePaths = Environment.getExternalStorageDirectory() + File.separator + "ev123/temp/new.jpg";
    /**
     * The URL-encoded page address given to wxLogin. It is later appended as preurl after the
     * WeChat login finishes.
     */
    String wxLoginFromURL = "";
    /**
     * The notify_url from the last wxPay call, or an empty string if there was none. It is loaded
     * when the wx_pay_success broadcast arrives.
     */
    String wxPayFromURL = "";
    /**
     * Download folder for files that are not images. setContent appends the second segment of the
     * package name to it.
     */
    private String path = FileUtils.getInnerSDCardPath() + "/";
    private ProgressDialog dialog;
    private String pathImage = FileUtils.getInnerSDCardPath() + "/DCIM/Camera";
    private ShareImageBean imgList;
    /**
     * hasDownLoadNums counts finished image downloads for shareImgList. isProcessing blocks a
     * second batch while one is still running.
     */
    private int hasDownLoadNums;
    private LoadingDialog mLoading;
    private boolean isProcessing;
    /**
     * Filled as downloads succeed, so the order follows completion order, not the order of the URL
     * list.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private FrameLayout mask_container;
    /**
     * When true, network images are blocked while a page loads and allowed again once it finishes,
     * so text appears first.
     */
    private boolean isLazyLoad = false;
    private SmartRefreshLayout srl_container;
    Location mLocation;
    /**
     * Registered in setContent and unregistered one by one in onDestroy.
     */
    private final BaseReceiver[] receivers = {new VersionCheckReceiver(), new GetLocationReceiver(), new GetMessageReceiver()};
    private WxResultReceiver wxResultReceiver;

    /**
     * Action 0 from the share dialog closes the popup if it is showing. Other actions are ignored
     * here.
     */
    private ShareDialogClickListener listener = new ShareDialogClickListener() {
        @Override
        public void otherAction(int action) {
            if (action == 0) {
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
            }
        }
    };

    /**
     * Builds the screen. It registers receivers, creates both handlers, calls init to bind the
     * views and the WebView, and loads the first URL. The handlers and init must exist before
     * loadurl runs, because loadurl posts to handler and loads into wv.
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.web);
        String name = getPackageName();
        // Uses the second dot-separated part of the package name, so for example "com.velvonor"
        // gives path + "velvonor". The package name needs at least one dot.
        path = path + name.split("\\.")[1];
        bSP = new BaseSP(ctrler);
        for (BaseReceiver receiver : receivers) {
            registerReceiver(receiver, receiver.getIntentFilter());
        }
        // Sent right after the receivers are registered, so VersionCheckReceiver in this same
        // process can receive it.
        sendBroadcast(new Intent("com.ev123.broadcast.VersionCheckReceiver"));

        // Handles controller replies that are JSONObjects named "upfile". When the nested result
        // JSON has res 1, its url is loaded. An empty result object, or any parse error, is
        // ignored.
        ctrler.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Checks the simple class name instead of using instanceof. Any non-JSON message
                // is skipped without a cast.
                if (msg.obj != null && msg.obj.getClass().getSimpleName().equals("JSONObject")) {
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        String action = json.getString("name");
                        if (action.equals("upfile")) {
                            String result = json.getString("result");
                            if (new JSONObject(result).length() > 0) {
                                if (new JSONObject(result).getInt("res") == 1) {
                                    String url = new JSONObject(result).getString("url");
                                    wv.loadUrl(url);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Message codes: 0 carries load progress in arg1, 1 hides the progress bar, 2 reports one
        // finished share-image download with the batch size in arg1, and 291 saves the bitmap that
        // Task downloaded.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        int progress = msg.arg1;
                        // Progress 100 sends message 1 to hide the bar. Any other value shows the
                        // bar and updates it.
                        if (progress == 100) {
                            handler.sendEmptyMessage(1);
                        } else {
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(progress);
                        }
                        break;
                    case 1:
                        pb.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // With three images, the counter goes 1/3, 2/3, 3/3. Only when it equals
                        // arg1 (3) does the loading dialog close and the share start.
                        hasDownLoadNums++;
                        mLoading.setTips("处理中" + hasDownLoadNums + "/" + imgList.getImgurls().size());
                        if (hasDownLoadNums == msg.arg1) {
                            mLoading.dismiss();
                            isProcessing = false;
                            Intent shareIntent = new Intent();
                            // Targets WeChat's timeline share screen by explicit component and
                            // sends every downloaded image Uri in one ACTION_SEND_MULTIPLE intent.
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            shareIntent.setComponent(comp);
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("image/*");
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            shareIntent.putExtra("Kdescription", imgList.getDesc());//微信朋友圈描述
                            startActivity(Intent.createChooser(shareIntent, ""));
                        }
                        break;
                    case 291:
                        // The bitmap field is null when Task's download or decode failed. In that
                        // case an error toast is shown instead of saving.
                        if (bitmap == null) {
                            Toast.makeText(mContext, "下载出错,请重试!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        saveImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/downimg");
                        Toast.makeText(mContext, "图片已保存在相册中", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // init must run first, because it assigns wv, pb and the other views that loadurl and the
        // handlers use.
        init();
        Bundle data = getIntent().getExtras();
        // The launching intent must carry an "imgurl" string extra, which may be empty. A
        // non-empty value opens that URL directly, clears the notification with id 1, and makes
        // back press close the activity.
        if (data.getString("imgurl").length() > 0) {
            url = data.getString("imgurl");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            quitOnBack = true;
            loadurl(wv, url);
        } else {
            loadurl(wv, ctrler.getSystemProperty("URL"));
        }
        // With no isLazyLoad property the default is "1", so lazy image loading is on unless the
        // config sets another value.
        isLazyLoad = "1".equals(ctrler.configProperties.getProperty("isLazyLoad", "1"));
    }

    /**
     * 屏幕触发
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape switches to real full screen and portrait leaves it. This matches the
        // orientation that OWebChromeClient forces when entering and leaving video full screen.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//设置非全屏
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消非全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
                break;
            default:

                break;
        }
    }


    /**
     * Nothing is loaded on pull-up. The footer is simply closed after 2000 ms through
     * finishRefreshHandler.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        try {
            if (srl_container != null) {
                srl_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefreshHandler();
                    }
                }, 2000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down reloads the page. onPageFinished then calls finishRefreshHandler, which closes the
     * spinner.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        try {
            if (wv != null) {
                wv.reload();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void init() {
        // Binds the views, sets up pull-to-refresh, works out SubUrl, registers the network
        // receiver, and configures the WebView, its clients and the JavaScript bridge.
        rl = findViewById(R.id.rl_root);
        rlTitle = findViewById(R.id.web_top);
        rlBack = findViewById(R.id.head_back_rl);
        tvTitle = findViewById(R.id.head_title);
        pb = findViewById(R.id.pb);
        wv = findViewById(R.id.webView);
        mask_container = findViewById(R.id.mask_container);
        srl_container = findViewById(R.id.srl_container);
        // The error mask shown after a failed load acts as a tap-to-reload button.
        mask_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh(srl_container);
            }
        });
        // Reads the refresh property once at start. The page can change it later through
        // setRefreshType.
        configRefreshEnable();
        srl_container.setOnRefreshListener(this);
        srl_container.setOnLoadMoreListener(this);
        // Cuts the configured URL at its third slash, which leaves scheme and host only.
        // shouldOverrideUrlLoading and getLocalInfo compare against this value.
        SubUrl = ctrler.getSystemProperty("URL");
        int position = getCharacterPosition(SubUrl);
        SubUrl = SubUrl.substring(0, position);
        Log.d("TAG","url:"+SubUrl);
        // For one configured host the window pans instead of resizing when the keyboard opens.
        if (SubUrl.contains("www.client-four.example")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Any connectivity change is checked in NetworkChangedReceiver. It is unregistered in
        // onDestroy.
        networkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, intentFilter);
        setMixedContentMode(wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setDomStorageEnabled(true);

        // Gives the WebView's database storage a private app directory.
        String dir = wv.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        wv.getSettings().setDatabasePath(dir);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mOWebChromeClient = new OWebChromeClient(mContext);
        wv.setWebChromeClient(mOWebChromeClient);
        wv.setWebViewClient(new WebViewClient() {
            // mSuccessful is reset on each page start and cleared by onReceivedError.
            // onPageFinished then hides the error mask only when the load had no error.
            private boolean mSuccessful;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the current page so getLocalInfo can check its host from the bridge
                // thread.
                pageUrl = url;
                mSuccessful = true;
                if (isLazyLoad) {
                    wv.getSettings().setBlockNetworkImage(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a failed load the mask stays visible, because onPageFinished still runs
                // after onReceivedError.
                if (mSuccessful && mask_container != null) {
                    mask_container.setVisibility(View.GONE);
                }
                finishRefreshHandler();
                if (isLazyLoad) {
                    // Allows images again once the page has finished, and turns on automatic image
                    // loading if it was off.
                    wv.getSettings().setBlockNetworkImage(false);
                    if (!wv.getSettings().getLoadsImagesAutomatically()) {
                        wv.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TAG", "ur;" + url);
                try {
                    // These app schemes open the matching external app. If no app can take the
                    // intent, the thrown exception is caught and the navigation is dropped.
                    if (url.startsWith("tbopen://") || url.startsWith("openapp.jdmobile://") || url.startsWith("tmast://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    return true;
                }
                if (!url.contains(SubUrl)) {
                    loadurl(view, url);
                    rlTitle.setVisibility(View.VISIBLE);
                } else {
                    loadurl(view, url);
                    rlTitle.setVisibility(View.GONE);
                }
                // Always returns true, so the WebView never navigates by itself and every link
                // goes through loadurl.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed, shows the mask, and opens NetActivity with code 999.
                // onActivityResult reloads the page when that screen returns RESULT_OK.
                mSuccessful = false;
                if (mask_container != null) {
                    mask_container.setVisibility(View.VISIBLE);
                }
                startNetActivity();
            }
        });
        // Page scripts call the WebAppInterface methods through the global object named "android".
        wv.addJavascriptInterface(new WebAppInterface(mContext), "android");
    }

    private void configRefreshEnable() {
        try {
            if (srl_container != null) {
                // The property is parsed as an integer. If it is missing nothing changes; if it is
                // not a number, the exception is caught and nothing changes.
                String refreshType = ctrler.getSystemProperty("refresh");
                if (refreshType != null) {
                    configRefreshEnable(Integer.parseInt(refreshType), true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置刷新操作
     *
     * @param type 刷新类型：0为下拉和上拉，1只设置下拉，2只设置上拉
     */
    private void configRefreshEnable(int type, Boolean... enable) {
        // Type 0 toggles both directions, 1 toggles only pull-down, and 2 toggles only pull-up.
        // Any other type does nothing.
        try {
            if (srl_container != null) {
                // Called with no varargs, findFirst returns null and unboxing it throws inside
                // this try, so no setting changes. Both callers pass a value.
                boolean enables = findFirst(enable);
                switch (type) {
                    case 0:
                        srl_container.setEnableRefresh(enables);
                        srl_container.setEnableLoadMore(enables);
                        break;
                    case 1:
                        srl_container.setEnableRefresh(enables);
                        break;
                    case 2:
                        srl_container.setEnableLoadMore(enables);
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找出首值
     */
    private <T> T findFirst(T... args) {
        // Returns the first argument, or null when the array is null or empty.
        T mT = null;
        try {
            if (args != null) {
                if (args.length > 0) {
                    mT = args[0];
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mT;
    }

    /**
     * 处理完成刷新操作
     */
    private void finishRefreshHandler() {
        // Closes both the refresh and the load-more animations, whichever one is running.
        try {
            if (srl_container != null) {
                srl_container.finishRefresh();
                srl_container.finishLoadMore();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接支付宝支付结果的回跳地址，come_code为return_url与total_fee拼接后的MD5值
     */
    private String getRequestUrl(HashMap<String, String> payResult) {
        // Rebuilds the return_url query from the parsed Alipay result fields. Values are joined
        // without URL encoding, and a missing key shows up as the text "null", for example
        // "trade_no=null".
        String result = payResult.get("return_url");
        result += "?";
        result += getKeyAValue("is_success", payResult.get("success"));
        result += "&";
        result += getKeyAValue("notify_id", payResult.get("notify_id"));
        result += "&";
        result += getKeyAValue("notify_time", payResult.get("notify_time"));
        result += "&";
        result += getKeyAValue("notify_type", payResult.get("notify_type"));
        result += "&";
        result += getKeyAValue("out_trade_no", payResult.get("out_trade_no"));
        result += "&";
        result += getKeyAValue("payment_type", payResult.get("payment_type"));
        result += "&";
        result += getKeyAValue("seller_id", payResult.get("seller_id"));
        result += "&";
        result += getKeyAValue("service", payResult.get("service"));
        result += "&";
        result += getKeyAValue("subject", payResult.get("subject"));
        result += "&";
        result += getKeyAValue("total_fee", payResult.get("total_fee"));
        result += "&";
        result += getKeyAValue("trade_no", payResult.get("trade_no"));
        result += "&";
        result += getKeyAValue("trade_status", payResult.get("trade_status"));
        result += "&";
        result += getKeyAValue("sign", payResult.get("sign"));
        result += "&";
        result += getKeyAValue("sign_type", payResult.get("sign_type"));
        result += "&";
        result += getKeyAValue("come_main", "app");
        result += "&";
        result += getKeyAValue("come_code", MD5.hexdigest(payResult.get("return_url") + payResult.get("total_fee"))
        );
        return result;
    }


    /**
     * Joins a key and value with "=" and no encoding.
     */
    private String getKeyAValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * 加载统一页面操作
     */
    @SuppressLint("NewApi")
    public void loadurl(WebView view, String url) {
        // Does nothing but show showInternet's dialog unless WifiUtil.HttpTest returns "ok".
        // Otherwise the prefixes are checked in order, and only the last branch loads the URL in
        // the WebView with added headers.
        Log.i("--->url", url);
        String net = WifiUtil.HttpTest(mContext);
        if (net.equals("ok")) {
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                // mailto, geo, tel and sms, and the ev123 qrcode and camera commands, leave the
                // current page. Message 1 hides the progress bar that onProgressChanged may have
                // shown.
                handler.sendEmptyMessage(1);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("ev123:qrcode")) {
                handler.sendEmptyMessage(1);
                requestPermissions(PERMISSION_QRCODE);
            } else if (url.startsWith("ev123:camera")) {
                handler.sendEmptyMessage(1);
                requestPermissions(PERMISSION_CAMERA);
            } else if (url.startsWith("baidumap://")) {
                Uri mUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                // Checks that some app can handle the baidumap URL, and shows an install hint if
                // none can.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(this, "请安装百度地图APP", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
            } else if (url.startsWith("mqqwpa://im/chat?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("https://mapi.alipay.com/gateway")) {
                Log.d("------>支付", url);
                // The gateway prefix is removed to leave the order string that payV2 takes. payV2
                // runs on a new thread, and its result is handed to mPayHandler on the UI thread.
                final String orderInfo = url.replace("https://mapi.alipay.com/gateway.do?", "");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask payTask = new PayTask(mContext);
                        Map<String, String> result = payTask.payV2(orderInfo, true);
                        PayResult payResult = new PayResult(result);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = payResult;
                        mPayHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (url.startsWith("tbopen://"))//去掉tbopen://前缀后在当前页面加载
            {
                url = url.substring(9);
                view.loadUrl(url);
            } else {
                WebViewHandler.loadUrlAndAddHeader(url, view);
            }
        } else {
            // Without a network, the dialog offers a retry that calls loadurl again.
            showInternet(view);
        }
    }

    /**
     * 请求获取权限
     */
    private int mRequestCode;

    private void requestPermissions(int requestCode) {
        String tips = getResources().getString(R.string.tips_permission);
        // Remembers which feature asked, so onPermissionGranted can start the QR scanner or the
        // camera once the user accepts.
        mRequestCode = requestCode;
        // Both features ask for this same full list of permissions through PermissionHelper, with
        // this activity as the listener.
        PermissionHelper.requestPermissions(
                this,
                tips,
                requestCode,
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA);
    }

    /**
     * 不检查权限拍照
     */
    private void openCameraWithoutCheck() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        else if (file.exists()) {
            file.delete();
        }
        cameraUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    private void openCamera() {
        // Only shows a toast when external storage is not mounted.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "请先检查存储设置", Toast.LENGTH_SHORT).show();
        }
        else {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = verifyFile(new File(imagePaths));
            if (Build.VERSION_CODES.N > Build.VERSION.SDK_INT) {
                cameraUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQ_CAMERA);
            }
            else {
                // From N on, inserting a MediaStore row that points at the file needs write
                // storage permission. Without it a toast is shown and the camera is not opened.
                boolean permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    Toast.makeText(mContext, "请开启存储权限", Toast.LENGTH_SHORT).show();
                }
                else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, REQ_CAMERA);
                }
            }
        }
    }

    private File verifyFile(File file) {
        // Prepares the file's location. An existing file is deleted; otherwise a plain file in the
        // parent directory's place is removed and the directory is created. Returns the same File,
        // or null for null.
        try {
            if (file != null) {
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    try {
                        if (dir.exists() && dir.isFile()) {
                            dir.delete();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                else {
                    file.delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 网络状态检测
     */

    public void showInternet(final WebView view) {
        // "确定" only closes the dialog. "重试" reloads the WebView's current URL, or the url field if
        // the WebView has none.
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("提示").setMessage("没有检测到网络连接!");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = view.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    loadurl(view, url);
                }
                else {
                    loadurl(view, EV123Activity.this.url);
                }
            }
        }).show();
    }

    /**
     * 网络切换检测
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a state of -1 from NetworkUtil opens NetActivity. Other states are ignored.
            switch (NetworkUtil.getNetWorkState(context)) {
                case -1:
                    startNetActivity();
                    break;
            }
        }
    }

    /**
     * 返回键 回调 监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only handles back when the WebView has history. Otherwise the key goes to the default
        // handling, which leads to onBackPressed and so to exitBy2Click.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            Log.i("####goback", wv.getUrl());
            String curUrl = wv.getUrl();
            String MainUrl = ctrler.getSystemProperty("URL");
            // On the home, login and root pages built from the configured URL, and on two fixed
            // login URLs, back closes the activity instead of going back.
            if (curUrl.equals(MainUrl + "/mx/#!/c=home&a=index")) {
                quit();
            } else if (curUrl.equals(MainUrl + "/mx/#!/c=login&a=index")) {
                quit();
            }
            else if (curUrl.equals(MainUrl + "/mx/")) {
                quit();
            }
            else if(curUrl.contains("sc_user_center.php")) {
                // The user center page needs a second back press within one second to exit.
                exitBy2Click();
            }
            else if (curUrl.equals("https://www.vendor-site.example/mx/login.xt")) {
                quit();
            }
            else if (curUrl.equals("http://www.vendor-site.example/mx/#!/c=login&a=index&logout=1")) {
                quit();
            }
            else {
                if (curUrl.contains("dom/sc_user_center.php")) {
                    return super.onKeyDown(keyCode, event);
                }
                // quitOnBack wins over history. Otherwise the WebView steps back and hides the
                // title bar, and if goBack throws, the activity just finishes.
                if (quitOnBack) {
                    quit();
                }
                else {
                    if (wv.canGoBack()) {
                        try {
                            wv.goBack();
                            rlTitle.setVisibility(View.GONE);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                    else {
                        quit();
                    }
                }
            }
            // Returning true consumes the back key so the default handling does not also act.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // Destroys the WebView before finishing so its page stops right away.
        if (wv != null) {
            wv.destroy();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Every result is offered to the chrome client first when it implements RCallback. The
            // local branches below still run after it.
            if (mOWebChromeClient instanceof RCallback) {
                mOWebChromeClient.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        // NetActivity returned OK, so the page that failed is reloaded.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Log.d("TAG","sss net");
            wv.reload();
        }

        if (requestCode == FILE_SELECTED) {
            if (null == mUploadMessage)
                return;

            // A cancelled result or missing data passes null to the page's file callback. The
            // callback is cleared so it is used only once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
        else if (requestCode == 104) {
            if (intent != null) {
                // Concatenating with "" turns a missing scan result into the text "null". That
                // fails the prefix test and shows the invalid QR toast.
                String result = "" + intent.getStringExtra("SCAN_RESULT");
                if (wv != null) {
                    // Only codes that start with one of three fixed site prefixes are loaded.
                    // Anything else is rejected.
                    if (result.startsWith("http://portal.client-one.example") || result.startsWith("http://desk.client-two.example") || result.startsWith("http://panel.client-three.example")) {
                        Toast.makeText(mContext, "正在加载信息", Toast.LENGTH_LONG).show();
                        wv.loadUrl(result);
                    }
                    else {
                        Toast.makeText(mContext, "二维码无效", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if (requestCode == REQ_CAMERA) {
            Log.i("##debug", "onActivityResult拍照结束返回");
            try {
                // Some cameras return only a thumbnail Bitmap in the "data" extra. It is written
                // as PNG to imagePaths so afterOpenCamera finds a file. Otherwise a RESULT_OK with
                // an existing file is taken as a photo written to EXTRA_OUTPUT.
                Bundle bundle = intent == null ? null : intent.getExtras();
                Object result = bundle == null ? null : bundle.get("data");
                if (result instanceof Bitmap) {
                    final Bitmap bitmap = (Bitmap) result;
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(verifyFile(new File(imagePaths)));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        afterOpenCamera();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                } else if (resultCode == RESULT_OK && new File(imagePaths).exists()) {
                    afterOpenCamera();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    private void afterOpenCamera() {
        Log.i("##debug", "afterOpenCamera");
        // Makes sure the folder and target file exist, then compresses the photo from imagePaths
        // into compress.jpg. That path is passed to the controller's doUpFile action, whose reply
        // reaches ctrler.handler as an "upfile" message.
        if (!FileUtil.isExistDir(compressPath)) {
            FileUtil.createDirs(compressPath);
        }

        final String savePath = compressPath + "/compress.jpg";
        if (!FileUtil.isExistFile(savePath)) {
            FileUtil.createFile(savePath);
        }
        File f = FileUtils.compressFile(imagePaths, savePath);
        f.mkdirs();

        // 上传文件操作
        ctrler.doAction("action.doUpFile", savePath);

    }

    private void addImageGallery(File file) {
        // Registers a JPEG file with the MediaStore so it shows up in the gallery.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onBackPressed() {
        // Back outside WebView history always uses the press-twice-to-exit rule.
        exitBy2Click();
    }

    /**
     * Static, so the one-second window is shared by every instance.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        // The first press shows a toast and opens a 1000 ms window. For example, a second press at
        // 0.6 s exits, while one at 1.2 s only shows the toast again.
        if (!isExit) {
            isExit = true; // 准备退出

            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            };

            // The reset runs on the Timer's own thread after 1000 ms.
            new Timer().schedule(task, 1000);

        }
        else {
            quit();
            // After finishing, the whole process is ended as well.
            System.exit(0);// 退出APP
        }
    }

    /**
     * 停止取得坐标
     *
     */
    private void stopLocationClient() {
        // Stops any running location client. Errors are logged and ignored.
        try {
            if (mLocation != null) {
                mLocation.stopLocationClient();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard mode is set before super.onCreate: hidden at start, with the window
        // resizing for it.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Receives WeChat login codes and payment success, and stays registered until onDestroy.
        wxResultReceiver = new WxResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ev123.wxLogin");
        filter.addAction("wx_pay_success");
        registerReceiver(wxResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters every receiver and stops location. Each BaseReceiver is unregistered in its
        // own try, so one failure does not skip the others.
        super.onDestroy();
        stopLocationClient();
        unregisterReceiver(wxResultReceiver);
        // Cancels only requests tagged with the activity itself, which in this class are the
        // fileDownload requests. The other OkGo calls tag a receiver, callback or bridge object.
        OkGo.getInstance().cancelTag(this);
        try {
            for (BaseReceiver receiver : receivers) {
                try {
                    unregisterReceiver(receiver);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            unregisterReceiver(networkChangedReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private NetworkChangedReceiver networkChangedReceiver;

    /**
     * 微信登录
     *
     */
    private class WxResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login flow: the code from the broadcast is exchanged for an access token, the token
            // and openid fetch the user profile, and the profile fields are appended to the
            // configured sendURL, which is then loaded.
            if ("com.ev123.wxLogin".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                OkGo.<String>get("https://api.weixin.qq.com/sns/oauth2/access_token?")
                        .tag(this)
                        .params("appid", Ctrler.getInstance(context).getSystemProperty("APPID"))
                        .params("secret", Ctrler.getInstance(context).getSystemProperty("SECRET"))
                        .params("code", code)
                        .params("grant_type", "authorization_code")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(response.body());
                                    // Kept as a final local so the inner callback can put it in
                                    // the final URL.
                                    final String access_token = json.getString("access_token");
                                    OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo?")
                                            .tag(this)
                                            .params("access_token", json.getString("access_token"))
                                            .params("openid", json.getString("openid"))
                                            .params("lang", "zh_CN")
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    try {
                                                        JSONObject json = new JSONObject(response.body());
                                                        // wxLoginFromURL was already encoded in wxLogin, so
                                                        // it is appended directly. getHttpParam would encode
                                                        // it a second time. Missing profile fields become
                                                        // empty values through getJsonStr.
                                                        String url = Ctrler.getInstance(mContext).getSystemProperty("sendURL")
                                                                + getHttpParam("openid", getJsonStr(json, "openid"))
                                                                + getHttpParam("nickname", getJsonStr(json, "nickname"))
                                                                + getHttpParam("token", access_token)
                                                                + getHttpParam("icon", getJsonStr(json, "headimgurl"))
                                                                + "&preurl=" + wxLoginFromURL
                                                                + getHttpParam("sex", getJsonStr(json, "sex"))
                                                                + getHttpParam("city", getJsonStr(json, "city"))
                                                                + getHttpParam("unionid", getJsonStr(json, "unionid"))
                                                                + getHttpParam("province", getJsonStr(json, "province"))
                                                                + getHttpParam("country", getJsonStr(json, "country"));
                                                        wv.loadUrl(url);
                                                    } catch (Throwable e1) {
                                                        e1.printStackTrace();
                                                    }

                                                }
                                            });
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else if ("wx_pay_success".equals(intent.getAction())) {
                // Loads the notify_url saved by the last wxPay call.
                wv.loadUrl(wxPayFromURL);
            }
        }

        private String getHttpParam(String key, String value) throws UnsupportedEncodingException {
            // Each part starts with "&" and has its value UTF-8 URL-encoded. For example, nickname
            // "A B" gives "&nickname=A+B".
            return "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
        }

    }

    private String getJsonStr(JSONObject json, String key) {
        // Returns the field as a string, or an empty string when it is missing.
        try {
            return json.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread with the PayResult built on the pay thread. A status of 9000
            // is taken as success. Four other statuses show a toast, and any other status shows
            // nothing.
            PayResult payResult = (PayResult) msg.obj;
            if (BuildConfig.DEBUG) Log.d("------>",payResult.getMemo()+" - "+payResult.getResult()+" - "+payResult.getResultStatus()+" - "+payResult.toString());
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The result is an "&"-separated list of key=value pairs. It is parsed into a map
                // for getRequestUrl.
                String result = payResult.getResult();
                String[] split = result.split("&");
                HashMap<String, String> hashMap = new HashMap<>();
                for (String string : split) {
                    // Limit 2 keeps "=" inside values. For example, "sign=ab==" gives key "sign"
                    // and value "ab==". Parts without "=" are skipped.
                    String[] str2 = string.split("=", 2);
                    if (str2.length >= 2) {
                        hashMap.put(str2[0], str2[1]);
                        if (BuildConfig.DEBUG) Log.d("----->key=",str2[0]+"value="+str2[1]);
                    }
                }
                // Sends the page to the rebuilt return URL with the result fields.
                wv.loadUrl(getRequestUrl(hashMap));
            }
            else {
                if(TextUtils.equals("4000",resultStatus)){
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                }else if(TextUtils.equals("6001",resultStatus)){
                    Toast.makeText(mContext, "取消", Toast.LENGTH_LONG).show();
                }else if(TextUtils.equals("6002",resultStatus)){
                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
                }else if(TextUtils.equals("8000",resultStatus)){
                    Toast.makeText(mContext, "处理中...", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * 定位回调，将坐标回传给页面
     */
    private class MyLocationListener implements BDLocationListener {
        /**
         * The text the page passed to getMapPosition. It is sent back unchanged with the position.
         */
        private final String data;

        public MyLocationListener(String data) {
            this.data = data;
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            try {
                // The location callback can arrive off the UI thread, so the WebView call is
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Formats "lat,lng". For example, 31.2 and 121.5 give "31.2,121.5",
                            // and the page's qddk function is called with data and that text.
                            String position = location.getLatitude() + "," + location.getLongitude();
                            wv.loadUrl(String.format("javascript:qddk('%s','%s')", data, position));
                            // Stops after the first fix, so each getMapPosition call gives one
                            // callback.
                            mLocation.stopLocationClient();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WebChromeClient子类
     */

    protected class OWebChromeClient extends SimpleWebChromeClient {

        /**
         * The full-screen view the page asked to show, and the callback used to tell the WebView
         * when it is dismissed.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        public OWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // While one custom view is showing, a new request is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            rl.addView(mCustomView);

            mCustomViewCallback = callback;
            wv.setVisibility(View.GONE);
            // Hides the WebView behind the full-screen view and forces landscape.
            // onConfigurationChanged then sets the full-screen flags.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // Makes the WebView visible first, even when no custom view is tracked.
            wv.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            rl.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            // Always returns to portrait, whatever the orientation was before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

        // 进度发生变化
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Sends progress to the UI handler as message 0. At 100 the handler hides the bar.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = progress;
            handler.sendMessage(msg);
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
            // Confirms at once, so scripts waiting on alert() go on while the text shows as a
            // toast.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title == null)
                title = "";
            Log.d("TAG","title"+title);
            // Titles that look like file names (.php or .html) are cleared instead of shown.
            if(title.contains(".php")||title.contains(".html")){
                tvTitle.setText("");
            }
            else {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * 内部JS接口映射
     */

    public class WebAppInterface {
        /**
         * Methods here are called from the WebView's JavaScript bridge thread, not the UI thread.
         * Those that change views post the work with runOnUiThread.
         */
        private final Activity mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Activity c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setSceenLand() {
            // Each call toggles the orientation: to landscape, or back to portrait if it is
            // already landscape.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void wxLogin(String data) {
            try {
                // The page URL is encoded for later use as preurl. If encoding fails, the raw text
                // is kept.
                wxLoginFromURL = URLEncoder.encode(data, "UTF-8");
                Log.d("TAG","url"+data);
            } catch (Throwable e) {
                Log.i(EV123Activity.class.getName(), "不支持的编码异常");
                wxLoginFromURL = data;
            }
            final IWXAPI iwxapi = ShareSDK.getInstance(mContext).getWXApi();
            // Asks WeChat for an auth code with the snsapi_userinfo scope. The code comes back
            // through the com.ev123.wxLogin broadcast.
            if (iwxapi.isWXAppInstalled()) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login_state";
                iwxapi.sendReq(req);
            }
            else {
                Toast.makeText(mContext, "请先安装微信!", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void wxPay(String data) {
            try {
                // Expects URL-encoded JSON with appid, partnerid, prepayid, package, noncestr, a
                // numeric timestamp and sign. A missing field throws, and the exception is caught,
                // so nothing is sent.
                data = URLDecoder.decode(data, "UTF-8");
                JSONObject json = new JSONObject(data);
                ShareSDK shareSDK = ShareSDK.getInstance(mContext);
                if (shareSDK != null) {
                    IWXAPI wxApi = shareSDK.getWXApi();
                    if (wxApi != null) {
                        if (wxApi.isWXAppInstalled()) {
                            final PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.packageValue = json.getString("package");
                            req.nonceStr = json.getString("noncestr");
                            // The timestamp is read as a long and sent as its decimal text.
                            req.timeStamp = String.valueOf(json.getLong("timestamp"));
                            req.sign = json.getString("sign");
                            // Saves notify_url, or an empty string, for the wx_pay_success
                            // broadcast.
                            wxPayFromURL = !json.has("notify_url") ? "" : json.getString("notify_url");
                            wxApi.sendReq(req);
                            // Debug builds log the input and the request to errors.log.
                            if (BuildConfig.DEBUG) WXPayEntryActivity.save("errors.log", String.format("%s\n%s", data, new Gson().toJson(req)));
                        }
                        else {
                            Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext, "支付错误，请检查后重试", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(mContext, "支付错误，请检查后重试", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void share(String title, String content, String imageUrl, String url) {
            // Builds the share entity without the fourth argument and shows the popup at the top
            // of the WebView. listener closes it on action 0.
            ShareEntity shareEntity = new ShareEntity(title, content, imageUrl, null, url);
            shareWindow = ShareUtils.showShareDialog(mContext, shareEntity, listener);
            if (shareWindow != null) {
                shareWindow.showAtLocation(wv, Gravity.TOP, 0, 0);
            }
        }

        @JavascriptInterface
        public void getMapPosition(final String data) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any earlier client is stopped before a new one starts, so only the
                            // newest request gets a position.
                            stopLocationClient();
                            mLocation = new Location(mContext, new MyLocationListener(data));
                            mLocation.startLocationClient();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void stopLocation() {
            try {
                // Posted to the UI thread like getMapPosition, so start and stop run in order.
                runOnUiThread(() -> stopLocationClient());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setLocalInfo(String username, String password) {
            // Saves both values in shared preferences under fixed keys.
            SharePreferenceUtils.putString("userName", username);
            SharePreferenceUtils.putString("passCode", password);
        }

        /**
         * Returns "userName,passCode", or an empty string when no page has started yet or the
         * current page's host differs from the host of SubUrl.
         */
        @JavascriptInterface
        public String getLocalInfo() {
            // 保存的账号只交给本站页面
            if (pageUrl == null || !Uri.parse(SubUrl).getHost().equals(Uri.parse(pageUrl).getHost())) {
                return "";
            }
            String userName = SharePreferenceUtils.getString("userName");
            String passCode = SharePreferenceUtils.getString("passCode");
            return String.format("%s,%s", userName, passCode);
        }

        @JavascriptInterface
        public void exit() {
            // Clears the saved login and makes the next history back press close the activity.
            SharePreferenceUtils.remove("userName");
            SharePreferenceUtils.remove("passCode");
            quitOnBack = true;
        }

        @JavascriptInterface
        public void openDoc(String url) {
            // Opens any URL in an outside viewer with ACTION_VIEW.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);// url为你要链接的地址
            startActivity(intent);
        }

        @JavascriptInterface
        public void loginTips(String data) {
            Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void downLoadFile(String data) {
            // Starts fileDownload directly from the bridge thread.
            fileDownload(data);
        }

        @JavascriptInterface
        public void onImgDown(String img) {
            Log.d("TAG","url"+img);
            // Null or empty input is ignored. Otherwise Task downloads the image and handler
            // message 291 saves it.
            if (img == null || "".equals(img)) {
                return;
            }
            new Task().execute(img);
        }

        @JavascriptInterface
        public void logout() {
            try {
                // Calls setUserId and setToken with no arguments. Errors are only logged.
                MainApplication.getInstance().setUserId().setToken();
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void login(String uId, String token) {
            try {
                // Stores the page's user id and token in the application object.
                MainApplication.getInstance().setUserId(uId).setToken(token);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goBack() {
            try {
                // Steps back only when there is history, and hides the title bar like the other
                // back paths.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wv != null) {
                                if (wv.canGoBack()) {
                                    wv.goBack();

                                    if (rlTitle != null) {
                                        rlTitle.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * 界面是否显示TITLE头
         *
         */
        @JavascriptInterface
        public void showTitle(final boolean visible) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (rlTitle != null) {
                                // true shows the native title bar and false hides it.
                                rlTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setRefreshType(final int type, final boolean enable) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses the same type values as configRefreshEnable: 0 both, 1
                            // pull-down, 2 pull-up.
                            configRefreshEnable(type, enable);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareImgList(String data) {
            // The loading dialog is made once and reused. isProcessing makes a second call during
            // a batch return at once.
            if (mLoading == null) {
                mLoading = new LoadingDialog();
                mLoading.setCancelable(false);
            }
            if (isProcessing) return;
            isProcessing = true;
            imageUris.clear();
            hasDownLoadNums = 0;
            // Expects JSON that maps to ShareImageBean with a list of image URLs and a
            // description.
            imgList = new Gson().fromJson(data, ShareImageBean.class);
            mLoading.show(getFragmentManager(), "loading");
            mLoading.setTips("处理中" + hasDownLoadNums + "/" + imgList.getImgurls().size());
            for (String s : imgList.getImgurls()) {
                // Starts every download at once. Each success adds its file Uri and sends message
                // 2 with the batch size, and the handler starts the share when the count reaches
                // that size.
                OkGo.<File>get(s).tag(this)
                        .execute(new FileCallback() {
                            @Override
                            public void onSuccess(Response<File> response) {
                                imageUris.add(Uri.fromFile(new File(response.body().getPath())));
                                Message message = EV123Activity.handler.obtainMessage();
                                message.what = 2;
                                message.arg1 = imgList.getImgurls().size();
                                message.sendToTarget();
                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                                // Any failed download ends the batch: the flag is cleared, the
                                // dialog closed and a toast shown.
                                isProcessing = false;
                                mLoading.dismiss();
                                Toast.makeText(mContext, "加载失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }

    }

    /**
     * The save folder relative to the inner SD root, shown when a download finishes.
     */
    String savePaths;

    /**
     * 下载文件
     */
    public void fileDownload(String url) {
        // Picks the folder by extension. It is shortened only when it contains the SD root,
        // otherwise savePaths keeps its earlier value.
        String ori = getSavePath(url);
        if (ori.contains(FileUtils.getInnerSDCardPath())) {
            savePaths = ori.replace(FileUtils.getInnerSDCardPath(), "");
        }
        Log.d("tag", "ori" + ori);
        Log.d("TAG", "save" + savePaths);
        FileUtils.setMkdir(ori);
        // Saves under the URL's file name in the chosen folder. Start, progress and finish drive
        // the ProgressDialog made in showDialog.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(ori, FileUtils.getFileNameFromUrl(url)) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        showDialog();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // dialog was created in onStart, so it exists by the time this runs.
                        dialog.dismiss();
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("文件下载完成,文件保存在 " + savePaths)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        dialog.dismiss();
                        Toast.makeText(mContext, "下载出错,请重试!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        if (dialog.isShowing()) {
                            // The dialog's maximum is 1000, so fraction 0.375 shows 375, which is
                            // 37.5%.
                            dialog.setProgress((int) (progress.fraction * 1000));
                        }
                    }
                });
    }

    private void showDialog() {
        // A new dialog is made for each download, which replaces the field.
        dialog = new ProgressDialog(this);
        dialog.setTitle("文件下载");
        dialog.setMessage("正在下载中,请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(1000);
        dialog.setProgress(0);
        dialog.setCancelable(true);
        dialog.show();
    }

    private String getSavePath(String url) {
        // The match is case-sensitive and looks at the URL's end. "a.jpg" goes to the camera
        // folder, while "a.JPG" or "a.jpg?x=1" goes to path.
        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png")) {
            return pathImage;
        }
        else {
            return path;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume. When there is no history, the back arrow does
        // nothing.
        rlBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    try {
                        wv.goBack();
                        rlTitle.setVisibility(View.GONE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 获取一个字符串中第三个"/"出现的位置
     *
     */
    public static int getCharacterPosition(String string) {
        // 这里是获取"/"符号的位置
        Matcher slashMatcher = Pattern.compile("/").matcher(string);
        int mIdx = 0;
        while (slashMatcher.find()) {
            mIdx++;
            // 当"/"符号第三次出现的位置
            if (mIdx == 3) {
                return slashMatcher.start();
            }
        }
        // 不足三个"/"时返回整个字符串的长度
        return string.length();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission goes to onPermissionDenied, so one refusal blocks both the camera
        // and QR scanning.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 如果请求被取消，则结果数组为空
        if (PermissionHelper.checkEachPermissionsGranted(grantResults)) {
            // 权限获得允许
            onPermissionGranted();
        }
        else {
            // 权限被拒绝
            onPermissionDenied();
        }
    }


    @Override
    public void onPermissionDenied() {
        // Only shows a toast. The action asked for does not start.
        Toast.makeText(getApplicationContext(), R.string.permission, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionGranted() {
        // Starts the feature saved in mRequestCode. Scan results come back as request 104.
        switch (mRequestCode) {
            case PERMISSION_QRCODE:
                startActivityForResult(new Intent(mContext, CaptureActivity.class), 104);
                break;
            case PERMISSION_CAMERA:
                openCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Downloads one image off the UI thread. The result goes into the bitmap field, which handler
     * message 291 reads.
     */
    class Task extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            bitmap = getImageBitmap(params[0]);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Message message = new Message();
            // Runs on the UI thread after the download, whether or not it worked. The handler
            // checks the field for null.
            message.what = 291;
            handler.sendMessage(message);
        }
    }

    /**
     * 获取网络图片
     */
    public Bitmap getImageBitmap(String imageUrl) {
        // Opens the URL with a 6-second connect timeout and no cache, then decodes the stream. Any
        // failure, or data that will not decode, returns null.
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000);// 超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false);// 设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    File cache;

    /**
     * 保存图片
     */
    public void saveImage(Bitmap bmp, String dirName) {
        // The dirName argument is not used. Images always go to "downimg" under external storage,
        // named by the current time in milliseconds.
        cache = new File(Environment.getExternalStorageDirectory(), "downimg");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        File file = new File(cache, System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream buffStream = new BufferedOutputStream(new FileOutputStream(file));
            // Saved as JPEG at quality 80. A failed write is only logged, and the scan broadcast
            // is still sent.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, buffStream);
            buffStream.flush();
            buffStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so it shows in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void startNetActivity() {
        // Request 999. onActivityResult reloads the page when NetActivity returns OK.
        Intent intent = new Intent(mContext, NetActivity.class);
        startActivityForResult(intent, 999);
    }

    /**
     * 5.0以上webview加载有图的页面 http及https的问题
     */
    private void setMixedContentMode(WebView mWebView) {
        if (mWebView != null) {
            try {
                WebSettings settings = mWebView.getSettings();
                // From Lollipop the setter is called directly. Older versions try it through
                // reflection, and a failure there is caught.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                else {
                    Class<?> clazz = settings.getClass();
                    Method method = clazz.getDeclaredMethod("setMixedContentMode", int.class);
                    method.setAccessible(true);
                    method.invoke(settings, WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                // This call shares the same try, so if the reflection fails on an older version,
                // LOAD_NO_CACHE is not set either.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
