package com.selroza.wenwan.widget.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Grid whose cells can be dragged to a new place after a long press; the cells wobble while the
 * grid is in edit mode. The last cell (the add button) never moves.
 */
public class DragGridView extends GridView {

	String animationTag;
	int downPosition;
	boolean dragEnabled;
	long dragItemId;
	int dragPosition;
	ViewGroup dragView;
	boolean hasDragItem;
	boolean isAnimating;
	int itemCount;
	int itemHeight;
	int itemWidth;
	int numColumns = 1;
	int offsetX;
	int offsetY;
	int rawOffsetX;
	int rawOffsetY;
	int remainder;
	int rowCount;
	AbsListView.OnScrollListener scrollListener;
	int scrollState;
	int targetPosition;
	int touchX;
	int touchY;
	Vibrator vibrator;
	boolean wobbling;

	private boolean isEditMode;
	private boolean wobbleInEditMode = true;
	private Bitmap dragBitmap;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Goes to super to get past the override below, so the wobble listener stays installed for
		// the life of the grid.
		super.setOnScrollListener(new WobbleScrollListener(this));
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The caller's listener is only stored; it does not replace the wobble listener set in the
		// constructor.
		scrollListener = listener;
	}

	public boolean isIsEditMode() {
		return isEditMode;
	}

	public void setWobbleInEditMode(boolean wobble) {
		wobbleInEditMode = wobble;
		// Cells wobble only in edit mode; turning wobble on outside edit mode just records the
		// wish for initDrag.
		wobbling = isEditMode && wobble;
		refreshDrag();
	}

	/**
	 * The floating picture of the dragged cell follows the finger from the given screen point.
	 */
	public void startDrag(Bitmap bitmap, int rawX, int rawY) {
		dragBitmap = bitmap;
		// The raw offsets turn screen coordinates into this view's coordinates, the same space
		// onTouchEvent uses for touchX and touchY.
		touchX = rawX - rawOffsetX;
		touchY = rawY - rawOffsetY;
		invalidate();
	}

	public void initDrag() {
		isEditMode = true;
		wobbling = wobbleInEditMode;
		refreshDrag();
	}

	public void refreshDrag() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Adding the first visible position turns a child index into an adapter position.
			// Every visible cell but the dragged one tilts 2 degrees.
			child.setRotation(wobbling && i + getFirstVisiblePosition() != dragPosition ? 2 : 0);
		}
		invalidate();
	}

	public void stopEditMode() {
		isEditMode = false;
		wobbling = false;
		dragEnabled = false;
		hasDragItem = false;
		dragBitmap = null;
		refreshDrag();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			// A new long-click listener is set on every down, holding a copy of that down event.
			// MotionEvent.obtain copies it because the system reuses the original after dispatch.
			setOnItemLongClickListener(new DragStartListener(this, MotionEvent.obtain(ev)));
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled) {
			return super.onTouchEvent(ev);
		}
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition(touchX, touchY);
			// A new swap waits until the current one stops animating. The last adapter item is the
			// add cell and is never a target.
			if (!isAnimating && target != INVALID_POSITION && target != dragPosition
					&& target < getAdapter().getCount() - 1) {
				swapTo(target);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragEnabled = false;
			dragBitmap = null;
			if (dragView != null) {
				dragView.setVisibility(View.VISIBLE);
			}
			// Lets parents intercept touches again once the drag ends.
			requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void swapTo(int target) {
		targetPosition = target;
		View targetView = getChildAt(target - getFirstVisiblePosition());
		View fromView = getChildAt(dragPosition - getFirstVisiblePosition());
		// A cell scrolled out of sight has no child view, so the swap is skipped.
		if (targetView == null || fromView == null) {
			return;
		}
		// The target slides from its own place toward the dragged cell's place. For example, with
		// fromView.left 0 and targetView.left 200, it moves by -200 on x.
		Animation animation = new TranslateAnimation(0, fromView.getLeft() - targetView.getLeft(), 0,
				fromView.getTop() - targetView.getTop());
		animation.setDuration(200);
		animation.setAnimationListener(new SwapAnimationListener(this));
		animationTag = animation.toString();
		targetView.startAnimation(animation);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null && dragEnabled) {
			// Drawn after the children so the floating picture stays on top. The offsets keep the
			// finger at the same spot inside the picture.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}
