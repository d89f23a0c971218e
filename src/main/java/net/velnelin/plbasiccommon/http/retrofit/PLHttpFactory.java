/*
 * Builds a service object for a given service interface: each getCurrentApi overload reads
 * PLServerClient.currentHttpWay, constructs a new PLHttpRetrofit with the supplied URL,
 * interceptor or timeout arguments, keeps it in the shared static api field and returns its
 * getService result cast to the requested type. Nothing is cached, so every call creates a fresh
 * instance.
 */
package net.velnelin.plbasiccommon.http.retrofit;

import net.velnelin.plbasiccommon.http.retrofit.network.PLHttp;
import net.velnelin.plbasiccommon.http.retrofit.network.PLHttpRetrofit;

import okhttp3.Interceptor;

public class PLHttpFactory {
    /**
     * Overwritten by every getCurrentApi call, so it holds only the most recently built wrapper.
     */
    static PLHttp api = null;

    /**
     * 对于不同的后台，可能采用不同的网络请求方式。
     * 在应用启动时注册哪种请求方式，之后就采用哪种方式。
     * @param sevice
     * @param <T>
     * @return
     */
    public static  <T> T getCurrentApi(Class<T> sevice){
        // PLServerClient.init or registerHttpWay must run first, because switching on a null enum
        // throws NullPointerException; both branches build the same Retrofit wrapper.
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(sevice);
                break;
            default:
                api = new PLHttpRetrofit(sevice);
        }
        // Unchecked cast: a getService result of another type fails with ClassCastException only
        // where the caller uses it as T.
        return (T) api.getService();
    }

    public static  <T> T getCurrentApi(Class<T> sevice,long connectTimeout){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(sevice, connectTimeout);
                break;
            default:
                api = new PLHttpRetrofit(sevice, connectTimeout);
        }
        return (T) api.getService();
    }

    /**
     * Timeouts go in connect, write, read order, matching the wrapper's constructor.
     */
    public static  <T> T getCurrentApi(Class<T> sevice,long connectTimeout,long writeTimeout,long readTimeout){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(sevice, connectTimeout, writeTimeout, readTimeout);
                break;
            default:
                api = new PLHttpRetrofit(sevice, connectTimeout);
        }
        return (T) api.getService();
    }

    public static  <T> T getCurrentApi(Class<T> sevice,Interceptor interceptor){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(sevice, interceptor);
                break;
            default:
                api =  new PLHttpRetrofit(sevice, interceptor);
        }
        return (T) api.getService();
    }

    public static  <T> T getCurrentApi(Class<T> sevice,Interceptor interceptor,long timeout){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(sevice, interceptor, timeout);
                break;
            default:
                api =  new PLHttpRetrofit(sevice, interceptor, timeout);
        }
        return (T) api.getService();
    }

    /**
     * Passes the caller's newApiBaseUrl through to the wrapper along with the service type.
     */
    public static  <T> T getCurrentApi(String newApiBaseUrl,Class<T> sevice){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(newApiBaseUrl, sevice);
                break;
            default:
                api =  new PLHttpRetrofit(newApiBaseUrl,sevice);
        }
        return (T) api.getService();
    }

    public static  <T> T getCurrentApi(String newApiBaseUrl, Class<T> sevice, long connectTimeout, long writeTimeout, long readTimeout){
        switch (PLServerClient.currentHttpWay) {
            case Retrofit:
                api = new PLHttpRetrofit(newApiBaseUrl, sevice, connectTimeout, writeTimeout, readTimeout);
                break;
            default:
                api =  new PLHttpRetrofit(newApiBaseUrl,sevice, connectTimeout, writeTimeout, readTimeout);
        }
        return (T) api.getService();
    }

}
