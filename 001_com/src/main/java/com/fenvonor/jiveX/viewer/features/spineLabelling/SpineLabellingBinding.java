package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

/**
 * Declares the relationship between the three elements that make up the data model of spine labels.
 *
 */
public class SpineLabellingBinding {
    
	/** The image viewport on which to display the labels. **/
	private ImageViewport viewerComponent;
	
    /** Representation of the bound series' annotations. **/
	private AnnotationGroup stateModel;
	
	/** The object containing the labels' descriptions. **/
	private SpineLabellingGraphicObject cutlines;

	/**
	 * Constructor
	 * @param viewerComponent - The {@link #viewerComponent}
	 * @param stateModel - The {@link #stateModel}
	 * @param cutlines - The {@link #cutlines}
	 */
	public SpineLabellingBinding(ImageViewport viewerComponent, AnnotationGroup stateModel,
			SpineLabellingGraphicObject cutlines) {
		
		// The three references are never reassigned after construction. cutlines may be null, and
		// SpineLabellingEventsListener filters such bindings out.
		this.viewerComponent = viewerComponent;
		this.stateModel = stateModel;
		this.cutlines = cutlines;
	}

	/**
	 * @return the {@link #viewerComponent}
	 */
	public ImageViewport getViewerComponent() {
		return this.viewerComponent;
	}

	/**
	 * @return the {@link #stateModel}
	 */
	public AnnotationGroup getStateModel() {
		return this.stateModel;
	}

	/**
	 * @return the {@link #cutlines}
	 */
	public SpineLabellingGraphicObject getCutlines() {
		return this.cutlines;
	}
}
