package com.welvotia.platform.entry;

/**
 * 初始化公告：image/landImage 为竖/横屏图片，urlType 为 "1" 时用浏览器打开 url。
 */
public class InitNotice {

    private String title;
    private String content;
    private String image;
    private String landImage;
    private String url;
    private String urlType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }
}
