/*
 * Binds each Order to a row of item_list_order, showing the other party, the first goods item, the
 * totals, and a status label. Whether the current user is the seller decides which party is shown
 * and which OrderUtils setup fills the three buttons. Row views are cached in a ViewHolder on the
 * row's tag. Binding runs inside a try; if any step throws, the goods fields are blanked and the
 * row click is removed, while the status label is still set.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.OrderUtils;

import java.util.ArrayList;
import java.util.List;

public class ListOrderAdapter extends ArrayAdapter<Order>{


    /**
     * The same list object passed to super; getView reads it directly by position.
     */
    private List<Order> mOrders = new ArrayList<Order>();
    private LayoutInflater mInflater;
    /**
     * The constructor casts the given Activity to BaseActivity, so any other Activity fails with
     * ClassCastException when the adapter is built.
     */
    private BaseActivity mContext;

    public ListOrderAdapter(Activity context,List<Order> orders){
        super(context,0, orders);
        mOrders = orders;
        mContext = (BaseActivity)context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Order order = mOrders.get(i);
        ViewHolder holder;
        if(view == null){
            view = mInflater.inflate(R.layout.item_list_order,null);
            holder = new ViewHolder();
            holder.wrap = (ViewGroup)view.findViewById(R.id.wrap);
            holder.userIc = (ImageView)view.findViewById(R.id.user_ic);
            holder.userName = (TextView)view.findViewById(R.id.user);
            holder.state = (TextView)view.findViewById(R.id.state);
            holder.pic = (ImageView) view.findViewById(R.id.pic);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.freight = (TextView) view.findViewById(R.id.freight);

            holder.btn1 = (TextView)view.findViewById(R.id.btn1);
            holder.btn2 = (TextView)view.findViewById(R.id.btn2);
            holder.btn3 = (TextView)view.findViewById(R.id.btn_color);

            view.setTag(holder);
        }

        holder = (ViewHolder)view.getTag();
        try{
            // The current user's id comes from the application object. If it equals the order's
            // seller_uid, the row shows the buyer icon, the buyer's nickname, and the seller
            // buttons; otherwise it shows the seller and the buyer buttons. A null buyer or seller
            // gives an empty name.
            if(((BaseApplication)mContext.getApplication()).getUser_2().getId() == order.getSeller_uid()){
                //是卖家
                holder.userIc.setImageResource(R.drawable.ic_buyer);
                holder.userName.setText(order.getBuyer() != null?order.getBuyer().getNickname():"");
                OrderUtils.iniSellerBarView(mContext, order, holder.btn1, holder.btn2, holder.btn3);
            }else{
                //是买家
                holder.userIc.setImageResource(R.drawable.ic_saler);
                holder.userName.setText(order.getSeller() != null?order.getSeller().getNickname():"");
                OrderUtils.iniBuyerBarView(mContext,order,holder.btn1,holder.btn2,holder.btn3);
            }
            // Both the icon and the name open contact with the other party of the order captured
            // for this bind.
            holder.userIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderUtils.toContactUser(mContext,order);
                }
            });
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderUtils.toContactUser(mContext,order);
                }
            });

            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
            // Only the first goods entry supplies the picture and title; get(0) on an empty goods
            // list throws, which sends control to the catch below.
            Glide.with(mContext)
                    .load(order.getGoodsList().get(0).getGoods_litpic())
                    .apply(options)
                    .into(holder.pic);

            holder.title.setText(order.getGoodsList().get(0).getGoods_name());
            holder.price.setText("￥"+order.getGoods_amount());
            // The getter values are joined as they are. For example, 2 goods, pay_money 130, and
            // shipping_fee 10 give 共2件商品 合计: ￥130 (含运费10).
            holder.freight.setText("共"+order.getGoodsList().size()+"件商品 合计: ￥"+order.getPay_money()+" (含运费"+order.getShipping_fee()+")");
            holder.wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.intentOrderDetail(mContext,order.getId());
                }
            });

        }catch (Exception e){
            // Clearing Glide stops an earlier load from landing on this recycled view. The texts
            // and row click are reset so the goods part shows nothing left from the order this row
            // last displayed.
            Glide.with(mContext).clear(holder.pic);
            holder.pic.setImageDrawable(null);
            holder.title.setText("");
            holder.price.setText("");
            holder.freight.setText("");
            holder.wrap.setOnClickListener(null);

        }

        // Runs outside the try, so the status still shows when binding the other fields fails.
        // Status 1 and unlisted values show no text; 3 and 4 show the
        // same label.
        switch (order.getOrder_status()){
            case 0: holder.state.setText("买家未付款");break;
            case 2: holder.state.setText("交易关闭");break;
            case 3: holder.state.setText("退款/退货中");break;
            case 4: holder.state.setText("退款/退货中");break;
            case 5: holder.state.setText("卖家未发货");break;
            case 6: holder.state.setText("卖家已发货");break;
            case 7: holder.state.setText("交易完成");break;
            default: holder.state.setText("");break;
        }



        return view;
    }
    class ViewHolder{
        ViewGroup wrap;
        ImageView userIc;
        TextView userName;
        TextView state;
        ImageView pic;
        TextView title;
        TextView price;
        TextView freight;

        TextView btn1,btn2,btn3;
    }
}
