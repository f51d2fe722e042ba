/*
 * Rebuilds spine labelling annotations for one binding. It refreshes the cutlines from shared
 * coordinates, removes the existing labels stored under that shared coordinates id, and then
 * recreates them through SpineAnnotationCreator.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

public class SpineLabellingRemapper {
	
	private static final Logger LOG = LoggerFactory.getInstance("jx.dicomtk.spineLabelling.remapping");

	private SpineAnnotationCreator annotationCreator;
	private SpineLabelRemover remapper;

	public SpineLabellingRemapper(SpineAnnotationCreator annotationCreator, SpineLabelRemover remapper) {
		super();
		this.annotationCreator = annotationCreator;
		this.remapper = remapper;
	}

	public void remap(SpineLabellingGraphicObject cutlines, SpineLabellingBinding binding) {
		try {
			// Refreshing first lets the new annotations use the updated coordinates; any exception
			// in the three steps is only logged as a warning.
			cutlines.refreshFromSharedCoordinates();
			remapper.removeLabels(cutlines.getSharedCoordinatesId(), Arrays.asList(binding));
			annotationCreator.addMeasurements(binding);
			LOG.debug("Annotations re-mapped!");
		}
		catch (Exception e) {
			LOG.warn("Cannot re-map spine labelling annotations for series {} {}", e, cutlines.getSeries().getSeriesInstanceUID(), System.lineSeparator());
		}
	}
}
