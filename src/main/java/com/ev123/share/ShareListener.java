/*
 * Carries out one share choice from the share dialog. shareType receives either the cancel area's
 * view id or one of the ShareUtils share constants. For the QQ, WeChat and Weibo targets it first
 * calls the listener's otherAction(0), then loads the entity's image path through ImageLoader, and
 * once the load finishes or fails it hands the entity to the matching ShareSDK send method. The
 * copy target puts the visit URL on the clipboard instead, and values matching neither the cancel
 * id nor a constant do nothing.
 */
package com.ev123.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvonor.R;
import com.ev123.util.ShareFileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShareListener {
    /**
     * Shared with the caller and changed in place: the load callbacks store a bitmap or a new
     * image path on it before sending.
     */
    private ShareEntity mShareEntity;
    /**
     * Receives otherAction(0) for every handled choice, including cancel.
     */
    private ShareDialogClickListener mListener;
    private Activity mContext;

    public ShareListener(Activity context, ShareEntity shareEntity,ShareDialogClickListener listener){
        mContext= context;
        mShareEntity=shareEntity;
        mListener=listener;
    }
    /**
     * Runs on the click, but the send happens later in an asynchronous ImageLoader callback, so
     * this returns before anything reaches the target app.
     */
    public void shareType(int type){
        // the dialog's cancel area only closes the dialog
        if (type == R.id.rl_share) {
            mListener.otherAction(0);
            return;
        }
        // Each image-sharing case follows the same order: notify the listener, start the load,
        // then in either callback set the image on the entity and send.
        switch (type){
            case ShareUtils.SHARE_QQ:
                mListener.otherAction(0);
                // QQ gets a file path rather than a bitmap, because sendToTencentQQ passes
                // getImagePath to the QQ SDK as the image URL.
                ImageLoader.getInstance().loadImage(mShareEntity.getImagePath(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Overwrites the entity's image path with the saved file's path, built
                        // from the current millis plus .png, so any later share of this same
                        // entity loads from that local file.
                        mShareEntity.setImagePath(ShareFileUtils.saveBitmap2SD("ev123", System.currentTimeMillis()+".png", loadedImage));
                        ShareSDK.getInstance(mContext).sendToTencentQQ(mContext, mShareEntity);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // On failure the app icon resource is used instead, so the share still
                        // goes out with an image.
                        Bitmap loadedImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        mShareEntity.setImagePath(ShareFileUtils.saveBitmap2SD("ev123", System.currentTimeMillis()+".png", loadedImage));
                        ShareSDK.getInstance(mContext).sendToTencentQQ(mContext, mShareEntity);
                    }
                });
              break;
            // The WeChat and Weibo cases store the loaded bitmap itself, which the ShareSDK
            // methods read through getBitmap.
            case ShareUtils.SHARE_PYQ:
                mListener.otherAction(0);
                ImageLoader.getInstance().loadImage(mShareEntity.getImagePath(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mShareEntity.setBitmap(loadedImage);
                        // sendToWXFriend posts to the WeChat timeline scene.
                        ShareSDK.getInstance(mContext).sendToWXFriend(mContext, mShareEntity);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Bitmap loadedImage= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWXFriend(mContext,
                                mShareEntity);
                    }
                });
                break;
            // Same flow as the case above, and only the send method differs, targeting the WeChat
            // favorites scene.
            case ShareUtils.SHARE_WXSC:
                mListener.otherAction(0);
                ImageLoader.getInstance().loadImage(mShareEntity.getImagePath(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWXCollect(mContext, mShareEntity);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Bitmap loadedImage= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWXCollect(mContext, mShareEntity);
                    }
                });
                break;
            // Same flow, sending to a single WeChat chat through sendToWX.
            case ShareUtils.SHARE_WXHY:
                mListener.otherAction(0);
                ImageLoader.getInstance().loadImage(mShareEntity.getImagePath(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWX(mContext, mShareEntity);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Bitmap loadedImage=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWX(mContext, mShareEntity);
                    }
                });
                break;
            // Same flow, and sendToWeiBo picks the Weibo app route or the web route itself.
            case ShareUtils.SHARE_XLWB:
                mListener.otherAction(0);
                ImageLoader.getInstance().loadImage(mShareEntity.getImagePath(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWeiBo(mContext, mShareEntity);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Bitmap loadedImage=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        mShareEntity.setBitmap(loadedImage);
                        ShareSDK.getInstance(mContext).sendToWeiBo(mContext, mShareEntity);
                    }
                });
                break;
            // Needs no image, so nothing is loaded and the listener is told only after the URL is
            // copied.
            case ShareUtils.SHARE_COPY:
                Log.d("TAG","ss");
                Log.d("TAG","ss"+mShareEntity.toString());
                // Uses the android.text ClipboardManager, whose setText replaces the clipboard
                // content with plain text.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mShareEntity.getVisitUrl());
                mListener.otherAction(0);
                // Short toast confirming the copy.
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
