/*
 * Drains an input stream into a string: the single method copies it in 4096-byte chunks into
 * memory, decodes the bytes as UTF-8 and closes the stream.
 */
package com.beltetor.voicechanger.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs after success and after an IOException alike, so callers never close the stream
            // themselves.
            is.close();
        }
    }
}
