package com.ev123.share;

/**
 * 分享面板的一项: 图标, 名称, 分享类型(ShareUtils.SHARE_*)
 */
public class ShareItemBean {
    public int imageID;
    public String shareTitle;
    public int shareType;

    public ShareItemBean(int imageID, String shareTitle, int shareType) {
        this.imageID = imageID;
        this.shareTitle = shareTitle;
        this.shareType = shareType;
    }
}
