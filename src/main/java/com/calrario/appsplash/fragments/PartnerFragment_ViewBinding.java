/*
 * Connects a PartnerFragment's view fields to the views of an inflated layout and later releases
 * them. The constructor looks up each view by resource id inside the given root view, checks its
 * class, and stores it in the matching field of the target. unbind nulls those same fields and
 * drops the target. The calls must come in that order, and unbind works only once; a second call
 * throws.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements Unbinder so the owner can keep this object and call unbind when its view hierarchy
 * goes away.
 */
public class PartnerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; it becomes null afterwards, which is how a repeated
   * unbind is detected.
   */
  private PartnerFragment target;

  /**
   * source is the root view searched for every id. Each lookup uses ButterKnife's required-view
   * helper, which throws if the id is missing or the view is not of the requested class; the
   * quoted field name goes into that error. Since lookups run top to bottom, a failure leaves the
   * fields set before it bound and the rest untouched.
   */
  public PartnerFragment_ViewBinding(PartnerFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.functionTextView = Utils.findRequiredViewAsType(source, R.id.functionTextView, "field 'functionTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    // The phone, email, fax, website and refer rows are bound as LinearLayout, while their icon,
    // text and arrow parts are TextViews. A row whose layout type changes to another class makes
    // binding fail here. The feedback entries get no LinearLayout field.
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.phoneArrowTextView, "field 'phoneArrowTextView'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.emailIconTextView = Utils.findRequiredViewAsType(source, R.id.emailIconTextView, "field 'emailIconTextView'", TextView.class);
    target.emailArrowTextView = Utils.findRequiredViewAsType(source, R.id.emailArrowTextView, "field 'emailArrowTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    target.faxLayout = Utils.findRequiredViewAsType(source, R.id.faxLayout, "field 'faxLayout'", LinearLayout.class);
    target.faxIconTextView = Utils.findRequiredViewAsType(source, R.id.faxIconTextView, "field 'faxIconTextView'", TextView.class);
    target.faxTextView = Utils.findRequiredViewAsType(source, R.id.faxTextView, "field 'faxTextView'", TextView.class);
    target.websiteLayout = Utils.findRequiredViewAsType(source, R.id.websiteLayout, "field 'websiteLayout'", LinearLayout.class);
    target.websiteIconTextView = Utils.findRequiredViewAsType(source, R.id.websiteIconTextView, "field 'websiteIconTextView'", TextView.class);
    target.websiteArrowTextView = Utils.findRequiredViewAsType(source, R.id.websiteArrowTextView, "field 'websiteArrowTextView'", TextView.class);
    target.websiteTextView = Utils.findRequiredViewAsType(source, R.id.websiteTextView, "field 'websiteTextView'", TextView.class);
    target.referLayout = Utils.findRequiredViewAsType(source, R.id.referLayout, "field 'referLayout'", LinearLayout.class);
    target.referIconTextView = Utils.findRequiredViewAsType(source, R.id.referIconTextView, "field 'referIconTextView'", TextView.class);
    target.referArrowTextView = Utils.findRequiredViewAsType(source, R.id.referArrowTextView, "field 'referArrowTextView'", TextView.class);
    target.referTextView = Utils.findRequiredViewAsType(source, R.id.referTextView, "field 'referTextView'", TextView.class);
    // The social entries are bound as single TextViews, with no container layout looked up for
    // them.
    target.facebookTextView = Utils.findRequiredViewAsType(source, R.id.facebookTextView, "field 'facebookTextView'", TextView.class);
    target.twitterTextView = Utils.findRequiredViewAsType(source, R.id.twitterTextView, "field 'twitterTextView'", TextView.class);
    target.linkedinTextView = Utils.findRequiredViewAsType(source, R.id.linkedinTextView, "field 'linkedinTextView'", TextView.class);
    target.youtubeTextView = Utils.findRequiredViewAsType(source, R.id.youtubeTextView, "field 'youtubeTextView'", TextView.class);
    target.instagramTextView = Utils.findRequiredViewAsType(source, R.id.instagramTextView, "field 'instagramTextView'", TextView.class);
    target.gplusTextView = Utils.findRequiredViewAsType(source, R.id.gplusTextView, "field 'gplusTextView'", TextView.class);
    target.pinterestTextView = Utils.findRequiredViewAsType(source, R.id.pinterestTextView, "field 'pinterestTextView'", TextView.class);
    // shareButton is the only Button and the last lookup, so it binds only if every earlier id was
    // found.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying the target into a local and clearing the field first makes any later call see null
    // and throw IllegalStateException.
    PartnerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no reference to the
    // old views. A field added to the constructor needs a matching line in this list.
    target.titleTextView = null;
    target.functionTextView = null;
    target.descriptionTextView = null;
    target.phoneLayout = null;
    target.phoneIconTextView = null;
    target.phoneTextView = null;
    target.phoneArrowTextView = null;
    target.emailLayout = null;
    target.emailIconTextView = null;
    target.emailArrowTextView = null;
    target.emailTextView = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.faxLayout = null;
    target.faxIconTextView = null;
    target.faxTextView = null;
    target.websiteLayout = null;
    target.websiteIconTextView = null;
    target.websiteArrowTextView = null;
    target.websiteTextView = null;
    target.referLayout = null;
    target.referIconTextView = null;
    target.referArrowTextView = null;
    target.referTextView = null;
    target.facebookTextView = null;
    target.twitterTextView = null;
    target.linkedinTextView = null;
    target.youtubeTextView = null;
    target.instagramTextView = null;
    target.gplusTextView = null;
    target.pinterestTextView = null;
    target.shareButton = null;
  }
}
