/*
 * Shows the user's saved addresses as a pickable list and hands the chosen one back to the calling
 * screen. Rows arrive through addToList, which drops any address whose id is already listed, and
 * the adapter is built over that same mLists collection. Checking a row finds the first checked
 * address, returns it under the "address" extra with result -1 (Activity.RESULT_OK) and closes.
 * The empty view and the save button both lead to the add-address flow, and a successful return
 * from it re-runs init().
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAddressAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class SettingAddressSelectActivity extends BaseListActivity {


    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_address_select);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        // Tapping the empty placeholder makes the same add-address call as the save button, so an
        // empty list still offers a way forward.
        mLoadableContainer.mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToAddAddress(mContext);
            }
        });
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button)findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToAddAddress(mContext);
            }
        });
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void addToList(Object object) {
        Address address;
        // In test mode the items are already Address objects; otherwise each one is a JSONObject
        // that is parsed here.
        if (isTestMode) {
            address = (Address) object;
        } else {
            address = Address.getAddressFromJSONObject(((JSONObject) object));
        }
        // Linear scan by id: with 3 rows listed, an incoming address whose id matches the second
        // row stops the loop there and is dropped, so reloading does not duplicate rows.
        boolean iscontain = false;
        for (Object o : mLists) {
            if (address.getId() == ((Address) o).getId()) {
                iscontain = true;
                break;
            }
        }
        // Pre-checks the default address; this runs before the duplicate test, so a dropped
        // duplicate is still marked but the row already in the list is unchanged.
        address.setChecked(address.isDeafult());
        if (!iscontain) {
            mLists.add(address);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListAddressAdapter(mContext, (List) mLists, false, true);
        ((ListAddressAdapter)mAdapter).setEditMode(true);
        ((ListAddressAdapter)mAdapter).setOnCheckChange(new ListAddressAdapter.OnCheckChange() {
            @Override
            public void onCheckChange(View in) {
                mAdapter.notifyDataSetChanged();
                // The first checked row wins; if none is checked, the extra is null and the result
                // is still -1, so the caller must handle a null address.
                Address address=null;
                for(Object o:mLists){
                    if(((Address) o).isChecked()){
                        address= (Address) o;
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                setResult(-1, intent);
                finish();
            }
        });
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 91: returning from the add-address screen
        if (resultCode == RESULT_OK && requestCode == 91) {
            init();
        }
    }
}
