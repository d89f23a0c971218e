package net.pl.zp_cloud.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that also hears the upload progress of a {@link FileRequestBody}. Every
 * response, successful or not, goes to onSuccess.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /** Called on the sending thread as the body is written: progress of total bytes are sent. */
    public abstract void onLoading(long total, long progress);
}
