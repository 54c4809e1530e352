package com.talnovik.base;

import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.talnovik.base.http.RequestFormat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseLib {
    long DEFAULT_TIMEOUT = 30 * 1000;

    public Application application;

    public String appEnName = "App";

    public String appCnName = "App";

    public Handler handler;

    static {
        /**设置全局的Header构建器*/
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader header =   new ClassicsHeader(context).setDrawableSize(20);
                return header;
            }
        });
        /**设置全局的Footer构建器*/
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer =   new ClassicsFooter(context).setDrawableSize(20);
                return footer;
            }
        });
    }

    public static BaseLib getInstance() {
        if (sInstance == null) {
            synchronized (BaseLib.class) {
                if (sInstance == null) {
                    sInstance = new BaseLib();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        this.application = application;
        FileDownloader.setup(application);
    }

    public void config(String appEnName, String appCnName, Handler handler) {
        config(appEnName, appCnName, handler, DEFAULT_TIMEOUT);
    }

    public void config(String appEnName, String appCnName, Handler handler, long timeout) {
        this.appCnName = appCnName;
        this.appEnName = appEnName;
        this.handler = handler;
        this.DEFAULT_TIMEOUT = timeout;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //全局的读取超时时间
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(application)                           //必须调用初始化
                .setOkHttpClient(builder.build());               //建议设置OkHttpClient，不设置将使用默认的
    }

    private static BaseLib sInstance;

    public interface Handler {
        /**
         * 是否已经登录
         */
        boolean isLogin();

        /**
         * 获取默认添加上的post请求参考数
         */
        ArrayMap<String, String> getDefaultParams();

        /**
         * 前往登陆页
         */
        void gotoLogin(AppCompatActivity activity);

        /**
         * 获取数据的格式对象，用于分页信息的获取
         */
        RequestFormat getRequestFormat();
    }

}
