/*
 * Hands CharLSLibrary only a frame header and a start of scan, with a memory check that always
 * says no. Decode must then stop with a message naming the estimated size in MB, before any output
 * is set.
 */
package com.fenvonor.imageio.jpegls.charls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.imageio.jpegls.JPEGLSParameters;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSMemoryInformation;

import org.junit.jupiter.api.Test;

class CharLSLibraryTest {

	/** SOI, a JPEG-LS frame header (SOF55) of 2000 x 1000 pixels, 16 bits, one component, and SOS. */
	private static byte[] header() {
		return new byte[] { (byte) 0xff, (byte) 0xd8,
				(byte) 0xff, (byte) 0xf7, 0, 11, 16, 0x03, (byte) 0xe8, 0x07, (byte) 0xd0, 1, 1, 0x11, 0,
				(byte) 0xff, (byte) 0xda, 0, 8, 1, 1, 0, 0, 0, 0 };
	}

	@Test
	void decodingIsRefusedWhenTheEstimatedMemoryIsNotAvailable() {
		// Answers false for every amount asked for, so the refusal does not depend on how much
		// memory the test machine has free.
		JPEGLSMemoryInformation noMemory = new JPEGLSMemoryInformation() {
			@Override
			public boolean isMemoryAvailableInMB(long memoryNeededInMB) {
				return false;
			}
		};
		JPEGLSParameters container = new JPEGLSParameters();
		container.setInput(header());

		JPEGLSCodingException e = assertThrows(JPEGLSCodingException.class,
				() -> new CharLSLibrary(noMemory).decode(container));

		// 2000 x 1000 samples of 2 bytes, twice: 8,000,000 bytes, 7 whole MB
		assertEquals("Memory not available for: DECODE [7 MB]", e.getMessage());
		// The refusal comes before any decoding, so the container's output stays unset.
		assertNull(container.getOutput());
	}
}
