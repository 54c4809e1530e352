/*
 * Binds a ListView of addresses, each row showing consignee, phone, a location string joined from
 * province, city and street, a default toggle, and a footer bar with delete and edit actions.
 * Outside edit mode these actions call ExecuteHelper.AddressHelper and change the list only after
 * the result dialog hides. In edit mode every action on a row, including a tap on the row body,
 * instead toggles that address's checked flag. singleCheck makes that selection exclusive, and
 * each change is reported through OnCheckChange.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ListAddressAdapter extends ArrayAdapter<Address> {
  /**
   * The same list object is given to ArrayAdapter, so removing from it here also changes the count
   * ArrayAdapter reports.
   */
  private List<Address> mAddresses = new ArrayList<Address>();
  /**
   * The constructors cast the passed Activity to BaseActivity, so callers must pass a BaseActivity
   * or construction throws ClassCastException.
   */
  private BaseActivity mContext;
  private LayoutInflater mInflater;
  /**
   * Read both at bind time and at click time; setEditMode does not refresh the rows, so check
   * boxes only appear or hide after the list is rebound.
   */
  private boolean isEditMode = false;
  /**
   * When true, a selection clears every checked flag before setting its own, so after a click
   * exactly one address is checked.
   */
  private boolean singleCheck = false;
  private boolean showFootBar = true;


  public OnCheckChange  mOnCheckChange;
  
  public ListAddressAdapter(Activity context, List<Address> addresses) {
    super(context, 0, addresses);
    mAddresses = addresses;
    mContext = (BaseActivity) context;
    mInflater = LayoutInflater.from(mContext);
  }
  public ListAddressAdapter(Activity context, List<Address> addresses, boolean mShowFootBar) {
    super(context, 0, addresses);
    mAddresses = addresses;
    mContext = (BaseActivity) context;
    mInflater = LayoutInflater.from(mContext);
    showFootBar = mShowFootBar;
  }
  public ListAddressAdapter(Activity context, List<Address> addresses, boolean mShowFootBar, boolean mSingleCeck) {
    super(context, 0, addresses);
    mAddresses = addresses;
    mContext = (BaseActivity) context;
    mInflater = LayoutInflater.from(mContext);
    showFootBar = mShowFootBar;
    singleCheck = mSingleCeck;
  }
  
  public void setOnCheckChange (OnCheckChange fun) {
    mOnCheckChange = fun;
  }
  
  public View getView(final int position, View convertView, ViewGroup parent) {
    final Address address = mAddresses.get(position);
    ViewHolder holder;
    // Row recycling: views are looked up once and cached in the tag.
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_list_loaction, null);
      holder = new ViewHolder();
      holder.wrap = (ViewGroup) convertView.findViewById(R.id.wrap);
      holder.check = (CheckBox) convertView.findViewById(R.id.item_btn_check);
      holder.bar = (ViewGroup) convertView.findViewById(R.id.bar);
      holder.checkDefault = (ViewGroup) convertView.findViewById(R.id.check_wrap);
      holder.checkDefaultBtn = (CheckBox) convertView.findViewById(R.id.check);
      holder.delete = (ViewGroup) convertView.findViewById(R.id.delete);
      holder.edit = (ViewGroup) convertView.findViewById(R.id.edit);
      holder.gap = (View) convertView.findViewById(R.id.gap);
      holder.location = (TextView) convertView.findViewById(R.id.location);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.phone = (TextView) convertView.findViewById(R.id.phone);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    final ViewHolder holderFinal = holder;

    // init
    if (isEditMode){
      holderFinal.check.setVisibility(View.VISIBLE);
      holderFinal.check.setChecked(address.isChecked());
    }else{
      holderFinal.check.setVisibility(View.GONE);
    }

    holderFinal.bar.setVisibility(showFootBar? View.VISIBLE:View.GONE);
    // The default flag is kept separate from the checked flag that edit-mode selection uses.
    holderFinal.checkDefaultBtn.setChecked(address.isDeafult());
    holderFinal.name.setText(address.getConsignee());
    holderFinal.phone.setText(address.getTel());
    holderFinal.location.setText(address.getProvince() + address.getCity() + address.getAddress() );
    
    // Listeners are reassigned on every bind so that the captured address and holder match the
    // row's current content.
    holderFinal.delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isEditMode){
          
          // Outside edit mode the button asks ExecuteHelper to delete; an error only shows a
          // dialog and leaves the list untouched.
          ExecuteHelper.AddressHelper.del(mContext, address, new ExecuteHelper.AddressExecuteCallBack() {
            @Override
            public void success(JSONArray resp) {
            }
            
            @Override
            public void success(Address address) {
            }
            
            @Override
            public void success(String resp) {
              // The row is removed only once the success dialog has hidden; the other two success
              // overloads do nothing for a delete.
              new TipDialog(mContext).show(R.drawable.ic_success_white, "删除成功", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                  mAddresses.remove(address);
                  notifyDataSetChanged();
                }
              });
            }
            
            @Override
            public void error(String error) {
              new TipDialog(mContext).show(R.drawable.ic_alert_white, error, true);
            }
          });
          
        }else{
          // Example: with three addresses where the second is checked, tapping the first under
          // singleCheck leaves only the first checked; without singleCheck the first becomes
          // checked and the second stays checked.
          if(singleCheck){
            for (Address addr : mAddresses) {
              addr.setChecked(false);
            }
            address.setChecked(true);
          }else{
            address.setChecked(!address.isChecked());
          }
          
          // Only this row's box is refreshed here; other rows show their cleared flags on their
          // next bind.
          holderFinal.check.setChecked(address.isChecked());
          if (mOnCheckChange !=null) {
            mOnCheckChange.onCheckChange(view);
          }
          
        }
      }
    });

    holderFinal.edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isEditMode){
          IntentUtils.intentToEditAddress(mContext, address);
        }else{
          if(singleCheck){
            for (Address addr : mAddresses) {
              addr.setChecked(false);
            }
            address.setChecked(true);
          }else{
            address.setChecked(!address.isChecked());
          }
          holderFinal.check.setChecked(address.isChecked());
          if (mOnCheckChange !=null) {
            mOnCheckChange.onCheckChange(view);
          }
        }
      }
    });
    
    holderFinal.checkDefault.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isEditMode){
          ExecuteHelper.AddressHelper.setdefault(mContext, address, new ExecuteHelper.AddressExecuteCallBack() {
            @Override
            public void success(JSONArray resp) {
            
            }
  
            @Override
            public void success(Address resp) {
             
            }
  
            @Override
            public void success(String resp) {
              new TipDialog(mContext).show(R.drawable.ic_success_white, "设置成功", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                  // After a successful setdefault call, exactly one address is marked default, and
                  // the rebind redraws every row's toggle.
                  for (Address addr : mAddresses) {
                    addr.setDeafult(false);
                  }
                  address.setDeafult(true);
                  notifyDataSetChanged();
                }
              });
            }
  
            @Override
            public void error(String resp) {
              new TipDialog(mContext).show(R.drawable.ic_alert_white, resp, true);
            }
          });
        }else {
          if(singleCheck){
            for (Address addr : mAddresses) {
              addr.setChecked(false);
            }
            address.setChecked(true);
          }else{
            address.setChecked(!address.isChecked());
          }
          holderFinal.check.setChecked(address.isChecked());
          if (mOnCheckChange !=null) {
            mOnCheckChange.onCheckChange(v);
          }
        }
      }
    });


    
    holderFinal.wrap.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Outside edit mode a tap on the row body does nothing.
        if (isEditMode) {
          if (singleCheck) {
            for (Address addr : mAddresses) {
              addr.setChecked(false);
            }
            address.setChecked(true);
          } else {
            address.setChecked(!address.isChecked());
          }
          holderFinal.check.setChecked(address.isChecked());
          if (mOnCheckChange !=null) {
            mOnCheckChange.onCheckChange(view);
          }
        }
      }
    });
    
    holderFinal.gap.setVisibility(position == mAddresses.size() - 1? View.GONE:View.VISIBLE);
    holderFinal.gap.setVisibility(!showFootBar? View.GONE:View.VISIBLE);

    return convertView;
  }
  
  class ViewHolder {
    ViewGroup wrap;
    CheckBox check;
    View gap;
    TextView name;
    TextView phone;
    TextView location;
    ViewGroup checkDefault;
    CheckBox  checkDefaultBtn;
    ViewGroup edit;
    ViewGroup delete;
    ViewGroup bar;
  }
  
  public interface OnCheckChange {
    void onCheckChange(View checkBtn);
  }
  
  public boolean isEditMode() {
    return isEditMode;
  }
  
  public void setEditMode(boolean change) {
    this.isEditMode = change;
  }
  
  
}
