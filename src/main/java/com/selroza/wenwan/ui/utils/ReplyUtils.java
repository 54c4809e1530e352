/*
 * Builds the comment-reply box and posts the comment. The box is either inflated into a caller's
 * container or shown as a full-screen dialog anchored to the bottom. Both entry points find child
 * views by tag and pass them to the same ini* helpers, which toggle the emoticon and image bars,
 * enable the submit button from the text, and collect picked images into a per-box list capped at
 * nine. On submit, images are uploaded one at a time by upload, which then calls submit; with no
 * images, submit is called directly. When the server reports success, successReset clears the box
 * and the caller's CallBack.success receives the posted text.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.keyboard.EmoticonsKeyBoardBar;
import com.keyboard.utils.Utils;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.PublishUploadFile;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static helpers and constants; all per-box state lives in the views and in the image
 * list created by each entry point.
 */
public class ReplyUtils {
	
	/**
	 * submit picks the endpoint from this value: TYPE_AUCTION and TYPE_STREAM get their own
	 * endpoints, and any other value, TYPE_NORMAL included, goes to the ordinary comment endpoint.
	 */
	public final static int TYPE_NORMAL = 0;// 0.普通评论
	public final static int TYPE_AUCTION = 1;// 1.拍卖评论
	public final static int TYPE_STREAM = 2;// 2.直播评论
	public final static String HINT = "我来说两句";
	/**
	 * In this file success receives the submitted comment text, and onCancel is called by the
	 * dialog variant when the dialog is cancelled.
	 */
	public interface CallBack{
		public void success(String msg);
		public void onCancel();
	}
	/**
	 * 显示评论框
	 * @param mContext
	 * @param isAuction
	 * @param mContainer
	 * @param id
	 * @param callBack
	 */
	public final static void iniReplyBox(final Context mContext, final Boolean isAuction, ViewGroup mContainer, int id,
			final CallBack callBack) {
		// Maps the flag to a type and uses reply id 0, the default hint and no image button.
		iniReplyBox(mContext, isAuction?TYPE_AUCTION:TYPE_NORMAL, mContainer, id, 0, HINT, false, callBack);
	}
	public final static void iniReplyDialogBox(final Context mContext, final Boolean isAuction, int id,int replyid, String hint,
			final CallBack callBack) {
		// Passes null content, so the box opens empty, and false, so the image button is hidden.
		iniReplyDialogBox(mContext, isAuction?TYPE_AUCTION:TYPE_NORMAL, id, replyid, null, hint, false, callBack);
	}
	public final static void iniReplyDialogBox(final Context mContext, final Boolean isAuction, int id,int replyid, String content,String hint,boolean showImg,
			final CallBack callBack) {
		iniReplyDialogBox(mContext, isAuction?TYPE_AUCTION:TYPE_NORMAL, id, replyid, content, hint, showImg, callBack);
	}
	/**
	 * The user must be logged in; otherwise only the login box is shown and no dialog is created.
	 */
	public final static void iniReplyDialogBox(final Context mContext, final int type, int id,int replyid, String content,String hint,boolean showImg,
			final CallBack callBack) {
		if (!((BaseApplication)mContext.getApplicationContext()).isLogin()) {
			LoginUtils.showLoginBox(mContext);
			return;
		}
		final AlertDialog quitDialog = new AlertDialog.Builder(mContext).create();
        View quit_dialog= LayoutInflater.from(mContext).inflate(R.layout.view_reply_box_with_mask, null);
        quitDialog.setView(quit_dialog);
        // The window content is set after show(), and the views looked up below come from the
        // window, not from the quit_dialog instance given to setView.
        quitDialog.show();
        quitDialog.getWindow().setContentView(R.layout.view_reply_box_with_mask);
        quitDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and height, with a transparent, unpadded decor view, so the mask layout
        // covers the whole screen behind the reply box; the attributes take effect when set back
        // on the window.
        WindowManager.LayoutParams lp = quitDialog.getWindow().getAttributes();
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;      
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;    
        quitDialog.getWindow().getDecorView().setBackground(null);//set background transparent
        quitDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        quitDialog.getWindow().setAttributes(lp);
        
		// Every view is found by tag, so the layout must carry each of these tags; a missing one
		// yields null and the calls below throw.
		ViewGroup mContainer = (ViewGroup) quitDialog.getWindow().findViewById(R.id.reply_box_new);
		final EmoticonsEditText editText = (EmoticonsEditText)mContainer.findViewWithTag("reply_txt");
		final Button button = (Button)mContainer.findViewWithTag("reply_submit");
		final EmoticonsKeyBoardBar mBarFace = (EmoticonsKeyBoardBar)mContainer.findViewWithTag("message_footbar_toolbar_face");
		final ViewGroup mBarImg = (ViewGroup)mContainer.findViewWithTag("message_footbar_toolbar_img");
		final View mBtnFace = mContainer.findViewWithTag("message_footbar_btn_face");
		final View mBtnImg = mContainer.findViewWithTag("message_footbar_btn_img");
		final ViewGroup mPicWrap = (ViewGroup)mContainer.findViewWithTag("pic_wrap");
		// The one picture list for this dialog, shared by the upload view, the submit button and
		// the reset after success.
		final ArrayList<TagPic> mImgs = new ArrayList<TagPic>();
		
		//face widget
		mBarFace.setBuilder(EmoticonsUtils.getSimpleBuilder(mContext));
		mBarFace.setEditText(editText);
		
		iniInputTxt(editText, mBarFace, mBarImg);
		
		iniBtnFace(mContext, mBtnFace, editText, mBarFace, mBarImg);
		
		iniBtnImg(mContext, mBtnImg, editText, mBarFace, mBarImg);

		iniEditText(editText, content, hint, button);
		
		iniUploadView(mContext, mPicWrap, mImgs, showImg, mBtnImg, mBarImg);
		
		// The upload index starts at 0. The wrapper hides the dialog before forwarding success to
		// the caller.
		iniButton(mContext, type, button, editText, 0, mImgs, id, replyid, mBarFace, mBarImg, mPicWrap, new CallBack() {
			@Override
			public void success(String msg) {
				quitDialog.hide();
				callBack.success(msg);
			}
			
			@Override
			public void onCancel() {
				callBack.onCancel();
			}
		});
		
		View mask = quitDialog.getWindow().findViewById(R.id.reply_box_mask);
		
		// Posting with a zero delay runs the focus and keyboard request on a later pass of the
		// main loop instead of during setup.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				Utils.openSoftKeyboard(editText);
			}
		}, 0);
		// Covers both the back key and the mask tap (which calls cancel()): the keyboard is
		// hidden, then the caller is told, but only when a callback was given.
		quitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if(callBack!=null)
					callBack.onCancel();
			}
		});
		// A tap on the dark area outside the box closes the keyboard and cancels the dialog, which
		// then runs the cancel listener above.
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				quitDialog.cancel();
			}
		});
	}
	/**
	 * 显示评论框
	 * @param mContext
	 * @param type 参考type定义
	 * @param mContainer
	 * @param id
	 * @param hint
	 * @param callBack
	 */
	public final static void iniReplyBox(final Context mContext,final int type, ViewGroup mContainer, int id, 
			int replyid, String hint, boolean showImg,
			final CallBack callBack) {
		// A null container is ignored, and nothing is added when the container already holds a
		// view tagged reply_box_new, which keeps a second box out.
		if(mContainer==null) return;
		if(mContainer.findViewWithTag("reply_box_new")!=null) return;
		// Inflated without a parent and added to the container only after all listeners are wired.
		ViewGroup mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_reply_box_new, null);
		
		final EmoticonsEditText editText = (EmoticonsEditText)mView.findViewWithTag("reply_txt");
		final Button button = (Button)mView.findViewWithTag("reply_submit");
		final EmoticonsKeyBoardBar mBarFace = (EmoticonsKeyBoardBar)mView.findViewWithTag("message_footbar_toolbar_face");
		final ViewGroup mBarImg = (ViewGroup)mView.findViewWithTag("message_footbar_toolbar_img");
		final View mBtnFace = mView.findViewWithTag("message_footbar_btn_face");
		final View mBtnImg = mView.findViewWithTag("message_footbar_btn_img");
		final ViewGroup mPicWrap = (ViewGroup)mView.findViewWithTag("pic_wrap");
		final ArrayList<TagPic> mImgs = new ArrayList<TagPic>();
		
		//face widget
		mBarFace.setBuilder(EmoticonsUtils.getSimpleBuilder(mContext));
		mBarFace.setEditText(editText);
		
		iniInputTxt(editText, mBarFace, mBarImg);
		
		iniBtnFace(mContext, mBtnFace, editText, mBarFace, mBarImg);
		
		iniBtnImg(mContext, mBtnImg, editText, mBarFace, mBarImg);
		
		// Null content leaves the box empty; the submit button keeps its layout state until the
		// first text change.
		iniEditText(editText, null, hint, button);
		
		iniUploadView(mContext, mPicWrap, mImgs, showImg, mBtnImg, mBarImg);
		
		iniButton(mContext, type, button, editText, 0, mImgs, id, replyid, mBarFace, mBarImg, mPicWrap, callBack);
		
		mContainer.addView(mView);
	}
	
	/**
	 * Empties the text, hides both bars, clears the pictures and redraws the picture strip. Its
	 * own exceptions are swallowed, so the caller's success callback that follows still runs.
	 */
	public final static void successReset(final Context mContext,EmoticonsEditText editText,View mBarFace,View mBarImg,ArrayList<TagPic> mImgs,ViewGroup mPicWrap) {
		try {
			editText.setText("");
			mBarFace.setVisibility(View.GONE);
			mBarImg.setVisibility(View.GONE);
			if(mImgs!=null){
				mImgs.clear();
				fillImgView(mContext, mPicWrap, mImgs);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Draws the current pictures, then listens for the picker result on the hosting BaseActivity:
	 * only RESULT_OK with request code 9 is handled. Pictures are appended until the list holds
	 * nine, skipping any whose local path is already present. Example: with 7 held and 4 picked,
	 * the first two new ones are added and the rest dropped. A context that is not a BaseActivity
	 * throws on the cast, which is caught, so picked images are then never received. Both bars
	 * start hidden; showImg only decides whether the image button is visible.
	 */
	public final static void iniUploadView(final Context mContext,
			final ViewGroup mPicWrap, final ArrayList<TagPic> mImgs,
			boolean showImg, final View mBtnImg, View mBarImg) {
		final ArrayList<TagPic> _mImgs = mImgs;
		fillImgView(mContext, mPicWrap, mImgs);
		try {
			((BaseActivity)mContext).setOnActivityResultLitener(new BaseActivity.OnActivityResultLitener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					if(resultCode == Activity.RESULT_OK && requestCode==9){
						ArrayList<TagPic> _okListData = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
						if(_okListData!=null && _okListData.size()>0){
							for(TagPic tp : _okListData){
								if(_mImgs.size()<9 && !isContains(_mImgs, tp)){
									_mImgs.add(tp);
								}
							}
							fillImgView(mContext, mPicWrap, _mImgs);
						}
					}
				}
			});
		} catch (Exception e) {
		}
		if(showImg){
			mBtnImg.setVisibility(View.VISIBLE);
			mBarImg.setVisibility(View.GONE);
		}else{
			mBtnImg.setVisibility(View.GONE);
			mBarImg.setVisibility(View.GONE);
		}
	}
	/**
	 * Places the cursor after any preset content. The watcher enables the button only when the
	 * trimmed text is non-empty, so input of just spaces disables it.
	 */
	public final static void iniEditText(final EmoticonsEditText editText,String content,String hint,
			final Button button) {
		editText.setHint(hint);
		if(content!=null){
			editText.setText(content);
		}
		editText.setSelection(editText.getText().toString().length());
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mText = s.toString().trim();
				if(StringUtils.isEmpty(mText)){
					button.setEnabled(false);
				}else{
					button.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Each click checks login again. With pictures, the whole list goes through upload, starting
	 * at mCurrentUploadPositon, whatever the text. With no pictures, empty text does nothing.
	 * Example: two pictures and empty text still upload both, and submit then shows the
	 * empty-content tip. The context must be an Activity for the TipDialog cast.
	 */
	public final static void iniButton(final Context mContext,final int type,View button,final EmoticonsEditText editText,final int mCurrentUploadPositon,
			final ArrayList<TagPic> mImgs,final int id,final int replyid,final View mBarFace,final View mBarImg,final ViewGroup mPicWrap,final CallBack callBack){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!((BaseApplication)mContext.getApplicationContext()).isLogin()) {
					LoginUtils.showLoginBox(mContext);
					return;
				}
				String content = editText.getText().toString().trim();
				if(mImgs.size()>0){
					upload(mContext, type, new TipDialog((Activity) mContext), mCurrentUploadPositon, mImgs, id, replyid, content, new CallBack(){
						@Override
						public void success(String msg) {
							try {
								successReset(mContext, editText, mBarFace, mBarImg, mImgs, mPicWrap);
								callBack.success(msg);
							} catch (Exception e) {
							}
						}
						@Override
						public void onCancel() {
						}});
				}else{
					if(!StringUtils.isEmpty(content)){
						submit(mContext, type, id, replyid, content, null, 0, 0, new CallBack(){
							@Override
							public void success(String msg) {
								try {
									successReset(mContext, editText, mBarFace, mBarImg, mImgs, mPicWrap);
									callBack.success(msg);
								} catch (Exception e) {
								}
							}
							
							@Override
							public void onCancel() {
							}});
					}
				}
			}
		});
	}
	//上传图片
	public final static void upload(final Context mContext,final int type,final TipDialog mDialog,final int mCurrentUploadPositon,final ArrayList<TagPic> mImgs,final int id,final int replyid,final String input,final CallBack callBack) {
		// Uploads the picture at mCurrentUploadPositon. Each success recurses with the next index
		// until the last one, then hides the loading dialog and submits with the whole list.
		// Example: 3 pictures upload at 0, 1, 2, then submit runs once. The index must be below
		// the list size, which iniButton ensures by calling this only when the list is non-empty.
		mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);
		TagPic tagPic = mImgs.get(mCurrentUploadPositon);
		ExecuteHelper.ImageUploadCallBack uploadCallBack = new ExecuteHelper.ImageUploadCallBack() {
			@Override
			public void success(TagPic uploadedPic) {
				if(mCurrentUploadPositon<mImgs.size()-1){
					upload(mContext, type, mDialog, mCurrentUploadPositon+1, mImgs, id, replyid, input, callBack);
				}else{
					mDialog.hide();
					submit(mContext, type, id, replyid, input, mImgs, 0, 0, new CallBack(){
						@Override
						public void success(String msg) {
							callBack.success(msg);
						}
						
						@Override
						public void onCancel() {
						}});
				}
			}
		};
		ExecuteHelper.UploadImgHelper.upload((Activity) mContext, tagPic, "commentimg", uploadCallBack);
	}
	//checkExist
	public final static boolean isContains(ArrayList<TagPic> mImgs,TagPic mImg) {
		// A linear scan that counts a picture as present when its getLocalDir() string equals one
		// already in the list.
		boolean bl = false;
		for(int i=0;i<mImgs.size();i++){
			TagPic tp = mImgs.get(i);
			if(tp.getLocalDir().equals(mImg.getLocalDir())){
				bl=true;
				break;
			}
		}
		return bl;
	}
	/**
	 * Returning false lets the edit text still handle the touch itself, e.g. placing the cursor,
	 * after the bars are hidden and the keyboard is asked to open.
	 */
	public final static void iniInputTxt(final EmoticonsEditText mInputTxt,final ViewGroup mBarFace,final ViewGroup mBarImg) {
		mInputTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mBarFace.setVisibility(View.GONE);
				mBarImg.setVisibility(View.GONE);
				Utils.openSoftKeyboard(mInputTxt);
				return false;
			}
		});
	}
	/**
	 * Always hides the image bar. A second tap hides a visible face bar. Otherwise the keyboard is
	 * closed first and the face bar appears 100 ms later, not at the same moment.
	 */
	public final static void iniBtnFace(final Context mContext,View mBtnFace,final EmoticonsEditText mInputTxt,final ViewGroup mBarFace,final ViewGroup mBarImg) {
		mBtnFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBarImg.setVisibility(View.GONE);
				if(mBarFace.getVisibility()==View.VISIBLE){
					mBarFace.setVisibility(View.GONE);
				}else{
					Utils.closeSoftKeyboard(mContext, mInputTxt);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBarFace.setVisibility(View.VISIBLE);
						}
					}, 100);
				}
			}
		});
	}
	/**
	 * Mirrors iniBtnFace with the two bars swapped.
	 */
	public final static void iniBtnImg(final Context mContext, View mBtnImg,final EmoticonsEditText mInputTxt,final ViewGroup mBarFace,final ViewGroup mBarImg) {
		mBtnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBarFace.setVisibility(View.GONE);
				if(mBarImg.getVisibility()==View.VISIBLE){
					mBarImg.setVisibility(View.GONE);
				}else{
					Utils.closeSoftKeyboard(mContext, mInputTxt);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBarImg.setVisibility(View.VISIBLE);
						}
					}, 100);
				}
			}
		});
	}
	
	/**
	 * Drawing is left to publishUtils.iniUploadUI with a limit of 9. After a delete, the strip is
	 * rebuilt from the same list by calling this method again.
	 */
	public final static void fillImgView(final Context mContext,final ViewGroup mPicWrap,final ArrayList<TagPic> mImgs) {
		publishUtils.iniUploadUI(mContext, mPicWrap, mImgs, 9, new publishUtils.IniUploadUICallBack(){
			@Override
			public void onDelete() {
				fillImgView(mContext, mPicWrap, mImgs);
			}});
	}
	
	//send reply
	public final static void submit(final Context mContext,int type,final int id,final int replyid,final String content,final ArrayList<TagPic> mImgs,final int score,final int commentid,final CallBack callBack){
		// The checks run in order: empty content shows a tip, then a logged-out user gets the
		// login box, then no network shows a tip. Only after all three pass is the loading tip
		// shown and the request built.
		final BaseApplication mApplication = (BaseApplication) mContext.getApplicationContext();
		final TipDialog mTipDialog = new TipDialog((Activity) mContext);
		if(TextUtils.isEmpty(content)){
			mTipDialog.show(R.drawable.ic_alert_white, "内容不能为空", true);
			return ;
		}
		if (!mApplication.isLogin()) {
			LoginUtils.showLoginBox(mContext);
			return;
		}
		if (!UiUtils.isNetworkAvailable(mContext)) {
			mTipDialog.show(R.drawable.ic_alert_white, R.string.network_not_connect, true);
			return;
		}
		mTipDialog.show(R.drawable.rotate_loading_white, R.string.tip_proceed, false);
		RequestParams params = new RequestParams();
		String url;
		// Stream comments send the same id twice, as liveId and as cid.
		if(type == TYPE_AUCTION){
			url = "http://data.app-service.example/app/auction.php?action=addInteract";
		}else if(type == TYPE_STREAM){
			params.addQueryStringParameter("liveId", String.valueOf(id));
			url = "http://data.app-service.example/app/liveVideo.php?action=addInteract";
		}else{
			url = "http://data.app-service.example/app/content.php?action=commentsave";
		}
		// repid is always sent, as 0 when the caller has no reply id. commentid and score are sent
		// only when above 0, and every call in this file passes 0.
		params.addQueryStringParameter("cid", String.valueOf(id));
		params.addQueryStringParameter("repid", String.valueOf(replyid));
		if(commentid>0){
			params.addQueryStringParameter("commentid", String.valueOf(commentid));
		}
		if(score>0){
			params.addQueryStringParameter("score", String.valueOf(score));
		}
		// The pictures are sent as a Gson JSON array of PublishUploadFile, with filepath set from
		// each picture's uploaded URL. A picture with a null URL still adds an entry, just without
		// filepath.
		if(mImgs!=null && mImgs.size()>0){
			List<PublishUploadFile> files = new ArrayList<PublishUploadFile>();
			for(int i=0;i<mImgs.size();i++){
				TagPic mTagPic = mImgs.get(i);
				PublishUploadFile file = new PublishUploadFile();
				if(mTagPic.getUrl()!=null){
					file.setFilepath(mTagPic.getUrl());
				}
				files.add(file);
			}
			String json_files = new Gson().toJson(files);
			if(!StringUtils.isEmpty(json_files)){
				params.addQueryStringParameter("imglist", json_files);
			}
		}
		params.addQueryStringParameter("content", content);
		if (mApplication.isLogin()) {
			params.addQueryStringParameter("token", mApplication.getAccessTokenManager().getToken());
		}
		// Success needs a non-empty body whose JSON status equals "success", ignoring case. The
		// caller is called with the content only after the success tip hides. A non-success status
		// shows the server msg, or a fallback when msg is empty. A missing key, bad JSON, an empty
		// body or a transport failure shows the failure tip.
		XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
					mTipDialog.show(R.drawable.ic_alert_white, R.string.add_comment_fail, true);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mTipDialog.hide();
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonResponse = new JSONObject(response);
						if ("success".equalsIgnoreCase(jsonResponse.getString("status"))) {
							mTipDialog.show(R.drawable.ic_success_white, R.string.add_comment_success, true, new TipDialog.DialogHideCallback(){
								@Override
								public void onHide() {
									callBack.success(content);
								}});
						} else {
							String error = jsonResponse.getString("msg");
							mTipDialog.show(R.drawable.ic_alert_white,
									TextUtils.isEmpty(error) ? mContext.getString(R.string.add_comment_fail): error,
									true);
						}
					} catch (Exception e) {
						mTipDialog.show(R.drawable.ic_alert_white, R.string.add_comment_fail, true);
					}
				} else {
					mTipDialog.show(R.drawable.ic_alert_white, R.string.add_comment_fail, true);
				}
			}
		});
	}
}
