package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttp-utils' RequestCall: posts the form with okhttp3, parses the response off the
 * main thread and delivers onResponse or onError on the main thread.
 */
public class RequestCall {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final int id;
    private final Map<String, String> params;

    public RequestCall(String url, int id, Map<String, String> params) {
        this.url = url;
        this.id = id;
        this.params = params;
    }

    /**
     * A null callback ends in a NullPointerException on the main thread, whereas okhttp-utils
     * replaces a null callback with Callback.CALLBACK_DEFAULT before sending.
     */
    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        final Call call;
        try {
            call = OkHttpUtils.getClient().newCall(new Request.Builder().url(url).post(form.build()).build());
        } catch (IllegalArgumentException e) {
            error(callback, null, e);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                error(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    error(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error(final Callback callback, final Call call, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
