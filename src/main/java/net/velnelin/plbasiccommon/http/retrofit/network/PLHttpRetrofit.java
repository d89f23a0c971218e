/*
 * Builds a Retrofit implementation of a service interface, with a Gson converter, on top of
 * PLHttp. Each constructor only forwards a base URL, the interface and an optional interceptor or
 * timeouts to PLHttp. A createServiceApi overload then derives an OkHttp builder from the shared
 * base client, adds the interceptor or timeouts, and hands it to create, which stores the proxy in
 * service. getService returns that stored proxy, so it is usable only after a createServiceApi
 * call has completed.
 */
package net.velnelin.plbasiccommon.http.retrofit.network;

import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client with a Gson converter. Timeouts are in seconds, 0 means none; without them
 * OkHttp's defaults apply. Without a URL, PLServerClient.base_Url is used.
 */
public class PLHttpRetrofit<T> extends PLHttp<T> {

    // Clients built from it share one connection pool and dispatcher.
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    // No initialiser: the super constructor sets it through createServiceApi.
    private T service;

    public PLHttpRetrofit(Class<T> sevice) {
        super(PLServerClient.base_Url, sevice);
    }

    /**
     * Passes a null interceptor; the four-argument createServiceApi below adds an interceptor only
     * when it is non-null.
     */
    public PLHttpRetrofit(Class<T> sevice, long connectTimeout) {
        super(PLServerClient.base_Url, sevice, null, connectTimeout);
    }

    public PLHttpRetrofit(Class<T> sevice, long connectTimeout, long writeTimeout, long readTimeout) {
        super(PLServerClient.base_Url, sevice, connectTimeout, writeTimeout, readTimeout);
    }

    public PLHttpRetrofit(Class<T> sevice, Interceptor interceptor) {
        super(PLServerClient.base_Url, sevice, interceptor);
    }

    public PLHttpRetrofit(Class<T> sevice, Interceptor interceptor, long connectTimeout) {
        super(PLServerClient.base_Url, sevice, interceptor, connectTimeout);
    }

    public PLHttpRetrofit(String newApiBaseUrl, Class<T> sevice) {
        super(newApiBaseUrl, sevice);
    }

    public PLHttpRetrofit(String newApiBaseUrl, Class<T> sevice, long connectTimeout, long writeTimeout, long readTimeout) {
        super(newApiBaseUrl, sevice, connectTimeout, writeTimeout, readTimeout);
    }

    @Override
    public T getService() {
        return service;
    }

    @Override
    protected void createServiceApi(String newApiBaseUrl, Class<T> sevice) {
        create(newApiBaseUrl, sevice, BASE_CLIENT.newBuilder());
    }

    @Override
    protected void createServiceApi(String newApiBaseUrl, Class<T> sevice, Interceptor interceptor) {
        // Unlike the connect-timeout overload below, this one adds the interceptor without a null
        // check.
        create(newApiBaseUrl, sevice, BASE_CLIENT.newBuilder().addInterceptor(interceptor));
    }

    @Override
    protected void createServiceApi(String newApiBaseUrl, Class<T> sevice, Interceptor interceptor, long connectTimeout) {
        // Only the connect timeout changes; the write and read timeouts keep the base client's
        // values.
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS);
        if (interceptor != null) builder.addInterceptor(interceptor);
        create(newApiBaseUrl, sevice, builder);
    }

    @Override
    protected void createServiceApi(String newApiBaseUrl, Class<T> sevice,
                                    long connectTimeout, long writeTimeout, long readTimeout) {
        // Each value is in seconds: connectTimeout 10 with readTimeout 30 gives a 10 s limit to
        // connect and 30 s between reads.
        create(newApiBaseUrl, sevice, BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS));
    }

    /**
     * Builds a new OkHttpClient and a new Retrofit on every call, so each createServiceApi call
     * replaces the proxy in service. Retrofit rejects a base URL whose path does not end in a
     * slash. When this runs inside PLHttp's constructor, the assignment happens before this
     * class's field initialisers run, which is why service must have none.
     */
    private void create(String baseUrl, Class<T> sevice, OkHttpClient.Builder builder) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(sevice);
    }
}
