/*
 * Binds the answer, description and check-icon text views of a poll answer row to the holder's
 * fields, and clears them again on unbind. ButterKnife.bind in the holder's constructor reaches
 * this class.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollAnswerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PollAnswerAdapter.ViewHolder target;

  public PollAnswerAdapter$ViewHolder_ViewBinding(PollAnswerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view is not a TextView, so the
    // layout must contain all three.
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answerTextView, "field 'answerTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.checkIcon = Utils.findRequiredViewAsType(source, R.id.checkIcon, "field 'checkIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    PollAnswerAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.descriptionTextView = null;
    target.checkIcon = null;
  }
}
