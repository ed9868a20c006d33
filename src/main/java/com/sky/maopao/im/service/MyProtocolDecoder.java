/*
 * Splits incoming bytes into lines ending in '\n' and emits each line, without the newline, as a
 * String decoded with the session's charset decoder. Bytes after the last newline stay in a
 * per-session Context buffer, kept as a session attribute, and are joined with the next chunk. A
 * line split across several reads is therefore emitted only once it is complete.
 */
package com.sky.maopao.im.service;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MyProtocolDecoder extends ProtocolDecoderAdapter {

    private final AttributeKey DECODER = new AttributeKey(getClass(), "decoder");
    private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");
    private Charset charset;

    public MyProtocolDecoder(Charset charset) {
        this.charset = charset;
    }

    public Context getContext(IoSession session) {

        Context ctx = (Context) session.getAttribute(CONTEXT);
        if (ctx == null) {

            ctx = new Context();
            session.setAttribute(CONTEXT, ctx);
        }
        return ctx;
    }

    @Override
    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
            throws Exception {

        Context context = getContext(session);
        int oldPosition = 0;
        int pos = 0;
        boolean atLineStart = true;
        // buf is in write mode here, so append puts the new bytes after any leftover from the
        // previous call.
        IoBuffer buf = context.getBuffer();
        context.append(in);

        buf.flip();// 这里将buf的position设置为0;limit设置为原来的position
        try {
        while (buf.hasRemaining()) { // position小于limit，返回true

            if (atLineStart) {
                // In read mode getPosition returns the read offset, so oldPosition marks where the
                // current line begins.
                oldPosition = context.getPosition();// oldPosition初始为0
                atLineStart = false;
            }

            if (buf.get() == '\n') {

                atLineStart = true;

                try {

                    // position is one past the '\n', hence the -1. For example, with "ab\ncd" the
                    // newline is at index 2, so position is 3, oldPosition is 0 and b gets the 2
                    // bytes "ab".
                    byte[] b = new byte[buf.position() - oldPosition - 1];

                    // 这里是将buf的position跳到oldPosition
                    buf.position(oldPosition);

                    buf.get(b);

                    CharsetDecoder decoder = context.getDecoder(session);

                    CharBuffer charBuffer = decoder.decode(ByteBuffer.wrap(b));

                    out.write(charBuffer.toString());

                } finally {

                    // 跳过行尾的\n
                    buf.get();
                    pos = buf.position();
                }
            }
        }

        } finally {
        buf.position(pos);// 这步很重要，当没有解码到\n的时候，buf的position与limit相同

        // Moves the unfinished tail to the front of the buffer. With "ab\ncd", pos is 3, so "cd"
        // is copied to index 0 and position ends at 2, ready for the next append.
        if (buf.hasRemaining()) {

            byte[] b = new byte[buf.remaining()];
            buf.get(b);
            buf.clear();// 把buf的position设置为0，limit设置为capacity
            buf.put(b); // 按照limit的值加回去
        } else {
            buf.clear();
        }
        }

    }

    /**
     * Per-session state: the buffer of bytes not yet ending in a newline.
     */
    private class Context {

        private final IoBuffer buf;

        public Context() {

            // Starts at 128 bytes; auto-expand lets a long line or a large read grow the buffer.
            buf = IoBuffer.allocate(128).setAutoExpand(true);
        }

        /**
         * Creates the decoder once per session and reuses it for every later line.
         */
        public CharsetDecoder getDecoder(IoSession session) {

            CharsetDecoder decoder = (CharsetDecoder) session.getAttribute(DECODER);
            if (decoder == null) {

                decoder = charset.newDecoder();
                session.setAttribute(DECODER, decoder);
            }
            return decoder;
        }

        public int getPosition() {

            return buf.position();
        }

        public IoBuffer getBuffer() {

            return buf;
        }

        public void append(IoBuffer in) {

            getBuffer().put(in);
        }

    }
}
