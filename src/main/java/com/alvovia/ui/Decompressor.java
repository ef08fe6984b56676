/*
 * Inflates an in-memory zlib stream, with header since nowrap is false, into a byte array, reading
 * 50 bytes at a time until the inflater reports the stream finished.
 */
package com.alvovia.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Decompressor {
    /**
     * Inflates zlib-compressed data.
     */
    public static byte[] decompress(byte[] zip_file) throws IOException {
        Inflater decompresser = new Inflater(false);
        decompresser.setInput(zip_file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (!decompresser.finished()) {
                byte[] buf = new byte[50];
                int resultSize = decompresser.inflate(buf);
                // truncated input would otherwise loop forever
                if (resultSize == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("Unexpected end of compressed data.");
                }
                if (resultSize == buf.length) {
                    bos.write(buf);
                } else {
                    // A short read writes only the resultSize bytes actually produced.
                    bos.write(buf, 0, resultSize);
                }
            }

            return bos.toByteArray();
        } catch (DataFormatException e) {
            // Malformed data surfaces as IOException; the original exception is not attached as
            // its cause.
            throw new IOException("Attempting to unzip file that is not zipped.");
        } finally {
            // Releases the inflater's native memory on every path, including errors.
            decompresser.end();
            bos.close();
        }
    }
}
