/*
 * Connects a CommunityGuestAdapter.ViewHolder to the views of one inflated guest row, and later
 * disconnects it. The constructor finds each required child by id and assigns it, cast to the
 * expected widget type, to the matching holder field. A missing id or a wrong type fails at that
 * point, and the quoted field name appears in the error message. unbind nulls all eight fields and
 * the stored target. A second call throws, because the target is already gone.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CommunityGuestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityGuestAdapter.ViewHolder target;

  public CommunityGuestAdapter$ViewHolder_ViewBinding(CommunityGuestAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.visitIntervalTextView = Utils.findRequiredViewAsType(source, R.id.visitIntervalTextView, "field 'visitIntervalTextView'", TextView.class);
    target.accessTypeTextView = Utils.findRequiredViewAsType(source, R.id.accessTypeTextView, "field 'accessTypeTextView'", TextView.class);
    target.reinviteButton = Utils.findRequiredViewAsType(source, R.id.reinviteButton, "field 'reinviteButton'", Button.class);
    target.accessCodesContainer = Utils.findRequiredViewAsType(source, R.id.accessCodesContainer, "field 'accessCodesContainer'", LinearLayout.class);
    target.shareAllLayout = Utils.findRequiredViewAsType(source, R.id.shareAllLayout, "field 'shareAllLayout'", RelativeLayout.class);
    target.shareAllTextView = Utils.findRequiredViewAsType(source, R.id.shareAllTextView, "field 'shareAllTextView'", TextView.class);
    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.shareIcon, "field 'shareIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    CommunityGuestAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.visitIntervalTextView = null;
    target.accessTypeTextView = null;
    target.reinviteButton = null;
    target.accessCodesContainer = null;
    target.shareAllLayout = null;
    target.shareAllTextView = null;
    target.shareIcon = null;
  }
}
