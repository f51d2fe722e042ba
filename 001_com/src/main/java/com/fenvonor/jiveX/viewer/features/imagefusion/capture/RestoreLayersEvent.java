/*
 * Carries everything needed to restore a saved set of fusion layers into a viewing section, with
 * the command "CMD_IMAGEFUSION_RESTORE". The constructor stores each argument as passed and the
 * getters return them unchanged. Lists are kept by reference, so later changes by the caller show
 * through the getters.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerSelection;

import java.awt.event.ActionEvent;
import java.util.List;

public class RestoreLayersEvent extends ActionEvent {

	private transient ViewingSectionModel view;
	private transient String name;
	private transient String title;
	private transient LayerSelection fusion;
	private transient List<ImageLayerConfig> layers;
	private transient List<List<FusionLayer>> layerGroups;
	private transient Runnable callback;

	public RestoreLayersEvent(ViewingSectionModel view, String name, String title, LayerSelection fusion,
			List<ImageLayerConfig> layers, List<List<FusionLayer>> layerGroups, Runnable callback) {

		super(view, 0, "CMD_IMAGEFUSION_RESTORE");
		this.view = view;
		this.name = name;
		this.title = title;
		this.fusion = fusion;
		this.layers = layers;
		this.layerGroups = layerGroups;
		this.callback = callback;
	}

	public ViewingSectionModel getView() {
		return view;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return this.title;
	}

	public LayerSelection getFusion() {
		return fusion;
	}

	public List<ImageLayerConfig> getLayers() {
		return layers;
	}

	public List<List<FusionLayer>> getLayerGroups() {
		return layerGroups;
	}

	/**
	 * Unlike AddLayerEvent, no no-op substitute is given, so this returns null if null was passed
	 * and callers must check before running it.
	 */
	public Runnable getCallback() {
		return callback;
	}
}
