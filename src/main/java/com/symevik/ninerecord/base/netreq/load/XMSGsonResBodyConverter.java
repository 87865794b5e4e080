/*
 * Parses a response body in two passes. It reads the body whole as a string, checks the top-level
 * code with org.json, and only then hands the same string to Gson. The body is closed in finally
 * whether parsing succeeds or throws.
 */
package com.symevik.ninerecord.base.netreq.load;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 统一解析器  格式化Json
 * <p>
 * code 为 200 时按目标类型解析，否则只把 msg 和 code 包装进 JsonData
 */
final class XMSGsonResBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    XMSGsonResBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        try {
            String json = responseBody.string();
            JSONObject jsonObject = new JSONObject(json);
            // A missing code yields 0 and so takes the JsonData branch.
            int code = jsonObject.optInt("code", 0);
            if (code == 200) {
                return gson.fromJson(json, type);
            } else {
                JsonData jsonData = new JsonData<>();
                jsonData.setMsg(jsonObject.optString("msg"));
                jsonData.setCode(code);
                // For example, {"code":401,"msg":"x"} becomes a JsonData with code 401 and msg
                // "x", whatever type was declared.
                return (T) jsonData;
            }
        } catch (JSONException e) {
            // Malformed JSON, or a top level that is not an object, comes out as an unchecked
            // RuntimeException carrying only the message, not as an IOException.
            throw new RuntimeException(e.getMessage());
        } finally {
            responseBody.close();
        }
    }
}
