/*
 * Shows a paged list of guarantee entries on BaseListActivity with its own layout. addToList
 * converts each JSON item into a Guarantee and skips any whose id already appears in mLists.
 * iniView binds the list views to the inherited fields and wires two controls: the left title area
 * closes the screen, and an underlined rule link opens a fixed explanation page in the app's web
 * view.
 */
package com.selroza.wenwan.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListGuaranteeAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Guarantee;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class GuaranteeListActivity extends BaseListActivity {

    @Override
    public void addToList(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        Guarantee square = Guarantee.getGuaranteeFromJSONObject(jsonObject);
        // The local named square holds a Guarantee. It is kept only when the scan finds no
        // matching id; for example, with ids 1 and 2 present, an incoming 2 is skipped.
        boolean isexist = false;
        for (Object s : mLists) {
            Guarantee temp = (Guarantee) s;
            if (square.getId() == temp.getId()) {
                isexist = true;
                break;
            }
        }
        if (!isexist) {
            mLists.add(square);
        }
    }

    @Override
    public void iniAdapter() {
        // The adapter wraps the same mLists list that addToList fills.
        mAdapter = new ListGuaranteeAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        setContentView(R.layout.activity_guarantee_list);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);

        LinearLayout left = (LinearLayout) findViewById(R.id.title_left);
        TextView rule = (TextView) findViewById(R.id.rule_btn);
        // setFlags replaces every paint flag with the underline flag alone, rather than adding
        // underline to the existing flags.
        rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens through IntentUtils with "了解保值回购" passed as the web view's title.
                IntentUtils.intentToWebView(mContext, "http://data.curio.example/html/buyback_note.php","了解保值回购");
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void afterIniPage() {

    }
}
