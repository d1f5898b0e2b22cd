/*
 * Backend replacement (stubs/server): media made at run time, nothing fetched. Images are small
 * PNGs (one solid colour per item id with one lighter rectangle); streams are HLS media playlists
 * whose segments are packed MP3 audio (silent frames, which ExoPlayer's HLS extractor opens), or,
 * for music, DASH manifests whose segments carry the same frames in fragmented MP4 (the form the
 * app's background player service plays a song playlist in); captions are SRT files naming the title.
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
    private static final int FRAMES = 383;
    private static final byte[] SEGMENT = silentMp3(FRAMES);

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

    /** A static DASH manifest: one audio representation, MP3 in fragmented MP4, numbered segments from 0. */
    static String mpd(int durationSeconds) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT"
                + Math.max(durationSeconds, 1) + "S\">\n<Period id=\"0\" start=\"PT0S\">\n"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"und\" segmentAlignment=\"true\">\n"
                + "<Representation id=\"mp3\" codecs=\"mp4a.6b\" bandwidth=\"32000\" audioSamplingRate=\"44100\">\n"
                + "<SegmentTemplate timescale=\"44100\" duration=\"" + FRAMES * 1152 + "\" startNumber=\"0\""
                + " initialization=\"init.mp4\" media=\"seg$Number$.m4s\"/>\n"
                + "</Representation>\n</AdaptationSet>\n</Period>\n</MPD>\n";
    }

    /** The DASH initialization segment: ftyp and a moov with one MP3 audio track (44.1 kHz, mono) and fragment defaults. */
    static byte[] initSegment() {
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] esds = full("esds", 0, bytes(0x03, 21, 0, 1, 0, 0x04, 13, 0x6B, 0x15, 0, 0, 0), ints(32000, 32000), bytes(0x06, 1, 2));
        byte[] mp4a = box("mp4a", bytes(0, 0, 0, 0, 0, 0, 0, 1), ints(0, 0), bytes(0, 1, 0, 16, 0, 0, 0, 0), ints(44100 << 16), esds);
        byte[] stbl = box("stbl", full("stsd", 0, ints(1), mp4a), full("stts", 0, ints(0)), full("stsc", 0, ints(0)),
                full("stsz", 0, ints(0, 0)), full("stco", 0, ints(0)));
        byte[] minf = box("minf", full("smhd", 0, ints(0)), box("dinf", full("dref", 0, ints(1), full("url ", 1))), stbl);
        byte[] mdia = box("mdia", full("mdhd", 0, ints(0, 0, 44100, 0), bytes(0x55, 0xC4, 0, 0)),
                full("hdlr", 0, ints(0), "soun".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), bytes('m', 'p', '3', 0)), minf);
        byte[] trak = box("trak", full("tkhd", 3, ints(0, 0, 1, 0, 0, 0, 0, 0), bytes(1, 0, 0, 0), matrix, ints(0, 0)), mdia);
        byte[] mvhd = full("mvhd", 0, ints(0, 0, 1000, 0, 0x10000), bytes(1, 0, 0, 0), ints(0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2));
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0), "isomiso6dash".getBytes(StandardCharsets.US_ASCII));
        return concat(ftyp, box("moov", mvhd, trak, box("mvex", full("trex", 0, ints(1, 1, 1152, 104, 0)))));
    }

    /** DASH media segment n: a moof (decode time n segments in, sizes and durations from the trex defaults) and an mdat of the frames. */
    static byte[] mediaSegment(long n) {
        long decodeTime = n * FRAMES * 1152;
        byte[] traf = box("traf", full("tfhd", 0x020000, ints(1)), full("tfdt", 0x01000000, ints((int) (decodeTime >>> 32), (int) decodeTime)),
                full("trun", 1, ints(FRAMES, 0)));
        byte[] moof = box("moof", full("mfhd", 0, ints((int) n + 1)), traf);
        byte[] offset = ints(moof.length + 8);
        System.arraycopy(offset, 0, moof, moof.length - 4, 4);
        return concat(moof, box("mdat", SEGMENT));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(ints(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    /** A full box: version (top byte) and flags, then the parts. */
    private static byte[] full(String type, int versionAndFlags, byte[]... parts) {
        return box(type, concat(ints(versionAndFlags), concat(parts)));
    }

    private static byte[] ints(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(values.length * 4);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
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
