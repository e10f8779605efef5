package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Request;

/**
 * Part of the okhttputils stand-in (see OkHttpUtils): a built request, sent by execute.
 */
public class RequestCall {

    private final Request request;
    private final int id;

    /**
     * A null header map throws here, where the library skips the headers.
     */
    public RequestCall(Request.Builder builder, Map<String, String> headers, int id) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        this.request = builder.build();
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
