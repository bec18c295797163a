package org.lasque.tusdk.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The pictures that the TuSDK stand-in hands back: there is no album, camera or editor, so a
 * "pick" or a "shot" is a small solid-colour PNG written into the app's cache dir, and an "edit"
 * is an unchanged copy of its source (or a new solid picture when the source cannot be read).
 */
public final class TuSdkPictures {
    private static final int[] COLOURS = {0x4A90D9, 0xE4815A, 0x6AB187, 0xD9B44A, 0x9B6AD9};
    private static int made;

    private TuSdkPictures() {
    }

    public static synchronized File solid(Context context, int width, int height) {
        int rgb = COLOURS[made % COLOURS.length];
        File file = newFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            writePng(out, Math.max(1, width), Math.max(1, height), rgb);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return file;
    }

    public static synchronized File copy(Context context, File source, int width, int height) {
        if (source == null || !source.isFile()) {
            return solid(context, width, height);
        }
        File file = newFile(context);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            return solid(context, width, height);
        }
        return file;
    }

    private static File newFile(Context context) {
        File dir = new File(context.getCacheDir(), "tusdk");
        dir.mkdirs();
        made++;
        return new File(dir, "picture_" + System.currentTimeMillis() + "_" + made + ".png");
    }

    /** An 8-bit RGB PNG of one colour: signature, IHDR, one IDAT and IEND. */
    private static void writePng(OutputStream out, int width, int height, int rgb) throws IOException {
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8);  // bit depth
        h.writeByte(2);  // colour type: RGB
        h.writeByte(0);  // compression
        h.writeByte(0);  // filter
        h.writeByte(0);  // no interlace
        chunk(out, "IHDR", header.toByteArray());

        byte[] row = new byte[1 + width * 3];  // filter byte 0, then the pixels
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
        d.flush();
    }
}
