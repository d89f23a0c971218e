/*
 * Abstract base for HTTP wrappers: each constructor immediately calls the matching abstract
 * createServiceApi overload with its arguments, and getService returns the service the subclass
 * built there.
 */
package net.velnelin.plbasiccommon.http.retrofit.network;

import okhttp3.Interceptor;

public abstract class PLHttp<T> {

    private static String newApiBaseUrl;

    public abstract T getService();

    protected abstract void createServiceApi(String newApiBaseUrl,Class<T> sevice);

    protected abstract void createServiceApi(String newApiBaseUrl,
                                             Class<T> sevice,Interceptor interceptor);

    /**
     * Java runs this before the subclass's field initializers and constructor body, so a value an
     * override stores into a subclass field that has an initializer is replaced afterward.
     */
    protected PLHttp(String newApiBaseUrl,Class<T> sevice){
        createServiceApi(newApiBaseUrl, sevice);
    }

    protected PLHttp(String newApiBaseUrl,
                     Class<T> sevice,Interceptor interceptor){
        createServiceApi(newApiBaseUrl, sevice,interceptor);
    }

    /**
     * 创建连接混合拦截器
     * @param base_url
     * @param sevice
     * @param interceptor
     * @param connectTimeout
     */
    public PLHttp(String base_url, Class<T> sevice, Interceptor interceptor, long connectTimeout) {
        // Combines a custom interceptor with a single connect timeout.
        createServiceApi(base_url,sevice,interceptor, connectTimeout);
    }

    protected abstract void createServiceApi(String newApiBaseUrl,
                                             Class<T> sevice,
                                             Interceptor interceptor,
                                             long connectTimeout);

    protected abstract void createServiceApi(String newApiBaseUrl,
                                             Class<T> sevice,
                                             long connectTimeout,
                                             long writeTimeout,
                                             long readTimeout);

    public PLHttp(String newApiBaseUrl,Class<T> sevice,
                  long connectTimeout,long writeTimeout,long readTimeout){

        // Passes timeouts in connect, write, read order.
        createServiceApi(newApiBaseUrl,sevice,connectTimeout,writeTimeout,readTimeout);
    }
}
