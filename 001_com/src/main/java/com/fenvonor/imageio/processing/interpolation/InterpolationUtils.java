package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * Provides several utilities of use for interpolation operations.
 */
public class InterpolationUtils {
		
	public enum ColorChannel { RED, GREEN, BLUE };
	
	// calculate interpolation given 0 <= distance <= 1 and packed RGB pixel values
	public static int blendColors(double distance1, int pixel1, double distance2, int pixel2){
		
		// get existing Pixels
		int pixel1r = InterpolationUtils.getChannelValue(pixel1, InterpolationUtils.ColorChannel.RED);
		int pixel1g = InterpolationUtils.getChannelValue(pixel1, InterpolationUtils.ColorChannel.GREEN);
		int pixel1b = InterpolationUtils.getChannelValue(pixel1, InterpolationUtils.ColorChannel.BLUE);
		
		// calculate blended value
		int pixelOut = InterpolationUtils.packArgb
		(
			(int) (distance1 * pixel1r + distance2 * InterpolationUtils.getChannelValue(pixel2, InterpolationUtils.ColorChannel.RED)),
	        (int) (distance1 * pixel1g + distance2 * InterpolationUtils.getChannelValue(pixel2, InterpolationUtils.ColorChannel.GREEN)),
	        (int) (distance1 * pixel1b + distance2 * InterpolationUtils.getChannelValue(pixel2, InterpolationUtils.ColorChannel.BLUE))
	    );
	    		
		return pixelOut;
	}
	
	// calculate interpolation given 0 <= xDist <= 1 and 0 <= xSign <= 1
	public static int interpolateQuad(int aaPix, int bbPix, int ccPix, int ddPix, double xSign, double xDist, double zSign, double zDist){
		
		// get existing Pixels
		int pix_aar = InterpolationUtils.getChannelValue(aaPix, InterpolationUtils.ColorChannel.RED);
		int pix_aag = InterpolationUtils.getChannelValue(aaPix, InterpolationUtils.ColorChannel.GREEN);
		int pix_aab = InterpolationUtils.getChannelValue(aaPix, InterpolationUtils.ColorChannel.BLUE);
		
		int pix_bbr = InterpolationUtils.getChannelValue(bbPix, InterpolationUtils.ColorChannel.RED);
		int pix_bbg = InterpolationUtils.getChannelValue(bbPix, InterpolationUtils.ColorChannel.GREEN);
		int pix_bbb = InterpolationUtils.getChannelValue(bbPix, InterpolationUtils.ColorChannel.BLUE);
		
		int pix_ccr = InterpolationUtils.getChannelValue(ccPix, InterpolationUtils.ColorChannel.RED);
		int pix_ccg = InterpolationUtils.getChannelValue(ccPix, InterpolationUtils.ColorChannel.GREEN);
		int pix_ccb = InterpolationUtils.getChannelValue(ccPix, InterpolationUtils.ColorChannel.BLUE);

		// interpolate
		int pixelOut = InterpolationUtils.packArgb
		(
			(int) (zSign * (zDist * pix_aar + xDist * pix_bbr) + xSign * (zDist * pix_ccr + xDist * InterpolationUtils.getChannelValue(ddPix, InterpolationUtils.ColorChannel.RED))),
			(int) (zSign * (zDist * pix_aag + xDist * pix_bbg) + xSign * (zDist * pix_ccg + xDist * InterpolationUtils.getChannelValue(ddPix, InterpolationUtils.ColorChannel.GREEN))),
			(int) (zSign * (zDist * pix_aab + xDist * pix_bbb) + xSign * (zDist * pix_ccb + xDist * InterpolationUtils.getChannelValue(ddPix, InterpolationUtils.ColorChannel.BLUE)))
		);
		
		return pixelOut;
	}
	
	public static int getChannelValue(int color, ColorChannel channel){
		switch(channel){
		case RED:
			return (color >> 16) & 0xFF;
		case GREEN:
			return (color >> 8) & 0xFF;
		case BLUE:
			return (color) & 0xFF;
		default:
			// Not reached for the three enum values. A null channel throws NullPointerException at
			// the switch.
			return 0;	
		}
	}
	
	/**
	 * Channels are masked to 8 bits, so out-of-range values wrap instead of clamping: 256 becomes
	 * 0. Red 1, green 2 and blue 3 give 0xFF010203.
	 */
	public static int packArgb(int red, int green, int blue){
		return 0xFF000000 | 
			((red & 0xFF) << 16) |
			((green & 0xFF) << 8) |
			((blue) & 0xFF);
	}
	

	/**
	 * Transforms a point. While transforming the point, an additional translation can occur.
	 * 
	 * @param matrix				source to destination space transformation
	 * @param pointToTransform 		position of the point in source space (in the same space as \a arbitraryTranslation)
	 * @param arbitraryTranslation 	the translation applied around the transformation
	 * @return the transformed point
	 */
	public static Point3d transformAround(final Matrix4d matrix, final Point3d pointToTransform, final Point3d arbitraryTranslation) {
		// Works on a copy, so the caller's point is unchanged. The result is M(p - t) + t, with t
		// = arbitraryTranslation.
		Point3d startingPoint = new Point3d(pointToTransform);
		startingPoint.sub(arbitraryTranslation);
		matrix.transform(startingPoint);
		startingPoint.add(arbitraryTranslation);
		return startingPoint;
	}

