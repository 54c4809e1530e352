/*
 * Tracks the drag grid's swap animations: isAnimating turns on when one starts. When the animation
 * matching gridView.animationTag ends, the adapter moves the dragged item to targetPosition, and
 * both drag positions follow it.
 */
package com.selroza.wenwan.widget.draggridview;

import android.view.animation.Animation;

import com.selroza.wenwan.ui.PublishActivity;

class SwapAnimationListener implements Animation.AnimationListener {

    final DragGridView gridView;

    SwapAnimationListener(DragGridView dragGridView){
        this.gridView=dragGridView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        gridView.isAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
            // Other animations ending are ignored, so the move happens once, only for the tagged
            // animation, and isAnimating stays true until that one finishes.
            if (animation.toString().equalsIgnoreCase(gridView.animationTag)) {//只有当前动画执行结束才把posiition换过来
                PublishActivity.ImageGridAdapter adapter = ((PublishActivity.ImageGridAdapter) gridView.getAdapter());
                adapter.moveItem(gridView.dragPosition, gridView.targetPosition);
                gridView.dragPosition = gridView.targetPosition;
                gridView.downPosition = gridView.targetPosition;
                gridView.isAnimating = false;
            }
    }
}
