/*
 * Builds one Retrofit instance during construction, using the subclass's getRetrofit.
 */
package mobi.cylerix.appdal.cloud.base;

import retrofit2.Retrofit;

public abstract class RetrofitHttpClient {

    protected final Retrofit retrofit;

    {
        retrofit = getRetrofit();
    }

    protected abstract Retrofit getRetrofit();
}
