/*
 * Carries the result of a successful request through the promises: type marks normal success, no
 * more pages or empty; data is the raw JSON; lists holds list items; objData holds a mapped object
 * or, for downloads, the file path. The JSON-only constructor leaves lists null, and the others
 * set an empty list when none is given.
 */
package com.talnovik.base.http;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RequestSuccess<T> implements Serializable {
    public static final int TYPE_SUCCESS = 11;
    public static final int TYPE_NOMORE = 12;
    public static final int TYPE_EMPTY = 13;
    public int type;
    public JSONObject data;
    public ArrayList<Object> lists;
    public Object objData;

    public RequestSuccess(int type, JSONObject data, ArrayList<Object> lists) {
        this.type=type;
        this.data=data;
        this.lists=lists;
    }

    public RequestSuccess(int type, JSONObject data) {
        this.type=type;
        this.data=data;
        this.lists=new ArrayList<>();
    }

    public RequestSuccess(int type, JSONObject data,Object objData) {
        this.type=type;
        this.data=data;
        this.lists=new ArrayList<>();
        this.objData=objData;
    }

    public RequestSuccess(JSONObject data) {
        this.type=TYPE_SUCCESS;
        this.data=data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public ArrayList<Object> getLists() {
        return lists;
    }

    public void setLists(ArrayList lists) {
        this.lists = lists;
    }

    /**
     * Unchecked cast; a wrong T only fails where the caller uses the value, with a
     * ClassCastException.
     */
    public T getObjData() {
        return (T) objData;
    }

    public void setObjData(Object objData) {
        this.objData = objData;
    }
}
