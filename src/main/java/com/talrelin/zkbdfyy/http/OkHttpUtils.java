/*
 * Runs requests on OkHttp's background threads and turns each reply into exactly one callback
 * posted to the main thread. Replies are parsed as a JSON object before anything else, so even a
 * String callback needs an object body. The target type comes from ResultCallback's constructor,
 * so callers always create an anonymous subclass with a concrete type argument.
 */
package com.talrelin.zkbdfyy.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：返回{"status":…,"info":…}，status为error时回调OnError，否则解析为T回调onSuccess，
 * 网络或解析失败回调onFailure。回调都在主线程。
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so posting to it runs callbacks on the UI thread whichever thread
     * OkHttp answered on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * 以表单提交params
     */
    public static <T> void post(String url, ResultCallback<T> callback, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Fields are added in the map's iteration order; callers pass a LinkedHashMap, which
            // keeps insertion order.
            body.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public static <T> void get(String url, ResultCallback<T> callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    private static <T> void enqueue(Request request, final ResultCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory and can be consumed only once, so
                    // the text is kept for the String case below.
                    String body = response.body().string();
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    JsonElement status = json.get("status");
                    if (status != null && "error".equals(status.getAsString())) {
                        JsonElement info = json.get("info");
                        // info may be text or a nested value: {"status":"error","info":"bad code"}
                        // yields "bad code", {"info":{"x":1}} yields the JSON text {"x":1}, and a
                        // missing info yields "".
                        final String error = info == null ? "" : info.isJsonPrimitive() ? info.getAsString() : info.toString();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.OnError(error);
                            }
                        });
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final T result = callback.type == String.class ? (T) body : (T) gson.fromJson(json, callback.type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    failure(callback, e);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return after OnError.
                    response.close();
                }
            }
        });
    }

    private static <T> void failure(final ResultCallback<T> callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    public abstract static class ResultCallback<T> {
        final Type type;

        public ResultCallback() {
            // T取自匿名子类的泛型参数
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);

        public abstract void OnError(String error);
    }
}
