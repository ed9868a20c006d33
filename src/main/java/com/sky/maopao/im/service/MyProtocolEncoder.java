/*
 * Sends each outgoing message as its toString text, or an empty string for null, followed by '\n'.
 * The text is encoded with a CharsetEncoder cached per session, which gives the line format
 * MyProtocolDecoder reads back.
 */
package com.sky.maopao.im.service;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MyProtocolEncoder extends ProtocolEncoderAdapter {

    private AttributeKey ENCODER = new AttributeKey(MyProtocolEncoder.class,
            "encode");

    private Charset charset;

    public MyProtocolEncoder(Charset charset) {

        this.charset = charset;
    }

    public MyProtocolEncoder() {

        this(Charset.forName("utf-8"));
    }

    @Override
    public void encode(IoSession session, Object message,
                       ProtocolEncoderOutput out) throws Exception {

        CharsetEncoder encoder = (CharsetEncoder) session.getAttribute(ENCODER);
        if (encoder == null) {

            encoder = charset.newEncoder();
            session.setAttribute(ENCODER, encoder);
        }

        String s = null;
        if (message == null) {
            s = "";

        } else {

            s = message.toString();
        }

        // The capacity comes from the byte length in the platform default charset. Auto-expand
        // lets the buffer grow when the session charset needs more bytes and for the trailing
        // newline.
        IoBuffer buf = IoBuffer.allocate(
                s.getBytes().length).setAutoExpand(true);

        buf.putString(s, encoder);
        buf.putString(String.valueOf('\n'), encoder);
        // flip sets the limit to the bytes written and the position to 0, so out sends exactly the
        // encoded line.
        buf.flip();
        out.write(buf);
    }

}