	public static boolean isIdentity(Matrix4d m){
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		// Matrix4d.equals compares elements exactly, so a matrix carrying rounding noise is not
		// identity. A null m gives false.
		return identity.equals(m);
	}

	public static Matrix4d createScaleMatrix(PixelDataState state, DisplayAreaState area){
		Matrix4d translateToPointOfInterest = new Matrix4d();
		translateToPointOfInterest.setIdentity();
		translateToPointOfInterest.m03 = -area.getTopLeft().x;
		translateToPointOfInterest.m13 = -area.getTopLeft().y;

		Matrix4d scaleToZoom = new Matrix4d();
		scaleToZoom.setIdentity();
		scaleToZoom.m00 = state.getViewSpacingX() * area.getZoom();
		scaleToZoom.m11 = state.getViewSpacingY() * area.getZoom();

		// result = scale * translate, so a point is shifted by -topLeft first and then scaled.
		// With spacing 1, zoom 2 and topLeft (10,5), point (12,5) maps to (4,0).
		Matrix4d result = new Matrix4d();
		result.setIdentity();
		// first scale by zoom
		result.mul(scaleToZoom);
		// translate the origin to the point of interest
		result.mul(translateToPointOfInterest);
		return result;
	}

	public static Matrix4d createInverseScaleMatrix(PixelDataState state, DisplayAreaState area){
		Matrix4d translateToPointOfInterest = new Matrix4d();
		translateToPointOfInterest.setIdentity();
		translateToPointOfInterest.m03 = area.getTopLeft().x;
		translateToPointOfInterest.m13 = area.getTopLeft().y;

		Matrix4d scaleToZoom = new Matrix4d();
		scaleToZoom.setIdentity();
		scaleToZoom.m00 = 1.0 / ( state.getViewSpacingX() * area.getZoom());
		scaleToZoom.m11 = 1.0 / ( state.getViewSpacingY() * area.getZoom());

		// result = translate * scale, which undoes createScaleMatrix: (4,0) is scaled to (2,0) and
		// then shifted back to (12,5). Zero zoom or spacing gives infinite entries.
		Matrix4d result = new Matrix4d();
		result.setIdentity();
		// translate the origin to the point of interest
		result.mul(translateToPointOfInterest);
		// first scale by zoom
		result.mul(scaleToZoom);
		return result;
	}

	public static Matrix4d createTransformMatrix(ImageState is) {
		return createDisplayMatrix(is.getPixelDataState());
	}
	
	public static Matrix4d createDisplayMatrix(PixelDataState state) {
		return buildTransformMatrix(state.getOrientation(), state, false);
	}
	
	public static Matrix4d createMatrixFor(PixelDataState state, boolean useViewSize) {
		return buildTransformMatrix(state.getOrientation(), state, useViewSize);
		
	}
	
	/**
	 * Read the products right to left: move the centre to the origin, flip x, rotate, then move
	 * back. Rotation is applied only for positive values.
	 */
	private static Matrix4d buildTransformMatrix(Orientation o, PixelDataState state, boolean useViewSize) {
		Matrix4d result = new Matrix4d();
		result.setIdentity();
		int width = useViewSize ? state.getViewWidth() : state.getWidth();
		int height = useViewSize ? state.getViewHeight() : state.getHeight();
		
		Matrix4d translateToCenter = new Matrix4d();
		translateToCenter.setIdentity();
		translateToCenter.m03 = -width/2.0;
		translateToCenter.m13 = -height/2.0;
		
		Matrix4d translateFromCenter = new Matrix4d();
		// The inverse of a pure translation is the opposite translation.
		translateFromCenter.invert(translateToCenter);
		
		result.mul(translateFromCenter);
		if (o.getRotation() > 0) {
			// the rotation angle is negated before building the rotation matrix
			double angle = -o.getRotation() * Math.PI/ 180.0;
			double sin = Math.sin(angle);
			double cos = Math.cos(angle);
			Matrix4d rotate = new Matrix4d();
			rotate.setIdentity();
			rotate.m00 = cos;
			rotate.m01 = -sin;
			rotate.m10 = sin;
			rotate.m11 = cos;
			result.mul(rotate);
		}
		if (o.isFlipped()) {
			Matrix4d flip = new Matrix4d();
			flip.setIdentity();
			flip.m00 = -1;
			result.mul(flip);
		}
		result.mul(translateToCenter);
		return result;
	}
	
	/**
	 * Returns the maximum pixel value for the specified interpolation type
	 *
	 * @param type data type of image buffer
	 * @param maxAvailableBits whether to limit the value to the data type's bits (otherwise -1 is returned)
	 * @return the pixel value mask for the data type
	 */
	public static int getMaxPixelValue(Interpolator.DataType type, boolean maxAvailableBits) {
		// The result is used as a bit mask. BYTE and INTEGER share 255 because int pixels pack
		// 8-bit channels. -1 keeps all bits.
		switch (type) {
		case BYTE:
		case INTEGER:
			return maxAvailableBits ?  255 : -1;
		case SHORT:
			return maxAvailableBits ? 0xFFFF : -1;
		}
		return 0;
	}
}
