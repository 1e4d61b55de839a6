/*
 * Runs a list of ImageHeaderParser instances over one image source until one of them gives an
 * answer. Methods a, b and c read the orientation, and e, f and g read the image type; the input
 * is a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer respectively. Each wraps its
 * input in a g_2 or h_2 callback, and the private loops d and h call the callback once per parser
 * in list order. The callbacks put the source back at its starting point after every attempt, so
 * each parser reads the same bytes from the start.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ByteArrayPool;
import streams.PooledBufferedInputStream;

public abstract class a_2 {
    /**
     * Callback that asks one parser for an orientation; d calls it once per parser.
     */
    private interface g_2 {
        public int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Callback that asks one parser for an image type; h calls it once per parser.
     */
    private interface h_2 {
        public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    public static int a(List<ImageHeaderParser> imageHeaderParsers, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ByteArrayPool byteArrayPool) throws IOException {
        return d(imageHeaderParsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream inputStream = null;
                try {
                    // Each parser gets a new buffered stream over the rewound descriptor, so it
                    // starts at the first byte whatever earlier parsers read.
                    inputStream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(inputStream, byteArrayPool);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewinds again after the stream is closed, leaving the descriptor at its
                    // start for the next parser or the caller, even when getOrientation throws.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without consulting any parser.
     */
    public static int b(List<ImageHeaderParser> parsers, InputStream parser, final ByteArrayPool byteArrayPool) throws IOException {
        if (parser == null) {
            return -1;
        }
        // Streams without mark/reset support are wrapped in a PooledBufferedInputStream, so the
        // reset after each parser can work.
        if (!parser.markSupported()) {
            parser = new PooledBufferedInputStream(parser, byteArrayPool);
        }
        final InputStream is = parser;
        // Marks the current position with a read limit of 5242880 bytes; a parser that reads
        // further than that could make the later reset fail.
        parser.mark(5242880);
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    // Returns the stream to the mark after each parser, whether it succeeded or
                    // threw, so the next parser sees the same header.
                    is.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1; otherwise the same buffer object is passed to every parser.
     */
    public static int c(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ByteArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                return parser.getOrientation(buffer, byteArrayPool);
            }
        });
    }

    /**
     * Returns the first result that is not -1. For example, if the first parser gives -1 and the
     * second gives 6, it returns 6 and the third never runs. An empty list, or all parsers giving
     * -1, yields -1. Exceptions from a parser stop the loop and propagate.
     */
    private static int d(List<ImageHeaderParser> list, g_2 parserAction) throws IOException {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            int orientation = parserAction.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same as a, but asks each parser for the image type through getType.
     */
    public static ImageType e(List<ImageHeaderParser> imageHeaderParsers, ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ByteArrayPool byteArrayPool) throws IOException {
        return h(imageHeaderParsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream inputStream = null;
                try {
                    inputStream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewinds after closing, as in a, so the next parser or caller starts at the
                    // beginning.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN; otherwise it marks and resets around each parser exactly as b
     * does.
     */
    public static ImageType f(List<ImageHeaderParser> parsers, InputStream parser, final ByteArrayPool byteArrayPool) throws IOException {
        if (parser == null) {
            return ImageType.UNKNOWN;
        }
        if (!parser.markSupported()) {
            parser = new PooledBufferedInputStream(parser, byteArrayPool);
        }
        final InputStream is = parser;
        parser.mark(5242880);
        return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(is);
                } finally {
                    is.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN; otherwise the buffer is handed unchanged to each parser's
     * getType.
     */
    public static ImageType g(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }
        return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN, and UNKNOWN for an empty list or when no parser
     * recognises the data.
     */
    private static ImageType h(List<ImageHeaderParser> list, h_2 typeParserAction) throws IOException {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ImageType type = typeParserAction.a(list.get(i));
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
