/*
 * Binds the six annotated view fields of PagedProductsFragment from an inflated view in the
 * constructor and clears them in unbind. Each lookup throws if its view is missing or has another
 * type. Dropping the target reference means a second unbind throws IllegalStateException.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedProductsFragment_ViewBinding implements Unbinder {
  private PagedProductsFragment target;

  public PagedProductsFragment_ViewBinding(PagedProductsFragment target, View source) {
    this.target = target;

    // ButterKnife puts the quoted field description in the error message when a view is missing or
    // has the wrong type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
    target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.productsRecyclerView, "field 'productsRecyclerView'", RecyclerView.class);
    target.textSearchAutocomplete = Utils.findRequiredViewAsType(source, R.id.textSearchAutocomplete, "field 'textSearchAutocomplete'", AutoCompleteTextView.class);
    target.cancelSearchTextView = Utils.findRequiredViewAsType(source, R.id.cancelSearchTextView, "field 'cancelSearchTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PagedProductsFragment target = this.target;
    // A null target means unbind has already run, so unbinding twice fails loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.categoriesRecyclerView = null;
    target.productsRecyclerView = null;
    target.textSearchAutocomplete = null;
    target.cancelSearchTextView = null;
    target.progressBar = null;
  }
}
