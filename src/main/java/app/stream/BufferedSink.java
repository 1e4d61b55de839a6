/*
 * Declares a buffered byte sink that is also a writable NIO channel. Most write methods return the
 * sink itself so calls can be chained. flush is redeclared without a checked exception, so callers
 * need not catch IOException.
 */
package app.stream;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

import app.stream.e_2;
import app.stream.h_2;

public interface BufferedSink extends Sink, WritableByteChannel {

    e_2 buffer();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    long writeAll(Source source);

    BufferedSink writeByte(int value);

    BufferedSink writeByteString(h_2 byteString);

    @Override
    void flush();

    BufferedSink p();

    BufferedSink v();

    OutputStream outputStream();

    BufferedSink N(long value);

    BufferedSink j0(long value);

    BufferedSink writeInt(int value);

    BufferedSink writeShort(int value);

    BufferedSink writeUtf8(String string);
}
