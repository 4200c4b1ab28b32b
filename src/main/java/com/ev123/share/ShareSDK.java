/*
 * Single process-wide gateway to the WeChat, QQ and Weibo SDKs used by ShareListener. The instance
 * reads the three app keys from Ctrler system properties once, when it is first created, and
 * builds each SDK client lazily on first use, registering the WeChat and Weibo clients as it does.
 * The WeChat methods wrap the entity's visit URL, title, content and bitmap thumbnail in a webpage
 * message and differ only in target scene. QQ gets a parameter bundle, and Weibo goes through the
 * installed app when it supports the API, otherwise through a web request carrying a stored access
 * token.
 */
package com.ev123.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import xt.crm.mobi.c.base.Ctrler;

public class ShareSDK {
    /**
     * Created in getWBAPI. The private Weibo senders read this field directly, so getWBAPI must
     * have run first, which sendToWeiBo ensures.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private static ShareSDK shareSDK;
    /**
     * The Context passed on the first getInstance call. Later callers' contexts are not stored
     * here, so every lazily built client uses this one.
     */
    private Context mContext;
    private Tencent  mTencent;
    private IWXAPI wxApi;
    private String APPID;
    private String WBAPPKEY;
    private String QQAPPID;
    /**
     * An empty APPID only triggers a toast: the instance is still built, and QQAPPID and WBAPPKEY
     * are read without any check.
     */
    private ShareSDK(Context context) {
        mContext = context;
        APPID = Ctrler.getInstance(context).getSystemProperty("APPID");
        if (TextUtils.isEmpty(APPID)){
        	  Toast.makeText(context, "APPID==null", Toast.LENGTH_LONG).show();
        }
        QQAPPID = Ctrler.getInstance(context).getSystemProperty("QQAPPID");
        WBAPPKEY = Ctrler.getInstance(context).getSystemProperty("WBAPPKEY");
    }

    public IWXAPI getWXApi() {
        // Built and registered once, and later calls reuse it even if APPID was empty when the
        // instance was made.
        if (wxApi == null) {
            wxApi =    WXAPIFactory.createWXAPI(mContext, APPID, true);
            wxApi.registerApp(APPID);
        }
        return wxApi;
    }

    private Tencent getTencent(){
        if (mTencent ==null)
            mTencent = Tencent.createInstance(QQAPPID,mContext);
        return mTencent;
    }

    /**
     * Uses the context argument only on the first call; after that the cached client is returned
     * whatever context is given.
     */
    private IWeiboShareAPI getWBAPI(Context context){
        if (mWeiboShareAPI ==null){
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WBAPPKEY);
            mWeiboShareAPI.registerApp();
        }
        return mWeiboShareAPI;
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances.
     */
    public synchronized static ShareSDK getInstance(Context context) {
        if (shareSDK == null)
            shareSDK = new ShareSDK(context);
        return shareSDK;
    }

    /**
     * Appends the current millis to type, or returns the millis alone for null. Callers pass "web"
     * plus millis, so two millis values end up back to back: type web1000 at millis 1002 gives
     * web10001002.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Posts to the WeChat timeline scene and expects the entity's bitmap to be set already, as the
     * ShareListener callbacks do before calling.
     */
    public void sendToWXFriend(Activity context,final ShareEntity shareEntity){
          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = shareEntity.getVisitUrl();
          WXMediaMessage msg = new WXMediaMessage(webpage);
          msg.title =shareEntity.getTitle();
          msg.description = shareEntity.getContent();
          msg.thumbData = Tools.getBitmapBytes( shareEntity.getBitmap(),true);
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("web" + System.currentTimeMillis());
          req.message = msg;
          req.scene =  SendMessageToWX.Req.WXSceneTimeline;
          getWXApi().sendReq(req);
    }

