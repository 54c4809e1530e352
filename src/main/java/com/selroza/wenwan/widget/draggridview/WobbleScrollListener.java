/*
 * Passes the drag grid's scroll events on to an optional outer scrollListener, after storing the
 * scroll state on the grid. While the grid is wobbling, each scroll also updates the wobble tag
 * and rotation of visible children. This way, cells that scroll into view get a defined state.
 */
package com.selroza.wenwan.widget.draggridview;

import android.view.View;
import android.widget.AbsListView;

import com.selroza.wenwan.R;

class WobbleScrollListener implements AbsListView.OnScrollListener {

    final DragGridView gridView;

    WobbleScrollListener(DragGridView dragGridView){
        this.gridView=dragGridView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (gridView.wobbling) {
            updateWobble(visibleItemCount);
        }

        if (gridView.scrollListener != null) {
            gridView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // Update wobble based on visible items
    // This makes sure new views that are added due to scrolling
    // also get set to the correct state as well.
    private void updateWobble(int visibleItemCount) {

        // The loop stops one short of visibleItemCount, so the last visible child is never
        // touched.
        for (int i = 0; i < visibleItemCount - 1; i++) {

            View child = gridView.getChildAt(i);
            if (child != null) {
                // A child without a TRUE tag is marked TRUE; a marked child that is rotated is set
                // back to zero rotation and marked FALSE. A marked child with no rotation is left
                // as it is.
                if (Boolean.TRUE != child.getTag(R.id.dgv_wobble_tag)) {
                    child.setTag(R.id.dgv_wobble_tag, Boolean.TRUE);
                } else if (child.getRotation() != 0) {//如果已经转动，设置回来,不转动
                    child.setRotation(0);
                    child.setTag(R.id.dgv_wobble_tag, Boolean.FALSE);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        gridView.scrollState = scrollState;

        if (gridView.scrollListener != null) {
            gridView.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void refreshDrag() {
        gridView.refreshDrag();
    }
}
