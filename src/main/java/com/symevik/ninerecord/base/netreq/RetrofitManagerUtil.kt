/*
 * Holds one process-wide OkHttpClient and Retrofit. Both are built lazily on first use from the
 * base URL, interceptors and converter factories registered up to that point, and the service
 * proxies they create are cached. setBaseUrl, addInterceptor and addConverterFactory must
 * therefore run before the first httpClient or getInstance call, because later changes never reach
 * the objects already built.
 */
package com.symevik.ninerecord.base.netreq

import android.util.Log
import com.symevik.ninerecord.App
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManagerUtil {

    var mDebug = true                           //是否开始测试模式
    /**
     * These are read only when okHttpClient is first built, and they are added ahead of the
     * logging interceptor, so the log shows the request after they have changed it.
     */
    internal val interceptors: MutableList<Interceptor> = ArrayList()        //添加的拦截器
    internal val converterFactories: MutableList<Converter.Factory> = ArrayList()   //添加的类型转换工厂
    var baseUrl: String = "http://127.0.0.1:8888/"      //基地址
    val httpClient: OkHttpClient
        get() {
            return okHttpClient
        }

    /**
     * 实现自定义的OkHttpClient
     * 可以添加拦截器，缓存，日志，cookie等操作
     * 添加了一个日志拦截器
     */
    internal val okHttpClient: OkHttpClient by lazy {
        //添加网络请求日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor { message ->
            if (mDebug) {
                // mDebug is checked for each message, so unlike the other settings it can still be
                // switched after the client exists.
                Log.i("http==0", message)
            }
        }
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val clientBuilder = OkHttpClient.Builder()
        for (interceptor in interceptors) {
            clientBuilder.addInterceptor(interceptor)
        }
        // Responses are cached in the external cache directory up to 8 MiB (1024 * 1024 * 8 =
        // 8388608 bytes); the !! throws if that directory is null.
        clientBuilder.addInterceptor(loggingInterceptor)
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .cache(Cache(App.instance.externalCacheDir!!, 1024 * 1024 * 8))
            .build()
    }

    /**
     * 实现非默认的Retrofit
     * 可以添加自定义的转换工厂
     * 添加了一个string转换工厂，
     */
    private val retrofit: Retrofit by lazy {
        val retrofitBuilder = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
        for (converterFactory in converterFactories) {
            retrofitBuilder.addConverterFactory(converterFactory)
        }
        retrofitBuilder.client(okHttpClient)
            .baseUrl(baseUrl)
            .build()
    }

    fun addConverterFactory(factory: Converter.Factory): RetrofitManagerUtil {
        converterFactories.add(factory)
        return this
    }

    fun addInterceptor(interceptor: Interceptor): RetrofitManagerUtil {
        interceptors.add(interceptor)
        return this
    }

    private val services = HashMap<String, Any?>()

    fun <T> getInstance(service: Class<T>): T {
        // Proxies are cached by simple class name, and the first proxy created for a name is
        // returned on every later call.
        val key = service.simpleName
        return if (services.containsKey(key))
            services[key] as T
        else {
            val api = retrofit.create(service)
            services[key] = api
            api
        }
    }

    fun setBaseUrl(baseUrl: String, isDebug: Boolean = true): RetrofitManagerUtil {
        // Once retrofit has been built, only the logging flag set here still takes effect.
        mDebug = isDebug
        this.baseUrl = baseUrl
        return this
    }

}
