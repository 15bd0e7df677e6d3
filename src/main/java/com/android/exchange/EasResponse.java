/*
 * Wraps an OkHttp Response so callers read status, headers and body without OkHttp types; close()
 * releases the underlying response.
 */
package com.android.exchange;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** An HTTP answer of the EAS server: status, headers and the (already decompressed) body. */
public class EasResponse implements Closeable {
    private final Response mResponse;

    public EasResponse(Response response) {
        mResponse = response;
    }

    public int getStatus() {
        return mResponse.code();
    }

    public String getHeaderValue(String name) {
        return mResponse.header(name);
    }

    public boolean isEmpty() {
        final ResponseBody body = mResponse.body();
        // OkHttp reports -1 for a length it does not know, so a body of unknown size does not
        // count as empty.
        return body == null || body.contentLength() == 0;
    }

    public InputStream getInputStream() {
        final ResponseBody body = mResponse.body();
        // A missing body reads as an empty stream, so callers never get null.
        return body != null ? body.byteStream() : new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public void close() {
        mResponse.close();
    }
}
