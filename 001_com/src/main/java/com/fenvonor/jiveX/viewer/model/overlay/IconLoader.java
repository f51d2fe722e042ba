/*
 * Loads a named ".ICON" resource at any size. It tries the bundle's fixed sizes nearest first and
 * scales the first image found to the exact requested width and height.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.LargeBundleIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

public class IconLoader {

	/**
	 * Pairs a bundle size with its distance from the request, so sorting orders candidates nearest
	 * first.
	 */
	private static class SizeDistance extends Dimension implements Comparable<SizeDistance> {
		private int distance;

		public SizeDistance(Dimension d, int distance) {
			super(d);
			this.distance = distance;
		}

		@Override
		public int compareTo(SizeDistance o) {
			return Integer.compare(this.distance, o.getDistance());
		}

		public int getDistance() {
			return distance;
		}
	}

	public static ImageIcon loadIcon(IconResourceManager resources, String name, int width, int height) {
		name += ".ICON";
		Dimension[] sizes = LargeBundleIconSource.SIZES;

		List<SizeDistance> sds = new ArrayList<SizeDistance>();

		for (int i = 0; i < sizes.length; i++) {
			Dimension d = sizes[i];
			// The distance is the sum of both differences. E.g. for 20x20, 16x16
			// gives 8 and 32x32 gives 24.
			int dist = Math.abs(d.width - width) + Math.abs(d.height - height);
			sds.add(new SizeDistance(d, dist));
		}

		// Collections.sort is stable, so sizes at equal distance keep their order in SIZES.
		Collections.sort(sds);

		URL url = null;
		for (int i = 0; i < sds.size(); i++) {
			Dimension size = sds.get(i);
			// A null URL means the bundle has no icon at this size, so the next nearest is tried.
			url = resources.getScaledIconURL(name, size.width, size.height);
			if (url != null) {
				ImageIcon icon = new ImageIcon(url);
				Image image = icon.getImage();
				// The image is scaled to the requested size even when the found size already
				// matches.
				image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
				icon.setImage(image);
				return icon;
			}
		}
		// Null when no bundle size yields a URL.
		return null;
	}
}
