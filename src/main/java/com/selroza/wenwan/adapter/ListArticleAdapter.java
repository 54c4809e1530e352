/*
 * Renders a feed of Article objects as list rows and turns server JSON into Article objects for
 * it. getView fills a recycled row through a ViewHolder and sets the avatar, topic tag, price or
 * buy area, images, text, praise and comment summaries. Its click listeners open other screens,
 * toggle follow or praise state, or drop rows through the more-dialog callbacks. The constructor
 * registers two broadcast receivers that change the shared mArticles list in place and refresh the
 * list; the hosting activity's finish hook unregisters them. The static parsers build a full or a
 * reduced Article from a JSONObject and never return null.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.GoBuy;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.ImageDataList;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.KV;
import com.selroza.wenwan.model.PicTxt;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.Rate;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.RetBrief;
import com.selroza.wenwan.model.Tag;
import com.selroza.wenwan.model.Video;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.widget.AvatarListView;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.CommentListView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ArrayAdapter but reads rows from mArticles, which is the same list object handed to the
 * base class, so the row count and the row contents come from one list.
 */
public class ListArticleAdapter extends ArrayAdapter<Article> {
    /**
     * The constructor replaces this with the caller's list, so every removal or flag change made
     * here also changes the caller's list and the base adapter's data; notifyDataSetChanged must
     * follow each change for it to show.
     */
    public List<Article> mArticles = new ArrayList<>();
    /**
     * The constructor casts the given activity to BaseActivity, so passing any other Activity
     * fails with a ClassCastException before anything is registered.
     */
    private BaseActivity mContext;
    private BaseApplication mApp;
    private LayoutInflater mInflater;

    /**
     * Both receivers are kept in fields so the finish listener can unregister the same instances
     * that registerBoradCast registered.
     */
    AriticleReceiver mArticleBroadcastReceiver;
    UserReceiver mUserReceiver;

    public ListArticleAdapter(List<Article> articles, Activity context) {
        super(context, 0, articles);
        mArticles = articles;
        mContext = (BaseActivity) context;
        mApp = (BaseApplication) context.getApplication();
        mInflater = LayoutInflater.from(mContext);

        // Receivers are registered before the finish listener is added, so the listener always has
        // non-null fields to unregister.
        registerBoradCast(mContext);
        mContext.addOnFinishLitener(new BaseActivity.OnFinishLitener() {
            @Override
            public void onFinish() {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the empty catch keeps a repeated or late finish callback from
                // crashing.
                try {
                    if (mArticleBroadcastReceiver != null) {
                        mContext.unregisterReceiver(mArticleBroadcastReceiver);
                    }
                    if (mUserReceiver != null) {
                        mContext.unregisterReceiver(mUserReceiver);
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Registers both receivers on the activity. On Android 13 and later the follow receiver gets
     * RECEIVER_NOT_EXPORTED, so only broadcasts sent from inside the app reach it.
     */
    private void registerBoradCast(Activity context) {
        mArticleBroadcastReceiver = new AriticleReceiver();
        IntentFilter articleIntentFilter = new IntentFilter("com.selroza.wenwan.articleStateChange.broadcast");
        context.registerReceiver(mArticleBroadcastReceiver, articleIntentFilter);
        mUserReceiver = new UserReceiver();
        IntentFilter userIntentFilter = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUserReceiver, userIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mUserReceiver, userIntentFilter);
        }
    }

    /**
     * Points to this adapter; the anonymous listeners in getView call notifyDataSetChanged through
     * it.
     */
    private ListArticleAdapter mAdapter = this;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position indexes mArticles directly, so it must stay within the size that the base
        // adapter reports, which holds only while both share the same list.
        final Article article = mArticles.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the item layout's root
            // are not applied against the ListView.
            convertView = mInflater.inflate(R.layout.item_list_article, null);

            holder = new ViewHolder();
            holder.sItemAvatar = (CircleImageView)convertView.findViewById(R.id.avatar);
            holder.sItemFollowLayout = (LinearLayout)convertView.findViewById(R.id.lay_follow);
            holder.sItemIcFollow = (ImageView)convertView.findViewById(R.id.ic_follow);
            holder.sItemTvFollow = (TextView)convertView.findViewById(R.id.tv_follow);
            holder.sItemAuthor = (TextView)convertView.findViewById(R.id.author);
            holder.userIcWrap = (ViewGroup) convertView.findViewById(R.id.user_ic_wrap);

            holder.sItemTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.sItemImage = (ImageView)convertView.findViewById(R.id.item_image);
            holder.sItemContent = (FixTouchConsumeTextView)convertView.findViewById(R.id.content);
            holder.sItemZan = (LinearLayout)convertView.findViewById(R.id.zan_btn_layer);
            holder.sItemIcZan = (ImageView)convertView.findViewById(R.id.ic_zan);
            holder.sItemComment = (LinearLayout)convertView.findViewById(R.id.reply_btn_layer);
            holder.sItemGridView = (ExpandGridView)convertView.findViewById(R.id.item_gridview);
            holder.sItemMore = (LinearLayout)convertView.findViewById(R.id.more_btn_layer);
            holder.sItemAvatarListView = (AvatarListView)convertView.findViewById(R.id.avatar_list);
            holder.sItemCommentLayout = (LinearLayout)convertView.findViewById(R.id.comment_layout);
            holder.sItemCommentListView = (CommentListView)convertView.findViewById(R.id.comment_list);
            holder.sItemCommentCount = (TextView)convertView.findViewById(R.id.comment_count);
            holder.sItemZanTxt = (TextView)convertView.findViewById(R.id.zan_txt);
            // priceWrap and sItemBtnPriceWrap look up the same price_view id, so both fields hold
            // the same view.
            holder.priceWrap = convertView.findViewById(R.id.price_view);
            holder.barWrap = convertView.findViewById(R.id.bar_view);
            holder.authorwrap = convertView.findViewById(R.id.authorwrap);
            holder.sItemRecommend = convertView.findViewById(R.id.recommend_icon);
            holder.sItemType = (TextView)convertView.findViewById(R.id.arc_type);
            holder.sItemTag = (TextView)convertView.findViewById(R.id.arc_tag);

            holder.sItemBtnPrice = (TextView) convertView.findViewById(R.id.arc_price);
            holder.sItemBtnPriceWrap = (ViewGroup) convertView.findViewById(R.id.price_view);
            holder.sItemBtnPricePrex = (TextView) convertView.findViewById(R.id.arc_price_prex);

            // The holder is stored as the tag so a recycled convertView skips all the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar)
                .centerCrop();
        // Glide is tied to the activity, so the load is dropped when the activity is destroyed;
        // the placeholder also shows while a recycled row waits for the new avatar.
        Glide.with(mContext).load(article.getAvatar()).apply(requestOptions).into(holder.sItemAvatar);

        holder.sItemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, article.getUserData());
            }
        });

