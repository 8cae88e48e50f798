package com.vivo.mobilead.cache2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LineReader implements Closeable {
    private final InputStream stream;

    private final Charset charset;

    private byte[] buffer;

    private int pos;

    private int limit;


    public static Charset getCharset(LineReader lineReader) {
        return lineReader.charset;
    }

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);//默认8kb
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();//参数错误
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 67));//如果容量为负数 报错
        }
        if (!charset.equals(IoUtils.DEFAULT_CHARSET) ) {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 42));
        }
        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     *
     * @return true 代表读完 ，false 代表没读完
     */
    public boolean isEndOfStream() {
        return this.limit == -1;
    }

    /**
     * 读取一行 返回String类型
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException(XorStringDecoder.decodeXor(new byte[]{}, 88));
            }

            /* Read more data if we are at the end of the buffered data.
             * Though it's an error to read after an exception, we will let
             * {@code fillBuffer()} throw again if that happens; thus we need
             * to handle end == -1 as well as end == pos
             */
            if (pos >= limit) {
                fillBuffer();
            }

            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != limit; ++i) {
                if (buffer[i] == '\n') {
                    int lineEnd = (i != pos && buffer[i - 1] == '\r' ? i - 1 : i);

                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                @Override public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r' ? count - 1 : count);
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, limit - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                limit = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != limit; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Closes this reader. This implementation closes the underlying stream and releases the
     * buffer.
     */
    @Override public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }


    /**
     * 读流里面  读byte  填充 缓冲池  通过下标记录
     */
    private void fillBuffer() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }
}
