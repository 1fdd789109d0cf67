/*
 * Builds a service object each time it is invoked, chosen by type, so an instance can back a lazy
 * property as ApiHolder does. Types 0, 2 and 3 each build an OkHttp client with a 5 MiB
 * (5,242,880-byte) cache in the app cache directory and a TierCheckedListener interceptor whose
 * argument is 0, 1 or 2, then wrap it in Retrofit for the geokeo, Aeris or Foreca base URL with
 * the same a_2 converter factory. Type 1 gives a new ServiceClient, and any other type gives the
 * "session" shared preferences.
 */
package app.places.data

import ag.a_2
import android.content.Context
import app.services.ServiceClient
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ServiceFactory(context: Context, type: Int) : Function0<Any?> {

    private val context: Context
    val type = type

    init {
        this.context = context
    }

    override fun invoke(): Any? {
        val builderInstance = when (type) {
            0 -> {

                val clientBuilder = OkHttpClient.Builder()
                    .cache(Cache(context.cacheDir, 5L * 1024 * 1024))
                    .addInterceptor(TierCheckedListener(0))
                    .build()

                val retrofitBuilder = Retrofit.Builder()

                // run returns the value of build(), so this branch yields the Retrofit instance,
                // not the builder.
                retrofitBuilder.run {
                    baseUrl("https://geokeo.com/geocode/v1/")
                    addConverterFactory(a_2())
                    client(clientBuilder)
                    build()
                }
            }

            1 -> {
                ServiceClient()
            }

            2 -> {
                OkHttpClient.Builder()
                    .cache(Cache(context.cacheDir, 5L * 1024 * 1024))
                    .addInterceptor(TierCheckedListener(1))
                    .build().let { okHttpClient ->

                        Retrofit.Builder().run {
                            baseUrl("https://api.aerisapi.com/")
                            addConverterFactory(a_2())
                            client(okHttpClient)
                            build()
                        }
                    }
            }

            3 -> {
                OkHttpClient.Builder()
                    .cache(Cache(context.cacheDir, 5L * 1024 * 1024))
                    .addInterceptor(TierCheckedListener(2))
                    .build().let { okHttpClient ->

                        Retrofit.Builder().run {
                            baseUrl("https://pfa.foreca.com/")
                            addConverterFactory(a_2())
                            client(okHttpClient)
                            build()
                        }
                    }
            }
            else -> context.getSharedPreferences("session", 0)
        }
        return builderInstance
    }
}
