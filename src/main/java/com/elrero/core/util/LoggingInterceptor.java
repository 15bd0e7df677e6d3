package com.elrero.core.util;

import com.elrero.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each HTTP request (method and URL) and its response code with the time it took. */
public class LoggingInterceptor implements Interceptor {
    private static final Logger L = Logger.create(LoggingInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        L.d("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        L.d("<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1_000_000 + " ms)");
        return response;
    }
}
