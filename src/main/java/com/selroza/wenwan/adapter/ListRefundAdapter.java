/*
 * Renders a refund's action history as a chat-style list, placing each Refund on either the
 * current user's side or the other party's side. getView inflates or reuses a row that holds both
 * sides' views, compares the row's action uid with the application's getUser_2() id, and hands the
 * holder to iniMineView or iniView. Both of those hide the opposite side and load the actor's
 * avatar. They then share iniDateView, which decides whether a time header appears, and
 * iniRefundView, which builds a fresh refund card inside the chosen side's content area. The order
 * of the list given to the constructor decides where time headers fall.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.GalleryActivity;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ListRefundAdapter extends ArrayAdapter<Refund> {
    /**
     * getView and iniDateView read from this list by position, so it must stay in the order the
     * rows are shown.
     */
    private List<Refund> mRefunds = new ArrayList<>();
    private BaseActivity mContext;
    private LayoutInflater mInflater;

    public ListRefundAdapter(Activity context, List<Refund> refunds) {
        super(context, 0, refunds);
        mRefunds = refunds;
        // The cast requires the caller to pass a BaseActivity; any other Activity throws
        // ClassCastException here.
        mContext = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Refund item = mRefunds.get(position);
        // A recycled row already carries its ViewHolder tag, so these lookups run only when a new
        // row is inflated. Every row holds both the other-party views and the mine views, and
        // binding toggles which set is visible.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_refund, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.wrap = (ViewGroup) convertView.findViewById(R.id.message_item_wrap);
            viewHolder.date = (TextView) convertView.findViewById(R.id.message_date);
            viewHolder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.message_image);
            viewHolder.msgWrap = (ViewGroup) convertView.findViewById(R.id.message_content_wrap);
            viewHolder.msgTxt = (TextView) convertView
                    .findViewById(R.id.message_content_txt);
            viewHolder.msgPic = (ImageView) convertView
                    .findViewById(R.id.message_content_img);
            viewHolder.msgFlag = (ProgressBar) convertView.findViewById(R.id.message_content_loading);

            // The _mine views mirror the ones above and are used for rows whose actor is the
            // current user.
            viewHolder.wrapMine = (ViewGroup) convertView.findViewById(R.id.message_item_wrap_mine);
            viewHolder.dateMine = (TextView) convertView.findViewById(R.id.message_date_mine);
            viewHolder.avatarMine = (CircleImageView) convertView
                    .findViewById(R.id.message_image_mine);
            viewHolder.msgWrapMine = (ViewGroup) convertView.findViewById(R.id.message_content_wrap_mine);
            viewHolder.msgTxtMine = (TextView) convertView
                    .findViewById(R.id.message_content_txt_mine);
            viewHolder.msgPicMine = (ImageView) convertView
                    .findViewById(R.id.message_content_img_mine);
            viewHolder.msgFlagMine = (ProgressBar) convertView.findViewById(R.id.message_content_loading_mine);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Rows whose actor id equals the id from getUser_2() go on the mine side. Every other
        // actor, buyer or seller, goes on the other side.
        if (item.getAction_uid() == ((BaseApplication) mContext.getApplication()).getUser_2().getId()) {
            iniMineView(holder, item);
        } else {
            iniView(holder, item);
        }
        return convertView;
    }

    private void iniMineView(ViewHolder holder, Refund item) {
        // Both wraps are set on every bind because a recycled row may still show the side used by
        // its previous item.
        holder.wrap.setVisibility(View.GONE);
        holder.wrapMine.setVisibility(View.VISIBLE);
        RequestOptions options=new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
        Glide.with(mContext).load(item.getAction_user().getAvatar()).apply(options).into(holder.avatarMine);
        // The loading spinner is hidden on every bind; nothing in this adapter ever shows it.
        holder.msgFlagMine.setVisibility(View.GONE);
        iniDateView(holder.dateMine, item);
        iniRefundView(holder.msgWrapMine, item);
    }

    /**
     * Mirror of iniMineView for the other party's side, with the two wraps' visibilities swapped.
     */
    private void iniView(ViewHolder holder, Refund item) {
        holder.wrap.setVisibility(View.VISIBLE);
        holder.wrapMine.setVisibility(View.GONE);
        RequestOptions options=new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
        Glide.with(mContext).load(item.getAction_user().getAvatar()).apply(options).into(holder.avatar);
        holder.msgFlag.setVisibility(View.GONE);
        iniDateView(holder.date, item);
        iniRefundView(holder.msgWrap, item);
    }

    /**
     * Shows the time header only on the first row, or when this item's start time exceeds the
     * previous item's by more than 60. For example, previous 1000 and current 1061 shows a header,
     * while current 1060 hides it. The position comes from indexOf, so it is the first entry equal
     * to item, and the gap is measured against that entry's predecessor.
     */
    private void iniDateView(TextView date, Refund item) {
        // The indexOf == 0 test short-circuits the gap check, which would otherwise read index -1.
        if (mRefunds.indexOf(item) == 0
                || item.getStart_time() - mRefunds.get(mRefunds.indexOf(item) - 1)
                .getStart_time() > 60) {
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
            return;
        }
        date.setText(DateUtils.formatDate(mContext,
                DateUtils.getDate(item.getStart_time())));
    }

    /**
     * A new card is inflated on every bind and replaces whatever the content area held. Each field
     * therefore starts from the layout's own visibility rather than from another item's state, and
     * only the fields a branch touches are changed from that default.
     */
    private void iniRefundView(ViewGroup msgWrap, Refund item) {
        ViewGroup wrap = (ViewGroup) mInflater.inflate(R.layout.item_list_refund, null);
        msgWrap.removeAllViews();
        msgWrap.addView(wrap);

        TextView title = (TextView) wrap.findViewById(R.id.title);
        TextView shippingStatus = (TextView) wrap.findViewById(R.id.shipping_status);
        TextView type = (TextView) wrap.findViewById(R.id.type);
        TextView money = (TextView) wrap.findViewById(R.id.money);
        TextView reason = (TextView) wrap.findViewById(R.id.reason);
        ViewGroup imgWrap = (ViewGroup) wrap.findViewById(R.id.img_wrap);
        ImageView img1 = (ImageView) wrap.findViewById(R.id.img1);
        ImageView img2 = (ImageView) wrap.findViewById(R.id.img2);
        ImageView img3 = (ImageView) wrap.findViewById(R.id.img3);
        // The action status picks the card. 9, 90 and 91 each get their own title and money or
        // note line, and any other status is treated as an offer from the buyer or the seller. The
        // photo strip is bound only in that last branch; for the other three it keeps the layout
        // default.
        if (item.getAction_status() == 9) {
            //中介处理
            if (item.getAction_uid() == item.getSeller_uid()) {
                title.setText("卖家提出申请中介处理");
            } else {
                title.setText("买家提出申请中介处理");
            }
            money.setVisibility(View.GONE);
            reason.setVisibility(View.VISIBLE);
            reason.setText(item.getAction_note());
        } else if (item.getAction_status() == 90) {
            //超时自动处理（退款）
            title.setText("超时自动处理结果");
            money.setVisibility(View.VISIBLE);
            money.setText("退款金额：￥" + item.getRefund_money() + ",已打入买家账户");
        } else if (item.getAction_status() == 91) {
            //同意协商处理
            if (item.getAction_uid() == item.getSeller_uid()) {
                title.setText("卖家同意协商");
            } else {
                title.setText("买家同意协商");
            }
            money.setVisibility(View.VISIBLE);
            money.setText("退款金额：￥" + item.getRefund_money() + ",已打入买家账户");
        } else {
            if (item.getAction_uid() == item.getSeller_uid()) {
                //卖家协商
                title.setText("卖家提出协商");
                money.setVisibility(View.VISIBLE);
                money.setText("卖家提出退款金额：￥" + item.getRefund_money());
                reason.setVisibility(View.VISIBLE);
                reason.setText("原因：" + item.getAction_note());
            } else {
                //买家协商
                if (item.getAction_type() == 1) {
                    title.setText("买家提出协商退款");
                } else {
                    title.setText("买家提出协商退货");
                }
                shippingStatus.setVisibility(View.VISIBLE);
                // Reads the third character, the shipping status, of the osp status string. A
                // shorter string throws, and a non-digit throws NumberFormatException.
                int osp = Integer.valueOf(item.getOsp_status().substring(2, 3));
                // Only the digit 2 counts as goods received; any other digit shows not received.
                shippingStatus.setText("货物状态：" + (osp == 2 ? "已收到货" : "未收到货"));
                type.setVisibility(View.VISIBLE);
                type.setText("退款类型：" + (item.getAction_type() == 1 ? "我要退款(无需退货)" : "我要退货"));
                money.setVisibility(View.VISIBLE);
                money.setText("退款金额：￥" + item.getRefund_money());
                reason.setVisibility(View.VISIBLE);
                reason.setText("退款原因：" + item.getAction_note());

            }
            //图片
            final ArrayList<TagPic> imgs = item.getAction_imgs();
            // A null or empty image list hides the whole strip.
            if (imgs != null && imgs.size() > 0) {
                imgWrap.setVisibility(View.VISIBLE);
                RequestOptions options=new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
                Glide.with(mContext).load(imgs.get(0).getUrl()).apply(options).into(img1);
                // img2 and img3 are hidden first and then re-shown by size. One image shows img1
                // only, two show img1 and img2, and three or more show the first three.
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                if (imgs.size() == 2) {
                    img2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(imgs.get(1).getUrl()).apply(options).into(img2);
                } else if (imgs.size() > 2) {
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(imgs.get(1).getUrl()).apply(options).into(img2);
                    Glide.with(mContext).load(imgs.get(2).getUrl()).apply(options).into(img3);
                }

                // The gallery list holds every image, not only the three thumbnails, so the viewer
                // can page through all of them. For example, five images give five Photos, and
                // tapping img3 opens at index 2.
                final ArrayList<Photo> mPhotos = new ArrayList<>();
                for (TagPic tagPic : imgs) {
                    Photo photo = new Photo();
                    photo.setUrl(tagPic.getUrl());
                    mPhotos.add(photo);
                }
                // Each thumbnail opens GalleryActivity at its own index. Hidden thumbnails keep
                // their listeners but cannot be tapped while GONE.
                img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                GalleryActivity.class);
                        intent.putExtra("photoList", mPhotos);
                        intent.putExtra("current", 0);
                        mContext.startActivity(intent);
                    }
                });
                img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                GalleryActivity.class);
                        intent.putExtra("photoList", mPhotos);
                        intent.putExtra("current", 1);
                        mContext.startActivity(intent);
                    }
                });
                img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                GalleryActivity.class);
                        intent.putExtra("photoList", mPhotos);
                        intent.putExtra("current", 2);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                imgWrap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the lookups for both halves of a row as the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ViewGroup wrap;
        TextView date;
        CircleImageView avatar;
        ViewGroup msgWrap;
        TextView msgTxt;
        ImageView msgPic;
        ProgressBar msgFlag;

        ViewGroup wrapMine;
        TextView dateMine;
        CircleImageView avatarMine;
        ViewGroup msgWrapMine;
        TextView msgTxtMine;
        ImageView msgPicMine;
        ProgressBar msgFlagMine;

    }
}