    /**
     * Identical to sendToWXFriend apart from the scene, which here is a single chat session.
     */
    public void sendToWX(Activity context,final ShareEntity shareEntity){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareEntity.getVisitUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =shareEntity.getTitle();
        msg.description = shareEntity.getContent();
        msg.thumbData = Tools.getBitmapBytes(shareEntity.getBitmap(), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("web" + System.currentTimeMillis());
        req.message = msg;
        req.scene =  SendMessageToWX.Req.WXSceneSession;
        getWXApi().sendReq(req);
    }

    /**
     * Same message as the other WeChat senders, saved to the user's WeChat favorites.
     */
    public void sendToWXCollect(Activity context,final ShareEntity shareEntity){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareEntity.getVisitUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =shareEntity.getTitle();
        msg.description = shareEntity.getContent();
        msg.thumbData = Tools.getBitmapBytes( shareEntity.getBitmap(),true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("web" + System.currentTimeMillis());
        req.message = msg;
        req.scene =  SendMessageToWX.Req.WXSceneFavorite;
        getWXApi().sendReq(req);
    }

    /**
     * Sends the title, summary, target URL and the entity's image path as a bundle. The result
     * arrives on a new BaseUiListener, which shows it as a toast.
     */
    public void sendToTencentQQ(Activity context,final ShareEntity shareEntity){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareEntity.getTitle());
        params.putString("summary", shareEntity.getContent());
        params.putString("targetUrl", shareEntity.getVisitUrl());
        params.putString("imageUrl", shareEntity.getImagePath());
        params.putInt("cflag", 0);
        getTencent().shareToQQ(context,params, new BaseUiListener(context));
    }

    /**
     * Creating the client here comes first, then the route is chosen: the app route when the
     * installed Weibo app supports the share API, the web route otherwise.
     */
    public void sendToWeiBo(Activity context,final ShareEntity shareEntity){
        if (getWBAPI(context).isWeiboAppSupportAPI()){
            sendToWBClient(context, shareEntity.getTitle(), shareEntity.getContent(), shareEntity.getBitmap());
        }else {
            sendToWBWEB(context,shareEntity.getTitle(), shareEntity.getContent(), shareEntity.getBitmap());
        }
    }

    private void sendToWBClient(Activity context,String title,String content,Bitmap bitmap) {
        // Apps reporting a support level of 10351 or more get a multi-message that carries text
        // and image together, and lower levels get a single-message request.
        if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351){
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

            // Text is attached when either the title or the content is non-empty, formatted by
            // getShareStr.
            if (!TextUtils.isEmpty(title)||!TextUtils.isEmpty(content)){
                TextObject textObject = new TextObject();
                textObject.text=getShareStr(title, content);
                weiboMessage.textObject = textObject;
            }

            if (bitmap!=null&&bitmap.getByteCount()>0){
                ImageObject mImageObject = new ImageObject(); //初始化微博的图片对象
                mImageObject.setImageObject(bitmap);
                weiboMessage.mediaObject = mImageObject;
            }

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction=String.valueOf(System.currentTimeMillis());
            request.multiMessage=weiboMessage;

            getWBAPI(context).sendRequest(context,request);
        } else {
            WeiboMessage weiboMessage = new WeiboMessage();
            if (!TextUtils.isEmpty(title)||!TextUtils.isEmpty(content)){
                TextObject textObject  = new TextObject();
                textObject.text=getShareStr(title, content);
                // The single-message format holds one mediaObject, so when a non-empty bitmap is
                // also present the image below replaces this text and only the image is sent.
                weiboMessage.mediaObject = textObject;
            }
            if (bitmap!=null&&bitmap.getByteCount()>0){
                ImageObject mImageObject = new ImageObject(); //初始化微博的图片对象
                mImageObject.setImageObject(bitmap);
                weiboMessage.mediaObject = mImageObject;
            }

            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction=String.valueOf(System.currentTimeMillis());
            request.message=weiboMessage;
            getWBAPI(context).sendRequest(context,request);
        }
    }

    /**
     * Puts the title in brackets ahead of the content and skips empty parts: title News with
     * content Body gives [News]Body, an empty title gives just Body, and both empty give an empty
     * string.
     */
    public String getShareStr(String title,String content){

        String title2="";
        String content2="";
        if (!TextUtils.isEmpty(title)){
            title2="["+title+"]";
        }
        if (!TextUtils.isEmpty(content)){
            content2=content;
        }
        return title2+content2;
    }

    /**
     * Redirect address and permission scope passed to AuthInfo on the web route.
     */
    public static final String REDIRECT_URL="http://www.sina.com";
    public static final String SCOPE=
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";


    /**
     * Builds the same multi-message as the app route, then sends it together with authorization
     * details and a listener for the auth result.
     */
    private void sendToWBWEB(final Activity context, String title, String content, Bitmap bitmap){

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

        if (!TextUtils.isEmpty(title)||!TextUtils.isEmpty(content)){
            TextObject textObject = new TextObject();
            textObject.text=getShareStr(title, content);
            weiboMessage.textObject = textObject;
        }

        if (bitmap!=null&&bitmap.getByteCount()>0){
            ImageObject mImageObject = new ImageObject(); //初始化微博的图片对象
            mImageObject.setImageObject(bitmap);
            weiboMessage.mediaObject = mImageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction=String.valueOf(System.currentTimeMillis());
        request.multiMessage=weiboMessage;

        AuthInfo authInfo = new AuthInfo(context, WBAPPKEY, REDIRECT_URL, SCOPE);
        // Reuses a saved token when one exists, and with none an empty token is sent.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        mWeiboShareAPI.sendRequest(context,request,authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException( WeiboException e ) {
                Toast.makeText(context, "sina share error" + e.getMessage()
                        , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete( Bundle bundle ) {
                // Parses the token returned by authorization and saves it, so the next web share
                // picks it up at the read step above.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(context, newToken);
                Toast.makeText(context, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancel() {
                Toast.makeText(context, "取消", Toast.LENGTH_LONG).show();
            }
        });
    }
}
