/*
 * Declares a buffered byte source that is also a readable NIO channel, offering reads of
 * fixed-width numbers, byte arrays and strings, option selection, plus skip and request.
 */
package app.stream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import app.stream.P_2;
import app.stream.e_2;
import app.stream.h_2;

public interface BufferedSource extends Source, ReadableByteChannel {

    e_2 buffer();

    byte[] readByteArray();

    byte[] F(long byteCount);

    h_2 readByteString(long byteCount);

    /**
     * Like readLong, I, X, readFully, A and both short reads, this declares EOFException for input
     * that ends before enough bytes arrive.
     */
    long C0() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    void A(e_2 sink, long byteCount) throws EOFException;

    int readInt();

    int p0();

    long readLong() throws EOFException;

    long I() throws EOFException;

    long X() throws EOFException;

    String P(long byteCount);

    int select(P_2 options);

    void skip(long byteCount);

    boolean exhausted();

    h_2 k0();

    boolean rangeEquals(long offset, h_2 bytes);

    long readAll(Sink sink);

    String E();

    String readString(Charset charset);

    String w(long byteCount);

    byte readByte();

    short readShort() throws EOFException;

    short readShortLe() throws EOFException;

    void L(long byteCount);

    /**
     * Reports through a boolean instead of declaring EOFException as the fixed-size reads do.
     */
    boolean request(long byteCount);

    InputStream inputStream();
}
