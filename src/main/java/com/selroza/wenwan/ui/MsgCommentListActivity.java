/*
 * Lists comments with repeated ids removed, and after a successful load scrolls to the comment
 * whose id came in with the intent's "id" extra. When a reply sent from a row succeeds, the
 * adapter's callback signals the base class's handler.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListCommentAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.ui.utils.ReplyUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MsgCommentListActivity extends BaseListActivity {
    /**
     * Id of the comment to scroll to; it is 0 when the caller passes no "id" extra.
     */
    private int curId;
    private TipDialog mTipDialog;

    @Override
    public void addToList(Object obj) {
        Comment r = Comment.getCommentFromJSONObject((JSONObject) obj);
        // Linear scan by id. A repeated comment is dropped and the first copy is kept, so each add
        // costs O(n).
        boolean exist = false;
        Iterator<Object> iterator = mLists.iterator();
        while (iterator.hasNext()) {
            if (r.getId() == ((Comment) iterator.next()).getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            mLists.add(r);
        }
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListCommentAdapter(mContext, (List) mLists, new ReplyUtils.CallBack() {
            public void onCancel() {
            }

            public void success(String response) {
                // Sends code 22 to the base class's handler once the reply succeeds.
                getHandler().sendEmptyMessage(22);
            }
        });
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void iniView() {
        this.mTipDialog = new TipDialog(this.mContext);
        // Read before the list loads, so gotoCur has the target id when the data arrives.
        this.curId = getIntent().getIntExtra("id", 0);
        this.setContentView(R.layout.activity_msg_comment_list);
        this.mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        this.mTopbarTitle = (TextView) findViewById(R.id.title_title);
        this.mListView = (XListView) findViewById(R.id.list);
        ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onParseJsonData(Boolean success) {
        // The scroll is tried only after a successful parse; a failed load leaves the list where
        // it is.
        if (success) {
            gotoCur();
        }
    }

    protected void gotoCur() {
        try {
            // A delay of 0 still posts the scroll to run after the current message finishes,
            // rather than running it inline.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Comment f = null;
                    Iterator it = ((ArrayList) mLists).iterator();
                    while (it.hasNext()) {
                        Comment r = (Comment) it.next();
                        if (r.getId() == curId) {
                            f = r;
                            break;
                        }
                    }
                    // When no comment matches curId, nothing happens and the list keeps its scroll
                    // position.
                    if (f != null) {
                        mListView.setSelection(mAdapter.getPosition(f));
                    }
                }
            }, 0);
        } catch (Exception e) {
        }
    }
}
