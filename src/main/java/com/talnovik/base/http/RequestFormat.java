/*
 * Holds the JSON field names and parameter names used to read server replies and build requests,
 * with helpers that read a reply by those names. The fields are public and not final, so a handler
 * can change names to suit its server. isDataSuccess compares the status string to the success
 * value, and the opt* reads give an empty string, null or 0 when a field is missing.
 */
package com.talnovik.base.http;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFormat implements Serializable {

    public String DATA_STATUS_STRING="status";

    public String DATA_SERVERTIME_STRING="serverTime";

    public String DATA_LIST_STRING="list";

    public String DATA_MAXPAGE_STRING="maxpage";

    public String DATA_DATA_STRING="data";

    public String DATA_MSG_STRING="msg";

    public String DATA_SUCCESS_STATE="success";

    public String DATA_TOP_CATE_LIST="topCate";

    public String DATA_CATE_LIST="cateList";

    public String DATA_TAG_LIST="tagsList";

    public String TOKEN_EXPIRE="tokenExpDay";

    public String TOKEN="token";

    public String PARAMS_PAGE_STRING="page";

    public String PARAMS_TOKEN="token";

    public String PARAMS_ACTION="action";

    public String PARAMS_FROM="from";

    public String PARAMS_VERSION="ver";

    /**
     * getList treats this page number as the first when it decides that a result is empty.
     */
    public int PARAMS_FIRST_PAGE=1;

    public String DEFAULT_FROM="android";

    public boolean isDataSuccess(JSONObject jsonObject){
        return jsonObject.optString(DATA_STATUS_STRING).equals(DATA_SUCCESS_STATE);
    }

    public String getErrorMsg(JSONObject jsonObject){
        return jsonObject.optString(DATA_MSG_STRING);
    }

    public JSONObject getSuccessData(JSONObject jsonObject){
        return jsonObject.optJSONObject(DATA_DATA_STRING);
    }

    public JSONArray getSuccessList(JSONObject jsonObject){
        return jsonObject.optJSONArray(DATA_LIST_STRING);
    }

    public int getMaxPage(JSONObject jsonObject){
        return jsonObject.optInt(DATA_MAXPAGE_STRING);
    }
}
