/*
 * A base Retrofit callback that logs errors and shows a toast: either the server's message when
 * the response status is nonzero, or an offline notice when the network is unavailable.
 */
package com.calrario.appsplash.utility.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.utility.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GarraRoCallback<T> implements Callback<T> {

    public static final String TAG = "REST API";

    private Context context;

    public GarraRoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success(T response, Response response2) {
        // This cast assumes that T is BaseResponse or a subclass of it; any other response type
        // throws ClassCastException.
        BaseResponse baseResponse = (BaseResponse) response;
        // A status of 0 counts as success and produces no output.
        if (baseResponse.getStatus() != 0) {
            Log.e(TAG, baseResponse.getStatusMessage());
            Toast.makeText(context, baseResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.e(TAG, "Failure!", retrofitError);
        // A toast appears only when the device is offline; any other failure is only logged.
        if (!Utils.isInternetAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }
}
