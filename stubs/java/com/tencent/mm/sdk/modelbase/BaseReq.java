// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq), whose package no registry serves: a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
