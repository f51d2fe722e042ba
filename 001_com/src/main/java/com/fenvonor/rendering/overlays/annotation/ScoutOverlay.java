/*
 * Keeps a small preview image of the current series and reports the size to draw it at.
 * getScoutDimension decides when to render again through updateScoutImage, which renders the
 * preview and stores the offsets and scales that fit a non-square image into the square cached
 * size; the returned dimension is derived from those stored values. The visibility flag is only
 * stored here.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class ScoutOverlay extends OverlayBase {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.scout");

	/**
	 * Edge length of the square preview in pixels; 128 until a size check replaces it.
	 */
	public int cachedSize = 128;
	/**
	 * Information the preview was last rendered for; getScoutDimension compares it to detect a
	 * series change.
	 */
	private DicomImage currentInformation;
	private DicomPreview scoutImage;
	/**
	 * Set by updateScoutImage: offsets are in zoomed pixel units, scales map those units to
	 * preview pixels.
	 */
	private double offsetX;
	private double offsetY;
	private double scaleX = 1.0D;
	private double scaleY = 1.0D;
	private boolean forceReload = false;
	private boolean scoutVisible = false;

	public ScoutOverlay(OverlayProperties overlayModel) {
		super(overlayModel);
	}

	public Dimension getScoutDimension() {
		ImageFrame image = getImageStateModel().getDicomImage();
		DicomImage information = getImageStateModel().getSeries();
		// Only a change of more than 5 pixels counts: with cachedSize 128, a size of 133 keeps the
		// old preview and 134 renders again.
		int size = getScoutSize(getViewportSize());

		// rebuild the scout image only when the size changed noticeably
		if ((size < cachedSize - 5) || (size > cachedSize + 5)) {
			cachedSize = size;
			updateScoutImage(getDicomInformation(), image);
		} else if ((!information.equals(currentInformation))
				&& (image.getWindow() != null)) {
			// Without a size change, rendering happens only for a series other than the last one,
			// and only when its frame has a window; this path renders for the image state's
			// series, the size path for getDicomInformation.
			updateScoutImage(information, image);
		}

		int x = 0;
		int y = getViewportSize().height - cachedSize - 2;
		Point2D.Double offset = (Point2D.Double) getImageStateModel()
				.getDisplayArea().getOffset().clone();
		Point2D.Double extent = (Point2D.Double) getImageStateModel()
				.getDisplayArea().getExtent().clone();

		if (getImageStateModel().getPixelDataState().hasZoom()) {
			offset.x *= getImageStateModel().getPixelDataState().getZoomX();
			extent.x *= getImageStateModel().getPixelDataState().getZoomX();
			offset.y *= getImageStateModel().getPixelDataState().getZoomY();
			extent.y *= getImageStateModel().getPixelDataState().getZoomY();
		}
		// The margin on each side is cut from the size: with cachedSize 128 and pixel data 512
		// wide and 256 high, offsetX is 128 and scaleX 0.25, so 32 goes from each side, giving 64
		// by 128, returned as 63 by 127.
		int offsetXInt = (int) (offsetX * scaleX);
		int offsetYInt = (int) (offsetY * scaleY);

		x -= offsetXInt;
		y += offsetYInt;

		int w = cachedSize - offsetXInt * 2;
		int h = cachedSize - offsetYInt * 2;

		Rectangle rect = new Rectangle();

		rect.x = (x + offsetXInt);
		rect.y = (y + offsetYInt);
		rect.width = w;
		rect.height = h;

		Rectangle rec = rect;

		return new Dimension(rec.width - 1, rec.height - 1);
	}

	/**
	 * Renders a new preview from a copy of the frame with its color lookup carried over, then sets
	 * offsets and scales from the pixel data size after zoom. currentInformation is set before
	 * rendering, so after a failed render that series still counts as current. Any exception is
	 * logged and the fields already set keep their values.
	 */
	public void updateScoutImage(DicomImage information, ImageFrame aux) {
		try {
			ImageFrame cloned = new ImageFrame(aux);
			if (aux.getColorLookup() != null)
				cloned.setColorLookup(aux.getColorLookup());
			currentInformation = information;

			PixelDataState pixelDataState = information.getImageState().getPixelDataState();
			// The current frame index is read before rendering and written back after, so it is
			// unchanged afterward whatever rendering does to it.
			int currentFrame = pixelDataState.getCurrentFrame();

			scoutImage = createScoutImage(information, cachedSize, cloned,
					forceReload);
			pixelDataState.setCurrentFrame(currentFrame);

			double height = pixelDataState.getHeight();
			double width = pixelDataState.getWidth();

			if (pixelDataState.hasZoom()) {
				height *= pixelDataState.getZoomY();
				width *= pixelDataState.getZoomX();
			}
			try {
				// Wider than high: the offset is half the surplus width, and both scales use the
				// width so the image keeps its aspect ratio inside cachedSize.
				if (height < width) {
					offsetX = ((width - height) / 2.0D);
					offsetY = 0.0D;

					scaleX = (cachedSize / width);
					scaleY = (cachedSize / width);

					return;
				}
			} catch (Exception exc) {
			}
			try {
				// Higher than wide: the same fit with the roles of width and height swapped.
				if (height > width) {
					offsetX = 0.0D;
					offsetY = ((height - width) / 2.0D);

					scaleX = (cachedSize / height);
					scaleY = (cachedSize / height);

					return;
				}
			} catch (Exception exc) {
			}
			// Square case: no offsets, and the two scales come from equal height and width.
			offsetX = 0.0D;
			offsetY = 0.0D;

			scaleX = (cachedSize / height);
			scaleY = (cachedSize / width);
		} catch (Exception exc) {
			logger.error("" + exc, exc);
		}
	}

	/**
	 * Overridable rendering step; the default delegates to PreviewFactory.
	 */
	protected DicomPreview createScoutImage(DicomImage information, int size,
			ImageFrame image, boolean forceReload) {
		return PreviewFactory.renderPreview(information, size, image,
				forceReload);
	}

	private int getScoutSize(Dimension dim) {
		// a quarter of the smaller viewport side, at most 256
		int size = Math.min(Math.min((int) (dim.getHeight() / 4.0D), 256), Math.min(
				(int) (dim.getWidth() / 4.0D), 256));

		// Example: an 800 by 600 viewport gives min(150, 200) = 150; a 2000 by 1600 one gives 256.
		return size;
	}

	public DicomPreview getScoutImage() {
		return scoutImage;
	}

	public int getCachedSize() {
		return cachedSize;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getScaleX() {
		return scaleX;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setScoutVisible(boolean scoutVisible) {
		this.scoutVisible = scoutVisible;
	}

	public boolean isScoutVisible() {
		return scoutVisible;
	}
}
