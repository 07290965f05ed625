/*
 * Looks up EmptyView's three children under a source view and stores them in its fields, then
 * clears them again on unbind.
 */
package com.telmezo.custom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_45388.R;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  public EmptyView_ViewBinding(EmptyView target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given type; the quoted name describes the
    // field in the failure message.
    target._titleView = Utils.findRequiredViewAsType(source, R.id.empty_view_title, "field '_titleView'", TextView.class);
    target._imageView = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field '_imageView'", ImageView.class);
    target._messageView = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field '_messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyView target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._titleView = null;
    target._imageView = null;
    target._messageView = null;
  }
}
