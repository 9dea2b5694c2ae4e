/*
 * Base Retrofit callback that sends failures to handleFailure and replies to handleResponse. An
 * HTTP 401 reply is the one exception: when an activity is held, it shows a token-expired toast
 * and is not passed on.
 */
package app.net.callback;

import android.app.Activity;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ActivityCallback<T> implements Callback<T> {
    private Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        handleFailure(call, t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // With a null activity, a 401 goes to handleResponse like any other reply, since the toast
        // needs the activity.
        if (activity != null && response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            ToastUtils.showToastRes(activity, R.string.token_expired);
        } else {
            handleResponse(call, response);
        }
    }

    protected abstract void handleFailure(Call<T> call, Throwable t);

    protected abstract void handleResponse(Call<T> call, Response<T> response);

}
