/*
 * Converts socket message objects to length-prefixed JSON frames and back for Apache MINA. The
 * encoder serializes any object with Gson. The decoder accumulates bytes until a whole frame is
 * present, parses the JSON, and picks the concrete message class from sTypes using the frame's cmd
 * and ioType. One encoder and one decoder instance are shared by every session.
 */
package com.obrinex.lib_eco_im.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrinex.lib_eco_im.core.protocol.IoType;
import com.obrinex.lib_eco_im.core.protocol.MsgBase;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginReq;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginRsp;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRcv;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageReq;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRsp;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageRcv;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageReq;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageRsp;
import com.obrinex.lib_eco_im.util.Log;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 帧格式: 4 字节大端长度, 后接该长度的 UTF-8 JSON, 即报文对象的字段
 * (cmd, ioType, seq 及各类自己的字段). 三种方向都能解码, 服务器一端 (stand-in) 可用同一编解码.
 */
public class SocketCodec implements ProtocolCodecFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int MAX_FRAME = 1024 * 1024;
    private static final Gson sGson = new Gson();
    /**
     * Maps "cmd:IOTYPE" keys to message classes. A frame whose pair is missing here is logged and
     * skipped, so new message types must be registered in the static block.
     */
    private static final Map<String, Class<? extends MsgBase>> sTypes = new HashMap<>();

    static {
        sTypes.put(key(1, IoType.REQUEST), MsgLoginReq.class);
        sTypes.put(key(3, IoType.REQUEST), MsgMessageReq.class);
        sTypes.put(key(39, IoType.REQUEST), MsgRoomMessageReq.class);
        sTypes.put(key(1, IoType.RESPONSE), MsgLoginRsp.class);
        sTypes.put(key(3, IoType.RESPONSE), MsgMessageRsp.class);
        sTypes.put(key(3, IoType.RECEIVE), MsgMessageRcv.class);
        sTypes.put(key(39, IoType.RESPONSE), MsgRoomMessageRsp.class);
        sTypes.put(key(39, IoType.RECEIVE), MsgRoomMessageRcv.class);
    }

    private static String key(int cmd, IoType type) {
        // For example, key(39, IoType.RECEIVE) gives "39:RECEIVE", since an enum's toString is its
        // constant name.
        return cmd + ":" + type;
    }

    private final ProtocolEncoder mEncoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            // For a MsgBase, the inherited cmd, ioType and seq are written alongside the subclass
            // fields.
            byte[] json = sGson.toJson(message).getBytes(UTF8);
            IoBuffer buf = IoBuffer.allocate(4 + json.length);
            // The big-endian prefix counts bytes, not characters. An 11-byte JSON body gives a
            // 15-byte frame starting 00 00 00 0B.
            buf.putInt(json.length);
            buf.put(json);
            // Flipping resets the position to 0 so the whole frame is written.
            buf.flip();
            out.write(buf);
        }
    };

    private final ProtocolDecoder mDecoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            // Returning false makes CumulativeProtocolDecoder keep the bytes and call again once
            // more data arrives. A declared length above MAX_FRAME (1048576 bytes) is not
            // accepted.
            if (!in.prefixedDataAvailable(4, MAX_FRAME)) {
                return false;
            }
            byte[] json = new byte[in.getInt()];
            in.get(json);
            String text = new String(json, UTF8);
            JsonObject obj = new JsonParser().parse(text).getAsJsonObject();
            // A missing cmd or ioType field, or an ioType name that IoType does not define, makes
            // this lookup throw.
            Class<? extends MsgBase> type = sTypes.get(key(obj.get("cmd").getAsInt(),
                    IoType.valueOf(obj.get("ioType").getAsString())));
            if (type == null) {
                Log.w("socket codec, unknown msg dropped: " + text);
            } else {
                out.write(sGson.fromJson(obj, type));
            }
            // Returns true even for dropped frames, because their bytes were consumed; the decoder
            // then tries another frame from what remains.
            return true;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return mEncoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return mDecoder;
    }
}
