package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Category;
import com.selroza.wenwan.model.Category2;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MineEditCityActivity.java
 * @Description: 修改所在地：选择省份下的城市
 */
public class MineEditCityActivity extends BaseActivity {
    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadingView;
    @ViewInject(R.id.mine_edit_location_txt)
    private TextView provinceText;
    @ViewInject(R.id.mine_edit_location_city)
    private LinearLayout cityLayout;

    LoadingDialog dialog;

    /** 选中的省份 */
    Category2 province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_city);
        ViewUtils.inject(this);
        dialog = new LoadingDialog(this);
        // The "province" extra is required. Without it the next line throws.
        province = (Category2) getIntent().getSerializableExtra("province");
        provinceText.setText(province.getName());

        loadingView.showLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "city");
        params.addQueryStringParameter("provinceid", String.valueOf(province.getId()));
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/area.php",
                params, new EditCityRequestCallback(this));
    }

    /**
     * The View parameter gives this overload the signature of a click handler.
     */
    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * 显示城市列表，点击保存所在地
     */
    final void fillCityList(String jsonStr) {
        try {
            // A response without a "data" array throws here and shows the error state. An item
            // failing later in the loop leaves the rows already added in place.
            JSONArray array = new JSONObject(jsonStr).getJSONArray("data");
            // Old rows are cleared first, so filling the list again does not duplicate cities.
            cityLayout.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Category city = new Category();
                city.setId(item.getInt("id"));
                city.setName(item.getString("name"));
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_mine_edit_area, cityLayout, false);
                row.setText(city.getName());
                row.setOnClickListener(new EditCityClickListener(this, city));
                cityLayout.addView(row);
            }
            loadingView.showContent();
        } catch (JSONException e) {
            e.printStackTrace();
            loadingView.showError();
        }
    }

    /**
     * 保存所在地为省份和城市
     */
    final void saveCity(Category city) {
        // The dialog does not auto-dismiss. It stays up until the save callback changes it.
        dialog.setIcon(R.drawable.rotate_loading_white);
        dialog.getMessageView().setText(R.string.tip_proceed);
        dialog.setAutoDismiss(false);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "edit");
        params.addQueryStringParameter("provinceid", String.valueOf(province.getId()));
        params.addQueryStringParameter("province", province.getName());
        params.addQueryStringParameter("cityid", String.valueOf(city.getId()));
        params.addQueryStringParameter("city", city.getName());
        // The combined location is the province name, a space, then the city name. For example,
        // "P" and "C" give "P C".
        params.addQueryStringParameter("location", province.getName() + " " + city.getName());
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/sign.php",
                params, new SaveCityRequestCallback(this, city));
    }
}
