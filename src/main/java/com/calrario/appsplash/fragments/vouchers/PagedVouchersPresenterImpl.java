/*
 * Sits between a PagedVouchersView and a PagedVouchersInteractor. It shows a progress indicator,
 * asks the interactor for a page while passing itself as the listener, and then forwards the reply
 * to the view. onDestroy drops both references, after which the callbacks do nothing. loadVouchers
 * and loadMore must not be called after onDestroy, because they dereference both fields.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetVouchersResponse;

import java.util.List;

class PagedVouchersPresenterImpl implements PagedVouchersPresenter, PagedVouchersInteractor.CallbackListener {

    private PagedVouchersView view;
    private PagedVouchersInteractor interactor;

    public PagedVouchersPresenterImpl(PagedVouchersView view, PagedVouchersInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onDestroy() {
        this.interactor = null;
        this.view = null;
    }

    @Override
    public void loadVouchers(Location location, boolean initialLoad, List<Tag> appliedTags) {
        view.showProgress();
        // Always page 0, so the reply arrives in onVouchersLoaded.
        interactor.loadVouchers(location, initialLoad, 0, appliedTags, this);
    }

    @Override
    public void loadMore(Location location, int page, List<Tag> appliedTags) {
        view.showLoadMoreProgress();
        // The page must be above 0 for the reply to reach onMoreLoaded; page 0 would be routed to
        // onVouchersLoaded instead.
        interactor.loadVouchers(location, false, page, appliedTags, this);
    }

    @Override
    public void onVouchersLoaded(GetVouchersResponse getVouchersResponse) {
        if (view != null) { // We might get a response after user killed/closed the activity already
            view.showVouchers(getVouchersResponse);
            view.hideProgress();
        }
    }

    @Override
    public void onMoreLoaded(GetVouchersResponse getVouchersResponse) {
        if (view != null) {
            view.hideLoadMoreProgress();
            view.showMore(getVouchersResponse);
        }
    }

    @Override
    public void onVouchersLoadFailed(String error) {
        // Only showError is called here; hiding either progress indicator on failure is left to
        // the view.
        if (view != null) {
            view.showError(error);
        }
    }
}
