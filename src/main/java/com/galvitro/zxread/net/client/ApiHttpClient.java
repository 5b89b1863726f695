package com.galvitro.zxread.net.client;

import com.galvitro.zxread.net.AppUrl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络框架 (Retrofit + RxJava)
 */
public class ApiHttpClient {
    private static final ApiHttpClient instance = new ApiHttpClient();

    private ApiService apiService;

    public static ApiHttpClient getInstance() {
        return instance;
    }

    public void init() {
        // 所有接口都发往 AppUrl.APP_URL (Retrofit 只要求有一个 baseUrl)
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(AppUrl.APP_URL).build()))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
