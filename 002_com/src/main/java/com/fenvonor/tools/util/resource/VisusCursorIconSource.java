/*
 * Supplies cursor image locations for the cursor factory of one Resources instance. For a key
 * present in Resources it maps each size from the key's RESOLUTION entry, or else 24x24 and 32x32,
 * through getIconURL, and keeps the URLs that resolve. It renders no image itself, keeps proposed
 * scaled sizes, always chooses PAD scaling, and reports the current locale as its specifier.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VisusCursorIconSource implements DynamicIconSource{
	// -----------------------------------------------------------------------
	protected static final Dimension NORMAL_SIZE = new Dimension(24, 24);
	/**
	 * Default sizes, tried only when the key has no RESOLUTION entry.
	 */
	protected static final Dimension[] SIZES = new Dimension[] {new Dimension(24,24),new Dimension(32,32)};
	
	// -----------------------------------------------------------------------
	private Resources resources;

	// -----------------------------------------------------------------------
	public VisusCursorIconSource(Resources resources) {
		this.resources = resources;
	}

	// -----------------------------------------------------------------------
	@Override
	public Dimension adjustScaledSize(Object id, float scale, Dimension normalSize,Dimension proposedScaledSize) {
		return proposedScaledSize;
	}
	
	// -----------------------------------------------------------------------
	@Override
	public ScaleMode adjustScaleMode(Object id, float scale,
			Dimension normalSize, Dimension scaledSize, ScaleMode proposedScaleMode) {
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
		if(key instanceof String){
			String resourceKey = (String) key;
			if(resources.containsKey(resourceKey)){
				// The key already carries its suffix, so "edit.CURSOR" reads
				// "edit.CURSOR.RESOLUTION".
				List<Dimension> res = resources.getImageResolutions(resourceKey);
				if(res == null){
					for (Dimension size : SIZES) {
						URL url = resources.getIconURL(resourceKey, size.width, size.height);
						// Sizes with no matching file are dropped, so the result can be empty but
						// never null.
						if(url != null){
							urls.add(url);
						}
					}
				}else{
					for (Dimension size : res) {
						URL url = resources.getIconURL(resourceKey, size.width, size.height);
						if(url != null){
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
		return resources.getCurrentLocale();
	}
}
