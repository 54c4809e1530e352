/*
 * Adapter tied to a given AtContactActivity instance through the qualified super call, keeping the
 * message handler that built it.
 */
package com.selroza.wenwan.ui;

class AtContactSubAdapter extends AtContactActivity.AtContactAdapter {
	final AtContactMessageHandler parent;

	AtContactSubAdapter(AtContactMessageHandler parent, AtContactActivity activity) {
		activity.super();
		this.parent = parent;
	}
}
