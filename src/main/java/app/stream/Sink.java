/*
 * Declares a byte sink that is both closeable and flushable, with close and flush redeclared
 * without checked exceptions.
 */
package app.stream;

import java.io.Closeable;
import java.io.Flushable;

import app.stream.b0_2;
import app.stream.e_2;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    void o0(e_2 source, long byteCount);

    b0_2 timeout();
}