        holder.authorwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, article.getUserData());
            }
        });

        // User badges are drawn only when the article carries userData.
        Relation user = article.getUserData();
        if (user != null) {
            MemberUtils.iniUserIc(mContext, user, holder.userIcWrap);
        }

        if (holder.sItemRecommend != null) {
            holder.sItemRecommend.setVisibility(article.getIscommend() > 0 ? View.VISIBLE : View.GONE);
            holder.sItemRecommend.setVisibility(View.GONE);
        }

        // Picks the first comma-separated topic that contains none of the three fixed keywords and
        // is not blank. For "A经验, ,B" the first entry has a keyword and the second is blank after
        // trim, so "B" is shown; the entry itself is not trimmed, so leading spaces stay in the
        // tag.
        String sItemTagString = null;
        if (article.getTopic() != null) {
            String[] topics = article.getTopic().split(",");
            for (int i=0; i<topics.length; i++) {
                // indexOf returns -1 when the keyword is absent, so each "<= -1" test means the
                // entry does not contain that keyword.
                if (topics[i].indexOf("经验") <= -1 && topics[i].indexOf("新闻") <= -1 && topics[i].indexOf("知识") <= -1 && !TextUtils.isEmpty(topics[i].trim())) {
                    sItemTagString = topics[i];
                    break;
                }
            }
        }
        if (sItemTagString != null) {
            holder.sItemTag.setText(sItemTagString);
            holder.sItemTag.setVisibility(View.VISIBLE);
            final String topicFinal = sItemTagString;
            holder.sItemTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToTopicArticleList(mContext, 0, topicFinal);
                }
            });
        } else {
            holder.sItemTag.setVisibility(View.GONE);
        }

        // Reset to visible first because a recycled row may come from a type 2 or type 3 article,
        // which hides the comment button.
        holder.sItemComment.setVisibility(View.VISIBLE);

        // Type 2 shows the price text exactly as received and clears any listener a type 3 row
        // left on the price area. A positive askPrice replaces the price with a fixed prompt and
        // hides the price prefix.
        if (article.getContentType() == 2) {
            holder.sItemType.setVisibility(View.GONE);
            holder.sItemComment.setVisibility(View.GONE);
            holder.priceWrap.setVisibility(View.VISIBLE);
            holder.sItemBtnPricePrex.setVisibility(View.VISIBLE);
            holder.sItemBtnPrice.setText(article.getPrice());
            holder.sItemBtnPrice.setTextColor(mContext.getResources().getColor(R.color.txt_list_price));
            holder.sItemBtnPriceWrap.setOnClickListener(null);
            if (article.getAskPrice() > 0) {
                holder.sItemBtnPricePrex.setVisibility(View.GONE);
                holder.sItemBtnPrice.setText("点击询价");
            }
        } else if (article.getContentType() == 3) {

            holder.sItemComment.setVisibility(View.GONE);
            holder.sItemType.setVisibility(View.VISIBLE);
            holder.priceWrap.setVisibility(View.VISIBLE);
            holder.sItemBtnPricePrex.setVisibility(View.VISIBLE);

            if (article.getGoods_num() > 0) {
                holder.sItemBtnPricePrex.setVisibility(View.VISIBLE);
                try {
                    // Prints whole prices without a fraction: "128.0" parses to 128.0 and
                    // truncates to 128, which is not smaller, so "128" is shown; "128.5" truncates
                    // to 128 < 128.5, so the original string is shown. If parsing fails, the price
                    // text is left as it was.
                    double num = Double.valueOf(article.getPrice());
                    int def = (int)num;
                    if (def<num) {
                        holder.sItemBtnPrice.setText(String.valueOf(article.getPrice()));
                    } else {
                        holder.sItemBtnPrice.setText(String.valueOf(def));
                    }
                } catch (Exception e) {}

                if (article.getAskPrice() > 0) {
                    holder.sItemBtnPricePrex.setVisibility(View.GONE);
                    holder.sItemBtnPrice.setText("点击询价");
                }

                final Article art = article;
                // Builds a single-quantity Goods order from the article and opens order
                // confirmation. If the price string is not a valid float, the click returns
                // without doing anything.
                holder.sItemBtnPriceWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Goods goodItem = new Goods();
                        goodItem.setId(art.getId());
                        goodItem.setGoods_id(art.getId());
                        try {
                            goodItem.setGoods_price(Float.valueOf(art.getPrice()));
                        } catch (Exception e) {
                            return;
                        }
                        goodItem.setShipping_fee(art.getShipping_fee());
                        goodItem.setGoods_number(1);
                        goodItem.setGoods_litpic(art.getLitpic());
                        goodItem.setGoods_name(art.getTitle());
                        goodItem.setSeller_name(art.getNickname());
                        goodItem.setBuyback_deposit(article.getBuyback_deposit());
                        goodItem.setIsBuyback(article.getIsBuyback());
                        IntentUtils.intentOrderConfirm(mContext, goodItem, art, article.getUid(), art.getNickname(), art.getAvatar());
                    }
                });

                holder.sItemBtnPrice.setTextColor(mContext.getResources().getColor(R.color.txt_list_price));
            } else {
                holder.sItemBtnPricePrex.setVisibility(View.GONE);
                holder.sItemBtnPrice.setText("已结缘");
                holder.sItemBtnPrice.setTextColor(mContext.getResources().getColor(R.color.txt_light));
                // The empty listener still makes the price area clickable, so a tap on a sold-out
                // price is consumed there and does not reach the row's click handler.
                holder.sItemBtnPriceWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
        }
        else {
            // INVISIBLE instead of GONE keeps the price area's space, so the row height stays the
            // same as on goods rows.
            holder.sItemType.setVisibility(View.GONE);
            holder.priceWrap.setVisibility(View.INVISIBLE);
        }

        // The follow button is hidden on the logged-in user's own articles; on other rows it
        // reflects isFocus > 0.
        if (mApp.getUser_2() != null && mApp.getUser_2().getId() == article.getUid()) {
            UiUtils.hideView(holder.sItemFollowLayout);
        } else {
            showFollowBtn(article.getIsFocus() > 0, holder.sItemIcFollow, holder.sItemTvFollow);
            UiUtils.showView(holder.sItemFollowLayout);
        }

        UiUtils.hideView(holder.sItemFollowLayout); //是否关注

        holder.sItemAuthor.setText(article.getNickname());

        // DateUtils.formatDate turns the posttime string into the text shown in the row.
        String timeString = DateUtils.formatDate(mContext, article.getPosttime());
        holder.sItemTime.setText(timeString);
        // Only an isPraise of exactly 1 shows the filled praise icon; any other value shows the
        // empty one.
        if (article.getIsPraise() == 1) {
            holder.sItemIcZan.setImageResource(R.drawable.ic_zan);
        } else {
            holder.sItemIcZan.setImageResource(R.drawable.ic_unzan);
        }

        RequestOptions requestOptions2 = new RequestOptions()
                .placeholder(R.drawable.ic_loading_default)
                .centerCrop();
        // The single cover image is loaded first whenever litpic is set; the block below may hide
        // it again in favour of the grid.
        if (!TextUtils.isEmpty(article.getLitpic())) {
            Glide.with(mContext).load(article.getLitpic()).apply(requestOptions2).into(holder.sItemImage);
            UiUtils.showView(holder.sItemImage);
        } else {
            UiUtils.hideView(holder.sItemImage);
        }

        // More than one entry in imglist switches to a grid of at most six thumbnails: 9 images
        // give len 6 and show the first six, and 4 images show all four. With zero or one entry,
        // only litpic decides whether a single image shows.
        if (article.getImglist() != null && article.getImglist().size() > 1) {
            UiUtils.showView(holder.sItemGridView);
            UiUtils.hideView(holder.sItemImage);
            int len = 6;
            if (article.getImglist().size() < len) {
                len = article.getImglist().size();
            }

            List<String> showPics = new ArrayList<>();
            for (int i=0; i < len; i++) {
                showPics.add(article.getImglist().get(i));
            }
            // A recycled row already holds a grid adapter, which is assumed to be an ImageAdapter;
            // swapping its pics avoids building a new adapter on every bind.
            if (holder.sItemGridView.getAdapter() != null) {
                ImageAdapter imageAdapter = (ImageAdapter) holder.sItemGridView.getAdapter();
                imageAdapter.setPics(showPics);
                imageAdapter.notifyDataSetChanged();
            } else {
                holder.sItemGridView.setAdapter(new ImageAdapter(mContext, showPics));
            }

        } else {
            if (!TextUtils.isEmpty(article.getLitpic())) {
                UiUtils.showView(holder.sItemImage);
                UiUtils.hideView(holder.sItemGridView);
                Glide.with(mContext).load(article.getLitpic()).apply(requestOptions2).into(holder.sItemImage);
            } else {
                UiUtils.hideView(holder.sItemGridView);
                UiUtils.hideView(holder.sItemImage);
            }
        }

        // The grid is made non-clickable, unpressed and disabled on every bind, so it does not
        // react to taps itself.
        holder.sItemGridView.setClickable(false);
        holder.sItemGridView.setPressed(false);
        holder.sItemGridView.setEnabled(false);

        // The title takes priority over content_body; parseContent turns the text into styled
        // content, and the link movement method lets tapped spans respond inside the list row.
        if (!TextUtils.isEmpty(article.getTitle())) {
            holder.sItemContent.setText(ContentUtils.parseContent(mContext, holder.sItemContent, article.getTitle(), true, holder.sItemContent.getTextSize()));
            holder.sItemContent.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
            UiUtils.showView(holder.sItemContent);
        } else if (!TextUtils.isEmpty(article.getContent_body())) {
            holder.sItemContent.setText(ContentUtils.parseContent(mContext, holder.sItemContent, article.getContent_body(), true, holder.sItemContent.getTextSize()));
            holder.sItemContent.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
            UiUtils.showView(holder.sItemContent);
        } else {
            UiUtils.hideView(holder.sItemContent);
        }

        // The praise avatar strip gets the list, the total praise count, a fixed 1 and the article
        // id; with no praisers the strip is hidden.
        if (article.getPraiselist() != null && article.getPraiselist().size() > 0) {
            UiUtils.showView(holder.sItemAvatarListView);
            holder.sItemAvatarListView.setDatas(article.getPraiselist(), article.getPraisetimes(), 1, article.getId());
        } else {
            UiUtils.hideView(holder.sItemAvatarListView);
        }

        // Praise label: 0 uses the string resource, 1 to 998 shows the count with a suffix, and
        // 999 or more shows the capped "999+" form, so exactly 999 already shows as capped.
        if (article.getPraisetimes() == 0) {
            holder.sItemZanTxt.setText(mContext.getResources().getString(R.string.zan));
        } else if (article.getPraisetimes() < 999) {
            holder.sItemZanTxt.setText(article.getPraisetimes() + "赞");
        } else {
            holder.sItemZanTxt.setText("999+赞");
        }

        // The comment summary shows only when reptimes is positive. The count is formatted into
        // the comment_title string resource, and tapping the summary opens the article with the
        // flag set to true.
        if (article.getReptimes() > 0) {
            holder.sItemCommentCount.setText(String.format(mContext.getString(R.string.comment_title), String.valueOf(article.getReptimes())));
            holder.sItemCommentListView.setText(article.getCommentlist());
            holder.sItemCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentByArticle(mContext, article, true);
                }
            });
            UiUtils.showView(holder.sItemCommentLayout);
        } else {
            UiUtils.hideView(holder.sItemCommentLayout);
        }

        holder.sItemFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow needs a login and a network connection. The request is sent with the
                // current isFocus, then the local flag flips at once and only the follow icon and
                // text are redrawn; for example, isFocus 0 sends 0, becomes 1 and shows the
                // followed style.
                if (mApp.isLogin()) {
                    if (UiUtils.isNetworkAvailable(mContext)){
                        ExecuteHelper.UserHelper.follows(mContext, article.getUid(), article.getIsFocus());
                        article.setIsFocus(article.getIsFocus() == 0 ? 1 : 0);
                        showFollowBtn(article.getIsFocus() > 0, holder.sItemIcFollow, holder.sItemTvFollow);
                    } else {
                        new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                    }
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });

        // 点赞
        holder.sItemZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise needs a login and a network connection. The request uses the article as
                // it is now, then isPraise flips locally and the whole list is redrawn to change
                // the icon. The count and avatar strip change here only through AriticleReceiver
                // when a type 2 state-change broadcast arrives.
                if (mApp.isLogin()) {
                    if (UiUtils.isNetworkAvailable(mContext)){
                        ExecuteHelper.ArticleHelper.zan(mContext, article);
                        article.setIsPraise(article.getIsPraise() == 0 ? 1 : 0);
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    } else {
                        new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                    }
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });

        holder.sItemComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentByArticle(mContext, article, true);
            }
        });

        holder.sItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more dialog reports its result through these callbacks, which change
                // mArticles and then refresh the list.
                DialogUtils.showMoreDialog(mContext, article, new ExecuteHelper.MoreDialogCallBack() {
                    @Override
                    public void addBlack(int uid) {
                        // Removes every article by the given uid, not only the tapped one.
                        // Iterator.remove is used because removing through the list inside a
                        // for-each loop throws ConcurrentModificationException.
                        Iterator<Article> iter = mArticles.iterator();
                        while (iter.hasNext()) {
                            Article a = iter.next();
                            if (a.getUid() == uid) {
                                iter.remove();
                            }
                        }
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void articleDelete(Article art) {
                        // Removes every entry whose id matches the deleted article, so duplicates
                        // of the same id also disappear.
                        if (mArticles != null) {
                            Iterator<Article> iter = mArticles.iterator();
                            while (iter.hasNext()) {
                                Article a = iter.next();
                                if (a.getId() == art.getId()) {
                                    iter.remove();
                                }
                            }
                        }
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void articleDelete2(Article art) {
                        if (mArticles != null) {
                            for (Article a: mArticles) {
                                if (a.getId() == art.getId()) {
                                    art.setGoods_num(0);
                                }
                            }
                        }
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        holder.sItemType.setVisibility(View.GONE);

        // A tap anywhere else on the row opens the article with the two-argument overload; the
        // comment button and comment summary use the overload with true instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentByArticle(mContext, article);
            }
        });

        return convertView;
    }

    /**
     * Copies the focus flag from the given article to the first list entry with the same cateid;
     * later entries with that cateid are not changed because of the break. The list is redrawn
     * only when a match was found, and a null argument does nothing.
     */
    public void setCate(Article article) {
        if (article != null) {
            boolean flag = false;
            for (Article art: mArticles) {
                if (art.getCateid() == article.getCateid()) {
                    art.setIsFocus(article.getIsFocus());
                    flag = true;
                    break;
                }
            }

            if (flag) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Full parser. optInt and optString fall back to 0 and "" for missing keys, and optDouble
     * falls back to NaN. Any exception outside the inner try blocks ends parsing at that point,
     * but the partly filled article is still returned, never null. related entries are parsed by
     * calling this method again.
     */
    public static final Article getArticleFromJsonObject(JSONObject obj) {
        Article article = new Article();
        try {
            article.setId(obj.optInt("id"));
            article.setCateid(obj.optInt("cateid"));
            article.setUid(obj.optInt("uid"));
            article.setTitle(obj.optString("title"));

            article.setTitle2(obj.optString("title2"));
            article.setContent_body(obj.optString("content_body"));
            article.setPosttime(obj.optString("posttime"));
            article.setCfrom(obj.optString("cfrom"));
            article.setRetid(obj.optInt("retid"));
            article.setLitpic(obj.optString("litpic"));
            article.setRettimes(obj.optInt("rettimes"));
            article.setReptimes(obj.optInt("reptimes"));
            article.setHits(obj.optInt("hits"));
            article.setOnly_me(obj.optInt("only_me"));
            article.setIsimg(obj.optInt("isimg"));
            article.setIsontop(obj.optInt("isontop"));
            article.setPraisetimes(obj.optInt("praisetimes"));
            article.setOpposetimes(obj.optInt("opposetimes"));
            article.setNickname(obj.optString("nickname"));
            article.setAvatar(obj.optString("avatar"));
            article.setTopic(obj.optString("topic"));
            article.setRetid(obj.optInt("retid"));
            article.setVip_price((float)obj.optDouble("vip_price"));

            // isNull is true both for a missing key and for a JSON null, so getJSONObject runs
            // only when a value is present; a value that is not an object throws and ends the
            // whole parse through the outer catch.
            if (!obj.isNull("ret_brief")) {
                JSONObject robj = obj.getJSONObject("ret_brief");
                RetBrief rb = new RetBrief();
                rb.setLitpic(robj.optString("litpic"));
                rb.setTitle(robj.optString("title"));
                rb.setContent(robj.optString("content"));
                rb.setNickname(robj.optString("nickname"));
                rb.setAvatar(robj.optString("avatar"));
                article.setRetBrief(rb);
            }

            // Failures in this section are ignored and parsing goes on
            try {
                // A failure anywhere in this block skips the rest of the block only; parsing goes
                // on from vip_level below.
                if (obj.has("shareurl")) {
                    article.setShareurl(obj.optString("shareurl"));
                }

                // Each image entry keeps its path and size, and each tag object in its imgtags
                // array is mapped to Tag with Gson and given the entry's filepath as its url.
                if (obj.has("imgdatalist")) {
                    JSONArray ja = obj.optJSONArray("imgdatalist");
                    List<ImageDataList> ll = new ArrayList<ImageDataList>();
                    for (int k=0 ; k< ja.length() ; k++) {
                        ImageDataList idl = new ImageDataList();
                        idl.setFilepath(ja.getJSONObject(k).optString("filepath"));
                        idl.setImgwidth(ja.getJSONObject(k).optInt("imgwidth"));
                        idl.setImgheight(ja.getJSONObject(k).optInt("imgheight"));

                        JSONArray itag = ja.getJSONObject(k).optJSONArray("imgtags");
                        if (itag != null) {
                            List<Tag> tags = new ArrayList<Tag>();
                            for (int h=0; h<itag.length(); h++) {
                                JSONObject tagItem = (JSONObject) itag.opt(h);
                                Gson gson = new Gson();
                                Tag tag = gson.fromJson(tagItem.toString(), Tag.class);
                                if (tag!=null) {
                                    tag.setUrl(ja.getJSONObject(k).optString("filepath"));
                                    tags.add(tag);
                                }

                            }
                            idl.setImgTags(tags);
                            ll.add(idl);
                        }
                    }
                    article.setImgdatalist(ll);
                }

                // A stored address that contains the text "null", for example "null", becomes ""
                // so no literal null shows as a location.
                article.setGpsAddr(obj.optString("gps_addr"));
                if (article.getGpsAddr() != null && article.getGpsAddr().contains("null")) {
                    article.setGpsAddr("");
                }

                article.setGpsLat(obj.optString("gps_lat"));
                article.setGpsLng(obj.optString("gps_lng"));
                // conformat defaults to 1; only format 2 reads content_data, mapping each element
                // to PicTxt with Gson and dropping null results.
                article.setConformat(obj.optInt("conformat", 1));

                if (article.getConformat() == 2) {
                    if (!obj.isNull("content_data")) {
                        JSONArray cz = obj.optJSONArray("content_data");
                        List<PicTxt> pis = new ArrayList<PicTxt>();
                        for (int j=0 ; j< cz.length() ; j++) {
                            JSONObject ztag = (JSONObject) cz.opt(j);
                            Gson gson = new Gson();
                            PicTxt pic = gson.fromJson(ztag.toString(), PicTxt.class);
                            if (pic!=null) {
                                pis.add(pic);
                            }
                        }
                        article.setPictxts(pis);
                    }
                }
            } catch (Exception e) {}
            // Both values arrive as strings. A missing key gives "", and Integer.valueOf throws
            // NumberFormatException on it, so both keep their defaults; if vip_level fails,
            // iscommend is skipped as well.
            try {
                article.setVip_level(Integer.valueOf(obj.optString("vip_level")));
                article.setIscommend(Integer.valueOf(obj.optString("iscommend")));
            } catch (Exception e) {}

            // contype defaults to 1. getView treats 2 as a priced item and 3 as a goods item with
            // stock and shipping fee.
            article.setContentType(obj.optInt("contype", 1));
            article.setPrice(obj.optString("price", ""));
            article.setPriceCommon(obj.optString("market_price"));
            article.setCate(obj.optString("cate", ""));

            // An empty GoBuy with no fields set is stored when go_buy is absent, so getGoBuy on a
            // parsed article is not null.
            JSONObject goBuyObj = obj.optJSONObject("go_buy");
            GoBuy goBuy = new GoBuy();
            if (goBuyObj != null) {
                goBuy.setItemid(goBuyObj.optString("itemid", ""));
                goBuy.setItemtype(goBuyObj.optInt("itemtype", 1));
                goBuy.setPid(goBuyObj.optString("pid", ""));
            }
            article.setGoBuy(goBuy);

            // goods_num and shipping_fee come as strings. A missing goods_num gives "", which
            // throws and skips both; if goods_num parses but shipping_fee fails, goods_num is
            // kept.
            if (article.getContentType() == 3) {
                try {
                    article.setPrice(obj.optString("price", ""));
                    article.setGoods_num(Integer.valueOf(obj.optString("goods_num", "")));
                    article.setShipping_fee(Float.valueOf(obj.optString("shipping_fee", "")));
                } catch (Exception e) {}
            }

            if (obj.has("shareurl")) {
                article.setShareurl(obj.optString("shareurl"));
            }
            article.setImgnum(obj.optInt("imgnum"));
            JSONArray jsonImgList = obj.optJSONArray("imglist");

            // imglist is stored only when the key holds an array; otherwise the article keeps
            // whatever list it starts with.
            if (jsonImgList != null) {
                List<String> imgList = new ArrayList<>();
                for (int k=0 ; k < jsonImgList.length() ; k++) {
                    imgList.add(jsonImgList.optString(k));
                }
                article.setImglist(imgList);
            }

            article.setGpsAddr(obj.optString("gps_addr"));
            article.setGpsLat(obj.optString("gps_lat"));
            article.setGpsLng(obj.optString("gps_lng"));

            // Each praise entry is read with getJSONObject, so an element that is not an object
            // throws and ends the whole parse through the outer catch.
            JSONArray jsonPraiseList = obj.optJSONArray("praiselist");
            if (jsonPraiseList != null) {
                List<Praise> praiseList = new ArrayList<>();
                for (int k=0 ; k < jsonPraiseList.length() ; k++) {
                    Praise praise = new Praise();
                    praise.setUid(jsonPraiseList.getJSONObject(k).optInt("uid"));
                    praise.setNickname(jsonPraiseList.getJSONObject(k).optString("nickname"));
                    praise.setAvatar(jsonPraiseList.getJSONObject(k).optString("avatar"));
                    praise.setPosttime(jsonPraiseList.getJSONObject(k).optString("posttime"));
                    praiseList.add(praise);
                }
                article.setPraiselist(praiseList);
            }

            JSONArray jsonCommentList = obj.optJSONArray("commentlist");
            if (jsonCommentList != null) {
                List<Comment> commentList= new ArrayList<>();
                for (int k=0 ; k < jsonCommentList.length() ; k++) {
                    Comment comment = new Comment();
                    comment.setUid(jsonCommentList.getJSONObject(k).optInt("uid"));
                    comment.setNickname(jsonCommentList.getJSONObject(k).optString("nickname"));
                    comment.setPosttime(jsonCommentList.getJSONObject(k).optString("posttime"));
                    comment.setComment_body(jsonCommentList.getJSONObject(k).optString("comment_body"));
                    commentList.add(comment);
                }
                article.setCommentlist(commentList);
            }

            // Entries that Rate.getRateFromJSONObject returns as null are skipped, so the stored
            // list can be shorter than the JSON array.
            JSONArray jsonRateList = obj.optJSONArray("appraiseList");
            if (jsonRateList != null && jsonRateList.length() > 0) {
                ArrayList<Rate> rateList = new ArrayList<>();
                for (int k=0 ; k < jsonRateList.length() ; k++) {
                    Rate rate = Rate.getRateFromJSONObject(jsonRateList.getJSONObject(k));
                    if (rate != null) rateList.add(rate);
                }
                article.setAppraiseList(rateList);
            }
            article.setIsFocus(obj.optInt("isFocus"));
            article.setIsFav(obj.optInt("isFav"));
            article.setIsPraise(obj.optInt("isPraise"));
            article.setSelf_operate(obj.optInt("self_operate"));
            article.setUserData(Relation.getUserFromJSONObject(obj.optJSONObject("userData")));

            // Map the server's disabled flag to the article condition
            int disabled = obj.optInt("disabled");
            int d = disabled;
            // disabled -2 maps to condition -1 and -1 maps to 1; any other value is kept, so 0
            // stays 0 and 3 stays 3.
            if (disabled == -2) {
                d = -1;
            } else if (disabled == -1) {
                d = 1;
            }
            article.setCondition(d);
            article.setConditionReason(obj.optString("audit_msg"));

            // Each related entry is parsed fully, including its own nested relatedList, and turned
            // into an IndexGrid; null results are dropped.
            JSONArray jsonRelatedList = obj.optJSONArray("relatedList");
            if (jsonRelatedList != null && jsonRelatedList.length() > 0) {
                ArrayList<IndexGrid> relatedList = new ArrayList<>();
                for (int k=0 ; k < jsonRelatedList.length() ; k++) {
                    IndexGrid index = IndexGrid.valueOf(getArticleFromJsonObject(jsonRelatedList.getJSONObject(k)));
                    if (index != null) relatedList.add(index);
                }
                article.setRecommends(relatedList);
            }

            JSONObject video = obj.optJSONObject("video");
            if (video != null) {
                article.setVideo(Video.getVideoFromJSONObject(video));
            }

            JSONObject refundData = obj.optJSONObject("refundData");
            if (refundData != null) {
                article.setRefundColor(refundData.optString("color"));
                article.setRefundDesc(refundData.optString("content"));
                article.setRefundTitle(refundData.optString("title"));
            }

            // Four fixed attribute names fill their own fields. If a name appears more than once,
            // the last value wins because each match overwrites the field.
            JSONArray attrList = obj.optJSONArray("attrList");
            if (attrList != null && attrList.length() > 0) {
                for (int k=0 ; k < attrList.length() ; k++) {
                    KV kv = KV.getUserFromJSONObject(attrList.getJSONObject(k));
                    if (kv != null) {
                        if (kv.getK().equals("尺寸")) {
                            article.setSize(kv.getV());
                        }
                        if (kv.getK().equals("重量")) {
                            article.setWeight(kv.getV());
                        }
                        if (kv.getK().equals("产地")) {
                            article.setArea(kv.getV());
                        }
                        if (kv.getK().equals("作者")) {
                            article.setArtist(kv.getV());
                        }
                    }
                }
            }

            // The whole attribute array is also kept as a KV list, so attributes other than the
            // four named ones stay available.
            if (attrList != null && attrList.length() > 0) {
                article.setAttrList(KV.getKVListFromJSONObject(attrList));
            }

            article.setAskPrice(obj.optInt("askPrice"));
            article.setChatTo(obj.optInt("chatTo"));
            article.setBuyback_deposit(obj.optInt("buyback_deposit"));
            // The boolean form is stored from isBuyback > 0; the raw integer is stored separately
            // through setIsBuyback further down.
            article.setB(obj.optInt("isBuyback") > 0);
            article.setBuybackNote(obj.optString("buybackNote"));
            article.setBuybackStartDate(obj.optString("buybackStartDate"));
            article.setBuybackEndDate(obj.optString("buybackEndDate"));
            // optDouble returns NaN for a missing key, and the cast keeps it as a float NaN.
            article.setBuyback_rate((float)obj.optDouble("buyback_rate"));
            article.setIntegralRate((float)obj.optDouble("integralRate"));
            article.setBuybackAgreementUrl(obj.optString("buybackAgreementUrl"));

            article.setNew(obj.optInt("isnew") == 1);
            article.setSale(obj.optInt("issale") == 1);

            article.setShopData(Article.ShopData.getShopDataFromJSONObject(obj.optJSONObject("shopData")));
            article.setVip_sale(obj.optInt("vip_sale"));
            article.setIsBuyback(obj.optInt("isBuyback"));

            // Coupons already received and coupons still available are parsed the same way, with
            // null cards dropped; an empty or missing array leaves the field unset.
            JSONArray gotCoupon = obj.optJSONArray("gotCoupon");
            if (gotCoupon != null && gotCoupon.length() > 0) {
                ArrayList<Card> cards = new ArrayList<>();
                for (int k=0 ; k < gotCoupon.length() ; k++) {
                    Card crt = Card.getCardFromJSONObject(gotCoupon.getJSONObject(k));
                    if (crt != null) cards.add(crt);
                }
                article.setGetCoupon(cards);
            }

            JSONArray canGetCoupon = obj.optJSONArray("canGetCoupon");
            if (canGetCoupon != null && canGetCoupon.length() > 0) {
                ArrayList<Card> cards = new ArrayList<>();
                for (int k=0 ; k < canGetCoupon.length() ; k++) {
                    Card crt = Card.getCardFromJSONObject(canGetCoupon.getJSONObject(k));
                    if (crt != null) cards.add(crt);
                }
                article.setCanGetCoupon(cards);
            }

        } catch (Exception e) {
            UiUtils.logDebug("parseArticle error:" + e.getMessage());
        }
        return article;
    }

    /**
     * Parses a list with the reduced parser. Each item has its own try, so an element that is not
     * a JSON object is skipped and the result can be shorter than the input. jsonList must not be
     * null.
     */
    public static final ArrayList<Article> getArticleListFromJSON(JSONArray jsonList) {
        ArrayList<Article> articles = new ArrayList<>();
        for (int i = 0; i < jsonList.length(); i++) {
            try {
                articles.add(getArticleSimpleFromJsonObject(jsonList.getJSONObject(i)));
            } catch (Exception e) {}
        }
        return articles;
    }

    /**
     * Reduced parser for list screens. It fills the id, text, price, goods, video, flags and user
     * fields, follows the same default and failure rules as the full parser, and always returns an
     * article.
     */
    public static final Article getArticleSimpleFromJsonObject(JSONObject obj) {
        Article article = new Article();
        try {
            article.setId(obj.optInt("id"));
            article.setTitle(obj.optString("title"));
            article.setContent_body(obj.optString("content_body"));
            article.setPosttime(obj.optString("posttime"));
            article.setLitpic(obj.optString("litpic"));

            article.setContentType(obj.optInt("contype", 1));
            article.setPrice(obj.optString("price", ""));
            article.setPriceCommon(obj.optString("market_price"));
            article.setAskPrice(obj.optInt("askPrice"));

            article.setTitle2(obj.optString("title2"));
            article.setVip_price((float)obj.optDouble("vip_price"));
            article.setVip_sale(obj.optInt("vip_sale"));

            article.setIntegralRate((float)obj.optDouble("integralRate"));

            if (article.getContentType() == 3) {
                try {
                    article.setPrice(obj.optString("price", ""));
                    article.setGoods_num(Integer.valueOf(obj.optString("goods_num", "")));
                    article.setShipping_fee(Float.valueOf(obj.optString("shipping_fee", "")));
                } catch (Exception e) {}
            }

            JSONObject video = obj.optJSONObject("video");
            if (video != null) {
                article.setVideo(Video.getVideoFromJSONObject(video));
            }

            article.setNew(obj.optInt("isnew") == 1);
            article.setSale(obj.optInt("issale") == 1);

            article.setSelf_operate(obj.optInt("self_operate"));
            article.setUserData(Relation.getUserFromJSONObject(obj.optJSONObject("userData")));
        }
        catch (Exception e) {
            UiUtils.logDebug("parseArticleSimple error:" + e.getMessage());
        }
        return article;
    }

    /**
     * Switches the follow icon, label and text color between the followed and not-followed styles;
     * the row's follow state itself is kept in the article's isFocus.
     */
    private void showFollowBtn(boolean isFollow, ImageView ivFollow, TextView tvFollow) {
        if (isFollow) {
            ivFollow.setBackgroundResource(R.drawable.ic_fans_added);
            tvFollow.setText(R.string.followed);
            tvFollow.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            ivFollow.setBackgroundResource(R.drawable.ic_fans_add);
            tvFollow.setText(R.string.add_follow);
            tvFollow.setTextColor(mContext.getResources().getColor(R.color.color_9dcc64));
        }
    }

    /**
     * Holds the looked-up views of one row so a recycled row is bound without searching the view
     * tree again.
     */
    class ViewHolder {
        CircleImageView sItemAvatar;
        TextView sItemAuthor;
        LinearLayout sItemFollowLayout;
        ImageView sItemIcFollow;
        TextView sItemTvFollow;

        ViewGroup userIcWrap;
        TextView sItemTime;
        ImageView sItemImage;
        FixTouchConsumeTextView sItemContent;
        LinearLayout sItemZan;
        ImageView sItemIcZan;
        LinearLayout sItemComment;
        ExpandGridView sItemGridView;
        LinearLayout sItemMore;
        AvatarListView sItemAvatarListView;
        LinearLayout sItemCommentLayout;
        CommentListView sItemCommentListView;
        TextView sItemCommentCount;
        TextView sItemZanTxt;
        TextView sItemType;
        TextView sItemBtnPrice;
        ViewGroup sItemBtnPriceWrap;
        TextView sItemBtnPricePrex;
        TextView sItemTag;
        View priceWrap;
        View barWrap;
        View authorwrap;
        View sItemRecommend;
    }

    /**
     * Keeps rows in sync with article state changes made elsewhere. The extras must be present,
     * because a null bundle throws. Type 2 syncs praise, -1 removes the article, -2 marks it sold
     * out by setting goods_num to 0, and 1 syncs the favourite flag.
     */
    protected class AriticleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Article article = (Article) bundle.get("articleStateChangeExtra");
            int flag = bundle.getInt("articleStateChangeExtraType");
            // A type of 0 or an empty list does nothing. Otherwise the list is redrawn even when
            // no entry matches the id.
            if (article != null && flag != 0 && mArticles.size() > 0) {
                List<Article> articles = new ArrayList<>();
                for (Article art: mArticles) {
                    if (art.getId() == article.getId()) {
                        switch (flag) {
                            case 2:
                                art.setIsPraise(article.getIsPraise());

                                // Takes out the current user's first existing praise entry and
                                // subtracts the number removed, 0 or 1, from the count; it is
                                // collected into pl first so the praise list is not changed while
                                // being iterated.
                                if (art.getPraiselist() != null && art.getPraiselist().size() > 0 && mApp.isLogin() && mApp.getUser_2() != null) {
                                    List<Praise> pl = new ArrayList<>();
                                    for (Praise p: art.getPraiselist()) {
                                        if (p.getUid() == mApp.getUser_2().getId()) {
                                            pl.add(p);
                                            break;
                                        }
                                    }
                                    art.getPraiselist().removeAll(pl);
                                    try {
                                        art.setPraisetimes(art.getPraisetimes() - pl.size());
                                    } catch (Exception e) {}
                                }

                                // When the article is now praised, a new entry for the current
                                // user goes to the front and the count goes up by one. For
                                // example, a count of 5 with the user already listed stays 5 after
                                // a praised broadcast, becomes 4 after an unpraised one, and a
                                // praised broadcast without the user listed gives 6.
                                if (art.getIsPraise() == 1) {
                                    Praise p = new Praise();
                                    p.setUid(mApp.getUser_2().getId());
                                    p.setNickname(mApp.getUser_2().getNickname());
                                    p.setAvatar(mApp.getUser_2().getAvatar());
                                    art.getPraiselist().add(0, p);
                                    try {
                                        art.setPraisetimes(art.getPraisetimes() + 1);
                                    } catch (Exception e) {}
                                }
                                break;
                            case -1:
                                if (art.getId() == article.getId()) {
                                    // Matches are collected and removed after the loop, because
                                    // removing from mArticles inside the for-each loop throws
                                    // ConcurrentModificationException.
                                    articles.add(art);
                                }
                                break;
                            case -2:
                                if (art.getId() == article.getId()) {
                                    art.setGoods_num(0);
                                }
                                break;
                            case 1:
                                art.setIsFav(article.getIsFav());
                                break;
                            default:
                                break;
                        }
                    }
                }

                mArticles.removeAll(articles);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps rows in sync with changes to a user. Type 1 removes every article by that uid, and
     * type 2 sets each of that user's articles' isFocus to the sent flag. Missing extras read as
     * 0, so a broadcast without a uid or a type does nothing.
     */
    protected class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int uid = bundle.getInt("userIdExtra");
            int isFollow = bundle.getInt("userFlagExtra");
            int flag = bundle.getInt("userTypeExtra");
            if (uid != 0 && flag != 0 && mArticles.size() > 0) {
                List<Article> articles = new ArrayList<>();
                for (Article art: mArticles) {
                    if (art.getUid() == uid) {
                        switch (flag) {
                            case 1:
                                articles.add(art);
                                break;
                            case 2:
                                art.setIsFocus(isFollow);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Removal happens after the loop for the same reason as in AriticleReceiver, and
                // the list is redrawn whenever uid and type are non-zero and the list is not
                // empty.
                mArticles.removeAll(articles);
                notifyDataSetChanged();
            }
        }
    }
}
