package com.dorrito.mrtq.http.api;

import com.dorrito.mrtq.constant.AppConstants;
import com.dorrito.mrtq.http.ApiException;
import com.dorrito.mrtq.http.ServerSetting;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: Retrofit 单例，所有接口请求都经过 ServerSetting 改写地址
 */
public class ApiRetrofit {

    private static volatile ApiRetrofit apiRetrofit;
    private final ApiService apiService;

    private ApiRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String url = ServerSetting.rewrite(request.url().toString());
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(AppConstants.BaseUrl + "/")
                .client(client)
                .addConverterFactory(new RawKeepingFactory(GsonConverterFactory.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            synchronized (ApiRetrofit.class) {
                if (apiRetrofit == null) {
                    apiRetrofit = new ApiRetrofit();
                }
            }
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * 解析失败时把原始返回数据放进 ApiException
     */
    private static final class RawKeepingFactory extends Converter.Factory {
        private final Converter.Factory gson;

        RawKeepingFactory(Converter.Factory gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Converter<ResponseBody, ?> delegate = gson.responseBodyConverter(type, annotations, retrofit);
            return body -> {
                String raw = body.string();
                try {
                    return delegate.convert(ResponseBody.create(body.contentType(), raw));
                } catch (JsonParseException | IOException e) {
                    throw new ApiException(raw, e);
                }
            };
        }
    }
}
