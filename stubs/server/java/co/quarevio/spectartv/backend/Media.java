/*
 * Backend replacement (stubs/server): media made at run time, nothing fetched. Images are small
 * PNGs (one solid colour per item id with one lighter rectangle); streams are HLS media playlists
 * whose segments are packed MP3 audio (silent frames, which ExoPlayer's HLS extractor opens);
 * captions are SRT files naming the title.
 */
package co.quarevio.spectartv.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Media {
    /** Seconds in one segment: 383 MP3 frames of 1152 samples at 44.1 kHz. */
    static final double SEGMENT_SECONDS = 383 * 1152 / 44100.0;
    private static final byte[] SEGMENT = silentMp3(383);

    private Media() {
    }

    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: a 104-byte frame whose zero side info decodes to silence. */
    private static byte[] silentMp3(int frames) {
        byte[] out = new byte[frames * 104];
        for (int f = 0; f < frames; f++) {
            out[f * 104] = (byte) 0xFF;
            out[f * 104 + 1] = (byte) 0xFB;
            out[f * 104 + 2] = (byte) 0x10;
            out[f * 104 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /**
     * Segment n: an ID3 PRIV frame with the 90 kHz timestamp of its first sample (what HLS asks of
     * packed audio, and what ExoPlayer reads to place each segment), then the frames.
     */
    static byte[] segment(long n) {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.US_ASCII);
        long pts = Math.round(n * SEGMENT_SECONDS * 90000) & 0x1FFFFFFFFL;
        int frame = owner.length + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, (byte) (10 + frame)});
        out.writeBytes(new byte[] {'P', 'R', 'I', 'V', 0, 0, 0, (byte) frame, 0, 0});
        out.writeBytes(owner);
        for (int i = 7; i >= 0; i--) out.write((int) (pts >>> (8 * i)));
        out.writeBytes(SEGMENT);
        return out.toByteArray();
    }

    /**
     * A media playlist. VOD, trailers and songs list the whole title and end; live and catch-up
     * are a sliding window of three segments, catch-up shifted back by its delay in seconds.
     */
    static String playlist(String kind, int durationSeconds, long delaySeconds) {
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((int) Math.ceil(SEGMENT_SECONDS)).append('\n');
        boolean live = kind.equals("live") || kind.equals("catchup");
        long first = 0;
        long count = (long) Math.ceil(Math.max(durationSeconds, 1) / SEGMENT_SECONDS);
        if (live) {
            first = (long) ((Instant.now().getEpochSecond() - delaySeconds) / SEGMENT_SECONDS) - 3;
            count = 3;
        } else {
            m.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        m.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long n = first; n < first + count; n++) {
            m.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\nseg%d.mp3\n", SEGMENT_SECONDS, n));
        }
        if (!live) m.append("#EXT-X-ENDLIST\n");
        return m.toString();
    }

    /** Subtitles in SRT: one cue every ten seconds over the first two minutes. */
    static String srt(String title, String language) {
        StringBuilder s = new StringBuilder();
        for (int n = 0; n < 12; n++) {
            s.append(n + 1).append('\n')
                    .append(String.format(Locale.ROOT, "00:%02d:%02d,000 --> 00:%02d:%02d,000\n", n * 10 / 60, n * 10 % 60, (n * 10 + 8) / 60, (n * 10 + 8) % 60))
                    .append(title).append(" [").append(language).append("] ").append(n + 1).append("\n\n");
        }
        return s.toString();
    }

    /** A width x height RGB PNG: a background colour taken from the key's hash and a lighter centred rectangle. */
    static byte[] png(String key, int width, int height) {
        int w = Math.max(1, Math.min(width, 1024));
        int h = Math.max(1, Math.min(height, 1024));
        int hash = key.hashCode();
        int[] bg = {64 + (hash & 0x7f), 64 + (hash >> 8 & 0x7f), 64 + (hash >> 16 & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            byte[] row = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean inner = x >= w / 4 && x < w * 3 / 4 && y >= h / 4 && y < h * 3 / 4;
                    for (int c = 0; c < 3; c++) row[1 + x * 3 + c] = (byte) (inner ? (bg[c] + 255) / 2 : bg[c]);
                }
                z.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
