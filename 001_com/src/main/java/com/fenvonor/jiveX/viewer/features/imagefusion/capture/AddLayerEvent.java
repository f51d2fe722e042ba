/*
 * Carries a request to add an image-fusion layer as an AWT ActionEvent with the command
 * "CMD_IMAGEFUSION_ADD_LAYER". The public constructors fill different subsets of series, target
 * table, layer and callback, and all funnel into one private constructor. Listeners read the
 * values back through the getters.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;

import java.awt.event.ActionEvent;

public class AddLayerEvent extends ActionEvent {

	private transient Series series;
	private transient ImageStateTable target;
	private transient ImageLayerConfig layer;
	private transient Runnable callback;

	/**
	 * Takes the target table from the viewing section, so viewingSection must not be null here.
	 */
	public AddLayerEvent(ViewingSectionModel viewingSection, Series series, ImageLayerConfig layer, Runnable callback) {
		this(viewingSection, viewingSection.getImageStateModelManager(), series, layer, callback);
	}

	/**
	 * Same as above but leaves the series null, so getSeries returns null for events built this
	 * way.
	 */
	public AddLayerEvent(ViewingSectionModel viewingSection, ImageLayerConfig layer, Runnable callback) {
		this(viewingSection, viewingSection.getImageStateModelManager(), null, layer, callback);
	}

	/**
	 * Leaves target, series and callback null; getCallback still returns a runnable no-op.
	 */
	public AddLayerEvent(Object source, ImageLayerConfig layer) {
		this(source, null, null, layer, null);
	}

	private AddLayerEvent(Object source, ImageStateTable target, Series series, ImageLayerConfig layer, Runnable callback) {

		super(source, 0, "CMD_IMAGEFUSION_ADD_LAYER");
		this.target = target;
		this.series = series;
		this.layer = layer;
		this.callback = callback;
	}

	public Series getSeries() {

		return series;
	}

	public ImageStateTable getTarget() {

		return target;
	}

	public ImageLayerConfig getLayer() {

		return layer;
	}

	/**
	 * Returns a fresh empty lambda when no callback was given, so listeners can call run() without
	 * a null check.
	 */
	public Runnable getCallback() {

		if (this.callback == null)
			return () -> {
			};
		return callback;
	}

}
