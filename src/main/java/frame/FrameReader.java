/*
 * Reading side of a framed connection protocol: each nextFrame call reads one frame and reports it
 * by calling the matching FrameHandler method. The handler therefore receives data, headers,
 * stream reset, settings, settings ack, ping, go-away, window update, priority and push-promise
 * events in the order the frames arrive. Because it is Closeable, callers close the reader when
 * they are done.
 */
package frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import app.stream.g_2;
import app.stream.h_2;

public interface FrameReader extends Closeable {
    boolean nextFrame(FrameHandler handler) throws IOException;

    interface FrameHandler {
        void data(boolean inFinished, int streamId, g_2 source, int length, int padding);

        void headers(boolean inFinished, boolean outFinished, int streamId, int associatedStreamId, List headerBlock, HeadersMode headersMode);

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, Settings settings);

        void ping(boolean ack, int payload1, int payload2);

        void goAway(int lastGoodStreamId, ErrorCode errorCode, h_2 debugData);

        void windowUpdate(int streamId, long windowSizeIncrement);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void pushPromise(int streamId, int promisedStreamId, List requestHeaders);

        void ackSettings();
    }
}
