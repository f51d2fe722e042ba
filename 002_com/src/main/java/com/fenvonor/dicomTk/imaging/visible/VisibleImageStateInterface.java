package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.InterpolationMode;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Darstellung der Daten<br>
 * 
 * 
 */

public interface VisibleImageStateInterface {

	/**
	 * Get the raw data
	 * 
	 */
	Object getDataArray();

	/**
	 * Render Daten
	 * 
	 * @param imageStateModel
	 * @param outputRect
	 * @param currentFrame
	 * @throws Exception
	 */
	void render(final ImageStateModel imageStateModel, final Rectangle outputRect, final int currentFrame) throws Exception;

	/**
	 * Erstellt oder verwendet gespeicherte gefilterte Pixeldaten<br>
	 * 
	 * @param imageStateModel
	 * @param unsharpMaskParameters
	 * @param currentFrame
	 * @throws Exception 
	 */
	void sharpen(final ImageStateModel imageStateModel, 
			final UnsharpMaskParameters unsharpMaskParameters, 
			final int currentFrame) throws Exception;
	/**
	 * Erstellt oder verwendet gespeicherte gefilterte Pixeldaten<br>
	 * 
	 * @param imageStateModel
	 * @param claheParameters
	 * @param currentFrame
	 * @throws Exception 
	 */
	void CLAHEFilter(final ImageStateModel imageStateModel, 
			final CLAHEParameters claheParameters, 
			final int currentFrame) throws Exception;
	/**
	 * Create a new BufferedImage, based on the flavor of the underlying generic type.
	 * 
	 * @param width
	 *      The width of the buffered image
	 * @param height
	 *      The height of the buffered image
	 * @return A BufferedImage that is compatible with the generic type.
	 */
	BufferedImage createCompatibleBufferedImage(final int width, final int height);

	/**
	 * Berechnen der notwendigen LUTs
	 * 
	 * @return <code>true</code> wenn LUT-Berechnungen erfolgt sind
	 **/
	boolean calcLut(final DicomImagePixelStatus recalculator);

	/**
	 * Daten ohne Grafik ermitteln
	 */
	BufferedImage getDicomBufferedImage();

	/**
	 * Darstellung ung&uuml;ltig?
	 */
	boolean isInvalid();

	/**
	 * Hintergrundfarbe des Bildes
	 */
	Color getImageBackground();

	/**
	 * Hintergrundfarbe des pixel-padding-Bildes
	 */
	Color getPixelPaddingImageBackground();

	/**
	 * Builds the visible image for one frame, using the given background colour, interpolation
	 * mode and filter parameters.
	 */
	void create(ImageStateModel imageStateModel, int frame, Color imageBackground,
			InterpolationMode interpolationMode,
			FilterParameters filterParameters) throws Exception;

	/**
	 * In VisibleImageStateInt, renderingFailed rises on each failed render or filter call and is
	 * set back to 0 after a successful render.
	 */
	public boolean isRenderingFailed();
}
