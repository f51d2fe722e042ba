package com.fenvonor.jiveX.mail.dv;

import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;

public abstract class DVMailFeatureFactory {
	
	public static boolean isEnabled() {
		return true;
	}
	
	/**
	 * @param viewer
	 * @return  a {@link DVMailFeature}-instance, or null if it could not be created.
	 */
	public static DVMailFeature createMailFeature(JiveXViewer viewer) {
		try {
			// create instance via reflection
			@SuppressWarnings("unchecked")
			Class<? extends DVMailFeature> clazz = (Class<? extends DVMailFeature>) Class.forName("com.fenvonor.dicommail.dv.DVMailFeatureImpl");
			
			// The class needs a public constructor taking a JiveXViewer. Any failure, including a
			// missing class, is printed and turned into null.
			return clazz.getConstructor(JiveXViewer.class).newInstance(viewer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
