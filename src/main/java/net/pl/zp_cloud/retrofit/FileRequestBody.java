package net.pl.zp_cloud.retrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports to the callback how many of its bytes are written. Each
 * writeTo counts from 0 again, so the last report of a write has progress == total.
 */
public class FileRequestBody<T> extends RequestBody {

    private final RequestBody requestBody;
    private final RetrofitCallback<T> callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback<T> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                callback.onLoading(total, written);
            }
        });
        requestBody.writeTo(counting);
        counting.flush();
    }
}
