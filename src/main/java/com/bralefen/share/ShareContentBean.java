package com.bralefen.share;

import com.lidroid.xutils.BaseBean;

/**
 * The server's content for one share (data of the share endpoint): the text template, title,
 * image and link, and the WeChat mini program (appid, path, wxType) to open instead of the link.
 */
public class ShareContentBean extends BaseBean {
    public String content;
    public String title;
    public String image;
    public String url;
    public String appid;
    public String path;
    public int wxType;

    @Override
    public String toString() {
        return "ShareContentBean{content=" + content + ", title=" + title + ", image=" + image + ", url=" + url
                + ", appid=" + appid + ", path=" + path + ", wxType=" + wxType + "}";
    }
}
