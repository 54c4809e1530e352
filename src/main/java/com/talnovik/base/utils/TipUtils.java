package com.talnovik.base.utils;

import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.xtoast.XToast;
import com.talnovik.base.R;

/**
 * 提示工具类
 * 
 */
public class TipUtils {

    //默认提示时长
    public final static int DEFAULT_DURATION=2*1000;
    //默认不消失时长
    public final static int DEFAULT_NOHIDE_DURATION=60*60*1000;

    /**
     * 弹出警告工具条
     * @param mContext
     * @param msg
     * @return
     */
    public final static XToast alert(final AppCompatActivity mContext, String msg){
        return alert(mContext,null,msg);
    }

    /**
     * 弹出警告工具条
     * @param mContext
     * @param xToastInstance
     * @param msg
     * @return
     */
    public final static XToast alert(final AppCompatActivity mContext, XToast xToastInstance, String msg){
        return alert(mContext,xToastInstance,true,msg);
    }

    /**
     * 弹出警告工具条
     * @param mContext
     * @param xToastInstance
     * @param isShort
     * @param msg
     * @return
     */
    public final static XToast alert(final AppCompatActivity mContext, XToast xToastInstance, boolean isShort, String msg){
        return show(mContext,xToastInstance,R.drawable.dialog_notice,isShort,msg);
    }

    /**
     * 弹出成功工具条
     * @param mContext
     * @param msg
     * @return
     */
    public final static XToast success(final AppCompatActivity mContext, String msg){
        return success(mContext,null,msg);
    }

    /**
     * 弹出成功工具条
     * @param mContext
     * @param xToastInstance
     * @param msg
     * @return
     */
    public final static XToast success(final AppCompatActivity mContext, XToast xToastInstance, String msg){
        return success(mContext,xToastInstance,true,msg);
    }

    /**
     * 弹出成功工具条
     * @param mContext
     * @param xToastInstance
     * @param isShort
     * @param msg
     * @return
     */
    public final static XToast success(final AppCompatActivity mContext, XToast xToastInstance,boolean isShort, String msg){
        return show(mContext,xToastInstance,R.drawable.dialog_success,isShort,msg);
    }

    /**
     * 弹出loading工具条
     * @param mContext
     * @param xToastInstance
     * @param isShort
     * @param msg
     * @return
     */
    public final static XToast loading(final AppCompatActivity mContext,XToast xToastInstance,boolean isShort, String msg){
        // Loading strips pass no icon and use the loading layout; isShort false keeps them up
        // until cancelled.
        return show(mContext,xToastInstance,0,true,isShort,msg);
    }

    /**
     * 弹出工具条
     * @param mContext
     * @param xToastInstance
     * @param imgRes
     * @param isShort
     * @param msg
     * @return
     */
    public final static XToast show(final AppCompatActivity mContext, XToast xToastInstance,int imgRes,boolean isShort,String msg){
        return show(mContext,xToastInstance,imgRes,false,isShort,msg);
    }

    /**
     * 弹出工具条
     * @param mContext
     * @param xToastInstance
     * @param imgRes
     * @param isLoading
     * @param isShort
     * @param msg
     * @return
     */
    public final static XToast show(final AppCompatActivity mContext, XToast xToastInstance,int imgRes,boolean isLoading,boolean isShort,String msg){
        // Any toast passed in is cancelled first, so a caller that keeps the returned instance and
        // passes it back replaces the old strip instead of stacking a second one.
        if(xToastInstance!=null){
            xToastInstance.cancel();
        }

        // A fresh XToast is always built and returned, even when nothing is shown, so callers
        // never receive null and must keep the returned object rather than the one they passed.
        xToastInstance=new XToast(mContext);
        // Nothing is shown for a null or finishing activity; showing a window on a finishing
        // activity could fail, and the unshown toast is still returned.
        if(mContext!=null && ! mContext.isFinishing()) {
            int layout=R.layout.view_toast_layout;
            if(isLoading){
                layout=R.layout.view_toast_loading_layout;
            }

            xToastInstance.setView(layout)
                .setWindowFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL)
                .setDuration(isShort ? DEFAULT_DURATION : DEFAULT_NOHIDE_DURATION)
                .setAnimStyle(android.R.style.Animation_Dialog);
            // Zero means no icon, so the loading layout keeps whatever image its layout defines.
            if(imgRes!=0){
                xToastInstance.setImageDrawable(android.R.id.icon, imgRes);
            }
            xToastInstance.setText(msg)
                .show();
        }

        return xToastInstance;
    }

    /**
     * loading 提示
     * @param mContext
     * @param isShort
     * @return
     */
    public final static XToast loading(final AppCompatActivity mContext,boolean isShort){
        // This overload reads resources from mContext directly, so unlike show() it throws on a
        // null activity.
        return loading(mContext,null,isShort,mContext.getResources().getString(R.string.lib_loading));
    }


    /**
     * 正在处理 提示
     * @param mContext
     * @return
     */
    public final static XToast processing(final AppCompatActivity mContext){
        // Processing strips are always long-lived and must be cancelled through the returned
        // XToast.
        return loading(mContext,null,false,mContext.getResources().getString(R.string.lib_processing));
    }

    /**
     * 加载中 提示
     * @param mContext
     * @return
     */
    public final static XToast loading(final AppCompatActivity mContext){
        return loading(mContext,null,false,mContext.getResources().getString(R.string.lib_loading));
    }
}
