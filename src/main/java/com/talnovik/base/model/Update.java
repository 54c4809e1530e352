package com.talnovik.base.model;

import java.io.Serializable;

/**
 * 更新接口返回的版本信息
 */
public class Update implements Serializable {
    /**
     * Serializable lets the whole object go into an Intent extra or a Bundle, so every field must
     * stay serializable.
     */
    public int versionCode;
    public String versionName;
    public String updatecontent;
    public String updateurl;
    public int isForece;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public int getIsForece() {
        return isForece;
    }
}
