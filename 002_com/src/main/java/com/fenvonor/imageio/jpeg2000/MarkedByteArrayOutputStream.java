/*
 * Byte buffer that records the byte count after each encoded frame, so markers give each frame's
 * end offset: frames of 100 and 150 bytes give 100 and 250.
 */
package com.fenvonor.imageio.jpeg2000;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MarkedByteArrayOutputStream extends ByteArrayOutputStream {

	private Vector markers = new Vector();

	public MarkedByteArrayOutputStream() {
	}

	public void createMarker() {
		try {
			this.flush();
		} catch (IOException e) {
		}
		markers.add(Integer.valueOf(this.size()));
	}

	public int[] getMarkers() {
		int[] m = new int[markers.size()];
		for (int i = 0; i < m.length; i++) {
			m[i] = ((Integer) markers.get(i)).intValue();
		}
		return m;
	}

	@Override
	public void close() throws IOException {
		// A stream with data but no markers gets one marker at its full size.
		if (markers.size() == 0 && this.size() > 0) {
			createMarker();
		}
		super.close();
	}
}
