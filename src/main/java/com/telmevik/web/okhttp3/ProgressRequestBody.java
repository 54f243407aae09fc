/*
 * Passes type and length through to the wrapped body and counts bytes as writeTo pushes them
 * through a forwarding sink.
 */
package com.telmevik.web.okhttp3;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to the listener.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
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
        // The length is read once; -1 means unknown, and then done is never true.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // The counter lives in the sink, so each writeTo call, such as a retry, starts again
            // from 0.
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // For example, 20000 bytes arriving as 8192, 8192 and 3616 report 8192, 16384
                    // and 20000, the last with done true.
                    listener.onRequestProgress(written, contentLength, written == contentLength);
                }
            }
        });
        requestBody.writeTo(counting);
        // Flushing moves the wrapper's buffered bytes into the real sink; without it, the tail is
        // neither written nor counted.
        counting.flush();
    }
}
