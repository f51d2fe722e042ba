/*
 * Gives one entry point to the text annotation features by forwarding to the shared
 * AnnotationComponents and TextAnnotationConfig. Each open method gets a new overlay editor bound
 * to a parent window and starts it. It uses begin, or beginWithColor when a GraphicHolder is
 * given. openAnnotation derives the window, accessor and annotation group from the viewport, while
 * the other two open methods take them from the caller.
 */
package com.fenvonor.jiveX.viewer.components.annotation.core;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicHolder;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationCreationEditor;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationEditor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AnnotationFacade {

	private static AnnotationFacade instance;

	TextAnnotationConfig config = TextAnnotationConfig.getInstance();
	/**
	 * Fetching components here means that creating this facade for the first time also builds the
	 * whole AnnotationComponents service graph.
	 */
	AnnotationComponents components = AnnotationComponents.getInstance();

	public static AnnotationFacade getInstance() {
		if (instance == null) {
			instance = new AnnotationFacade();
		}
		return instance;
	}

	private AnnotationFacade() {}

	/**
	 * Reports only the configuration flag. License, server version and user rights are checked
	 * separately through getConfig, for example with isEditable or canEditTemplates.
	 */
	public boolean isEnabled() {
		return config.isEnabled();
	}

	/**
	 * The parameter named config hides the field of the same name, so inside this method config is
	 * the ConfigurationElement, not the TextAnnotationConfig.
	 */
	public ViewerBeanConfigurator createController(ConfigurationElement config, ExtendedViewerBean creator) {
		return components.createController(config, creator);
	}

	public TextAnnotationConfig getConfig() {
		return config;
	}

	public TextAnnotationCreationEditor createEditor(Window parent, ModelAccessor accessor, CursorChangeListener queue) {
		return components.createEditor(parent, accessor, queue);
	}

	public void openAnnotation(TextLabel textAnnotation,  ImageViewport imageViewport) {
		// SwingUtilities.windowForComponent returns null when the viewport is not inside a window,
		// and that null is then passed on as the overlay's parent.
		Window parent = SwingUtilities.windowForComponent(imageViewport);
		ModelAccessor accessor = imageViewport.getViewer().getViewerContext();
		// The annotation group is the one holding the selected graphic, for the index currently
		// selected in the series of the viewport's image state.
		int selectedSeriesIndex = imageViewport.getModel().getImageState().getSeries().getSelectedIndex();
		AnnotationGroup annotationGroup = imageViewport.getModel().getImageState().getInternalState().findSelectedGroup(selectedSeriesIndex);
		TextAnnotationEditor editor = components.createOverlay(parent);
		dispatchOpen(editor, textAnnotation, imageViewport, annotationGroup, parent, accessor);
	}

	/**
	 * No lookup happens here: the group, window and accessor come from the caller and reach the
	 * editor unchanged.
	 */
	public void openAnnotationInWindow(TextLabel textAnnotation, AnnotationGroup annotationGroup, Window window, ImageViewport imageViewport, ModelAccessor accessor) {
		TextAnnotationEditor editor = components.createOverlay(window);
		dispatchOpen(editor, textAnnotation, imageViewport, annotationGroup, window, accessor);
	}

	/**
	 * The JFrame is passed on as a plain Window, and graphicHolder is forwarded so that the editor
	 * starts through beginWithColor instead of begin.
	 */
	public void openAnnotationInFrame(TextLabel textAnnotation, AnnotationGroup annotationGroup, JFrame window, ImageViewport imageViewport, ModelAccessor accessor, GraphicHolder graphicHolder) {
		TextAnnotationEditor editor = components.createOverlay(window);
		dispatchOpenInFrame(editor, textAnnotation, imageViewport, annotationGroup, window, accessor, graphicHolder);
	}

	void dispatchOpen(TextAnnotationEditor editor, TextLabel textAnnotation, ImageViewport imageViewport,  AnnotationGroup annotationGroup, Window parent, ModelAccessor accessor) {
		editor.begin(textAnnotation, annotationGroup, parent, imageViewport, accessor);
	}

	void dispatchOpenInFrame(TextAnnotationEditor editor, TextLabel textAnnotation, ImageViewport imageViewport,  AnnotationGroup annotationGroup, Window parent, ModelAccessor accessor, GraphicHolder graphicHolder) {
		editor.beginWithColor(textAnnotation, annotationGroup, parent, imageViewport, accessor, graphicHolder);
	}
	
}
