package com.selroza.wenwan.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Very similar to the SimpleAdapter class.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/** Returns a stable ID for this Header. */
	public long getHeaderId(int position);

	/**
	 * Returns a View that will be used to display this Header. This can be
	 * recycled, so you need to be sure to set all the fields of the Header you
	 * return here. Similar to the View's returned from
	 * {@link Adapter#getView(int, android.view.View, android.view.ViewGroup)}
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
