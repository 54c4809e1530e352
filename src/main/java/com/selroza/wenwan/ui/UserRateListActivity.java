/*
 * Shows a paged list of ratings together with a header summarising the rated user's seller level,
 * credit, total rating count and five-star count. BaseListActivity drives loading and hands each
 * response body to ParseJsonData, which stores the summary fields, adds the ratings, deduplicated
 * by id, and posts status codes to the inherited mHandler. onParseJsonData then rebuilds the
 * header from the stored summary. The header's tap opens a credit-rules page in a web view.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListRateNewAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Rate;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRateListActivity extends BaseListActivity {

  /**
   * Summary fields filled by ParseJsonData and read by iniHeader; mData keeps the last non-null
   * userData received.
   */
  Relation mData;
  int records;
  int fiveStar;

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.selroza.wenwan.list.BaseListActivity#addToList(java.lang.Object)
   */
  @Override
  public void addToList( Object content ) {
    // Adds the parsed rating only if no listed Rate has the same id, so overlapping pages do not
    // repeat entries.
    Rate l = Rate.getRateFromJSONObject( (JSONObject) content );
    boolean isExist = false;

    for ( Object o : mLists ) {
      if ( l.getId() == ( (Rate) o ).getId() ) {
        isExist = true;
        break;
      }
    }
    if ( !isExist ) {
      mLists.add( l );
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.selroza.wenwan.list.BaseListActivity#iniAdapter()
   */
  @Override
  public void iniAdapter() {
    // Binds the adapter to the shared mLists that addToList fills.
    mAdapter = new ListRateNewAdapter( mContext, (List) mLists );
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.selroza.wenwan.list.BaseListActivity#iniView()
   */
  @Override
  public void iniView() {
    setContentView( R.layout.activity_list_default );

    mLoadableContainer = (LoadableContainer) findViewById( R.id.loadableContainer );
    mTopbarTitle = (TextView) findViewById( R.id.title_title );
    mListView = (XListView) findViewById( R.id.list );

    ( (LinearLayout) findViewById( R.id.title_left ) ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        finish();
      }
    } );
  }

  /**
   * Posts codes to the inherited mHandler: 23 when the last page is reached, 3 after items were
   * added, 1 when the page holds no items and 2 when parsing throws. A missing "maxpage" reads as
   * 0, so any page counts as the last.
   */
  @Override
  public void ParseJsonData( String result ) {
    if ( !TextUtils.isEmpty( result ) ) {
      try {
        JSONObject jsonObject = new JSONObject( result );
        JSONArray jsons = jsonObject.optJSONArray( "list" );
        JSONObject userData = jsonObject.optJSONObject( "userData" );

        // A missing "records" or "fiveStar" key leaves the count at 0 through optInt.
        records = jsonObject.optInt( "records" );
        fiveStar = jsonObject.optInt( "fiveStar" );
        if ( userData != null )
          mData = Relation.getUserFromJSONObject( userData );

        // 判断是否还有分页
        if ( mPage >= jsonObject.optInt( "maxpage" ) ) {
          hasMoreData = false;
          mHandler.sendEmptyMessage( 23 );
        }

        if ( jsons.length() > 0 ) {
          for ( int i = 0; i < jsons.length(); i++ ) {
            addToList( jsons.getJSONObject( i ) );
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
  public void onParseJsonData( Boolean hasData ) {
    addHeaderView();
  }

  /**
   * 插入头部视图
   */
  private void addHeaderView() {
    // Clears and re-inflates the header on every parse, so the header never stacks copies and
    // reflects the latest summary.
    if ( mHeaderView != null ) {
      mHeaderView.removeAllViews();
      View view = LayoutInflater.from( mContext ).inflate( R.layout.view_rate_list_header, null );
      mHeaderView.addView( view );

      iniHeader();
    }
  }

  /**
   * 头部视图初始化数据
   */
  public void iniHeader() {
    // Without user data the freshly inflated header keeps its layout defaults and gets no click
    // handler.
    if ( mData != null ) {
      // 格式化信誉等级
      MemberUtils.iniSellerRateView( mContext, mData.getSeller_level(),
          (ViewGroup) mHeaderView.findViewById( R.id.level_imgs ) );
      ( (TextView) mHeaderView.findViewById( R.id.points ) ).setText( "信誉点: " + mData.getSeller_credit() );
      ( (TextView) mHeaderView.findViewById( R.id.count ) ).setText( String.valueOf( records ) );
      ( (TextView) mHeaderView.findViewById( R.id.fiveStart ) ).setText( String.valueOf( fiveStar ) );

      mHeaderView.findViewById( R.id.wrap ).setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          IntentUtils.intentToWebView( mContext, "http://data.appsite.example/app/html_credit_rule.php", "商家信誉规则" );
        }
      } );
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.selroza.wenwan.list.BaseListActivity#afterIniView()
   */
  @Override
  public void afterIniView() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.selroza.wenwan.list.BaseListActivity#afterIniPage()
   */
  @Override
  public void afterIniPage() {
  }

}
