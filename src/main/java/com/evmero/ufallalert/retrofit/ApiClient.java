/*
 * Builds and caches three Retrofit clients that all convert JSON with Gson. Each client is created
 * on its first call and the same instance is returned afterwards. The host of every base URL comes
 * from the ufallalert.server system property when it is set, so one property value points all
 * three services at the same host. When the property is not set, each URL falls back to its own
 * default host.
 */
package com.evmero.ufallalert.retrofit;

import com.evmero.ufallalert.utility.Utility;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit resolves each relative endpoint path against this base, so the base must end in a
     * slash.
     */
    public static final String BASE_URL = System.getProperty("ufallalert.server", "https://app.fallapp-vendor.example") + "/fallapp_api/";
    public static final String PAYMENT_BASE_URL = System.getProperty("ufallalert.server", "https://app.fallapp-vendor.example") + "/central_subscrtion_api/";
    public static final String RECOMMENDUS_URL = System.getProperty("ufallalert.server", "https://appsprod.fallapp-vendor.example") + "/CentralUtility/";

    private static Retrofit retrofit = null;
    private static Retrofit paymentretrofit = null;
    private static Retrofit aboutusretrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {

            Retrofit.Builder retrofitbuilder = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            retrofitbuilder.client(Utility.getOkHttpClientClient());

            retrofit = retrofitbuilder
                    .build();

        }
        return retrofit;
    }

    public static Retrofit paymentgetClient() {
        if (paymentretrofit == null) {

            Retrofit.Builder retrofitbuilder = new Retrofit.Builder().baseUrl(PAYMENT_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            retrofitbuilder.client(Utility.getOkHttpClientClient());

            paymentretrofit = retrofitbuilder
                    .build();

        }
        return paymentretrofit;
    }

    public static Retrofit getrecommendusapps() {

        if (aboutusretrofit == null) {

            // Unlike the other two builders, this one is given no client, so Retrofit uses its own
            // default OkHttp client instead of the one from Utility.
            aboutusretrofit = new Retrofit.Builder().baseUrl(RECOMMENDUS_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return aboutusretrofit;
    }
}
