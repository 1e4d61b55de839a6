/*
 * Static entry points that adapt files, streams and sockets into a Source or Sink, and wrap a
 * Source or Sink in its buffered form. Every method only forwards its arguments to N or O_2 and
 * returns the result, so any behavior, including errors, comes from those classes.
 */
package app.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.stream.N;
import app.stream.O_2;

public abstract class StreamsKt {
    /**
     * Declares FileNotFoundException, as do both appendingSink overloads; source(File) declares
     * none.
     */
    public static final Sink fileSink(File $this$sink) throws FileNotFoundException {
        return N.b($this$sink);
    }

    public static final Sink blackholeSink() {
        return O_2.a();
    }

    public static final BufferedSink bufferSink(Sink $this$buffer) {
        return O_2.b($this$buffer);
    }

    public static final BufferedSource bufferSource(Source $this$buffer) {
        return O_2.c($this$buffer);
    }

    public static final boolean isAssertionError(AssertionError $this$isAndroidGetsocknameError) {
        return N.c($this$isAndroidGetsocknameError);
    }

    public static final Sink appendingSink(File $this$appendingSink, boolean shouldOverwriteFile) throws FileNotFoundException {
        return N.d($this$appendingSink, shouldOverwriteFile);
    }

    /**
     * Unlike its neighbours this overload is not final; it passes all four arguments to N.g
     * unchanged.
     */
    public static Sink appendingSink(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return N.g(file, append, mask, marker);
    }

    public static final Source source(File $this$source) {
        return N.h($this$source);
    }

    public static final Sink sink(OutputStream $this$sink) {
        return N.e($this$sink);
    }

    /**
     * Both socket adapters declare IOException.
     */
    public static final Sink sink(Socket $this$sink) throws IOException {
        return N.f($this$sink);
    }

    public static final Source source(InputStream $this$source) {
        return N.i($this$source);
    }

    public static final Source source(Socket $this$source) throws IOException {
        return N.j($this$source);
    }
}
