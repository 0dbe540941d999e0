/** Stand-in for umeng's SHARE_MEDIA: the share targets callers name, with their titles. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("分享到微信好友"),
    WEIXIN_CIRCLE("分享到微信朋友圈");

    public final String title;

    SHARE_MEDIA(String title) {
        this.title = title;
    }
}
