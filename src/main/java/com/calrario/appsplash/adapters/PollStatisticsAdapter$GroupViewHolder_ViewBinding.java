/*
 * Binds the question text view of a poll statistics group row to GroupViewHolder and clears it on
 * unbind. ButterKnife.bind in the holder's constructor reaches this class.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollStatisticsAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private PollStatisticsAdapter.GroupViewHolder target;

  public PollStatisticsAdapter$GroupViewHolder_ViewBinding(PollStatisticsAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks questionTextView or that view is not a TextView.
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'questionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PollStatisticsAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
  }
}
