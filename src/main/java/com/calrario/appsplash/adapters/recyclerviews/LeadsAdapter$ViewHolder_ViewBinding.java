/*
 * Looks up the card, description, notes and image views of a LeadsAdapter row by id and assigns
 * them to the holder's fields; unbind clears them again. A lookup fails when the layout lacks one
 * of the ids. The target reference stored in the constructor is what unbind checks so that it
 * refuses a second call.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LeadsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeadsAdapter.ViewHolder target;

  public LeadsAdapter$ViewHolder_ViewBinding(LeadsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LeadsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.descriptionTextView = null;
    target.notesTextView = null;
    target.imageView = null;
  }
}
