/*
 * Binds the CMD_IMAGE_PRINT command to print mode 0; PrintAction supplies all printing behaviour.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;

public class ImagePrintAction extends PrintAction {

	public ImagePrintAction(final Component owner, final ViewerBean viewerBean) {
		super("CMD_IMAGE_PRINT", owner, viewerBean, 0);

	}

}
