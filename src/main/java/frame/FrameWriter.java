/*
 * Writing counterpart of FrameReader: callers send the connection preface and then frames such as
 * stream opens, data, settings, pings, resets, window updates and go-away. Every write method can
 * throw IOException. flush pushes out what has been written, maxDataLength reports a size value
 * callers can check, and close comes from Closeable.
 */
package frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import app.stream.e_2;

public interface FrameWriter extends Closeable {
    void connectionPreface() throws IOException;

    void ackSettings(Settings peerSettings) throws IOException;

    void flush() throws IOException;

    void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List headerBlock) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    int maxDataLength();

    void data(boolean outFinished, int streamId, e_2 source, int byteCount) throws IOException;

    void settings(Settings settings) throws IOException;

    void ping(boolean reply, int payload1, int payload2) throws IOException;

    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
}
