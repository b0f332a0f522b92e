// Stand-in for com.transsion.gamecore's RetrofitHelper: Retrofit with Gson at the base URL of the system property "gamecore.base_url".
package com.transsion.gamecore.httprequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static Retrofit retrofit;
    private static String baseUrl;

    /** Rebuilds the Retrofit when the property has changed since the last call. */
    public static synchronized <T> T create(Class<T> service) {
        String url = System.getProperty("gamecore.base_url", "http://localhost/");
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
            baseUrl = url;
        }
        return retrofit.create(service);
    }
}
