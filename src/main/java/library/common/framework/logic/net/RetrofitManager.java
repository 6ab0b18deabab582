/*
 * Singleton that caches one Retrofit per base URL, each with Gson conversion and an RxJava2 call
 * adapter. All of them share one lazily built OkHttpClient with a 15-second connect timeout and a
 * 30-second read timeout. The interceptor is read only when that client is first built, so it
 * takes effect only if set before the first getRetrofit or getClient call.
 */
package library.common.framework.logic.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 每个服务地址一个Retrofit，共用一个OkHttpClient
 */
public class RetrofitManager {
    private static RetrofitManager instance;

    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private OkHttpClient client;
    private Interceptor interceptor;

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /**
     * 给所有请求加上的拦截器，须在第一次getRetrofit之前设置
     */
    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Synchronized, so two threads asking for the same URL get the same instance.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // Added once when the client is built; changing the interceptor afterwards leaves this
            // client unchanged.
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
