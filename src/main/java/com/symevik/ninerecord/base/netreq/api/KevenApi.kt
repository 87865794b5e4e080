/*
 * Declares the Retrofit endpoints, each returning an RxJava Observable of a JsonData envelope.
 * There are two dictionary lookups, a token exchange, and two payment calls whose absolute URLs
 * bypass the configured base URL.
 */
package com.symevik.ninerecord.base.netreq.api

import com.symevik.ninerecord.base.netreq.load.JsonData
import com.symevik.ninerecord.bean.DYAuthToken
import com.symevik.ninerecord.bean.WXTransferAccountsBean
import com.symevik.ninerecord.bean.WeChatConfig
import com.symevik.ninerecord.bean.WordSerch
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface KevenApi {

    /**
     * Relative paths without a leading slash resolve against RetrofitManagerUtil.baseUrl and keep
     * any path segment it has.
     */
    @GET("chaizi/index")
    fun noneWordDictionary(@Query("key") key: String, @Query("word") word: String): Observable<JsonData<WordSerch>>

    @GET("xhzd/index")
    fun wordPYDictionary(@Query("key") key: String, @Query("word") word: String): Observable<JsonData<WordSerch>>

    /**
     * The leading slash resolves against the host root and drops any path in the base URL. The
     * DYAuthToken body needs a converter factory added through addConverterFactory, since scalars
     * cannot encode it.
     */
    @POST("/dyLoginAuthToken")
    fun dyLoginAuthToken(@Body tokenBean: DYAuthToken): Observable<JsonData<DYAuthToken>>

    @POST("https://www.pay-service.example/wxPayBaseInfo")
    fun wxPayBaseInfo(): Observable<JsonData<WeChatConfig>>

    /**
     * Sent as a form body, so CommonInterceptor, when installed, appends system=android to these
     * fields.
     */
    @FormUrlEncoded
    @POST("https://www.pay-service.example/wxWithdraw")
    fun wxTransferBatches(@Field("appid") appid: String,
                          @Field("batchName") batchName: String,
                          @Field("batchRemark") batchRemark: String,
                          @Field("merchantId") merchantId: String,
                          @Field("merchantSerialNumber") merchantSerialNumber: String,
                          @Field("openId") openId: String,
                          @Field("privateKeyPath") privateKeyPath: String,
                          @Field("totalAmount") totalAmount: Int,
                          @Field("wechatPayCertificatePath") wechatPayCertificatePath: String): Observable<JsonData<WXTransferAccountsBean>>

}
