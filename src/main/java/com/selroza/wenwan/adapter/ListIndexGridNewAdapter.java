/*
 * Lists groups of IndexGrid items, drawing each group as an embedded two-column grid. getView
 * reuses convertView when it can; otherwise iniRateItemView inflates the row and tags it with its
 * holder. fillRateItemView then gives the row's RecyclerView a new GridLayoutManager and a new
 * ListIndexGridFixedAdapter on every bind. The constructor casts the context to BaseActivity.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.IndexGrid;

import java.util.ArrayList;
import java.util.List;

public class ListIndexGridNewAdapter extends ArrayAdapter<List<IndexGrid>> {
    private List<List<IndexGrid>> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private BaseActivity mContext;

    public ListIndexGridNewAdapter(Activity context,
                                   List<List<IndexGrid>> list) {
        super(context, 0, list);
        mList = list;
        this.mContext = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final List<IndexGrid> items = mList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = iniRateItemView(mInflater, holder);
        }
        // The holder is always read back from the tag, for new and recycled rows alike, so the
        // setTag in iniRateItemView is required.
        holder = (ViewHolder) convertView.getTag();
        fillRateItemView(mContext, holder, items);
        return convertView;
    }

    public static final View iniRateItemView(LayoutInflater inflater,
                                             ViewHolder holder) {
        View view = inflater.inflate(R.layout.item_index_grid_new, null);
        holder.list = view.findViewById(R.id.list);
        view.setTag(holder);
        return view;
    }

    /**
     * Nested scrolling is turned off so the inner grid does not scroll apart from the outer list;
     * the context must be an Activity because ListIndexGridFixedAdapter casts it while binding.
     */
    public static final void fillRateItemView(final Context context, ViewHolder holder, List<IndexGrid> items) {

        try {
            RecyclerView tmpList = holder.list;
            final GridLayoutManager manager = new GridLayoutManager(context, 2);
            tmpList.setHasFixedSize(true);
            tmpList.setNestedScrollingEnabled(false);
            tmpList.setLayoutManager(manager);
            ListIndexGridFixedAdapter adapter = new ListIndexGridFixedAdapter(context, items);
            tmpList.setAdapter(adapter);

        } catch (Exception e) {

        }
    }

    public static class ViewHolder {
        public RecyclerView list;
    }


}
