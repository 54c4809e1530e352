// Stand-in for Umeng social (com.umeng.socialize.sso): the Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(0x5100);
    }
}
