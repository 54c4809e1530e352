// Stand-in for Umeng social (com.umeng.socialize.media): what is shared to one platform. Nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
