/*
 * Connects the start-stream button in a StreamListFragment's view to its onStatusClick method, and
 * disconnects it again. The constructor finds the required button in source and sets a debouncing
 * listener that forwards clicks to target. unbind clears the target and the listener, and a second
 * call throws IllegalStateException.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroza.wenwan.R;

public class StreamListFragment_ViewBinding implements Unbinder {
  private StreamListFragment target;

  private View view7f090703;

  public StreamListFragment_ViewBinding(final StreamListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source, and the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.title_start_stream, "method 'onStatusClick'");
    view7f090703 = view;
    // The debouncing listener collapses rapid repeated taps so that onStatusClick runs once for
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks the bindings as cleared, which is what the check above tests.
    target = null;

    // Removing the listener also drops its reference to the fragment held through the final
    // target.
    view7f090703.setOnClickListener(null);
    view7f090703 = null;
  }
}
