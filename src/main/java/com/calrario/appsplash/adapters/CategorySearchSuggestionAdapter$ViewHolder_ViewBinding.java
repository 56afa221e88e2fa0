/*
 * Connects a CategorySearchSuggestionAdapter.ViewHolder to the views of one inflated row, and
 * later disconnects it. The constructor looks up each required child by id and assigns it, cast to
 * the expected widget type, to the holder's field. unbind clears those fields and may run only
 * once: a second call throws because the stored target is already null.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CategorySearchSuggestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the bindings as already cleared.
   */
  private CategorySearchSuggestionAdapter.ViewHolder target;

  public CategorySearchSuggestionAdapter$ViewHolder_ViewBinding(
      CategorySearchSuggestionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.categoryTextView, "field 'categoryTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CategorySearchSuggestionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryTextView = null;
    target.nameTextView = null;
    target.imageView = null;
  }
}
