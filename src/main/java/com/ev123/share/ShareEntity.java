package com.ev123.share;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareEntity {
    private String title;
    private String content;
    private String imagePath;
    private Bitmap bitmap;
    private String visitUrl;

    public ShareEntity(String title, String content, String imagePath, Bitmap bitmap, String visitUrl) {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.visitUrl = visitUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    @Override
    public String toString() {
        return "ShareEntity{title='" + title + "', content='" + content + "', imagePath='" + imagePath
                + "', visitUrl='" + visitUrl + "'}";
    }
}
