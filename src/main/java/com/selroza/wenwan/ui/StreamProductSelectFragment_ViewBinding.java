/*
 * Wires the select fragment's count label and submit button: the constructor looks up each id in
 * the source view, requiring it to exist with the given type, and assigns it to the fragment's
 * field. unbind clears both fields and the target.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroza.wenwan.R;

public class StreamProductSelectFragment_ViewBinding implements Unbinder {
  private StreamProductSelectFragment target;

  public StreamProductSelectFragment_ViewBinding(StreamProductSelectFragment target, View source) {
    this.target = target;

    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    StreamProductSelectFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.submit = null;
  }
}
