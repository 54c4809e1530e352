package com.selroza.wenwan.widget.stickygridheaders;

/**
 * Adapter whose items are grouped under headers by header id, for StickyGridHeadersGridView.
 */
public interface HeaderAdapter extends StickyGridHeadersSimpleAdapter {
}
