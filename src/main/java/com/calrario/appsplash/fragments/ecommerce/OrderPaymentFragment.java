/*
 * Shows the outcome of placing an order and, for paid online card orders, runs the MobilPay card
 * payment inside a WebView. The order comes in through the argument bundle, and onCreateView picks
 * a branch from its payment method string. The online branch runs in a fixed order: the app API
 * returns data and env_key values, postMobilpayRequest posts them as a form on a background
 * thread, and the returned HTML is loaded into the WebView. When the WebView starts loading a URL
 * that contains the return marker, the WebView is torn down and the API is asked for the payment
 * status. Success clears the cart and shows the confirmation; a failed payment or failed call
 * sends the user back to the "cart" back stack entry.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.net.GetMobilPayRequestResponse;
import com.calrario.appsplash.model.net.GetMobilpayRequest;
import com.calrario.appsplash.model.net.GetPaymentStatusResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderPaymentFragment extends Fragment {

    private static final String TAG = OrderPaymentFragment.class.getSimpleName();

    /**
     * Bundle key that newInstance writes the order under and onCreate reads it back from.
     */
    private static final String ARG_ORDER = "order";

    /**
     * Set in onCreate from the arguments; its payment method, price, delivery fee and ID drive
     * every branch below.
     */
    private Order order;

    /**
     * All views are filled in by ButterKnife.bind in onCreateView; containerLayout is the parent
     * the WebView is removed from once payment returns.
     */
    @BindView(R.id.containerLayout)
    FrameLayout containerLayout;
    @BindView(R.id.mobilPayWebView)
    WebView mobilPayWebView;
    @BindView(R.id.orderConfirmationLayout)
    LinearLayout orderConfirmationLayout;
    @BindView(R.id.paymentStatusTextView)
    TextView paymentStatusTextView;
    @BindView(R.id.orderConfirmationIcon)
    TextView orderConfirmationIcon;
    @BindView(R.id.orderConfirmationText)
    TextView orderConfirmationText;
    @BindView(R.id.continueTextView)
    TextView continueTextView;
    @BindView(R.id.orderHistoryTextView)
    TextView orderHistoryTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public OrderPaymentFragment() {
    }

    /**
     * The order is stored as a Serializable in the argument bundle, so it is restored with the
     * fragment's arguments when the fragment is recreated.
     */
    public static OrderPaymentFragment newInstance(Order order) {
        OrderPaymentFragment fragment = new OrderPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = (Order) getArguments().getSerializable(ARG_ORDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_payment, container, false);
        ButterKnife.bind(this, view);
        // Listeners are set before the switch so both buttons work in every branch that shows the
        // confirmation layout.
        configureStatusLayout();
        // Matching is by exact string; a method that matches none of the three cases leaves the
        // progress bar spinning and the confirmation hidden.
        switch (order.getPaymentMethod()) {
            case "Cash on delivery":
                progressBar.setVisibility(View.GONE);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                paymentStatusTextView.setText(getString(R.string.payment_status,
                        getString(R.string.cash_on_delivery)));
                break;
            case "Card on delivery":
                progressBar.setVisibility(View.GONE);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                paymentStatusTextView.setText(getString(R.string.payment_status,
                        getString(R.string.card_on_delivery)));
                break;
            case "Card online":
                // A zero total skips MobilPay: price 0 with fee 0 clears the cart and shows
                // "processed" at once, while price 10 with fee 5 (total 15) starts the online
                // payment.
                if (order.getPrice() + order.getDeliveryFee() > 0) {
                    startMobilPayPayment();
                } else {
                    progressBar.setVisibility(View.GONE);
                    CartManager.clearCart(getContext());
                    // Rebuilds the activity's options menu so it reflects the now empty cart.
                    getActivity().invalidateOptionsMenu();
                    orderConfirmationLayout.setVisibility(View.VISIBLE);
                    paymentStatusTextView.setText(getString(R.string.payment_status,
                            getString(R.string.processed)));
                }
                break;
        }
        applyTheme();
        return view;
    }

    private void startMobilPayPayment() {
        // The WebView client must be in place before the asynchronous request can deliver HTML to
        // load.
        configureWebView();
        GetMobilpayRequest request = new GetMobilpayRequest(Main.application.getSessionID(), null, order.getID());
        String jsonStringRequest = Utils.getJsonRequest(request);
        Utils.getApiService().getMobilPayRequest(
                new TypedJsonString(jsonStringRequest), new Callback<GetMobilPayRequestResponse>() {
                    @Override
                    public void success(GetMobilPayRequestResponse getMobilPayRequestResponse, Response response) {
                        // Status 0 means the server produced a payment request; any other status
                        // only shows the server's message, and the progress bar stays visible.
                        if (getMobilPayRequestResponse.getStatus() == 0) {
                            postMobilpayRequest(getMobilPayRequestResponse);
                        } else {
                            Toast.makeText(getContext(), getMobilPayRequestResponse.getStatusMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getContext(), "Something went wrong.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void configureStatusLayout() {
        continueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first Products feature found; if none exists, the click does nothing.
                // Live results choose the paged list, otherwise the feature is cast to
                // TaggedFeature for ProductsFragment. This transaction is not added to the back
                // stack, unlike the order history one below.
                for (Feature feature : Main.application.getFeatures()) {
                    if (feature instanceof Products) {
                        GarraroContactFragment fragment;
                        if (Main.application.isLiveResults()) {
                            fragment = PagedProductsFragment.newInstance((Products) feature, null);
                        } else {
                            fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, null);
                        }
                        fragment.setHasContactMenu(false);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .commit();
                        break;
                    }
                }
            }
        });

        orderHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack, so Back returns to this payment screen.
                OrderHistoryFragment fragment = new OrderHistoryFragment();
                fragment.setHasContactMenu(true);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void applyTheme() {
        orderConfirmationIcon.setTextColor(Colors.iconsColor);
        orderConfirmationText.setTextColor(Colors.mainTextsColor);
        continueTextView.setTextColor(Colors.iconsColor);
        orderHistoryTextView.setTextColor(Colors.iconsColor);
        paymentStatusTextView.setTextColor(Colors.mainTextsColor);
    }

    private void configureWebView() {
        mobilPayWebView.setVisibility(View.VISIBLE);
        // The payment page served in the WebView needs JavaScript.
        mobilPayWebView.getSettings().setJavaScriptEnabled(true);
        mobilPayWebView.setWebViewClient(new WebViewClient() {
            // Belongs to this client instance and makes sure the status query runs at most once,
            // even if the return URL starts loading more than once.
            boolean confirmationReceived = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page, including the first payment form, hides the spinner.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The return URL is found by substring match. The WebView is stopped, detached
                // from containerLayout and destroyed before the status query runs, so it cannot
                // navigate further.
                if (url.contains(getString(R.string.mobilpay_return))) {
                    view.stopLoading();
                    containerLayout.removeView(view);
                    view.destroy();
                    if (!confirmationReceived) {
                        confirmationReceived = true;
                        Utils.getApiService().getPaymentStatus(order.getID(), new Callback<GetPaymentStatusResponse>() {
                            @Override
                            public void success(GetPaymentStatusResponse statusResponse, Response response) {
                                // The server's status message is shown whether the payment
                                // succeeded or not.
                                paymentStatusTextView.setText(getString(R.string.payment_status, statusResponse.getStatusMessage()));
                                if (statusResponse.getStatus() == 0) {
                                    CartManager.clearCart(getContext());
                                    getActivity().invalidateOptionsMenu();
                                    orderConfirmationLayout.setVisibility(View.VISIBLE);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage("Online payment failed: " + statusResponse.getStatusMessage())
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                    // With flags 0, entries above the "cart" entry are popped and
                                    // the cart screen itself stays on top.
                                    getFragmentManager().popBackStack("cart", 0);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, "Could not get payment status.", error);
                                // A failed status query is logged and shown, and the user is sent
                                // back to the cart.
                                if (!isAdded()) {
                                    return;
                                }
                                Toast.makeText(getContext(), "Something went wrong.",
                                        Toast.LENGTH_SHORT).show();
                                getFragmentManager().popBackStack("cart", 0);
                            }
                        });
                    }
                }
            }
        });
    }

    private void postMobilpayRequest(GetMobilPayRequestResponse getMobilPayRequestResponse) {
        // Passes the server's data and env_key values through unchanged as form fields.
        RequestBody formBody = new FormEncodingBuilder()
                .add("data", getMobilPayRequestResponse.getData())
                .add("env_key", getMobilPayRequestResponse.getEnvKey())
                .build();
        String url;
        // Test mode in the e-commerce settings selects the sandbox address; otherwise the live
        // address is used.
        if (Main.application.getECommerce().isCardOnlineTestMode()) {
            url = getString(R.string.mobilpay_sandbox_base);
        } else {
            url = getString(R.string.mobilpay_live_base);
        }
        // The later post(formBody) replaces the empty body set by method, so the request sends the
        // form.
        final Request request = new Request.Builder()
                .url(url)
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();
        // Kept as the base URL for the loaded HTML, so relative links and resources in the payment
        // page resolve against the payment host.
        final String finalUrl = url;
        new AsyncTask<Request, Void, String>() {
            @Override
            protected String doInBackground(Request... params) {
                // A failed call returns null, which onPostExecute reports to the user.
                String responseString = "";
                try {
                    // Blocking call, allowed here only because doInBackground runs off the main
                    // thread.
                    com.squareup.okhttp.Response response = new OkHttpClient().newCall(params[0]).execute();
                    responseString = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return responseString;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Null signals an IOException; an empty body still reaches loadDataWithBaseURL.
                if (s == null) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), "Something went wrong.",
                            Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack("cart", 0);
                    return;
                }
                // The server's HTML is loaded directly instead of navigating, because the form
                // POST has already been made; later navigations are then watched by onPageStarted.
                mobilPayWebView.loadDataWithBaseURL(finalUrl, s, "text/html", "UTF-8", null);
            }
        }.execute(request);
    }
}
