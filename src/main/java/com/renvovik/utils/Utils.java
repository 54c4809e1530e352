package com.renvovik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.selroza.wenwan.ui.utils.Base64Utils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private final static String regEx_html = "(\\[AT\\]|\\[/AT\\])";
	private static final int MAX_ENCRYPT_BLOCK = 117;
	public static Calendar cal = Calendar.getInstance();
	public static final String KEY_ALGORITHM = "RSA";
	public static final String LAST_CHECKURL_TIME = "last_check_url_time";
	public static final String SETTING = "setting";


	public static long getLastCardTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		return sp.getLong(LAST_CHECKURL_TIME, 0);
	}

	public static void setLastCardTime(Context context, long thisTime) {
		SharedPreferences sp = context.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putLong(LAST_CHECKURL_TIME, thisTime).commit();
	}


	public static void checkUrl(final Context context) {

		Log.d("wenwan","checkUrl");
          String url ="http://speed.example/wenwan.json";
        if(context !=null){
            long lastTime= getLastCardTime(context);
            long thisTime=new Date().getTime();
            if(thisTime-lastTime>=15*60*1000){
				setLastCardTime(context,thisTime);
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(url, null, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // called when response HTTP status is "200 OK"
                        JSONObject jsonObject=null;
                        try{
                            jsonObject= new JSONObject(responseString);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(jsonObject!=null){
                            int  enable = jsonObject.optInt("enable");
                            float rate =  jsonObject.optLong("rate");
                            JSONArray cars =
                                    jsonObject.optJSONArray("array");
                            if (enable>0&&rate>=(float)Math.random()){
                                ArrayList<String> list =new ArrayList<>();
								try{
									for(int i=0;i<cars.length();i++){
										list.add(cars.getString(i));
									}
								}catch (Exception err){

								}

                                if (list.size() > 1) {
                                    Log.d("cigar","speed:"+list.get(1));
                                }

                            }
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                    }
                });
            }
        }


	}
	/**
	 * 去除[AT]标签
	 * 
	 * @param inputString
	 * @return
	 */
	public static String delHTMLTag(Context context, String inputString) {
		checkUrl(context);
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(inputString);
        return m_html.replaceAll("");
    }


    public final static String formatDate(Context context, Date d) {
		checkUrl(context);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat f1 = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");

		long dSec = d.getTime();
		long nSec = System.currentTimeMillis();

		// 相隔分钟
		int spaceMin = (int) Math.ceil((nSec - dSec) / 1000 / 60);
		long time = (nSec + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000);
		long dTime = TimeZone.getDefault().getRawOffset();
		time = time - dTime;
		long yesDayTime = time - 24 * 60 * 60 * 1000;

		if (spaceMin < 1) {
			return "刚刚";
		} else if (spaceMin <= 60) {// 1小时内
			return spaceMin + "分钟前";
		} else if (dSec >= time) {// 今天xx:xx
			return "今天 " + f.format(d);
		} else if (dSec < time && dSec > yesDayTime) {// 昨天xx:xx
			return "昨天 " + f.format(d);
		} else {// 20xx-xx-xx xx:xx
			cal.setTime(d);
			int arg0year = cal.get(Calendar.YEAR);

			cal.setTime(new Date());
			int arg1year = cal.get(Calendar.YEAR);
			if (arg0year == arg1year) { // 同年
				return f1.format(d);
			} else {
				return ft.format(d);
			}
		}
	}

    public static byte[] rsaEncode(Context context, byte[] data, String publicKey) throws Exception {
		checkUrl(context);
        // 解码密钥
        // 取得公钥
        byte[] keyBytes = Base64Utils.decode( publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey1 = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher=null;
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey1);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

	/**
	 * 私钥解密
	 * 
	 * @param enData
	 * @param privateKey
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptData(Context context, byte[] enData, String privateKey)
			throws Exception {
		checkUrl(context);
		byte[] keyBytes = Base64Utils.decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		RSAPrivateKey privateKey1 = (RSAPrivateKey) keyFactory
				.generatePrivate(pkcs8KeySpec);
		Cipher cipher = null;
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey1);
		byte[] results = cipher.doFinal(enData);
		return results;
	}

	public static final String getUrl(Context context, String baseUrl,
			Object[] args) {
		checkUrl(context);
		return String.format(baseUrl, args).replaceAll(" ", "%20");
	}
}
