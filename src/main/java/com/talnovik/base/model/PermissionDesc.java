package com.talnovik.base.model;

import android.Manifest;
import android.util.ArrayMap;

import com.talnovik.base.R;

/**
 * 系统权限与其说明文字的对应
 */
public class PermissionDesc {

    /**
     * A string resource id; the caller resolves it to text.
     */
    private int permissionDescId;

    public PermissionDesc(int permissionDescId) {
        this.permissionDescId = permissionDescId;
    }

    public int getPermissionDescId() {
        return permissionDescId;
    }

    /**
     * Builds a new map on every call, so callers may change it freely. Read and write storage
     * share one description, and so do fine and coarse location. Code that lists the texts for
     * several permissions can therefore meet the same text twice.
     */
    public static ArrayMap<String, PermissionDesc> getSystemPermissions() {
        ArrayMap<String, PermissionDesc> map = new ArrayMap<>();
        map.put(Manifest.permission.CAMERA, new PermissionDesc(R.string.permission_desc_camera));
        map.put(Manifest.permission.RECORD_AUDIO, new PermissionDesc(R.string.permission_desc_record_audio));
        map.put(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionDesc(R.string.permission_desc_storage));
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionDesc(R.string.permission_desc_storage));
        map.put(Manifest.permission.READ_PHONE_STATE, new PermissionDesc(R.string.permission_desc_phone_state));
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionDesc(R.string.permission_desc_location));
        map.put(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionDesc(R.string.permission_desc_location));
        return map;
    }
}
