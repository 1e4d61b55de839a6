/*
 * Declares a byte source that reads into a caller-given buffer; unlike Sink, its close still
 * declares IOException.
 */
package app.stream;

import java.io.Closeable;
import java.io.IOException;

import app.stream.b0_2;
import app.stream.e_2;

public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(e_2 sink, long byteCount);

    b0_2 timeout();
}
