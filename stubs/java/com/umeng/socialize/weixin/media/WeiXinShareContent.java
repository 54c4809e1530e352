// Stand-in for Umeng social (com.umeng.socialize.weixin.media): a WeChat chat message.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
