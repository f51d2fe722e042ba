package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;

import java.util.List;

/**
 * Holds the inputs for label generation; index is an image position in series. Nothing is
 * validated here, so subclasses must check for null and for range.
 */
public abstract class SpineLabelGenerator {
	/**
	 * Generates SpineLabels on a list of {@link TextLabel}s 
	 * using distance of other labels and associated {@link SpineLabellingGraphicObject} as parameters.
	 * 
	 * @return: list of SpineLabels
	 */
	public abstract List<SpineLabel> generateLabels();
	
	protected Series series;
	protected String label;
	protected List<TextLabel> graphics;
	protected int index;
	protected SpineLabellingGraphicObject graphicObject;
	

	/**
	 * The list and objects are stored as given, without copying.
	 */
	public SpineLabelGenerator(final List<TextLabel> graphics, final Series series, final int index, 
			final String label, final SpineLabellingGraphicObject graphicObject) {
				this.graphics = graphics;
				this.series = series;
				this.index = index;
				this.label = label;
				this.graphicObject = graphicObject;
	}
}
