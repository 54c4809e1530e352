/*
 * Starts a drag in the grid when an item is long-pressed, using the touch-down event saved at
 * construction for its coordinates. It records the pressed position on the grid and rejects the
 * last adapter slot. It then sets the shared PublishActivity flags for wobble mode and makes the
 * adapter show delete badges. Finally it measures the cell, computes row count and touch offsets,
 * snapshots the cell as a bitmap for the grid's startDrag and initDrag, and hides the original
 * cell.
 */
package com.selroza.wenwan.widget.draggridview;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.PublishActivity;

class DragStartListener implements AdapterView.OnItemLongClickListener {

    private final MotionEvent downEvent;
    final DragGridView gridView;

    DragStartListener(DragGridView dragGridView, MotionEvent event){
        this.gridView=dragGridView;
        this.downEvent = event;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

        final int x = (int) downEvent.getX();
        final int y = (int) downEvent.getY();

        gridView.dragPosition = position;
        gridView.downPosition = position;

        // The last adapter position cannot be dragged: with 5 items a long press on position 4
        // returns false here, after the two positions above are already written but before any
        // drag state is set.
        if (gridView.dragPosition>=gridView.getAdapter().getCount()-1) {
            return false;
        }
        PublishActivity.isPublishing=true;
        PublishActivity.wobbleMode=true;//进入抖动模式

        // Disallow parent(s) of this view from
        // making changes to the touch event.
        gridView.requestDisallowInterceptTouchEvent(true);//在ACTION_DOWN时：如果不允许，false--交给父类处理，true--自己处理
        gridView.dragEnabled = true;//长按开启gridView在上拖动
        gridView.wobbling = true;//进入wobble状态

        // getChildAt counts only visible children, so the first visible position is subtracted;
        // position 9 with first visible 4 gives child index 5.
        ViewGroup child = (ViewGroup) gridView.getChildAt(gridView.downPosition - gridView.getFirstVisiblePosition());
        gridView.dragItemId = gridView.getAdapter().getItemId(position);
        gridView.hasDragItem = true;
        PublishActivity.ImageGridAdapter adapter = (PublishActivity.ImageGridAdapter) gridView.getAdapter();
        adapter.setShowDelete(true);
        adapter.notifyDataSetChanged();//进入移动显示删除模式
        ImageView del=(ImageView)child.findViewById(R.id.item_del);
        del.setVisibility(View.INVISIBLE);

        gridView.itemHeight = child.getHeight();
        gridView.itemWidth = child.getWidth();

        gridView.itemCount = gridView.getCount();
        // Rows are rounded up: 7 items in 4 columns give 1 full row plus remainder 3, so rowCount
        // becomes 2.
        gridView.rowCount = gridView.itemCount / gridView.numColumns;
        gridView.remainder = gridView.itemCount % gridView.numColumns;
        if (gridView.remainder != 0) {
            gridView.rowCount += 1;
        } else {
            gridView.rowCount = gridView.rowCount;
        }

        if (gridView.downPosition != AdapterView.INVALID_POSITION) {
            // Offsets run from the cell's top-left corner to the touch point, so the drag image
            // keeps the same spot under the finger; the raw offsets give the gap between screen
            // and view coordinates of the down event.
            gridView.offsetX = gridView.touchX - child.getLeft();//child在GridView中偏移一定位置，所以改变拖拽图标位置
            gridView.offsetY = gridView.touchY - child.getTop();
            gridView.rawOffsetX = (int) (downEvent.getRawX() - x);
            gridView.rawOffsetY = (int) (downEvent.getRawY() - y);

            gridView.dragView = child;

            // The cache is dropped first so getDrawingCache rebuilds it from the cell as it looks
            // now.
            child.destroyDrawingCache();
            child.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(child.getDrawingCache());//动点图片中拿到对用的bitmap

            gridView.vibrator.vibrate(50);

            gridView.startDrag(bitmap, (int) downEvent.getRawX(), (int) downEvent.getRawY());
            gridView.initDrag();

            // The real cell is hidden so only the floating bitmap is seen while dragging.
            child.setVisibility(View.INVISIBLE);
            gridView.isAnimating = false;
            gridView.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }
}
