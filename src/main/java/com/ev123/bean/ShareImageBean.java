package com.ev123.bean;

import java.util.List;

/**
 * 朋友圈多图分享数据: {"imgurls":[...],"desc":"..."}
 */
public class ShareImageBean {
    private List<String> imgurls;
    private String desc;

    public List<String> getImgurls() {
        return imgurls;
    }

    public String getDesc() {
        return desc;
    }
}
