/*
 * Gates a subclass's work behind runtime permissions. onCreate collects the permission list, waits
 * on the promise from getPermissionDef, then iniCheckPermission either calls permissionPass at
 * once or asks the system for the missing permissions. The system's answer arrives in
 * onRequestPermissionsResult, which passes or goes to permissionDeny. When permissions are forced,
 * a dialog lists what was denied and offers the app settings page or closing the activity. The
 * hasGotoSettingPage flag links that dialog to onResume, so the check runs again once the user
 * comes back from settings.
 */
package com.talnovik.base.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.ArrayMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.talnovik.base.R;
import com.talnovik.base.model.PermissionDesc;
import com.talnovik.base.utils.Helper;
import com.talnovik.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.impl.DeferredObject;

public abstract class BasePermissionActivity extends AppCompatActivity {

    //各个子类是否强制使用权限
    protected abstract boolean getIsForeceNeedPermissions();

    //获取权限列表。
    protected abstract String[] getRequestPermissions();

    //权限允许方法，接受子类方法
    protected abstract void permissionPass();



    /**
     * Intent extra key; a String array stored under it replaces the list from
     * getRequestPermissions in onCreate.
     */
    public final static String EXTRA_REQUESTPERMISSIONS = "requestPermissions";

    /**
     * Request code given to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public final static int REQUEST_PERMISSION_CODE=1024;


    /**
     * Permissions to check; a null or empty array makes iniCheckPermission call permissionPass
     * straight away.
     */
    public String[] mRequestPermissions = {};

    /**
     * When true, a denial shows the explanation dialog; when false, a denial still ends in
     * permissionPass.
     */
    public boolean isForeceNeedPermissions;

    Bundle mSavedInstanceState;

    /**
     * Subclasses can override this to hold the permission check until their own promise resolves;
     * this default returns an already resolved deferred, so the done callback in onCreate runs at
     * once.
     */
    public Deferred getPermissionDef(){
        Deferred deferred = new DeferredObject();
        deferred.resolve(null);
        return deferred;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState=savedInstanceState;
        // Subclass values are read first so that the Intent extra below can override the
        // permission list.
        mRequestPermissions = getRequestPermissions() ;
        isForeceNeedPermissions = getIsForeceNeedPermissions();
        if ( getIntent() != null ) {
            mRequestPermissions = getIntent().getStringArrayExtra(EXTRA_REQUESTPERMISSIONS) != null?getIntent().getStringArrayExtra(EXTRA_REQUESTPERMISSIONS):mRequestPermissions;
        }

        getPermissionDef().done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                iniCheckPermission();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-checks only after the user was sent to the settings page; iniCheckPermission clears
        // the flag, so later resumes don't check again.
        if(hasGotoSettingPage){
            iniCheckPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    boolean hasGotoSettingPage;

    void iniCheckPermission(){
        // Cleared first so that a resume after this check doesn't start another one.
        hasGotoSettingPage = false;
        if ( mRequestPermissions != null && mRequestPermissions.length > 0) {
            // Runtime permission requests exist from API 23; below that, permissions are granted
            // at install, so the check is skipped.
            if ( Build.VERSION.SDK_INT >= 23 ) {
                checkAndRequestPermission();
            } else {
                // 低于6.0的手机
                permissionPass();
            }
        }else{
            permissionPass();
        }
    }

    /**
     * 权限被拒绝的处理
     * @param permissions
     * @param grantResults
     */
    void permissionDeny(String[] permissions,int[] grantResults){
        // Only forced permissions stop the subclass; otherwise a denial still calls permissionPass
        // and the subclass must cope without them.
        if(isForeceNeedPermissions){
            showPermissionDialog(permissions,grantResults);
        }else{
            permissionPass();
        }

    }

    /**
     * 显示被拒绝权限的说明对话框
     * @param permissions
     * @param grantResults
     */
    void showPermissionDialog(String[] permissions,int[] grantResults){
        // Only denied permissions that have an entry in the description map add a line, so a
        // denial with no entry leaves the message shorter, even empty.
        ArrayMap<String,PermissionDesc> mapPermissionDescs = PermissionDesc.getSystemPermissions();
        ArrayList<String> permissionDesc = new ArrayList<>();
        for(int i = 0 ;i< permissions.length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                if ( mapPermissionDescs.get(permissions[i])!=null ) {
                    permissionDesc.add(getResources().getString(mapPermissionDescs.get(permissions[i]).getPermissionDescId()));
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BasePermissionActivity.this);
        builder.setTitle(R.string.permission_dialog_title);
        // Not cancelable, so the user has to choose between settings and closing the activity.
        builder.setCancelable(false);
        builder.setMessage(StringUtils.join(permissionDesc,"\n"));
        builder.setPositiveButton(R.string.permission_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // 打开应用设置页面
                Helper.log("goTo settingPage");
                // Marks the trip so that onResume runs the permission check again on return.
                hasGotoSettingPage = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens the details settings page of this app itself.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }

        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // 权限不同意，关闭页面
                finish();
            }

        });

        builder.show();
    }

    /**
     * 检测权限，缺少的权限向系统申请
     */
    private void checkAndRequestPermission() {

        // Only permissions not yet granted are requested; when all are granted, permissionPass
        // runs with no system dialog.
        List<String> lackedPermission = new ArrayList<String>();
        for(int i=0 ; i<mRequestPermissions.length ; i++){
            if ( checkSelfPermission(mRequestPermissions[i] ) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(mRequestPermissions[i]);
            }
        }

        // 权限都已经有了
        if (lackedPermission.size() == 0) {
            // 放行
            permissionPass();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就调用permissionPass()，
            // 如果没有获得权限提示用户
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The answer comes back later in onRequestPermissionsResult with
            // REQUEST_PERMISSION_CODE.
            requestPermissions(requestPermissions, REQUEST_PERMISSION_CODE);
        }
    }

    // 检测是否所有的权限都已经授权
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Example: results {GRANTED, DENIED} return false at the second entry; an empty array
        // returns true.
        for (int grantResult : grantResults) {
            if ( grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is left to whoever made that request. A result counts as a
        // denial only if one is denied; an empty array passes.
        if ( requestCode == REQUEST_PERMISSION_CODE && hasAllPermissionsGranted(grantResults)) {
            permissionPass();
        } else if ( requestCode == REQUEST_PERMISSION_CODE ) {
            permissionDeny(permissions,grantResults);
        }
    }
}
