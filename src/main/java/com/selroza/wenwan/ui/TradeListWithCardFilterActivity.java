/*
 * Screen that shows a trade list filtered by a `Card` passed in the intent under the key "card".
 * It sets the title and the back action, then attaches one `TradeListWithCardFilterFrgment` built
 * from that card into the container.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Card;

public class TradeListWithCardFilterActivity extends BaseActivity {
    private Context mContext = this;
    private Card card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list_with_filter);
        // Read before `init`, so the fragment created there receives it. If the extra is absent,
        // `card` is null and passed on as is.
        card = (Card) getIntent().getSerializableExtra("card");
        ViewUtils.inject(this);
        TextView titleTx = (TextView) findViewById(R.id.title_title);
        titleTx.setText("优惠券");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        iniFragment();
    }

    private void iniFragment() {
        // Only the first call creates and attaches the fragment, because the field starts null.
        if (null == fragment) {
            try {
                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                // The card is handed to the fragment's factory; the result is cast to the concrete
                // fragment type to store it.
                fragment = (TradeListWithCardFilterFrgment) TradeListWithCardFilterFrgment.newInstance(card);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_trade_list_with_filter_container, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds the attached fragment and is checked before creating another.
     */
    TradeListWithCardFilterFrgment fragment;
}
