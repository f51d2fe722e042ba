/*
 * Supplies small-icon locations for one Resources instance. For a key present in Resources it maps
 * every size in SIZES through getIconURL and keeps the URLs that resolve. It ignores any
 * RESOLUTION entry, renders no image itself, keeps proposed sizes, always chooses SCALE mode, and
 * reports the current locale as its specifier.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

public class VisusSmallIconSource implements DynamicIconSource {
	// -----------------------------------------------------------------------
	protected static final Dimension NORMAL_SIZE = new Dimension(16, 16);
	/**
	 * Candidate sizes, always all tried; 16x16 matches the size Resources requests for SMALLICON
	 * keys.
	 */
	protected static final Dimension[] SIZES = new Dimension[] { new Dimension(16, 16), new Dimension(24, 24),
			new Dimension(32, 32), new Dimension(48, 48),
			new Dimension(64, 64), };

	// -----------------------------------------------------------------------
	private Resources resources;

	// -----------------------------------------------------------------------
	public VisusSmallIconSource(Resources resources) {
		this.resources = resources;
	}

	// -----------------------------------------------------------------------
	@Override
	public Dimension adjustScaledSize(Object id, float scale, Dimension normalSize, Dimension proposedScaledSize) {
		return proposedScaledSize;
	}

	// -----------------------------------------------------------------------
	@Override
	public ScaleMode adjustScaleMode(Object id, float scale, Dimension normalSize, Dimension scaledSize,
			ScaleMode proposedScaleMode) {
		return ScaleMode.SCALE;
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
				// "file.open.SMALLICON" with value "open.png" tries "open-16x16.png" up to
				// "open-64x64.png" and keeps those found.
				for (Dimension size : SIZES) {
					URL url = resources.getIconURL(resourceKey, size.width, size.height);
					if (url != null) {
						urls.add(url);
					}
				}
			}
		}
		return urls;
	}

	// -----------------------------------------------------------------------
	@Override
	public Object getSpecifier() {
		// Returns the locale currently held by Resources, which changes only when setCurrentLocale
		// reloads the bundle.
		return resources.getCurrentLocale();
	}

}
