/*
 * Wraps OkGo HTTP requests and FileDownloader downloads in jdeferred promises. The core get builds
 * a GET or POST with a random tag, adds params and at most one file, and settles its deferred from
 * the JSON reply as judged by the RequestFormat from BaseLib's handler: RequestSuccess on success,
 * RequestFail otherwise. The typed get/post and getList chain on that raw promise, map data or
 * list into objects with fastjson and settle their own deferred. When their deferred settles, a
 * still-pending inner one is resolved, and its always callback cancels the tagged request.
 * download reports percent progress through notify and pauses the task once its promise settles.
 */
package com.talnovik.base.http;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.talnovik.base.BaseLib;
import com.talnovik.base.R;
import com.talnovik.base.utils.Helper;
import com.talnovik.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.jdeferred2.AlwaysCallback;
import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;
import org.jdeferred2.Promise;
import org.jdeferred2.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Values for the type argument; any value other than EXECUTE_TYPE_GET is sent as POST.
     */
    public static final int EXECUTE_TYPE_GET = 0;

    public static final int EXECUTE_TYPE_POST = 1;
    /**
     * 默认超时时间
     */
    public static final long DEFAULT_TIMEOUT = 30000;

    public static ArrayMap<String,String> getDefultParams(){//获取默认参数
        return BaseLib.getInstance().handler.getDefaultParams();
    }

    /**
     * Each pair gets a leading &, e.g. {a=1, b=2} gives "&a=1&b=2"; values are joined as they are,
     * and a null map gives an empty string.
     */
    public static String getDefultParamsStr(){//默认参数String
        String re = "";
        ArrayMap<String,String> arrayMap = getDefultParams();
        if ( arrayMap != null) {
            for (int i = 0; i < arrayMap.size(); i++) {
                re += "&" + arrayMap.keyAt(i) + "=" + arrayMap.get(arrayMap.keyAt(i));
            }
        }
        return re;
    }

    /**
     * Each shorthand passes an empty file map; post and upload both take the POST path.
     */
    public static Deferred get(String url, ArrayMap<String, String> params){
        return get(url,params,new ArrayMap<String,File>(),EXECUTE_TYPE_GET);
    }

    public static Deferred post(String url, ArrayMap<String, String> params){
        return get(url,params,new ArrayMap<String,File>(),EXECUTE_TYPE_POST);
    }

    public static Deferred upload(String url, ArrayMap<String, String> params,ArrayMap<String, File> files){
        return get(url,params,files,EXECUTE_TYPE_POST);
    }

    /**
     * Named get but sends either method by type. Every outcome settles the returned deferred at
     * most once, and the always callback cancels the tagged OkGo request on any settle, so a
     * caller who resolves or rejects it early also stops the network call.
     */
    public static Deferred get(String url, ArrayMap<String, String> params,ArrayMap<String, File> files, final int type){
        Helper.log("get:"+url);
        final Deferred deferred = new DeferredObject();
        // Random 8-character tag that marks this one request for cancelTag.
        final String httpTag = Helper.getRandomString(8);
        deferred.always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Object rejected) {
                OkGo.getInstance().cancelTag(httpTag);
            }
        });

        // Without network, rejects at once with code 3 and the network-error string and sends
        // nothing.
        if(Helper.isNetworkAvailable(BaseLib.getInstance().application)){
            Request request = null;
            if(type == EXECUTE_TYPE_GET){
                request = OkGo.get(url).tag(httpTag);
            }else{
                request = OkGo.post(url).tag(httpTag);
            }
            if(params!=null){
                try {
                    // Parameters are added in map order; an exception while adding is only logged,
                    // and the request still goes out with those added before it.
                    for (int i=0;i<params.size();i++) {
                        request = request.params(params.keyAt(i), params.get(params.keyAt(i)));
                    }
                }catch (Exception e){
                    Helper.log(e.getMessage());
                }
            }
            // Only the first entry of the file map is sent, and only for POST; e.g. two files give
            // one file part under the first key.
            if(files!=null && files.size()>0 && type == EXECUTE_TYPE_POST) {
                PostRequest postRequest = (PostRequest)request;
                ArrayList<File> fileLists = new ArrayList<File>();
                fileLists.add(files.get(files.keyAt(0)));
                postRequest.addFileParams(files.keyAt(0), fileLists);
            }
            request.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The body must be a JSON object; anything else throws and lands in the
                        // catch, which rejects with code 1 and the unknown-error string.
                        JSONObject jsonResult = new JSONObject(response.body());
                        RequestFormat format = BaseLib.getInstance().handler.getRequestFormat();
                        // A failure status rejects with code 1 and the server's msg, or with the
                        // unknown-error string when msg is empty.
                        if (format.isDataSuccess(jsonResult)) {
                            if ( deferred.isPending()) {
                                if ( deferred.isPending()) {
                                    deferred.resolve(new RequestSuccess(jsonResult));
                                }
                            }
                        } else {
                            String errorMsg = format.getErrorMsg(jsonResult);
                            if(StringUtils.isEmpty(errorMsg)){
                                errorMsg = BaseLib.getInstance().application.getResources().getString(R.string.error_unknown);
                            }
                            if ( deferred.isPending()) {
                                deferred.reject(new RequestFail(1, errorMsg));
                            }
                        }
                    } catch (Exception e) {
                        Helper.log("response.body():"+response.body());
                        Helper.log(e.getMessage());
                        if ( deferred.isPending()) {
                            deferred.reject(new RequestFail(1,
                                    BaseLib.getInstance().application.getResources().getString(R.string.error_unknown)));
                        }
                    }
                }

                @Override
                public void uploadProgress(Progress progress) {
                    super.uploadProgress(progress);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                }

                // Transport and HTTP errors reject with code 3 and a generic message; the response
                // is not read.
                @Override
                public void onError(Response<String> response) {
                    if ( deferred.isPending()) {
                        deferred.reject(new RequestFail(3, BaseLib.getInstance().application.getResources().getString(R.string.error_unknown)));
                    }
                }
            });
        }else{
            if ( deferred.isPending()) {
                deferred.reject(new RequestFail(3, BaseLib.getInstance().application.getResources().getString(R.string.error_network_title)));
            }
        }
        return deferred;
    }

    public static Deferred get(String url, ArrayMap<String, String> params,Class objClass){
        return get(url,params,objClass,EXECUTE_TYPE_GET);
    }

    public static Deferred post(String url, ArrayMap<String, String> params,Class objClass){
        return get(url,params,objClass,EXECUTE_TYPE_POST);
    }

    /**
     * Runs the plain get or post and, on success, maps the data object into objClass with
     * fastjson. The result holds the raw JSON and the mapped object, which is null when objClass
     * is null or the reply has no data object. Failures of the inner request are passed on as they
     * are.
     */
    public static Deferred get(String url, ArrayMap<String, String> params, final Class objClass, int type){
        final Deferred deferred = new DeferredObject();
        if(params == null){
            params = new ArrayMap<String,String>();
        }
        Deferred requestDeferred = null;
        if(type == EXECUTE_TYPE_GET){
            requestDeferred = get(url,params);
        }else{
            requestDeferred = post(url,params);
        }
        final Deferred httpDefered = requestDeferred;
        // When this outer promise settles, a still-pending inner one is resolved, so its always
        // callback cancels the tagged request.
        deferred.always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Object rejected) {
                if ( httpDefered.isPending()) {
                    httpDefered.resolve(null);
                }
            }
        });
        requestDeferred
        .done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                JSONObject jsonObject = ((RequestSuccess)result).getData();
                Object obj = null;
                JSONObject jsonData = BaseLib.getInstance().handler.getRequestFormat().getSuccessData(jsonObject);
                if(objClass != null &&jsonData!=null){
                    try {
                        // A mapping exception rejects with code 1, and the isPending check below
                        // then skips the resolve.
                        obj = JSON.parseObject(jsonData.toString(),objClass);
                    }catch (Exception e){
                        Helper.log(e.getMessage());
                        deferred.reject(new RequestFail(1));
                    }
                }
                if ( deferred.isPending()) {
                    deferred.resolve(new RequestSuccess(RequestSuccess.TYPE_SUCCESS,jsonObject,obj));
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                if ( deferred.isPending()) {
                    deferred.reject(result);
                }
            }
        });
        return deferred;
    }

    /**
     * Requests one page. The page number is written into params under the format's page key, so a
     * map the caller passes in is changed. The result type is TYPE_EMPTY, TYPE_SUCCESS or
     * TYPE_NOMORE, chosen below.
     */
    public static Deferred getList(String url, ArrayMap<String, String> params, int page, final Class objClass){
        final Deferred deferred = new DeferredObject();
        if(params == null){
            params = new ArrayMap<String,String>();
        }
        params.put(BaseLib.getInstance().handler.getRequestFormat().PARAMS_PAGE_STRING,String.valueOf(page));
        final Deferred httpDefered = get(url,params);
        deferred.always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Object rejected) {
                if ( httpDefered.isPending()) {
                    httpDefered.resolve(null);
                }
            }
        });
        httpDefered.done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                JSONObject jsonObject = ((RequestSuccess)result).getData();
                RequestFormat requestFormat = BaseLib.getInstance().handler.getRequestFormat();
                JSONArray jsonArray = requestFormat.getSuccessList(jsonObject);
                ArrayList<Object> lists = new ArrayList<>();
                if(objClass != null && jsonArray!=null && jsonArray.length()>0){
                    try {
                        // A parse exception is only logged, and the list stays empty.
                        lists = (ArrayList<Object>)JSON.parseArray(jsonArray.toString(), objClass);
                    }catch (Exception e){
                        Helper.log(e.getMessage());
                    }
                }

                // optInt gives 0 when the maxpage field is missing.
                int maxPages = requestFormat.getMaxPage(jsonObject);
                // An empty first page resolves TYPE_EMPTY and returns; e.g. page 1 with no list
                // items.
                if(page ==  requestFormat.PARAMS_FIRST_PAGE && (lists == null || lists.size() == 0)){
                    if ( deferred.isPending()) {
                        deferred.resolve(new RequestSuccess(RequestSuccess.TYPE_EMPTY, jsonObject));
                    }
                    return;
                }

                // More pages remain only when page is below maxPages and this page had items; e.g.
                // page 2 of maxpage 5 with items gives TYPE_SUCCESS, while page 5 of 5 or an empty
                // page 3 gives TYPE_NOMORE.
                if ( page < maxPages && lists.size() != 0 ) {
                    if ( deferred.isPending()) {
                        deferred.resolve(new RequestSuccess(RequestSuccess.TYPE_SUCCESS, jsonObject, lists));
                    }
                }else{
                    if ( deferred.isPending()) {
                        deferred.resolve(new RequestSuccess(RequestSuccess.TYPE_NOMORE, jsonObject, lists));
                    }
                }


            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                if ( deferred.isPending()) {
                    deferred.reject(result);
                }
            }
        });
        return deferred;

    }

    /**
     * 下载文件
     */
    public static Deferred download(final String path,String url){
        // Downloads url to path. Completion resolves with path as objData, and an error rejects
        // with code 1 and the error message.
        final Deferred deferred = new DeferredObject();
        int downloadId=FileDownloader
            .getImpl()
            .create(url)
            .setPath(path)
            .setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    if ( deferred.isPending()) {
                        if ( deferred.isPending()) {
                            // Whole percent of bytes so far, e.g. 250 of 1000 bytes notifies 25.
                            deferred.notify(Math.round(((float) soFarBytes / (float) totalBytes * (float) 100)));
                        }
                    }
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    if ( deferred.isPending()) {
                        deferred.resolve(new RequestSuccess(RequestSuccess.TYPE_SUCCESS, null, path));
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    Helper.log(e.getLocalizedMessage());
                    if ( deferred.isPending()) {
                        deferred.reject(new RequestFail(1, e.getLocalizedMessage()));
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }
            }).start();
        Helper.log("deferred always try to cancel download："+downloadId);
        final int tempDownloadId = downloadId;
        // Any settle, including one made by the caller, pauses the task by its id; this is how a
        // caller stops a download.
        deferred.always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Object rejected) {
                FileDownloader.getImpl().pause(tempDownloadId);
            }
        });
        return deferred;
    }
}
