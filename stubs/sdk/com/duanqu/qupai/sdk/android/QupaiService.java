package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for Qupai's recording service (a device recorder: not rebuilt); keeps its settings.
 * There is no camera: the record page answers as a finished recording does, with a small video
 * file and one PNG thumbnail in the app's cache dir, passed back through QupaiRecordActivity.
 */
public class QupaiService {
    // Length in seconds of every recording, within the app's 4 to 15 s range
    private static final long CLIP_SECONDS = 5;
    private static final int THUMB_SIZE = 120;

    private VideoSessionCreateInfo sessionInfo;
    private ProjectOptions projectOptions;
    private UISettings uiSettings;

    /**
     * The three settings are stored but never read, and showRecordPage ignores showGuide, so every
     * recording lasts CLIP_SECONDS; Qupai's recorder applies the size, frame rate, duration range,
     * beauty and export options.
     */
    public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
        sessionInfo = info;
        projectOptions = options;
        uiSettings = settings;
    }

    public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
        File dir = new File(activity.getCacheDir(), "qupai");
        String name = "VID_" + System.currentTimeMillis();
        File video = new File(dir, name + ".mp4");
        File thumb = new File(dir, name + ".png");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            // Only an ftyp box is written, with no moov or media data, so unlike a Qupai recording
            // this file holds no video track.
            write(video, mp4Header());
            write(thumb, png(THUMB_SIZE, THUMB_SIZE, 0x808080));
        } catch (IOException e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        Bundle result = new Bundle();
        result.putString("path", video.getAbsolutePath());
        result.putStringArray("thumbnail", new String[]{thumb.getAbsolutePath()});
        result.putLong("duration", CLIP_SECONDS);
        Intent page = new Intent(activity, QupaiRecordActivity.class);
        page.putExtra("qupai.edit.result", result);
        try {
            activity.startActivityForResult(page, requestCode);
        } catch (ActivityNotFoundException e) {
            callback.onFailure(-1, e.getMessage());
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** An MP4 file type box: the start of an mp4 file, with no tracks after it. */
    private static byte[] mp4Header() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A PNG of one colour (24-bit RGB, no interlace). */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3]; // filter byte 0, then the pixels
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
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
