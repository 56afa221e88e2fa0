/*
 * Connects the views of a voucher list layout to the fields of a PagedVouchersFragment and later
 * releases them. The constructor looks up each view by resource ID under the given root view and
 * casts it to the field's type. ButterKnife's findRequiredViewAsType throws if a view is missing
 * or has another type, so the layout must contain all seven IDs. unbind() may run at most once per
 * binding object.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedVouchersFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which nulls it so that a second unbind can tell the bindings are already
   * gone.
   */
  private PagedVouchersFragment target;

  public PagedVouchersFragment_ViewBinding(PagedVouchersFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils
        .findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.vouchersRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.vouchersRecyclerView, "field 'vouchersRecyclerView'", RecyclerView.class);
    target.scrollView = Utils
        .findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.loadMoreProgressBar = Utils
        .findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
    target.progressLayout = Utils
        .findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.availableTagsRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.availableTagsRecyclerView, "field 'availableTagsRecyclerView'", RecyclerView.class);
    target.appliedTagsRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.appliedTagsRecyclerView, "field 'appliedTagsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PagedVouchersFragment target = this.target;
    // A second call finds target already null and throws, instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.vouchersRecyclerView = null;
    target.scrollView = null;
    target.loadMoreProgressBar = null;
    target.progressLayout = null;
    target.availableTagsRecyclerView = null;
    target.appliedTagsRecyclerView = null;
  }
}
