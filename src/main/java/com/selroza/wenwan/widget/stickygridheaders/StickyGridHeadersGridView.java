package com.selroza.wenwan.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid that starts a new row under a full-width header each time the adapter's header id changes.
 */
public class StickyGridHeadersGridView extends GridView {

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A simple header adapter is wrapped so header rows are inserted. Any other adapter is
		// used as it is.
		super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
				? new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter) : adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The slot layout depends on the column count, so it is rebuilt if the count changed since
		// the last build. Counts below 1 are treated as one column.
		if (getAdapter() instanceof HeadersAdapter && ((HeadersAdapter) getAdapter()).columns != Math.max(1, getNumColumns())) {
			((HeadersAdapter) getAdapter()).notifyDataSetChanged();
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Each slot is an item position, or a header (-1 - first item of its group), or a filler (null).
	 */
	private class HeadersAdapter extends BaseAdapter {

		private final StickyGridHeadersSimpleAdapter delegate;
		private final List<Integer> slots = new ArrayList<Integer>();
		private int columns;

		HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
			this.delegate = delegate;
			// Any change in the wrapped adapter rebuilds the slots.
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			slots.clear();
			columns = Math.max(1, getNumColumns());
			for (int i = 0; i < delegate.getCount(); i++) {
				// A new group starts whenever an item's header id differs from the one before it.
				// Example with 3 columns and ids A, A, B: slots are -1, null, null, 0, 1, null,
				// -3, null, null, 2.
				if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
					// Pads the current row with fillers so the header starts a fresh row.
					while (slots.size() % columns != 0) {
						slots.add(null);
					}
					// Item i is stored as -1 - i, so item 0 gives -1 and item 5 gives -6. getView
					// decodes it with -1 - slot.
					slots.add(-1 - i);
					// Fills the rest of the header row so the group's first item starts the next
					// row.
					for (int c = 1; c < columns; c++) {
						slots.add(null);
					}
				}
				slots.add(i);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return slots.size();
		}

		@Override
		public Object getItem(int position) {
			Integer slot = slots.get(position);
			return slot != null && slot >= 0 ? delegate.getItem(slot) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are slot positions, not the wrapped adapter's ids.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			Integer slot = slots.get(position);
			// Headers and fillers cannot be clicked.
			return slot != null && slot >= 0 && delegate.isEnabled(slot);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra view types: delegate count for headers and delegate count + 1 for fillers.
			// Neither ever shares a recycled view with an item.
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			Integer slot = slots.get(position);
			if (slot == null) {
				return delegate.getViewTypeCount() + 1;
			}
			return slot < 0 ? delegate.getViewTypeCount() : delegate.getItemViewType(slot);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Integer slot = slots.get(position);
			if (slot == null) {
				// The filler type gets back only views made here, so convertView is a RowFiller.
				return convertView != null ? convertView : new RowFiller(getContext());
			}
			if (slot >= 0) {
				return delegate.getView(slot, convertView, parent);
			}
			// Views of the header type are always HeaderFillers made below.
			FrameLayout header = convertView != null ? (FrameLayout) convertView : new HeaderFiller(getContext());
			// The previous header view is offered for reuse. The frame's child is replaced only
			// when the delegate returns a different view.
			View child = delegate.getHeaderView(-1 - slot, header.getChildCount() > 0 ? header.getChildAt(0) : null, header);
			if (header.getChildCount() == 0 || header.getChildAt(0) != child) {
				header.removeAllViews();
				header.addView(child);
			}
			return header;
		}
	}

	/**
	 * Fills an empty cell as high as the cell before it in its row, since the grid places the next
	 * row under the last cell of this one.
	 */
	private class RowFiller extends View {

		RowFiller(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
			int index = grid.indexOfChild(this);
			// The first child has none before it, so its height is 0.
			int height = index > 0 ? grid.getChildAt(index - 1).getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * Sits in the first cell of a header row and spans the whole width of the grid.
	 */
	private class HeaderFiller extends FrameLayout {

		HeaderFiller(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
			int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			// Takes the grid's full inner width whatever its column width, spreading over the
			// fillers that share its row.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
