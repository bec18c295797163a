/*
 * A single static helper that closes a stream and keeps IOException away from the caller.
 */
package com.zenreria.ui.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet close for streams in finally blocks.
 */
public class CloseUtils {

    private CloseUtils() {
    }

    /**
     * A null argument is ignored. An IOException from close is printed and swallowed, while any
     * other exception still reaches the caller.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
