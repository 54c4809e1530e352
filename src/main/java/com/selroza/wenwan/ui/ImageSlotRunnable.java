/*
 * Deletes the grid image at the captured position, refreshes the grid and marks the draft as
 * changed.
 */
package com.selroza.wenwan.ui;

class ImageSlotRunnable implements Runnable {
    final ImageSlotClickListener slotClick;

    ImageSlotRunnable(ImageSlotClickListener slotClick, int position) {
        this.slotClick = slotClick;
        this.position = position;
    }

    private final int position;

    @Override
    public void run() {
        // Any exception, such as a position no longer in the list, is swallowed. In that case
        // hasDraftChanged is not set.
        try {
            slotClick.imageGrid.setDeletePosition(position);
            slotClick.imageGrid.deleteSelected();
            slotClick.imageGrid.notifyDataSetChanged();
            PublishActivity.hasDraftChanged = true;
        } catch (Exception e) {
            // ignore
        }
    }
}
