/*
 * Converts mouse samples to and from the text carried in DATA packets. Each sample becomes
 * uid|x|y; and samples are concatenated in list order, e.g. UID 1.2 at (3.5, 4.0) gives
 * 1.2|3.5|4.0;.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

class MousePositionCodec {

	private MousePositionCodec() {
		// static utility
	}

	private static String encodeSample(final MousePositionState sample) {
		final StringBuilder builder = new StringBuilder();
		builder.append(sample.getImageUid());
		builder.append("|");
		builder.append(sample.getPosition().x);
		builder.append("|");
		builder.append(sample.getPosition().y);
		builder.append(";");
		return builder.toString();
	}

	private static MousePositionState decodeSample(final String encoded) {
		// A default sample encodes as |0.0|0.0; and splits into an empty UID followed by both
		// coordinates, since split keeps leading empty fields.
		final String[] fields = encoded.split("\\|");
		final String imageUid = fields[0];
		final Point2D.Double position = new Point2D.Double();
		position.x = Double.parseDouble(fields[1]);
		position.y = Double.parseDouble(fields[2]);
		final MousePositionState sample = new MousePositionState();
		sample.setImageUid(imageUid);
		sample.setPosition(position);
		return sample;
	}

	static String encodeSamples(final List<MousePositionState> samples) {
		final StringBuilder builder = new StringBuilder();
		for (final MousePositionState sample : samples) {
			builder.append(encodeSample(sample));
		}
		return builder.toString();
	}

	static List<MousePositionState> decodeSamples(final String encoded) {
		// Split drops the trailing empty string after the last semicolon, so n encoded samples
		// decode to n entries.
		final String[] encodedSamples = encoded.split(";");
		final List<MousePositionState> samples = new ArrayList<>(encodedSamples.length);
		for (final String encodedSample : encodedSamples) {
			samples.add(decodeSample(encodedSample));
		}
		return samples;
	}
}
