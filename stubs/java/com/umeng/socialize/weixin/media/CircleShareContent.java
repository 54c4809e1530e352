// Stand-in for Umeng social (com.umeng.socialize.weixin.media): a WeChat Moments post.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
