/*
 * Checks that Decompressor.decompress restores zlib data produced by DeflaterOutputStream,
 * including output longer than one internal buffer, and throws IOException for input that is not
 * zlib data.
 */
package com.alvovia.ui;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class DecompressorTest {

	@Test
	public void inflatesZlibDataLongerThanOneBuffer() throws IOException {
		// Repeating the JSON makes the plain text long enough to need more than one read into the
		// buffer.
		byte[] plain = "{\"version\":7,\"appId\":\"com.obvilor.truefalse\",\"blocks\":{}}".repeat(5)
				.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
			out.write(plain);
		}
		assertArrayEquals(plain, Decompressor.decompress(zipped.toByteArray()));
	}

	@Test(expected = IOException.class)
	public void plainTextIsRejected() throws IOException {
		// Plain bytes lack the zlib header, so inflating them must fail.
		Decompressor.decompress("not compressed".getBytes(StandardCharsets.UTF_8));
	}
}
