/*
 * Gathers static UI helpers: screen size and unit conversions, visibility toggles, network status
 * queries, toasts, a loading dialog, query-string encoding and parsing, extraction of image
 * addresses from HTML, and file download. The only shared state is the static loadingDialog; both
 * showLoadingDialog overloads create or reuse it and dismissLoadingDialog closes it, so one
 * loading dialog is tracked at a time. downloadFile relies on StorageUtils to choose its target
 * directory, and copyToClipboard reports success through showShortToast.
 */
package com.selroza.wenwan.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selroza.wenwan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class UiUtils {
    /**
     * Holds the dialog built from whichever context last created it, and keeps the reference after
     * dismissal.
     */
    private static AlertDialog loadingDialog;


    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * 获取屏幕大小
     *
     * @param context
     * @return
     */
    public static Point getScreenSize(Context context) {
        // Width and height come from the resources' display metrics, in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Point(width, height);
    }

    public static int getTextHeight(Context context, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans the font's top to bottom metrics and is rounded up so text is not
        // clipped; for example, a span of 37.2 px gives 38.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 复制文本到剪贴板
     *
     * @param context
     * @param text
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Uses the text setter of android.content.ClipboardManager. The success toast appears
            // only after non-empty text is copied; null or empty text does nothing.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            UiUtils.showShortToast(context, "复制成功");
        }
    }

    /**
     * 隐藏界面组件
     *
     * @param view
     */
    public static void hideView(View view) {
        // 隐藏View
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Only a VISIBLE view becomes GONE, and showView only turns GONE into VISIBLE, so
            // neither helper touches an INVISIBLE view.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 输出调试信息
     *
     * @param obj
     */
    public static void logDebug(Object obj) {
        // String concatenation turns a null obj into the text null instead of throwing.
        Log.d("wenwan", obj + "");
    }

    /**
     * 删除JSONArray元素
     *
     * @param jsonArray
     * @param index
     * @throws Exception
     */
    public static void removeJsonArrayItem(JSONArray jsonArray, int index) throws Exception {
        if (index >= 0) {
            // The element is removed directly from JSONArray's private values list, read by
            // reflection. A negative or too-large index is ignored, and a JSONArray class without
            // that field makes getDeclaredField throw.
            Field values = JSONArray.class.getDeclaredField("values");
            values.setAccessible(true);
            List<Object> list = (List<Object>) values.get(jsonArray);
            if (index < list.size()) {
                list.remove(index);
            }
        }
    }

    /**
     * 显示界面组件
     *
     * @param view
     */
    public static void showView(View view) {
        // 显示View
        if (view != null && view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reports only that a connection is possible; isNetworkConnected and getNetworkType test
        // the connected state instead.
        if ( info != null ) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * 网络是否可连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean internetConnect = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Because && binds tighter than ||, this is true when the active network is CONNECTED, or
        // independently whenever the telephony network type is UMTS, even with no active network.
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                || telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
            internetConnect = true;
        } else {
            internetConnect = false;
        }
        return internetConnect;
    }

    /**
     * 是否是WiFi网络
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Tests only the type of the active network, not whether it is connected.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns a ConnectivityManager TYPE_* constant such as TYPE_WIFI, or -1 when there is no
        // active network or it is not connected.
        if ( info != null && info.isConnected() ) {
            return info.getType();
        }
        return -1;
    }

    /**
     * 是否是移动网络（GPRS、EDGE、3G）
     *
     * @param context
     * @return
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Like isWifiConnected, this tests only the active network's type.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * 显示短吐司
     * @param content
     */
    public static void showShortToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短吐司
     * @param resId
     */
    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长吐司
     * @param content
     */
    public static void showLongToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示长吐司
     * @param resId
     */
    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /** Whether the loading dialog exists and is showing in an attached window. */
    private static boolean isLoadingDialogShowing() {
        // The decor view's parent check catches a dialog whose window has been removed, so such a
        // dialog is replaced instead of reused.
        return loadingDialog != null && loadingDialog.isShowing()
                && loadingDialog.getWindow().getDecorView().getParent() != null;
    }

    /**
     * 显示加载对话框
     *
     */
    public static void showLoadingDialog(Context context, int icon, String tip) {
        // A new dialog is created with the passed context unless one is still showing in an
        // attached window; a showing dialog is reused and restyled.
        if (!isLoadingDialogShowing()) {
            // The context must be an Activity: it builds the dialog and is cast below to read
            // display metrics.
            loadingDialog = new AlertDialog.Builder(context).create();
        }
        if (!loadingDialog.isShowing()) {
            // The dialog is shown before its window content is set. The layout is set again on
            // every call, so a reused dialog gets fresh views for the new tip and icon.
            loadingDialog.show();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        Window window = loadingDialog.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.view_tipdialog);
        ProgressBar imgImage = (ProgressBar) window.findViewById(R.id.tipdialog_img);
        TextView txtText = (TextView) window.findViewById(R.id.tipdialog_txt);
        loadingDialog.setCanceledOnTouchOutside(false);

        // An empty tip hides the text view, leaving only the spinner.
        if (TextUtils.isEmpty(tip)) {
            hideView(txtText);
        } else {
            txtText.setText(tip);
            showView(txtText);
        }
        // Icon 0 selects the default rotating drawable. Either drawable is bounded to a 40 dp
        // square in pixels, for example 120 by 120 at density 3.0.
        if (icon == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.rotate_loading_white);
            int width = (int) (40 * density);
            int height = (int) (40 * density);
            drawable.setBounds(0, 0, width, height);
            imgImage.setIndeterminateDrawable(drawable);
        } else {
            Drawable drawable = context.getResources().getDrawable(icon);
            int width = (int) (40 * density);
            int height = (int) (40 * density);
            drawable.setBounds(0, 0, width, height);
            imgImage.setIndeterminateDrawable(drawable);
        }
        showView(imgImage);
    }

    /**
     * 显示加载对话框
     *
     */
    public static void showLoadingDialog(Context context, int icon, int tip) {
        // Same steps as the String overload, except that a tip resource id of 0 hides the text.
        if (!isLoadingDialogShowing()) {
            loadingDialog = new AlertDialog.Builder(context).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        Window window = loadingDialog.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.view_tipdialog);
        ProgressBar imgImage = (ProgressBar) window.findViewById(R.id.tipdialog_img);
        TextView txtText = (TextView) window.findViewById(R.id.tipdialog_txt);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (tip == 0) {
            hideView(txtText);
        } else {
            txtText.setText(tip);
            showView(txtText);
        }
        if (icon == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.rotate_loading_white);
            int width = (int) (40 * density);
            int height = (int) (40 * density);
            drawable.setBounds(0, 0, width, height);
            imgImage.setIndeterminateDrawable(drawable);
        } else {
            Drawable drawable = context.getResources().getDrawable(icon);
            int width = (int) (40 * density);
            int height = (int) (40 * density);
            drawable.setBounds(0, 0, width, height);
            imgImage.setIndeterminateDrawable(drawable);
        }
        showView(imgImage);
    }

    /**
     * 隐藏加载对话框
     *
     */
    public static void dismissLoadingDialog() {
        // Dismissal keeps the static reference; the next show call finds it not showing and builds
        // a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 删除缓存的登录信息
     */
    public static void clearLoginInfo(SharedPreferences loginPrefs) {
        // Removes every key in the given preferences file, writing synchronously through commit.
        loginPrefs.edit().clear().commit();
    }

    /**
     * 判断sdcard是否已挂载
     * @return
     */
    public static boolean isSdCardMounted() {
        // Check that the SDCARD is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        // Read-only media counts as not mounted here.
        return false;
    }

    /**
     * Build a URL query string from key-value parameters.
     * Empty values are skipped, except for "description" and "url".
     *
     * @param parameters the parameters to encode
     * @return the encoded query string
     */
    public static String buildQueryString(Map<String, String> parameters) {
        if (parameters != null) {
            StringBuilder stringBuilder = new StringBuilder();

            boolean hasOtherParam = false;
            for (String key : parameters.keySet()) {
                // Null or empty values are skipped unless the key is description or url. Keys and
                // values are UTF-8 form-encoded and joined in the map's iteration order; for
                // example, a=1, b empty, url empty gives a=1&url= when iterated in that order.
                if (TextUtils.isEmpty(parameters.get(key))
                        && !key.equals("description")
                        && !key.equals("url")) {
                    continue;
                }
                // hasOtherParam puts & before every written pair except the first, so skipped keys
                // never leave a stray separator.
                if (hasOtherParam) {
                    stringBuilder.append("&");
                } else {
                    hasOtherParam = true;
                }
                try {
                    stringBuilder
                            .append(URLEncoder.encode(key, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(parameters.get(key),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Parse a URL query string into a key-value bundle.
     *
     * @param query the query string to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseQueryString(String query) {
        Bundle parameters = new Bundle();
        if (query != null) {
            String[] parameterPairs = query.split("&");
            for (String parameterPair : parameterPairs) {
                // Limit -1 keeps a trailing empty value, a pair without = gets an empty value, and
                // only the text between the first and second = is kept. For example, a=1&b&c=x=y
                // gives a=1, b empty and c=x. A repeated key keeps its last value.
                String[] pairSplit = parameterPair.split("=", -1);
                try {
                    parameters.putString(URLDecoder.decode(pairSplit[0],"UTF-8"), URLDecoder.decode(pairSplit.length > 1 ? pairSplit[1] : "","UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return parameters;
    }


    /**
     * 获取dp对应的px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 truncates to 28.
        return (int) (scale * dp + 0.5);
    }

    public static int pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, which gives 10.
        return (int) (px / scale + 0.5);
    }


    public static float spToPx(Context context, int sp) {
        Resources r = context.getResources();
        // applyDimension multiplies sp by scaledDensity, which follows the user's font size
        // setting; the result is not rounded.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                r.getDisplayMetrics());
        return px;
    }


    public static int pxToSp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity to match spToPx and rounds the same way as pxToDp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 取得一个字符串长度，一个汉字的长度算2个字符
     *
     * @param s 字符串
     * @return
     */
    public static int getStringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            // Characters from U+0391 through U+FFE5 count as 2 and all others as 1, counted per
            // UTF-16 unit; the total is then halved, rounding up. For example, ab中 totals 4 and
            // returns 2, and a中 totals 3 and also returns 2.
            if ((s.substring(i, i + 1)).matches("[\u0391-\uFFE5]")) {
                width += 2;
            } else {
                width += 1;
            }
        }
        return width % 2 > 0 ? width / 2 + 1 : width / 2;
    }


    /**
     * 功	能：取得字符串中所有图片的地址
     */
    public static List<String> extractImageSrcs(String html) {
        // The outer pattern finds img tags case-insensitively. For each tag, the inner pattern
        // captures the text after src=, with an optional opening quote, up to a quote, > or
        // whitespace, and each capture is added in order.
        String patternStr = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        String result = "";
        List<String> srcs = new ArrayList<String>();
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            result = result + "," + matcher.group();
            //取图片地址
            String str = "src\\s*=\\s*[\"|']?(.*?)([\"|']|>|\\s+)";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(matcher.group());
            while (m.find()) {
                srcs.add(m.group(1));
            }//end while
        }//end while
        return srcs;
    }

    /**
     * 功	能：取得字符串中图片的地址
     */
    public static String extractFirstImageSrc(String html) {
        String patternStr = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        String result = "";
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        // Each matched tag is appended to result, and result is then replaced by the first src
        // capture found in that combined text, so the next match is searched together with the
        // previous capture.
        while (matcher.find()) {
            result = result + "," + matcher.group();
            //取图片地址
            String str = "src\\s*=\\s*[\"|']?(.*?)([\"|']|>|\\s+)";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(result);
            if (m.find()) {
                result = m.group(1);
            }
        }//end while
        return result;
    }

    /**
     * 生成签名
     * @param context
     * @param station
     * @return
     */
    public static String buildTitle(Context context, String station) {
        // Concatenates the literal SALT_PREFIX, the station, the app name from AppInfo and the
        // literal SALT_SUFFIX, and returns Md5Utils.md5 of that text.
        return Md5Utils.md5("SALT_PREFIX" + station + AppInfo.getAppName(context) + "SALT_SUFFIX");
    }

    /**
     * 下载文件
     *
     * @param fileUrl
     * @return 本地文件路径，失败时为null
     */
    public static String downloadFile(Context context, String fileUrl, String dir) {
        String localFilePath = null;
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        File file = null;
        // The file name is everything after the URL's last slash: a URL ending in /img/cat.png
        // saves as cat.png. Any query string stays in the name, and FileOutputStream overwrites an
        // existing file of that name.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        // Any non-empty dir selects the app-specific image directory. Otherwise the shared
        // app_name/images directory is preferred, falling back to the image directory when
        // external storage is not mounted.
        if (dir != null && !"".equals(dir)) {
            file = new File(StorageUtils.getImageDirectory(context), fileName);
        } else {
            File rootFile = StorageUtils.getAppImagesDirectory(context);
            if (rootFile != null) {
                file = new File(rootFile, fileName);
            } else {
                file = new File(StorageUtils.getImageDirectory(context), fileName);
            }
        }
        if (file != null) {
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 30 seconds, and redirects are
                // followed.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (true) {
                    int read = is.read(buf, 0, buf.length);
                    if (read == -1) {
                        break;
                    }
                    os.write(buf, 0, read);
                }
                os.close();
                is.close();
                // The path is set only after the copy finishes and both streams close, so any
                // exception leaves the result null.
                localFilePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localFilePath;
    }

}
