package com.pridefen.ads;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a or 89a) from its bytes into full-canvas ARGB frames, which
 * {@link ImageView#setImageGifDecoder(GifDecoder)} plays. Data that is not a GIF gives no frames;
 * truncated data keeps the frames that were complete.
 */
public class GifDecoder {

    private static final int MAX_CODES = 4096;

    private int width;
    private int height;
    // From the NETSCAPE2.0 block: 0 plays forever; 1 when the file has none.
    private int loopCount = 1;
    private final List<int[]> frames = new ArrayList<int[]>();
    private final List<Integer> delays = new ArrayList<Integer>();

    // Graphic control of the next image: -1 delay when the image has none.
    private int delay = -1;
    private int dispose;
    private int transIndex = -1;

    public GifDecoder(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            read(in);
        } catch (BufferUnderflowException e) {
            // truncated: the frames read so far stay
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** @return the display time of the frame in ms, -1 when the file gives none */
    public int getDelay(int n) {
        return delays.get(n);
    }

    /** @return the whole canvas as shown at frame n, ARGB, row by row */
    public int[] getFrame(int n) {
        return frames.get(n);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private void read(ByteBuffer in) {
        byte[] sig = new byte[6];
        in.get(sig);
        if (!new String(sig).startsWith("GIF")) {
            return;
        }
        width = in.getShort() & 0xffff;
        height = in.getShort() & 0xffff;
        int packed = in.get() & 0xff;
        in.get(); // background colour index: disposal clears to transparent
        in.get(); // pixel aspect ratio
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(in, packed) : new int[256];

        int[] canvas = new int[width * height];
        int[] saved = null;
        int lastDispose = 0;
        int[] lastRect = null;
        while (true) {
            int block = in.get() & 0xff;
            if (block == 0x21) {
                readExtension(in);
            } else if (block == 0x2C) {
                // undo the previous frame as its disposal method says
                if (lastDispose == 2) {
                    fill(canvas, lastRect);
                } else if (lastDispose == 3 && saved != null) {
                    canvas = saved;
                }
                saved = dispose == 3 ? canvas.clone() : null;
                int[] rect = {in.getShort() & 0xffff, in.getShort() & 0xffff,
                        in.getShort() & 0xffff, in.getShort() & 0xffff};
                int imagePacked = in.get() & 0xff;
                int[] table = (imagePacked & 0x80) != 0 ? readColorTable(in, imagePacked) : globalTable;
                byte[] pixels = new byte[rect[2] * rect[3]];
                int count = decodeLzw(in, pixels);
                draw(canvas, rect, pixels, count, table, (imagePacked & 0x40) != 0);
                frames.add(canvas.clone());
                delays.add(delay);
                lastDispose = dispose;
                lastRect = rect;
                delay = -1;
                dispose = 0;
                transIndex = -1;
            } else {
                // 0x3B trailer, or anything unknown
                return;
            }
        }
    }

    private static int[] readColorTable(ByteBuffer in, int packed) {
        int[] table = new int[256];
        int size = 2 << (packed & 7);
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
        }
        return table;
    }

    private void readExtension(ByteBuffer in) {
        int label = in.get() & 0xff;
        if (label == 0xF9) {
            in.get(); // block size, 4
            int packed = in.get() & 0xff;
            dispose = (packed >> 2) & 7;
            delay = (in.getShort() & 0xffff) * 10;
            int index = in.get() & 0xff;
            transIndex = (packed & 1) != 0 ? index : -1;
        } else if (label == 0xFF) {
            byte[] app = readSubBlock(in);
            if ("NETSCAPE2.0".equals(new String(app))) {
                byte[] sub = readSubBlock(in);
                if (sub.length >= 3 && sub[0] == 1) {
                    loopCount = (sub[1] & 0xff) | (sub[2] & 0xff) << 8;
                }
            }
        }
        // skip what is left, up to the block terminator
        while (readSubBlock(in).length > 0) {
        }
    }

    private static byte[] readSubBlock(ByteBuffer in) {
        byte[] b = new byte[in.get() & 0xff];
        in.get(b);
        return b;
    }

    /**
     * Decodes the LZW-coded image data into colour indices.
     *
     * @return the number of pixels decoded
     */
    private static int decodeLzw(ByteBuffer in, byte[] pixels) {
        int minCodeSize = in.get() & 0xff;
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear && i < MAX_CODES; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int available = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int count = 0;
        byte[] block = readSubBlock(in);
        int pos = 0;
        outer:
        while (count < pixels.length) {
            // gather the next code, least significant bits first, across sub-blocks
            while (bits < codeSize) {
                if (pos == block.length) {
                    if (block.length == 0) {
                        break outer;
                    }
                    block = readSubBlock(in);
                    pos = 0;
                    continue;
                }
                datum |= (block[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end || code > available) {
                break;
            }
            if (old == -1) {
                pixels[count++] = suffix[code];
                old = first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            if (code == available) {
                // the code being defined: the old string plus its own first index
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (available < MAX_CODES) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                available++;
                if (available == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            old = inCode;
            while (top > 0 && count < pixels.length) {
                pixels[count++] = stack[--top];
            }
        }
        // skip the rest of the data, up to the block terminator
        if (block.length > 0) {
            while (readSubBlock(in).length > 0) {
            }
        }
        return count;
    }

    /** Draws the decoded indices of one image onto the canvas, skipping the transparent index. */
    private void draw(int[] canvas, int[] rect, byte[] pixels, int count, int[] table, boolean interlaced) {
        int w = rect[2];
        int h = rect[3];
        // the canvas row of each stored row: interlaced rows come in 4 passes
        int[] rows = new int[h];
        int r = 0;
        int[][] passes = interlaced ? new int[][] {{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][] {{0, 1}};
        for (int[] pass : passes) {
            for (int y = pass[0]; y < h; y += pass[1]) {
                rows[r++] = y;
            }
        }
        for (int i = 0; i < count; i++) {
            int index = pixels[i] & 0xff;
            int x = rect[0] + i % w;
            int y = rect[1] + rows[i / w];
            if (index != transIndex && x < width && y < height) {
                canvas[y * width + x] = table[index];
            }
        }
    }

    /** Clears the rectangle to transparent. */
    private void fill(int[] canvas, int[] rect) {
        for (int y = rect[1]; y < Math.min(rect[1] + rect[3], height); y++) {
            for (int x = rect[0]; x < Math.min(rect[0] + rect[2], width); x++) {
                canvas[y * width + x] = 0;
            }
        }
    }
}
