/*
 * Checks that each pack returns only the bytes added since the previous pack.
 */
package com.fenvonor.dicomTk.upperLayer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.tools.control.log.LoggerFactory;

import org.junit.jupiter.api.Test;

class UpperLayerMessageStreamerTest {

	@Test
	void secondPackHoldsOnlyTheNewFragments() {
		UpperLayerMessageStreamer streamer = new UpperLayerMessageStreamer(new byte[] { 1, 2 }, LoggerFactory.getInstance("test"));
		streamer.add(new byte[] { 3 });
		UpperLayerMessage first = streamer.packUpperLayerMessage();
		assertArrayEquals(new byte[] { 1, 2, 3 }, first.getMessage());
		// 2 equals the length of the bytes given to the constructor; the second pack holds none of
		// them and reports 0.
		assertEquals(2, first.getFileMetaHeaderIndex());

		streamer.add(new byte[] { 4, 5 });
		UpperLayerMessage second = streamer.packUpperLayerMessage();
		assertArrayEquals(new byte[] { 4, 5 }, second.getMessage());
		assertEquals(0, second.getFileMetaHeaderIndex());
	}
}
