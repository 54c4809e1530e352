package com.talnovik.base.http;

import java.io.Serializable;

/**
 * Rejected value of the HttpUtils deferreds. type 1: server status error or unparsable body,
 * 3: network or transport failure, 4: login needed. title is the message shown, or null.
 */
public class RequestFail implements Serializable {
    public int type;
    public String title;

    /**
     * Leaves title null, so this fail carries no message to show.
     */
    public RequestFail(int type) {
        this.type = type;
    }

    public RequestFail(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Meant for logs; a missing title prints as null.
        return "RequestFail{type=" + type + ", title=" + title + "}";
    }
}
