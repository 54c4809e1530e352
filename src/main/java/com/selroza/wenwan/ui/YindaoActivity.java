/*
 * Shows a guide screen of categories in a grid with sticky section headers, where the user can
 * pick categories or skip to the main screen. loadCategories fetches all categories, and
 * YindaoCategoryCallback receives the reply along with this activity. items, selectedItems and
 * sectionTitles live here so that callback and the tap listeners can reach them. CategoryAdapter
 * renders cells and headers straight from items. Each cell's tap goes to a CategoryCheckListener
 * that is given the adapter, the cell's holder and its item.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.stickygridheaders.HeaderAdapter;
import com.selroza.wenwan.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YindaoActivity extends BaseActivity {

    /** 错误布局 */
    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    /** grid */
    @ViewInject(R.id.asset_grid)
    private StickyGridHeadersGridView assetGrid;
    /** 跳过，点击进入首页 */
    @ViewInject(R.id.skip)
    private Button skipButton;

    /** 选择关注状态 */
    @ViewInject(R.id.select_follow_btn)
    private LinearLayout selectFollowLayout;

    /** 关注数量 */
    @ViewInject(R.id.follow_count)
    TextView followCount;

    CategoryAdapter adapter;
    /**
     * Backing list for both cells and headers, read directly by the adapter.
     */
    List<CategoryItem> items = new ArrayList<CategoryItem>();
    List<CategoryItem> selectedItems = new ArrayList<CategoryItem>();
    Map<Integer, String> sectionTitles = new HashMap<Integer, String>();

    Handler handler = new YindaoHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        adapter = new CategoryAdapter();
        assetGrid.setAdapter(adapter);

        boolean isNetworkAvailable = UiUtils.isNetworkAvailable(getApplicationContext());
        if (isNetworkAvailable) {
            loadCategories();
        } else {

            // When offline, the container shows its network error and no request is made.
            loadableContainer.showNetworkError();
        }
    }

    /**
     * 获取分类
     */
    private void loadCategories() {
        String url = "http://data.example:9696/app/cate.php?action=getall";
        // The returned request handle is not kept, so nothing here cancels this request.
        HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url,
                new YindaoCategoryCallback(this));
    }

    public void Skip(@SuppressWarnings("unused") View v) {
        // 登录后从主界面进入引导页时，回到原来的主界面而不是再开一个
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing removes the guide from the back stack, so Back from the main screen doesn't
        // return to it.
        finish();
    }

    /**
     * Caches the title view of a recycled section header.
     */
    public static class SectionHeaderHolder {
        public TextView title;
    }

    /**
     * Caches a grid cell's child views so reused cells skip findViewById.
     */
    public static class CategoryViewHolder {
        public CircleImageView avatar;
        public TextView nameText;
        public ImageView selectIcon;
    }

    /**
     * 设置适配器
     */
    public class CategoryAdapter extends BaseAdapter implements HeaderAdapter {
        final YindaoActivity activity = YindaoActivity.this;
        private LayoutInflater inflater;

        public CategoryAdapter() {
            inflater = LayoutInflater.from(YindaoActivity.this);
        }

        @Override
        public int getCount() {
            // A null items list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Unlike getItemId, this returns the category itself.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CategoryViewHolder holder;
            if (view == null) {
                holder = new CategoryViewHolder();
                // Inflated against the parent without attaching, so the cell keeps its layout
                // parameters and the grid adds it itself.
                view = inflater.inflate(R.layout.item_yindao_content, parent, false);
                holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.selectIcon = (ImageView) view.findViewById(R.id.select);
                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }

            // 设置内容
            CategoryItem item = items.get(position);
            // The avatar loads from getHeaderTitle and the label shows getCateImg, both taken from
            // the item at this position.
            ImageLoaderUtils.displayImage(item.getHeaderTitle(), holder.avatar);
            holder.nameText.setText(item.getCateImg());

            // 选中
            view.setOnClickListener(new CategoryCheckListener(this, holder, item));

            return view;
        }

        /**
         * section id
         */
        @Override
        public long getHeaderId(int position) {
            // The item's id serves as its section id, so positions sharing an id share a header;
            // the null check covers only the list, and position must be in range.
            return items != null ? items.get(position).getId() : 0;
        }

        /**
         * @see HeaderAdapter#getHeaderView(int, View, ViewGroup)
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            SectionHeaderHolder holder;
            // Header views are recycled the same way as cells, with the holder kept as the tag.
            if (convertView == null) {
                holder = new SectionHeaderHolder();
                convertView = inflater.inflate(R.layout.item_sort_header, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.sort_title);
                convertView.setTag(holder);
            } else {
                holder = (SectionHeaderHolder) convertView.getTag();
            }
            // The header text is the name of the item at the given position.
            holder.title.setText(items.get(position).getName());
            return convertView;
        }
    }

}
