package com.fenvonor.rendering.overlays.factories.overlaycreatorfactories;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Factory creating different OverlayCreator instances
 */
public class OverlayCreatorFactory {

	private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.rendering.overlays.factories.overlaycreatorfactories");

	public final static int VIEWER = 0; // Creates Overlays for the viewer

	public final static int PRINT = 1; // Creates Overlays for printing

	public final static int MAGGLASS = 2; // Creates Overlays for the magnifying glass

	public final static int GSPS = 3; // Creates Overlays for export

	public final static int PAPERPRINT = 4; // Creates Overlays for paper print

	public final static int SCREENSHOT = 5; // Creates Overlays for screenshots

	/**
	 * Creates the OverlayCreator of type passed
	 * @param type type of OverlayCreator to create
	 * @return the created OverlayCreator, or null if it could not be instantiated
	 */
	public static OverlayCreator createOverlayCreator(int type) {
		String className = "";
		OverlayCreator creator = null;

		// An unknown type leaves className empty; Class.forName then throws
		// ClassNotFoundException, which is logged, and null is returned.
		switch (type) {
			case  VIEWER:
			{
				// Creators are loaded by name, so a renamed or moved class fails only at runtime.
				className =  "com.fenvonor.jiveX.viewer.components.overlays.factories.ViewerOverlayCreator";
				break;
			}
			case  PRINT:
			{
				className =  "com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.PrintOverlayCreator";
				break;
			}
			case  MAGGLASS:
			{
				className =  "com.fenvonor.jiveX.viewer.components.overlays.factories.MagGlassOverlayCreator";
				break;
			}
			case  GSPS:
			{
				className =  "com.fenvonor.jiveX.viewer.components.overlays.factories.ExportOverlayCreator";
				break;
			}
			case PAPERPRINT:
			{
				className =  "com.fenvonor.jiveX.viewer.components.overlays.factories.PaperPrintOverlayCreator";
				break;
			}
			case SCREENSHOT:
			{
				className =  "com.fenvonor.jiveX.viewer.components.overlays.factories.ScreenshotOverlayCreator";
				break;
			}
		}

		try
		{
			// Needs a public no-argument constructor. A class not extending OverlayCreator throws
			// ClassCastException, which is not caught here.
			creator = (OverlayCreator) Class.forName(className).newInstance();
		}
		catch (InstantiationException e)
		{
			logger.error("Could not Instantiate object of type: " + className, e);
		}
		catch (IllegalAccessException e)
		{
			logger.error("Could not Instantiate object of type: " + className, e);
		}
		catch (ClassNotFoundException e)
		{
			logger.error("Could not Instantiate object of type: " + className, e);
		}

		// Null after any logged failure; callers must check.
		return creator;
	}

}
