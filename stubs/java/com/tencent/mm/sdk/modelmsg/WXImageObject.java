// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.WXImageObject): an image to share, by path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
