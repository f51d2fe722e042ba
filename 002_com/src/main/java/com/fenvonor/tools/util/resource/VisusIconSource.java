/*
 * Supplies regular icon locations for the main factory of one Resources instance. For a key
 * present in Resources it maps each size from the key's RESOLUTION entry, or else the five default
 * SIZES, through getIconURL, and keeps the URLs that resolve. It renders no image itself, keeps
 * proposed sizes, always chooses PAD scaling, and reports the bundle's file name as its specifier.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VisusIconSource implements DynamicIconSource {
	// -----------------------------------------------------------------------
	public static final Dimension NORMAL_SIZE = new Dimension(24, 24);
	/**
	 * Default sizes, used only when the key has no RESOLUTION entry.
	 */
	public static final Dimension[] SIZES = new Dimension[] {
			new Dimension(24, 24),
			new Dimension(36, 36),
			new Dimension(48, 48),
			new Dimension(72, 72),
			new Dimension(96, 96) };

	// -----------------------------------------------------------------------
	private Resources resources;
	// -----------------------------------------------------------------------
	public VisusIconSource(Resources resources) {
		this.resources = resources;
	}
	// -----------------------------------------------------------------------
	@Override
	public Dimension adjustScaledSize(Object id, float scale, Dimension normalSize,
			Dimension proposedScaledSize) {
		return proposedScaledSize;
	}

	// -----------------------------------------------------------------------
	@Override
	public ScaleMode adjustScaleMode(Object id, float scale, Dimension normalSize,
			Dimension scaledSize, ScaleMode proposedScaleMode) {
		return ScaleMode.PAD;
	}

	// -----------------------------------------------------------------------
	@Override
	public Image getIconImage(Object id, int width, int height) {
		return null;
	}

	// -----------------------------------------------------------------------
	@Override
	public Iterable<URL> getIconLocations(Object key) {
		ArrayList<URL> urls = new ArrayList<URL>(0);
		if (key instanceof String) {
			String resourceKey = (String) key;
			if (resources.containsKey(resourceKey)) {
				// For "file.open.ICON" with "file.open.ICON.RESOLUTION=24x24", only
				// "open-24x24.png" (given value "open.png") is tried.
				List<Dimension> res = resources.getImageResolutions(resourceKey);
				if (res == null) {
					for (Dimension size : SIZES) {
						URL url = resources.getIconURL(resourceKey, size.width, size.height);
						// Unresolved sizes are skipped, so the list may be empty but is never
						// null.
						if (url != null) {
							urls.add(url);
						}
					}
				} else {
					for (Dimension size : res) {
						URL url = resources.getIconURL(resourceKey, size.width, size.height);
						if (url != null) {
							urls.add(url);
						}
					}
				}
			}
		}
		return urls;
	}

	// -----------------------------------------------------------------------
	@Override
	public Object getSpecifier() {
		// Unlike the small and cursor sources, this reports the file name rather than the locale.
		return resources.getFileName();
	}

}
