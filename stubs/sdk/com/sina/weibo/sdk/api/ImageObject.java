// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): the image of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void toBundle(Bundle b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        b.putByteArray("_weibo_image", out.toByteArray());
    }
}
