/*
 * Adapts image responses into a Bitmap callback that is posted to the listener's handler. Raw
 * bytes are decoded on the calling thread through an InputStream view over a ByteBuffer that wraps
 * the array, and then onRequestSuccess is posted. A Bitmap that is already decoded is posted
 * unchanged. Both success entry points are final, so subclasses implement onRequestSuccess here
 * and onRequestError from the base class.
 */
package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.zero.iad.core.http.request.RequestBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public abstract class BitmapResponseListener extends ResponseBaseListener {

    protected BitmapResponseListener() {
        super();
    }

    protected BitmapResponseListener(Looper looper) {
        super(looper);
    }

    @Override
    public final void onServerRequestSuccess(final int code, final Bitmap bitmap, final RequestBase request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BitmapResponseListener.this.onRequestSuccess(code, bitmap, request);
            }
        });
    }

    @Override
    public final void onServerRequestSuccess(final int code, byte[] bytes, final RequestBase request) {

        // Decoding happens before posting, so the thread that delivered the bytes bears the cost
        // and the handler thread receives the finished Bitmap. BitmapFactory returns null when the
        // bytes are not an image it can read.
        final Bitmap temp = decodeBitmap(bytes);

        handler.post(new Runnable() {
            @Override
            public void run() {
                BitmapResponseListener.this.onRequestSuccess(code, temp, request);
            }
        });
    }


    private Bitmap decodeBitmap(byte[] bytes) {
        // ByteBuffer.wrap shares the array instead of copying it, so the stream reads the response
        // bytes in place.
        InputStream inputStream = toInputStream(ByteBuffer.wrap(bytes));
        return BitmapFactory.decodeStream(inputStream);
    }

    private InputStream toInputStream(ByteBuffer buf) {
        return new ByteBufferInputStream(buf);
    }

    public abstract void onRequestSuccess(int code, Bitmap response, RequestBase request);


    /**
     * A minimal InputStream in which the buffer's position serves as the read cursor, with mark
     * and reset support for decoders that look ahead.
     */
    private static class ByteBufferInputStream extends InputStream {
        private final ByteBuffer buffer;
        private int markPosition = -1;

        ByteBufferInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }

        @Override
        public int read() {
            // Masking with 0xFF maps signed bytes to 0..255, so a 0xFF byte reads as 255 and is
            // not mistaken for end of stream (-1).
            return !buffer.hasRemaining() ? -1 : buffer.get() & 0xFF;
        }

        @Override
        public synchronized void mark(int readLimit) {
            markPosition = buffer.position();
        }

        @Override
        public boolean markSupported() {
            return true;
        }

        @Override
        public int read(byte[] bytes, int off, int len) {
            if (!buffer.hasRemaining()) {
                return -1;
            }

            // The request is clamped to what is left: with 10 bytes remaining and len 4096, 10 are
            // copied and 10 is returned.
            len = Math.min(len, available());
            buffer.get(bytes, off, len);
            return len;
        }

        @Override
        public synchronized void reset() throws IOException {
            // -1 means mark has never been called. readLimit is ignored, so a set mark stays valid
            // however far the stream advances.
            if (markPosition == -1) {
                throw new IOException("Cannot reset to unset mark position");
            }

            buffer.position(markPosition);
        }

        @Override
        public long skip(long value) {
            if (!buffer.hasRemaining()) {
                return -1;
            }

            // Clamped to the bytes remaining, in the same way as read, before the position is
            // moved.
            value = Math.min(value, available());
            buffer.position((int) (buffer.position() + value));
            return value;
        }
    }

}
