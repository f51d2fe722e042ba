package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.rendering.properties.GlobalPaintProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

/**
 * Renders the image of an image state model off screen: the visible image is built by the
 * image's own pipeline (window, LUTs, zoom, orientation and interpolation of the model) at the
 * requested size, then the presentation annotations of the current frame and, if the paint
 * properties show user defined annotations, the tag texts of the four corners are painted over it.
 * <p>
 * With {@link BufferType#ANNOTATION_BUFFER} the overlays are painted onto a colour copy of the
 * image (the annotation buffer), so they keep their colours on grey images; with the other types
 * they are painted into the visible image itself.
 */
public abstract class AbstractImageRenderer
{
	/** Where a renderer paints: into the image itself, or into its own buffers. */
	public enum BufferType
	{
		NO_BUFFER, BUFFER, VOLATILE_BUFFER, ANNOTATION_BUFFER
	}

	protected final BufferType bufferType;

	private BufferedImage annotationBufferedImage;
	private Graphics2D annotationGraphics;

	public AbstractImageRenderer(BufferType bufferType)
	{
		this.bufferType = bufferType;
	}

	/**
	 * Renders the image with its overlays.
	 *
	 * @return the annotation buffer with the ANNOTATION_BUFFER type, else the visible image
	 */
	public BufferedImage renderBufferedImageWithOverlays(RenderingConfig config) throws Exception
	{
		ImageStateModel imageStateModel = config.getImageStateModel();
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		Dimension size = config.getSize() != null ? config.getSize() : zoomValues.getScreenSize();

		InterpolationMode interpolationMode = imageStateModel.getImageFilterModule().getInterpolationMode();
		if (interpolationMode == null)
			interpolationMode = InterpolationMode.PIXEL_REPLICATION;

		DicomImage dicomImage = imageStateModel.getDicomImage();
		dicomImage.createVisibleImageState(size, interpolationMode, null, config.getBackground());
		VisibleImageState visibleImageState = dicomImage.getVisibleImageState();
		BufferedImage image = visibleImageState.getDicomBufferedImage();
		if (image == null)
			throw new IllegalStateException("the image state has no visible image");

		Graphics2D g;
		if (bufferType == BufferType.ANNOTATION_BUFFER)
		{
			reset();
			annotationBufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			annotationGraphics = annotationBufferedImage.createGraphics();
			annotationGraphics.drawImage(image, 0, 0, null);
			g = annotationGraphics;
			image = annotationBufferedImage;
		}
		else
		{
			g = visibleImageState.getDicomGraphics();
		}

		paintOverlays(g, config, dicomImage, new Dimension(image.getWidth(), image.getHeight()));
		return image;
	}

	/** Paints the annotations of the current frame and the corner texts. */
	protected void paintOverlays(Graphics2D g, RenderingConfig config, DicomImage dicomImage, Dimension size)
	{
		ImageStateModel imageStateModel = config.getImageStateModel();
		GlobalPaintProperties paintProperties = config.getPaintProperties();
		boolean printing = isPrinting(config);

		AnnotationModule annotationModule = imageStateModel.getAnnotationModule();
		if (annotationModule != null && annotationModule.hasAnnotation())
		{
			DisplayAreaState zoomValues = imageStateModel.getZoomValues();
			Point2D.Double imgTLHC = zoomValues.getImgTLHC();
			Point2D.Double imgBRHC = zoomValues.getImgBRHC();
			int frame = imageStateModel.getPixelDataState().getCurrentFrame();
			for (AnnotationLayer layer : annotationModule.getLayersWithAnnotations(frame))
			{
				for (GraphicAnnotation annotation : layer.getGraphicAnnotations())
				{
					for (PsAnnotationObject object : annotation.getAllGraphicAndTextObjects())
						object.paintAnnotation(g, size, imgTLHC, imgBRHC, dicomImage, printing, isWebImage());
				}
			}
		}

		DicomInformation dicomInformation = imageStateModel.getDicomInformation();
		if (paintProperties.isShowUserdefAnnot() && dicomInformation != null)
			paintCornerTexts(g, size, dicomInformation);
	}

	/** Paints the texts of the tag drawing information in the corners, one line each. */
	protected void paintCornerTexts(Graphics2D g, Dimension size, DicomInformation dicomInformation)
	{
		Font font = g.getFont().deriveFont(Font.PLAIN, Math.max(10f, size.height / 40f));
		g.setFont(font);
		g.setColor(Color.WHITE);
		FontMetrics metrics = g.getFontMetrics();
		int margin = Math.max(2, size.width / 100);
		paintCorner(g, metrics, dicomInformation.tagDrawingTLHC, margin, true, true, size, margin);
		paintCorner(g, metrics, dicomInformation.tagDrawingTRHC, margin, false, true, size, margin);
		paintCorner(g, metrics, dicomInformation.tagDrawingBLHC, margin, true, false, size, margin);
		paintCorner(g, metrics, dicomInformation.tagDrawingBRHC, margin, false, false, size, margin);
	}

	private static void paintCorner(Graphics2D g, FontMetrics metrics, Vector texts, int inset, boolean left,
			boolean top, Dimension size, int margin)
	{
		if (texts == null || texts.isEmpty())
			return;
		int lineHeight = metrics.getHeight();
		int n = texts.size();
		for (int i = 0; i < n; i++)
		{
			Object element = texts.elementAt(i);
			String text = element instanceof ConcreteTagDrawingInfo ? ((ConcreteTagDrawingInfo)element).getText()
				: String.valueOf(element);
			if (text == null)
				continue;
			int x = left ? inset : size.width - inset - metrics.stringWidth(text);
			int y = top ? margin + metrics.getAscent() + i * lineHeight
				: size.height - margin - metrics.getDescent() - (n - 1 - i) * lineHeight;
			g.drawString(text, x, y);
		}
	}

	/** Whether the annotations are painted for printing. */
	protected boolean isPrinting(RenderingConfig config)
	{
		return config.getPaintProperties().isPrinting();
	}

	/** Whether the annotations are painted for an image shown on the web. */
	protected boolean isWebImage()
	{
		return false;
	}

	/** The colour copy the overlays were painted on (ANNOTATION_BUFFER only), or null. */
	public BufferedImage getAnnotationBufferedImage()
	{
		return annotationBufferedImage;
	}

	/** The graphics of the annotation buffer, or null. */
	public Graphics2D getAnnotationGraphics()
	{
		return annotationGraphics;
	}

	/** Frees the buffers of the last rendering. */
	public void reset()
	{
		if (annotationGraphics != null)
			annotationGraphics.dispose();
		annotationGraphics = null;
		annotationBufferedImage = null;
	}
}
