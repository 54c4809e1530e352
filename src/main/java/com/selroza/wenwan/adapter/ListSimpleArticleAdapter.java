/*
 * Shows articles as rows with the author's avatar, name and date, a keyword-highlighted body, and
 * a strip of up to four thumbnails plus a count cell; tapping a row opens the article. Each
 * constructor sets the list and context. One also stores a search keyword for highlighting, and
 * one turns on showCondition. With showCondition on, articles whose condition is not 0 cannot be
 * opened, and condition -1 shows a reason panel with a re-edit button. getView reuses rows through
 * a ViewHolder tag and rebinds every field, including listeners, on each call.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListSimpleArticleAdapter extends ArrayAdapter<Article> {
    private BaseApplication mApp;
    private Activity mContext;

    public List<Article> mArticles = new ArrayList<>();
    private LayoutInflater mInflater;

    private ListSimpleArticleAdapter mAdapter = this;
    /**
     * Empty unless the keyword constructor sets it; passed to ContentUtils.parseKeyWord for
     * highlighting.
     */
    private String keyword = "";
    /**
     * When false, every row opens its article and the condition panel stays hidden.
     */
    private boolean showCondition = false;

    public ListSimpleArticleAdapter(List<Article> objects, Activity context) {
        super(context, 0, objects);
        this.mArticles = objects;
        this.mContext = context;
        // The application is cast to BaseApplication, so the activity must belong to an
        // application of that class.
        mApp = (BaseApplication) context.getApplication();
        mInflater = LayoutInflater.from(mContext);
        showCondition = false;
    }

    public ListSimpleArticleAdapter(List<Article> objects, Activity context, String keyword) {
        super(context, 0, objects);
        this.mArticles = objects;
        this.mContext = context;
        mApp = (BaseApplication) context.getApplication();
        mInflater = LayoutInflater.from(mContext);
        this.keyword = keyword;
        showCondition = false;
    }

    public ListSimpleArticleAdapter(List<Article> objects, Activity context, boolean showCondition) {
        super(context, 0, objects);
        this.mArticles = objects;
        this.mContext = context;
        mApp = (BaseApplication) context.getApplication();
        mInflater = LayoutInflater.from(mContext);
        this.showCondition = showCondition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article article = mArticles.get(position);
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_arc_pictxt, null);
            viewHolder.pic = convertView.findViewById(R.id.pic);
            viewHolder.author = convertView.findViewById(R.id.author);
            viewHolder.date = convertView.findViewById(R.id.date);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.picList = convertView.findViewById(R.id.pic_list);
            viewHolder.conditionWrap = convertView.findViewById(R.id.condition_wrap);
            viewHolder.reason = convertView.findViewById(R.id.reason);
            viewHolder.edit = convertView.findViewById(R.id.edit);
            convertView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();


        //绑定头像
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar).error(R.drawable.ic_user_avatar);
        Glide.with(mContext).load(article.getAvatar()).apply(options).into(holder.pic);

        //标题
        holder.author.setText(article.getNickname());
        String title = !StringUtils.isEmpty(article.getTitle()) ? article.getTitle() : article.getContent_body();
        holder.title.setText(title);

        //根据内容和关键词渲染标题
        if (!TextUtils.isEmpty(article.getContent_body())) {
            // The row ends up showing the body, not the title: parseKeyWord marks keyword matches
            // in it at the view's current text size, and the movement method lets the resulting
            // links respond to taps.
            holder.title.setText(ContentUtils.parseKeyWord(mContext, holder.title, article.getContent_body(), keyword, holder.title.getTextSize()));
            //让Textview有链接效果
            holder.title.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
            UiUtils.showView(holder.title);
        } else {
            UiUtils.hideView(holder.title);
        }


        String dateStr = DateUtils.formatDate(mContext, article.getPosttime());
        holder.date.setText(dateStr);

        //图片九宫格
        if ((article.getImglist()) != null && article.getImglist().size() > 0) {
            // removeAllViews is needed because a recycled row still holds the previous article's
            // thumbnails.
            holder.picList.setVisibility(View.VISIBLE);
            holder.picList.removeAllViews();
            float w;// 宫图尺寸
            // Square cell size. For example, with a 1080-wide screen and getRealLength returning
            // 165 for 55 and 18 for 6, w = 915 / 5 - 18 = 165.
            w = (ViewUtils.getScreenWidth(mContext) - ViewUtils.getRealLength(mContext, 55)) / 5f - ViewUtils.getRealLength(mContext, 6);
            // At most four thumbnails are drawn. For example, seven images give four pictures
            // followed by a count cell reading 共7张.
            int num = article.getImglist().size() >= 4 ? 4 : article.getImglist().size();
            for (int i = 0; i < num; i++) {
                ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_list_arc_pictxt_picitem, null);
                ImageView pic = (ImageView) item.getChildAt(0);
                pic.getLayoutParams().width = (int) w;
                pic.getLayoutParams().height = (int) w;

                //填充图片
                RequestOptions options1 = new RequestOptions().centerCrop();
                Glide.with(mContext).load(article.getImglist().get(i)).apply(options).into(pic);

                holder.picList.addView(item);
            }
            // The count cell appears from four images upward, including exactly four, and takes
            // the same square size as the thumbnails.
            if (article.getImglist().size() >= 4) {
                ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_list_arc_pictxt_countitem, null);
                TextView pic = (TextView) item.getChildAt(0);
                pic.getLayoutParams().width = (int) w;
                pic.getLayoutParams().height = (int) w;
                pic.setText("共" + article.getImglist().size() + "张");
                holder.picList.addView(item);
            }
        } else {
            holder.picList.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind so it captures this row's article rather than the
        // one a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showCondition on, only condition 0 opens the article; taps on rows with any
                // other value are ignored.
                if (showCondition) {
                    if (article.getCondition() == 0) {
                        IntentUtils.intentByArticle(mContext, article);
                    }
                } else {
                    IntentUtils.intentByArticle(mContext, article);
                }

            }
        });

        // Condition -1 shows the reason and an edit button. Every other case hides the panel,
        // which also clears it from recycled rows.
        if (showCondition && article.getCondition() == -1) {
            holder.conditionWrap.setVisibility(View.VISIBLE);
            holder.reason.setText(article.getConditionReason());
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content type 3 passes 1 to intentToReEditArticle, and any other type passes
                    // 0.
                    if (article.getContentType() == 3) {
                        IntentUtils.intentToReEditArticle(mContext, article.getId(), 1);
                    } else {
                        IntentUtils.intentToReEditArticle(mContext, article.getId(), 0);
                    }

                }
            });
        } else {
            holder.conditionWrap.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        CircleImageView pic;
        TextView title;
        TextView author;
        TextView date;
        ViewGroup picList;
        ViewGroup conditionWrap;
        TextView reason;
        Button edit;

    }
}
