/*
 * Supplies images for HTML shown in a TextView, caching each image as a file in the app's external
 * cache directory. getDrawable returns the cached file as a drawable when it decodes. Otherwise it
 * returns a placeholder sized from a blank resource and starts a background download. The task
 * fetches the URL over HTTP, writes the bytes to the cache path, then on the main thread swaps the
 * decoded image into that same placeholder and re-sets the TextView's text so the layout picks up
 * the new size.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.selroza.wenwan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HtmlImageGetter implements Html.ImageGetter {
	   double ratio;
	   int width;
	   int height;
	   private TextView textView;
	   private Context context;

	   public HtmlImageGetter(TextView textView, Context context) {
	      this.textView = textView;
	      // 用于获取缓存目录和资源
	      this.context = context;
	   }
	   
	   @Override
	   public Drawable getDrawable(String source) {
		   String file_name = String.valueOf(source.hashCode());
		   String parent = context.getExternalCacheDir().toString();
		   String strs[] = source.split("\\.");
		   int length = strs.length;
		   String filetype = strs[length-1];
		   String filepath = parent+"/"+file_name+"."+filetype;		   

		   Drawable drawable = null;
		   File imageFile = new File(filepath);
		   // A cached file that exists but fails to decode also falls through to a fresh download,
		   // which overwrites it.
		   if (imageFile.exists() && (drawable = Drawable.createFromPath(filepath)) != null) {
		      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		   } else {
		      // 使用占位图片是为了令textView知道图片占位大小，以便异步下载后重绘
		      Resources resources = context.getResources();
		      PlaceholderDrawable placeholder = new PlaceholderDrawable(resources.getDrawable(R.drawable.img_blank));
		      drawable = placeholder;
		      // Argument order matters: downloadImage reads the local path at index 0 and the URL
		      // at index 1.
		      new ImageDownloadTask(placeholder).execute(filepath,source);
		   }

		   return drawable;
	   }
	   public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
		   // 包装后的占位图片，下载完成后使用它重绘自身
		   private PlaceholderDrawable placeholder;

		   public ImageDownloadTask(PlaceholderDrawable placeholder) {
		      this.placeholder = placeholder;
		   }

		   @Override
		   protected Drawable doInBackground(String... params) {
			   return downloadImage(params);
		   }

		   @Override
		   protected void onPostExecute(Drawable result) {
		      showResult(result);
		   }

		   /**
		    * 下载图片并缓存到本地, 失败返回null
		    * @param params 本地缓存路径与图片地址
		    * @return
		    */
		   protected Drawable downloadImage(String... params) {
			   // Despite the names, file_name holds the local cache path and file_path holds the
			   // URL, matching the order passed to execute.
			   String file_name = params[0];
			   String file_path = params[1];
			   InputStream input = null;
			   try {
				  HttpGet request = new HttpGet(file_path);  
	              HttpClient httpclient = new DefaultHttpClient();   
	              HttpResponse response = httpclient.execute(request);  
	              HttpEntity entity = response.getEntity();       
	              // The buffered entity holds the whole response body in memory before it is read
	              // below.
	              BufferedHttpEntity  bufHttpEntity = new BufferedHttpEntity(entity);  
	              input = bufHttpEntity.getContent();                      
			   } catch (Exception ex) {
				  if (null != input) { 
					 try {
						input.close();
					 } catch (Exception ignored) {
					 }
				  }
			   }

			   // On any network failure null is returned, so showResult leaves the placeholder
			   // as it is.
			   if (null == input) {
				  return null;
			   }
			   // 把下好的图片存起来，转换成drawable并返回
			   Drawable drawable;
			   try {
				   // Missing parent directories are created before the file so the output stream
				   // can open it.
				   File file = new File(file_name);
				   String store_path = file.getParent();
				   File dir  = new File(store_path);
				   if(!dir.exists())
					   dir.mkdirs();
				   file.createNewFile(); 
				   FileOutputStream fos = new FileOutputStream(file);
				   
				   byte[] b = new byte[1024*4]; //4 KB buffer
				   int count;
                   // Copies in 4 KB chunks until read returns -1 at end of stream.
                   while((count = input.read(b)) != -1) {
                       fos.write(b, 0, count);   
                   } 
                   fos.flush();
                   fos.close();	
                   // Returns null when the written bytes cannot be decoded as an image.
                   return drawable = Drawable.createFromPath(file_name);
			   } catch (Exception e) {
				   drawable = null;
				   return drawable;
			   }			   		             
		   }

		   protected void showResult(Drawable result) {
		      super.onPostExecute(result);
		      // A null result keeps the blank placeholder and skips the relayout.
		      if (null != result) {
		         placeholder.setWrappedDrawable(result);
		         // 重绘自身
		         textView.setText(textView.getText());
		      }
		   }
	   }
	   
	   /**
	    * Draws only its wrapped drawable. Its bounds track that drawable's intrinsic size, so the
	    * TextView reserves the right space both before and after the swap.
	    */
	   public class PlaceholderDrawable extends BitmapDrawable {
		   private Drawable wrappedDrawable;

		   public PlaceholderDrawable(Drawable drawable) {
		      setWrappedDrawable(drawable);
		   }

		   /**
		    * Setting both bounds keeps the drawn area and the space the TextView lays out equal.
		    */
		   private void setWrappedDrawable(Drawable drawable) {
		      wrappedDrawable = drawable;
		      wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(),
		      wrappedDrawable.getIntrinsicHeight());
		      setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(),
		      wrappedDrawable.getIntrinsicHeight());
		   }

		   @Override
		   public void draw(Canvas canvas) {
		      wrappedDrawable.draw(canvas);
		   }
	   }

}
