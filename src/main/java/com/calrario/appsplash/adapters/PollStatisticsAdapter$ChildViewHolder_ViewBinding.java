/*
 * Binds the answer text, percentage text and progress bar of a poll statistics child row to the
 * holder, and clears those fields on unbind. ButterKnife.bind in ChildViewHolder's constructor
 * reaches this class.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollStatisticsAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private PollStatisticsAdapter.ChildViewHolder target;

  public PollStatisticsAdapter$ChildViewHolder_ViewBinding(PollStatisticsAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answerTextView, "field 'answerTextView'", TextView.class);
    target.percentageTextView = Utils.findRequiredViewAsType(source, R.id.percentageTextView, "field 'percentageTextView'", TextView.class);
    // Throws if the layout has no progressBar id or that view is not a ProgressBar. The two
    // lookups above fail the same way for their TextViews.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PollStatisticsAdapter.ChildViewHolder target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.percentageTextView = null;
    target.progressBar = null;
  }
}
