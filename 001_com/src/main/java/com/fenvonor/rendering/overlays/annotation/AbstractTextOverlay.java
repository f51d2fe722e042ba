/*
 * Builds the text content of an image overlay: the annotation texts for one corner of the view, a
 * zoom line, patient info lines, and window level/width or bound descriptions, plus display flags
 * combined from global and series paint settings. Each public getter rebuilds its list or text
 * from the overlay model on every call, so results follow the current model and no call order is
 * needed. The mode given at construction picks the corner, and subclasses supply updateContent,
 * which fills textLines. The static resources and number formats are shared by all instances and
 * by the static describe helpers.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.AnnotationText;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Font;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractTextOverlay extends OverlayBase {
	/**
	 * Corner selector for loadImageFrames: 0 to 3 pick a corner, any other value yields no
	 * annotation texts.
	 */
	protected int mode;
	/**
	 * Replaced with a new list by loadImageFrames on each getImageFrames call.
	 */
	protected List<AnnotationText> frames;
	protected List<String> textLines;
	/**
	 * Replaced by buildZoomText on each getZoomText call.
	 */
	protected StringBuffer zoomText;
	protected List<String> infoLines;

	protected static IconResourceManager resources;
	protected static DecimalFormat twoDecimalFormat;
	protected static DecimalFormat oneDecimalFormat;
	protected static DecimalFormat percentFormat;
	
	static {
		// Localized labels; buildZoomText falls back to fixed English text if a lookup throws, the
		// describe methods do not catch lookup failures.
		resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		
		// The two-decimal format turns 1.5 into "1.50"; the one-decimal format drops a zero
		// fraction, so 40.0 prints "40" and 40.5 prints "40.5"; the percent format multiplies by
		// 100, so 0.5 prints "50%".
		twoDecimalFormat = new DecimalFormat("###0.00");
		oneDecimalFormat = new DecimalFormat("###0.#");
		percentFormat = new DecimalFormat("###0%");
	}

	/**
	 * Exposure and slice-location tags; filterFrames drops any annotation carrying one of them
	 * while DICOM information is visible or enabled.
	 */
	private static final DicomTag[] relevantTags = {
			BaseDicomTagNames.TAG_kvP,
			BaseDicomTagNames.TAG_exposureTime,
			BaseDicomTagNames.TAG_xRayTubeCurrent,
			BaseDicomTagNames.TAG_exposure,
			BaseDicomTagNames.TAG_sliceLocation };

	public AbstractTextOverlay(OverlayProperties overlayModel, int mode) {
		super(overlayModel);
		this.mode = mode;
	}

	private void loadImageFrames() {
		frames = new CopyOnWriteArrayList<AnnotationText>();

		// the mode selects the corner whose texts are shown
		switch (mode) {
		case 0:
			frames.addAll(filterFrames(cornerTexts(0)));
			break;

		case 1:
			frames.addAll(filterFrames(cornerTexts(1)));
			break;

		case 2:
			frames.addAll(filterFrames(cornerTexts(2)));
			break;

		case 3:
			frames.addAll(filterFrames(cornerTexts(3)));
			break;

		// Any other mode leaves frames as an empty list rather than null.
		default:
		}
	}

	/**
	 * The annotation texts of the image placed in the given corner (0 upper left, 1 upper right,
	 * 2 lower left, 3 lower right), in their stored order.
	 */
	private List<AnnotationText> cornerTexts(int corner) {
		List<AnnotationText> texts = new CopyOnWriteArrayList<AnnotationText>();
		for (AnnotationText text : getDicomInformation().annotations) {
			if (text.getLocation() == corner)
				texts.add(text);
		}
		return texts;
	}

	/**
	 * Keeps the input order and removes each text that carries any relevantTags entry; when DICOM
	 * information is neither visible nor enabled the tag array stays empty and every text is kept.
	 */
	private List<AnnotationText> filterFrames(List<AnnotationText> list) {
		List<AnnotationText> output = new CopyOnWriteArrayList<AnnotationText>();

		DicomTag[] tags = {};

		if ((getDicomInformation().visible) || (getDicomInformation().isEnabled())) {
			tags = relevantTags;
		}
		
		for(AnnotationText frame : list) {
			boolean use = true;

			for (DicomTag tag : tags) {
				for(DicomTag annotation : frame.getTags()) {
					
					// One match is enough to drop the text; later iterations cannot set use back
					// to true.
					if(annotation.equals(tag)) use = false;
				}
			}

			if (use)
				output.add(frame);
		}

		return output;
	}

	/**
	 * True only if the global paint properties report the flag and, when series paint properties
	 * exist, those report it too, so series settings can turn a flag off but never on. Global
	 * properties must be present. This one reads isShowBorder.
	 */
	public boolean isEnabledInBoth() {
		OverlayProperties overlayModel = getOverlayModel();

		ViewSettings global = overlayModel
				.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = overlayModel
				.getRenderingComponent("SERIESPAINTPROPERTIES");

		boolean enabled = global.isShowBorder();

		if (enabled && component != null) {
			enabled = component.isShowBorder();
		}
		return enabled;
	}

	public boolean isHighlightedInBoth() {
		OverlayProperties overlayModel = getOverlayModel();

		ViewSettings global = overlayModel
				.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = overlayModel
				.getRenderingComponent("SERIESPAINTPROPERTIES");

		// Same global-then-series rule as isEnabledInBoth, reading isSmooth.
		boolean highlighted = global.isSmooth();

		if (highlighted && component != null) {
			highlighted = component.isSmooth();
		}
		return highlighted;
	}

	public boolean isInvertedInBoth() {
		OverlayProperties overlayModel = getOverlayModel();

		ViewSettings global = overlayModel
				.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = overlayModel
				.getRenderingComponent("SERIESPAINTPROPERTIES");

		// Same global-then-series rule, reading isInterpolated.
		boolean inverted = global.isInterpolated();

		if (inverted && component != null) {
			inverted = component.isInterpolated();
		}
		return inverted;
	}

	public boolean isFlippedInBoth() {
		OverlayProperties overlayModel = getOverlayModel();

		ViewSettings global = overlayModel
				.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = overlayModel
				.getRenderingComponent("SERIESPAINTPROPERTIES");

		// Same global-then-series rule, reading isLocked.
		boolean flipped = global.isLocked();

		if (flipped && component != null) {
			flipped = component.isLocked();
		}
		return flipped;
	}

	public List<AnnotationText> getImageFrames() {
		// Rebuilds frames from the current model on each call, so the caller gets a fresh
		// snapshot.
		loadImageFrames();

		return (frames != null) ? frames : new CopyOnWriteArrayList<AnnotationText>();
	}

	public List<String> getTextLines() {
		// Filling textLines is left to the subclass; an empty list is returned if it stays null.
		updateContent();

		return (textLines != null) ? textLines : new CopyOnWriteArrayList<String>();
	}

	public String getZoomText() {
		buildZoomText();

		return (zoomText != null) ? zoomText.toString() : new String();
	}

	public String getLabel() {
		return "";
	}

	public List<String> getInfoLines() {
		buildInfoLines();

		return (infoLines != null) ? infoLines : new CopyOnWriteArrayList<String>();
	}

	protected void buildZoomText() {
		zoomText = new StringBuffer();

		ImageState imageState = getDicomImage().getModel();

		// no zoom text when the pixel data is at most one pixel in both directions
		if ((imageState.getPixelDataState().getHeight() <= 1)
				&& (imageState.getPixelDataState().getWidth() <= 1))
			return;

		// Example: zoom 1.5 gives "Zoom 1.50", with the resource label in place of "Zoom" when it
		// resolves.
		double zoomValue = imageState.getDisplayArea().getZoom();
		String zoom = "Zoom ";

		try {
			zoom = resources.getResourceString("zoom") + (" ");
		} catch (Exception exc) {
		}

		zoom = zoom + twoDecimalFormat.format(zoomValue);

		// The true-size part is added only while DICOM information is not visible and the pixel
		// zoom scale is a number; it is the display zoom divided by that scale, so zoom 2.0 with
		// scale 0.5 appends 4.00.
		if (!getDicomInformation().visible) {
			double z = imageState.getPixelDataState().getZoomScale();

			if (!Double.isNaN(z)) {
				z = zoomValue / z;

				String trueSize = " True Size ";

				try {
					trueSize = " " + resources.getResourceString("trueSize") + (" ");
				} catch (Exception exc) {
				}
				trueSize = trueSize + twoDecimalFormat.format(z);

				zoom = zoom + trueSize;
			}
		}

		zoomText.append(zoom);
	}

	/**
	 * Copies the patient info lines into a new list; while DICOM information is visible the third
	 * entry is blanked first, so the array must then hold at least three lines. The blank is
	 * written into the array returned by getPatientInfoLines.
	 */
	protected synchronized void buildInfoLines() {
		infoLines = new CopyOnWriteArrayList<String>();
		String[] info = getDicomInformation().getPatientInfoLines();

		if (getDicomInformation().visible) {
			info[2] = "";
		}
		for(String line : info) {
			infoLines.add(line);
		}
	}

	/**
	 * Returns two labelled strings, window center first and width second, in the one-decimal
	 * format.
	 */
	public static String[] describeLevelAndWidth(ImageFrame image) {
		String[] info = new String[2];

		info[0] = resources.getResourceString("level") + (": ");
		info[0] = info[0] + oneDecimalFormat.format(image.getWindow().getCenter());

		info[1] = resources.getResourceString("width") + (": ");
		info[1] = info[1] + oneDecimalFormat.format(image.getWindow().getWidth());

		return info;
	}

	/**
	 * Returns the upper bound line first and the lower bound line second, each with two decimals.
	 * Unless the window has the fromSeries attribute, each also gets a share of the window width
	 * measured from totalLower, the upper one adding 1 first. Example: bounds 0 and 255 with width
	 * 256 give (255 + 1 - 0) / 256, shown as 100%.
	 */
	public static String[] describeUpperAndLower(ImageFrame image) {
		DicomWindow dicomWindow = image.getWindow();

		double lowerBound = WindowLut.lowerBound(image.getWindow().getCenter(), image
				.getWindow().getWidth());
		double upperBound = WindowLut.upperBound(image.getWindow().getCenter(), image
				.getWindow().getWidth());

		double totalLower = WindowLut.lowerBound(dicomWindow.getCenter(),
				dicomWindow.getWidth());

		String[] info = new String[2];

		info[0] = resources.getResourceString("upper") + (": ");
		info[0] = info[0] + twoDecimalFormat.format(upperBound);

		if (!image.getWindow().hasAttribute("fromSeries")) {
			double upperPerc = upperBound + 1.0D - totalLower;
			upperPerc /= dicomWindow.getWidth();

			info[0] = info[0] + " ("
					+ percentFormat.format(upperPerc) + ")";
		}

		info[1] = resources.getResourceString("lower") + (": ");
		info[1] = info[1] + twoDecimalFormat.format(lowerBound);

		if (!image.getWindow().hasAttribute("fromSeries")) {
			double lowerPerc = lowerBound - totalLower;
			lowerPerc /= dicomWindow.getWidth();

			info[1] = info[1] + " ("
					+ percentFormat.format(lowerPerc) + ")";
		}

		return info;
	}

	/**
	 * Maps VOI function codes 1, 2 and 3 to localized names; any other code gives an empty string.
	 */
	protected String describeVoiFunction(ImageFrame image) {
		String voiFunction = "";

		switch (image.getVoiFunction()) {
		case 1:
			voiFunction = voiFunction + resources.getResourceString("sigmoid");
			break;
	
		case 2:
			voiFunction = voiFunction
					+ resources.getResourceString("logarithmic");
			break;
	
		case 3:
			voiFunction = voiFunction
					+ resources.getResourceString("inverselogarithmic");
	
		default:
		}
	
		return voiFunction;
	}

	public String getPrefix() {
		return "";
	}

	public String getSuffix() {
		return "";
	}

	public String getTooltip() {
		return "";
	}

	public String getFooter() {
		return "";
	}

	/**
	 * Must fill textLines; getTextLines calls it on every request.
	 */
	abstract protected void updateContent();

	/**
	 * Same global-then-series rule as the InBoth flags, reading isFlipped, with series settings
	 * taken from getSeriesPaintProperties.
	 */
	public boolean isTextVisible() {
		ViewSettings global = getOverlayModel().getPaintProperties(
				"GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = getSeriesPaintProperties();

		boolean visible = global.isFlipped();

		if (visible && component != null) {
			visible = component.isFlipped();
		}

		return visible;
	}

	/**
	 * Font size follows the current viewport width and height and the global paint properties.
	 */
	public Font getOverlayFont() {
		return OverlayLayout2.getFont(getViewportSize().width,
				getViewportSize().height, getGlobalPaintProperties());
	}

	public boolean isFrameShown() {
		ViewSettings global = getOverlayModel().getPaintProperties(
				"GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = getOverlayModel()
				.getRenderingComponent(
						"SERIESPAINTPROPERTIES");
		// Same global-then-series rule, reading isSyncEnabled.
		boolean show = global.isSyncEnabled();

		if (show && component != null) {
			show = component.isSyncEnabled();
		}
		return show;
	}

	public boolean isMarkerShown() {
		ViewSettings global = getOverlayModel().getPaintProperties(
				"GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = getSeriesPaintProperties();
		// Either transparent or locked is enough at each level; the series level is checked only
		// when the global level already shows the marker.
		boolean show = (global.isTransparent()) || (global.isLocked());

		if (show && component != null) {
			show = (component.isTransparent()) || (component.isLocked());
		}
		return show;
	}

	public boolean isGridShown() {
		ViewSettings global = getOverlayModel().getPaintProperties(
				"GLOBAL_PAINT_PROPERTIES");
		RenderSettings component = getSeriesPaintProperties();
		// Same global-then-series rule, reading isReversed.
		boolean show = global.isReversed();

		if (show && component != null) {
			show = component.isReversed();
		}
		return show;
	}
}
