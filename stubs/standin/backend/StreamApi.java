/*
 * Stand-in for the station's audio stream server: STREAM answers with a WAV file it makes itself (ten seconds
 * of a 440 Hz tone, 8 kHz 16-bit mono); EXPIRED is a signed address that has run out (401); any other stream
 * path is not found.
 */
package standin.backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StreamApi {
    public static final String STREAM = "http://fm.stream.example/fm/live.wav";
    public static final String EXPIRED = "http://fm.stream.example/fm/expired.wav";

    StreamApi(Backend backend) {
        final byte[] wav = tone(8000, 10);
        backend.route("/fm/live.wav", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return new Backend.Raw(200, "audio/wav", wav);
            }
        });
        backend.route("/fm/expired.wav", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return new Backend.Raw(401, "text/plain", "expired".getBytes());
            }
        });
    }

    private static byte[] tone(int rate, int seconds) {
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }
}
