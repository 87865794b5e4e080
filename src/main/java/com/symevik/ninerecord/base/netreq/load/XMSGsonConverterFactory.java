package com.symevik.ninerecord.base.netreq.load;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 基于 Gson 的请求体/响应体转换器工厂
 */
public final class XMSGsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static XMSGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static XMSGsonConverterFactory create(Gson gson) {
        // Rejecting null here means every converter built from this factory can use gson without
        // its own check.
        if (gson == null) throw new NullPointerException("gson == null");
        return new XMSGsonConverterFactory(gson);
    }

    private final Gson gson;

    private XMSGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {


        // Every response type gets the same converter, which reads the "code" field before
        // decoding. The annotations are not consulted.
        return new XMSGsonResBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        // The adapter is looked up once per request type here, so each convert call only writes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new XMSGsonReqBodyConverter<>(gson, adapter);
    }
}
