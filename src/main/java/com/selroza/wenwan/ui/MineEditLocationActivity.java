package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Category2;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MineEditLocationActivity.java
 * @Description: 修改所在地：当前所在地和省份列表，选省份后选城市
 */
public class MineEditLocationActivity extends BaseActivity {
    /**
     * Request code for the city screen; onActivityResult acts only on a RESULT_OK carrying this
     * code.
     */
    private static final int REQUEST_CITY = 1;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadingView;
    @ViewInject(R.id.mine_edit_location_gps)
    private TextView locationText;
    @ViewInject(R.id.mine_edit_location_province)
    private LinearLayout provinceLayout;

    LoadingDialog dialog;

    /** 当前所在地 */
    String location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_location);
        ViewUtils.inject(this);
        dialog = new LoadingDialog(this);
        location = getIntent().getStringExtra("location");
        locationText.setText(location);

        // The cached province list is used when present. The network is asked only when the cache
        // is null or empty.
        String cached = PrefsCache.ProvinceCache.getProvinceData(getApplicationContext());
        if (!TextUtils.isEmpty(cached)) {
            fillProvinceList(cached);
        } else {
            loadingView.showLoading();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("action", "province");
            httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/area.php",
                    params, new EditLocationRequestCallback(this));
        }
    }

    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * 保存当前所在地
     */
    @OnClick(R.id.mine_edit_location_gps)
    public void saveLocation(@SuppressWarnings("unused") View view) {
        // With no location passed in, a tap does nothing: no dialog and no request.
        if (TextUtils.isEmpty(location)) {
            return;
        }
        dialog.setIcon(R.drawable.rotate_loading_white);
        dialog.getMessageView().setText(R.string.tip_proceed);
        dialog.setAutoDismiss(false);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "edit");
        params.addQueryStringParameter("location", location);
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/sign.php",
                params, new SaveLocationRequestCallback(this));
    }

    /**
     * 显示省份列表，点击进入城市列表
     */
    final void fillProvinceList(String jsonStr) {
        try {
            // Expects {"data":[{"id":int,"name":string},...]}. A missing key throws, which shows
            // the error state, and rows added before the bad item stay in the layout.
            JSONArray array = new JSONObject(jsonStr).getJSONArray("data");
            // Cleared first so that calling this again replaces the rows instead of appending to
            // them.
            provinceLayout.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Category2 province = new Category2();
                province.setId(item.getInt("id"));
                province.setName(item.getString("name"));
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_mine_edit_area, provinceLayout, false);
                row.setText(province.getName());
                row.setOnClickListener(new EditLocationClickListener(this, province));
                provinceLayout.addView(row);
            }
            loadingView.showContent();
        } catch (JSONException e) {
            e.printStackTrace();
            loadingView.showError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city's result is passed straight back to this screen's caller and this screen
        // closes. A cancelled pick leaves the user here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CITY) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
