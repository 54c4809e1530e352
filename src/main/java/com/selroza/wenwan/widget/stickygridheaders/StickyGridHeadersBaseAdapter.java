package com.selroza.wenwan.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Basic ListAdapter which also provides us with headers for each section. Very
 * similar to the SectionIndexer class in the Android SDK {@link SectionIndexer}
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/** Count the number of headers this adapter has. */
	public int getNumHeaders();

	/** Count the number of items associated with this header. */
	public int getCountForHeader(int header);

	/**
	 * Returns a View that will be used to display this Header. This can be
	 * recycled, so you need to be sure to set all the fields of the Header you
	 * return here. Similar to the View's returned from
	 * {@link Adapter#getView(int, android.view.View, android.view.ViewGroup)}
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
