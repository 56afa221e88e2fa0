/*
 * Screen operations the presenter drives: full-screen and load-more progress indicators, showing
 * the first page, appending later pages, and error messages.
 */
package com.calrario.appsplash.fragments.vouchers;

import com.calrario.appsplash.model.net.GetVouchersResponse;

interface PagedVouchersView {
    void showProgress();

    void hideProgress();

    void showLoadMoreProgress();

    void hideLoadMoreProgress();

    void showVouchers(GetVouchersResponse getVouchersResponse);

    void showMore(GetVouchersResponse getVouchersResponse);

    void showError(String message);
}
