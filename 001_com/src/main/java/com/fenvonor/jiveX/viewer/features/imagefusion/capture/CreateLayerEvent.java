/*
 * Carries a request to create a fusion layer for a series in a viewing section, with the command
 * "CMD_IMAGEFUSION_CREATE". The short constructor fills name and description with generated UIDs
 * and delegates to the full one. Listeners read the values through the getters.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.ActionEvent;

public class CreateLayerEvent extends ActionEvent {

	/**
	 * Transient, like the other fields, so none of them survive serialization of the event; the
	 * defaults here are always overwritten by the constructor.
	 */
	private transient ViewingSectionModel view = null;
	private transient Series series = null;
	private transient String name = null;
	private transient String description = null;
	private transient int index = 0;


	/**
	 * Name and description each come from their own UidGenerator.newUid() call.
	 */
	public CreateLayerEvent(ViewingSectionModel viewingSection, Series series, int index) {

		this(viewingSection, series, UidGenerator.newUid(), UidGenerator.newUid(), index);
	}

	public CreateLayerEvent(ViewingSectionModel view, Series series, String name, String description, int index) {

		super(view, 0, "CMD_IMAGEFUSION_CREATE");
		this.view = view;
		this.series = series;
		this.name = name;
		this.description = description;
		this.index = index;
	}



	public ViewingSectionModel getView() {

		return view;
	}

	public Series getSeries() {

		return series;
	}

	public String getName() {

		return name;
	}

	public String getDescription() {

		return description;
	}

	public int getIndex() {

		return index;
	}
}
