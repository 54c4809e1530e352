// Stand-in for Umeng social (com.umeng.socialize.media): a Weibo post.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
