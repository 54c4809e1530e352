package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择要@的联系人，返回其昵称（at_name）
 */
public class AtContactActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    private ListView listView;

    ContactListAdapter contactAdapter;
    List<User> contacts = new ArrayList<User>();
    Handler handler = new AtContactMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_contact);
        ViewUtils.inject(this);

        titleView.setText("选择联系人");
        TextView header = new TextView(this);
        header.setText("我的联系人");
        header.setPadding(20, 16, 20, 16);
        listView.addHeaderView(header, null, false);
        contactAdapter = new ContactListAdapter();
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AtContactItemClickListener(this));
        loadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                loadableContainer.showLoading();
                listView.post(new AtContactRefreshTask(AtContactActivity.this));
            }
        });

        loadableContainer.showLoading();
        listView.post(new AtContactRefreshTask(this));
    }

    @OnClick(R.id.title_left)
    public void onBack(View v) {
        finish();
    }

    final void loadContacts() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.app.example:9696/app/user_relation.php?action=contacts", params,
                new AtContactLoadCallback(this));
    }

    static void bindContact(AtContactActivity activity, User user) {
        if (TextUtils.isEmpty(user.getNickname())) {
            user.setNickname(String.valueOf(user.getId()));
        }
    }

    /**
     * 按昵称排序
     */
    class AtContactAdapter implements Comparator<User> {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(User left, User right) {
            return collator.compare(left.getNickname(), right.getNickname());
        }
    }

    class ContactListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AtContactActivity.this).inflate(R.layout.item_contact_list, null);
            }
            User user = contacts.get(position);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            ImageLoaderUtils.displayAvatar(user.getAvatar(), avatar);
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
            return convertView;
        }
    }
}
