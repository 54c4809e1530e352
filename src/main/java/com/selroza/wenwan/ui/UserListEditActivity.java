/*
 * Shows a paged list of user relations fetched from a URL passed in the launching intent, and lets
 * the user tick rows and delete them through a second URL. onCreate reads the intent extras and
 * calls init, which resets paging and the list; iniPage then wires the list view and adapter and
 * calls loadData. Network callbacks and pull gestures post integer codes to mHandler, which
 * advances mPage, refreshes the adapter and switches the LoadableContainer between loading,
 * content, empty, failed and no-network views. Edit mode, the check-all button and the delete
 * button share the checked flags on mLists, and mCheckHandle recounts them after every change. A
 * successful delete calls init again, so the list reloads from page 1.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListUserAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.UrlUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListEditActivity extends BaseActivity {

  /**
   * Named boolean arguments: TAG_CAN_CLICK is passed to toggleBtnDelete and CHECK_ALL to
   * toggleCheckAll, negated when the opposite is meant.
   */
  public static final boolean TAG_CAN_CLICK  = true;
  public static final boolean CHECK_ALL      = true;

  /**
   * Intent extra keys read in onCreate; the two picture and text extras hold resource ids and fall
   * back to defaults when absent.
   */
  public static final String EXTRA_TITLE     = "extraTitle";
  public static final String EXTRA_EMPTY_PIC = "extraEmptyPic";
  public static final String EXTRA_EMPTY_TXT = "extraEmptyTxt";
  /**
   * EXTRA_URL is filled by UrlUtils with the token and page number, and EXTRA_PROCEEDURL with the
   * comma-joined uids to delete.
   */
  public static final String EXTRA_URL       = "extraUrl";
  public static final String EXTRA_PROCEEDURL= "extraProceedUrl";

  /**
   * Message code that mCheckHandle answers by recounting checked rows and updating the check-all
   * and delete controls.
   */
  public static final int CHECK_CHANGE = 10;

  private Activity mContext;
  @ViewInject(R.id.loadableContainer)
  private LoadableContainer mLoadableContainer;
  @ViewInject(R.id.title_title)
  private TextView mTopbarTitle;
  @ViewInject(R.id.title_edit)
  private Button mBtnEdit;

  @ViewInject(R.id.list_bar_edit)
  private RelativeLayout mBarEdit;
  @ViewInject(R.id.list_btn_checkall)
  private Button mBtnCheckall;
  @ViewInject(R.id.list_btn_checkcount)
  private TextView mBtnCheckCount;
  @ViewInject(R.id.list_btn_delete)
  private TextView mBtnDelete;
  @ViewInject(R.id.list_btn_delete_wrap)
  private LinearLayout mBtnDeleteWrap;

  @ViewInject(R.id.list)
  private XListView mListView;
  private ListUserAdapter mAdapter;
  private XListView.IXListViewListener mListViewListener;

  /**
   * Shared by the adapter, the paging code and the selection code; init and pull-to-refresh clear
   * it in place.
   */
  private ArrayList< Relation > mLists = new ArrayList< Relation >();
  /**
   * Cleared once the server's maxpage is reached, so mPage stops advancing and load-more shows the
   * no-more footer.
   */
  private boolean hasMoreData          = true;
  private int mPage                    = 1;

  private String mTitle;
  private int mEmptyPic;
  private int mEmptyTxt;
  private String mUrl;
  private String mProceedUrl;

  @Override
  public void onCreate( Bundle saveInstanceState ) {
    super.onCreate( saveInstanceState );

    setContentView( R.layout.activity_list_editmode_default );
    mContext = this;
    ViewUtils.inject( this );

    // The URL extras are read once here; init and loadData reuse them on every reload.
    mTitle = getIntent().getStringExtra( EXTRA_TITLE );
    mEmptyPic = getIntent().getIntExtra( EXTRA_EMPTY_PIC, R.drawable.ic_none_default );
    mEmptyTxt = getIntent().getIntExtra( EXTRA_EMPTY_TXT, R.string.empty_default );
    mUrl = getIntent().getStringExtra( EXTRA_URL );
    mProceedUrl = getIntent().getStringExtra( EXTRA_PROCEEDURL );

    init();

    // The retry tap on the failed, empty or no-network view reruns init, which restarts from page
    // 1 with an empty list.
    mLoadableContainer.setOnLoadableClickListener( new LoadableContainer.OnLoadableClickListener() {
      @Override
      public void onClick() {
        init();
      }
    } );
  }

  /**
   * 初始化基本设定
   */
  private void init() {
    // Resets paging state before iniPage, so calls from onCreate, retry and after a delete all
    // start a fresh first-page load.
    mTopbarTitle.setText( mTitle );
    mLoadableContainer.setEmptyPic( mEmptyPic );
    mLoadableContainer.setEmptyTxt( mEmptyTxt );

    mPage = 1;
    hasMoreData = true;
    mLists.clear();

    iniPage();
  }

  /**
   * 初始化页面内容
   */
  public void iniPage() {
    mListView.setDivider( null );
    mListView.setVerticalScrollBarEnabled( false );
    // Pull-to-refresh posts 22 and load-more posts 21; mHandler handles both on the main thread.
    mListViewListener = new XListView.IXListViewListener() {
      @Override
      public void onRefresh() {
        mHandler.sendEmptyMessage( 22 );
      }

      @Override
      public void onLoadMore() {
        mHandler.sendEmptyMessage( 21 );
      }
    };
    mListView.setPullLoadEnable( true );
    mListView.setXListViewListener( mListViewListener );
    try {
      // A new adapter is bound to mLists each time, and its row check callback triggers a recount
      // through mCheckHandle.
      mAdapter = new ListUserAdapter( mContext, mLists );
      mListView.setAdapter( mAdapter );
      mAdapter.setOnCheckChange( new ListUserAdapter.OnCheckChange() {
        @Override
        public void onCheckChange( View v ) {
          mCheckHandle.sendEmptyMessage( CHECK_CHANGE );
        }
      } );
    } catch ( Exception e ) {
    }

    // After init the list is empty, so this passes false.
    mLoadableContainer.showLoading( isPageHasData() );
    loadData();
  }

  /**
   * 请求列表数据
   */
  public void loadData() {
    // Without a network no request is sent; code -1 shows the no-network view instead.
    if ( !UiUtils.isNetworkAvailable( this ) ) {
      mHandler.sendEmptyMessage( -1 );
      return;
    } else {
      // Cancels a request still in flight, so an older page's reply cannot append rows after a
      // refresh.
      if ( httpHandler != null ) {
        httpHandler.cancel();
      }
      // Falls back to an empty token if the token lookup throws, so the request still goes out.
      String token = "";
      try {
        token = mApp.getAccessTokenManager().getToken();
      } catch ( Exception e ) {
      }
      String url = UrlUtils.getUrl( mContext, mUrl, new String[] { token, String.valueOf( mPage ) } );

      XHttpUtils.getInstance().configDefaultHttpCacheExpiry( 0L );
      XHttpUtils.getInstance().configTimeout( 8000 );
      XHttpUtils.getInstance().configSoTimeout( 8000 );
      httpHandler = XHttpUtils.getInstance().send( HttpRequest.HttpMethod.GET, url, new RequestCallBack< String >() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoading( long total, long current, boolean isUploading ) {
        }

        @Override
        public void onSuccess( ResponseInfo< String > info ) {
          String result = info.result;
          if ( !TextUtils.isEmpty( result ) ) {
            try {
              JSONObject jsonObject = new JSONObject( result );
              JSONArray jsons = jsonObject.optJSONArray( "list" );

              // 判断是否还有分页
              if ( mPage >= jsonObject.getInt( "maxpage" ) ) {
                hasMoreData = false;
                mHandler.sendEmptyMessage( 23 );
              }

              // Rows are appended here, off the handler; code 3 then refreshes the adapter, while
              // an empty list array posts 1 instead.
              if ( jsons.length() > 0 ) {
                for ( int i = 0; i < jsons.length(); i++ ) {
                  Relation newContent = Relation.getUserFromJSONObject( jsons.getJSONObject( i ) );
                  if ( newContent != null )
                    addToList( newContent );
                }
                mHandler.sendEmptyMessage( 3 );
              } else {
                mHandler.sendEmptyMessage( 1 );
              }
            } catch ( Exception e ) {
              mHandler.sendEmptyMessage( 2 );
            }
          }
        }

        @Override
        public void onFailure( HttpException error, String msg ) {
          mHandler.sendEmptyMessage( 2 );
        }

      } );
    }
  }

  /**
   * 将读取到的对象添加到列表中
   */
  public void addToList( Relation content ) {
    // Drops a relation whose uid already appears in mLists, so overlapping pages do not produce
    // duplicate rows; the scan is linear in the list size.
    boolean isExist = false;

    for ( Relation l : mLists ) {
      if ( content.getUid() == l.getUid() ) {
        isExist = true;
        break;
      }
    }
    if ( !isExist ) {
      mLists.add( content );
    }
  }

  /**
   * 当前页是否有数据
   */
  private boolean isPageHasData() {
    return mLists.size() > 0;
  }

  public void stopPull() {
    mListView.stopRefresh();
    mListView.stopLoadMore();
  }

  public void stopRefresh() {
    mListView.stopRefresh();
  }

  public void showNoMore() {
    mListView.showNoMore();
  }

  Handler mHandler = new Handler() {
    @Override
    public void handleMessage( Message msg ) {
      super.handleMessage( msg );
      switch ( msg.what ) {
        // 加载成功
        case 3:
          if ( hasMoreData ) {
            mPage++;
          }
          // The edit button is only shown once rows exist, which matches the guard in onEditClick.
          if ( isPageHasData() ) {
            mBtnEdit.setVisibility( View.VISIBLE );
          }
          mAdapter.notifyDataSetChanged();

          // Stopping the pull headers and showing the content is delayed by 300 ms.
          new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
              stopPull();
              mLoadableContainer.showContent();
            }
          }, 300 );
          break;
        // 下拉刷新
        case 22:
          mPage = 1;
          hasMoreData = true;
          mLists.clear();
          mAdapter.notifyDataSetChanged();
          loadData();
          break;
        // 加载更多
        case 21:
          if ( hasMoreData ) {
            stopRefresh();
            loadData();
          } else {
            mHandler.sendEmptyMessage( 4 );
          }
          break;
        // 没有更多
        case 4:
          stopPull();
          showNoMore();
          break;
        // 已到最后一页
        case 23:
          if ( mLists.size() < 10 ) {
            mListView.setPullLoadEnable( false );
          } else {
            new Handler().postDelayed( new Runnable() {
              @Override
              public void run() {
                mListView.showNoMore();
              }
            }, 400 );
          }
          break;
        // 数据为空
        case 1:
          stopPull();
          mLoadableContainer.showEmpty( isPageHasData() );
          break;
        // 加载失败
        case 2:
          stopPull();
          mLoadableContainer.showFailed( isPageHasData() );
          break;
        // 网络不可用
        case -1:
          stopPull();
          mLoadableContainer.showWifi( isPageHasData() );
          break;
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels any pending list or delete request when the screen is destroyed.
    if ( httpHandler != null ) {
      httpHandler.cancel();
    }
  }

  @OnClick( R.id.menu_goback )
  public void onFinish( View v ) {
    finish();
  }

  /**
   * Flipped only by toggleEditMode; onListDeleteClick presets it to true so the toggle that
   * follows leaves edit mode.
   */
  private boolean isEditMode = false;

  @OnClick( R.id.title_edit )
  public void onEditClick( View v ) {
    if ( isPageHasData() ) {
      toggleEditMode();
    }
  }

  @OnClick( R.id.list_btn_checkall )
  public void onCheckAllClick( View v ) {
    // The button's current label selects the action: if it reads the check-all string every row is
    // checked, otherwise every row is unchecked.
    toggleCheckAll( mBtnCheckall.getText().equals( getString( R.string.checkall ) ) );
    mCheckHandle.sendEmptyMessage( CHECK_CHANGE );
  }

  @OnClick( R.id.list_btn_delete_wrap )
  public void onListDeleteClick( View v ) {
    // The wrap view's tag is set by toggleBtnDelete, so the delete request goes out only while at
    // least one row is checked.
    if ( v.getTag() != null && (Boolean) v.getTag() ) {
      proceedDelete();
      isEditMode = true;
      mAdapter.setEditMode( false );
      toggleEditMode();
    }
  }

  Handler mCheckHandle = new Handler() {

    @Override
    public void handleMessage( Message msg ) {
      super.handleMessage( msg );
      switch ( msg.what ) {
        case CHECK_CHANGE:
          int checkCount = 0;
          for ( int i = 0; i < mLists.size(); i++ ) {
            if ( mLists.get( i ).isChecked() ) {
              checkCount++;
            }
          }
          if ( checkCount == mLists.size() ) {
            mBtnCheckall.setText( R.string.uncheckall );
          } else {
            mBtnCheckall.setText( R.string.checkall );
          }
          if ( checkCount >= 1 ) {
            mBtnCheckCount.setText( String.valueOf( checkCount ) );
            mBtnCheckCount.setVisibility( View.VISIBLE );
            toggleBtnDelete( TAG_CAN_CLICK );
          } else {
            mBtnCheckCount.setVisibility( View.GONE );
            toggleBtnDelete( !TAG_CAN_CLICK );
          }
          break;

      }
    }
  };

  /**
   * 切换编辑模式
   */
  private void toggleEditMode() {
    // Entering edit mode clears every check and recounts, so the counter is hidden and delete
    // starts disabled.
    isEditMode = !isEditMode;

    mAdapter.setEditMode( isEditMode );

    if ( isEditMode ) {
      toggleCheckAll( !CHECK_ALL );
      mCheckHandle.sendEmptyMessage( CHECK_CHANGE );
      mBarEdit.setVisibility( View.VISIBLE );
      mBtnEdit.setText( R.string.cancel );
    } else {
      mBarEdit.setVisibility( View.GONE );
      mBtnEdit.setText( R.string.edit );
    }
  }

  /**
   * 切换删除按钮可点击状态
   * 
   * @param tag
   *          true为可点击
   */
  private void toggleBtnDelete( boolean tag ) {
    // The Boolean tag doubles as the enabled flag read by onListDeleteClick; the text colour only
    // mirrors it.
    mBtnDeleteWrap.setTag( tag );
    if ( tag ) {
      mBtnDelete.setTextColor( getResources().getColor( R.color.titlebar_txt_edit ) );
    } else {
      mBtnDelete.setTextColor( getResources().getColor( R.color.titlebar_txt_disable ) );
    }
  }

  /**
   * 全选或反选
   * 
   * @param isCheck
   *          全选时为true,反选时为false
   */
  private void toggleCheckAll( final boolean isCheck ) {
    // Updates the model flags and then redraws once; callers post CHECK_CHANGE themselves to
    // refresh the counter.
    for ( int i = 0; i < mLists.size(); i++ ) {
      mLists.get( i ).setChecked( isCheck );
    }

    mAdapter.notifyDataSetChanged();
  }

  /**
   * 请求删除
   */
  public void proceedDelete() {
    // 将选中的加起来
    ArrayList< String > strCheck = new ArrayList< String >();
    for ( Relation l : mLists ) {
      if ( l.isChecked() ) {
        strCheck.add( String.valueOf( l.getUid() ) );
      }
    }

    // Checked uids are joined with commas, for example rows with uid 12 and 40 give "12,40".
    String uid = StringUtils.join( strCheck, "," );

    // Shares httpHandler with loadData, so starting a delete cancels any page load still running.
    if ( httpHandler != null ) {
      httpHandler.cancel();
    }

    XHttpUtils.getInstance().configDefaultHttpCacheExpiry( 0L );
    String url = UrlUtils.getUrl( mContext, mProceedUrl, new String[] { uid } );

    XHttpUtils.getInstance().configDefaultHttpCacheExpiry( 0L );
    XHttpUtils.getInstance().configTimeout( 8000 );
    XHttpUtils.getInstance().configSoTimeout( 8000 );
    httpHandler = XHttpUtils.getInstance().send( Constants.REQUEST_METHOD, url, new RequestCallBack< String >() {
      @Override
      public void onStart() {
      }

      @Override
      public void onLoading( long total, long current, boolean isUploading ) {
      }

      @Override
      public void onSuccess( ResponseInfo< String > info ) {
        String result = info.result;
        if ( !TextUtils.isEmpty( result ) ) {
          try {
            JSONObject status = new JSONObject( result );
            // Only a "status" of success, in any letter case, counts as done; init then reloads
            // the list from page 1.
            if ( "success".equalsIgnoreCase( status.getString( "status" ) ) ) {
              mLoadableContainer.getTipDialog().show( R.drawable.ic_success_white, R.string.tip_proceed_success, true );
              init();
            } else {
              mLoadableContainer.getTipDialog().show( R.drawable.ic_alert_white, R.string.tip_proceed_error, true );
            }
          } catch ( JSONException e1 ) {
            mLoadableContainer.getTipDialog().show( R.drawable.ic_alert_white, R.string.tip_proceed_error, true );
          }
        } else {
          mLoadableContainer.getTipDialog().show( R.drawable.ic_alert_white, R.string.tip_proceed_error, true );
        }
      }

      @Override
      public void onFailure( HttpException error, String msg ) {
        mLoadableContainer.getTipDialog().show( R.drawable.ic_alert_white, R.string.tip_proceed_error, true );
      }
    } );
  }
}
