/*
 * Extends the annotation contract with paintTransformedAnnotation, which takes the same parameters
 * as paintAnnotation.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public interface PresentationStateAnnotationTransformableInterface
		extends PresentationStateAnnotationInterface {
	void paintTransformedAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC,
			final Point2D.Double imgBRHC, final DicomImage dimg, final boolean printing, final boolean sourceIsVector);
}
