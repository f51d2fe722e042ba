package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

/**
 * Annotations that can serve as one end of a projection line; an empty Optional means no source
 * point is offered.
 */
public interface PSAnnotationObjectProjectibleInterface{
		/**
		 * Returns the point on the image which is used as the source
		 * for a projection on the image
		 * @return form a line between this point and another one to cause a projection on the minimum extension
		 */
		Optional<Point2D.Double> getProjectionSourcePointOnImage();
		
		/**
		 * Returns the point on the screen which is used as the source
		 * for a projection on the screen
		 * @return see {@link #getProjectionSourcePointOnImage()}
		 */
		Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imgModel);
}
