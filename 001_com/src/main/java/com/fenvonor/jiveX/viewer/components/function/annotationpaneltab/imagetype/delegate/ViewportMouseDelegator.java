/*
 * Forwards one mouse gesture to a CurveContextMenu built for the annotation editor reached through
 * the model accessor. A press builds a fresh handler and stores it in activeHandler, and drag and
 * release reuse that handler, so both need a preceding press. When no editor can be found, each
 * event only writes debug messages.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.delegate;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.util.Optional;

public class ViewportMouseDelegator {
	
	Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
	
	static final String prefix = ViewportMouseDelegator.class.getSimpleName() + ": ";
	static final String delegateFailMessage = "Mouse event could not be delegated to ";
	static final String unavailableMessage = "Not available";
	static final String targetName = CurveContextMenu.class.getSimpleName();
	static final String viewName = AnnotationEditor.class.getSimpleName();
	
	private ModelAccessor viewport;
	/**
	 * Empty until the first press. Each press replaces it, with empty if the editor lookup fails,
	 * so drags and releases after a failed press are dropped as well.
	 */
	private Optional<CurveContextMenu> activeHandler = Optional.empty();

	public ViewportMouseDelegator(ModelAccessor viewport) {
		this.viewport = viewport;
	}
	
	/**
	 * If any step in the chain yields null, the result becomes empty instead of throwing.
	 */
	Optional<AnnotationEditor> findView() {
		return Optional.ofNullable(viewport).map(ModelAccessor::getMainAccessor).map(com.fenvonor.jiveX.viewer.MainAccessor::getViewport);
	}
	
	Optional<CurveContextMenu> createHandler() {
		
		Optional<AnnotationEditor> view = findView();
		
		if(view.isPresent()) {
			AnnotationEditor editable = view.get();
			return Optional.of(new CurveContextMenu(editable.getViewer(), editable.getDisplaySettings()));
		}
		else {
			logger.debug(viewName + " " + unavailableMessage);
			return Optional.empty();
		}
		
	}
	
	public void delegatePressed(MouseEvent event) {
		
		// Assigning before the check means a failed lookup also discards the previous gesture's
		// handler.
		activeHandler = createHandler();

		if(activeHandler.isPresent()) {
			activeHandler.get().mousePressed(event);
		}
		else {
			logger.debug(delegateFailMessage + targetName);
			logger.debug(targetName + " " + unavailableMessage);
		}
		
	}

	public void delegateDragged(MouseEvent event) {
		
		if(activeHandler.isPresent()) {
			activeHandler.get().mouseDragged(event);
		}
		else {
			logger.debug(delegateFailMessage + targetName);
			logger.debug(targetName + " " + unavailableMessage);
		}

		
	}

	public void delegateReleased(MouseEvent event) {

		if(activeHandler.isPresent()) {
			activeHandler.get().mouseReleased(event);
		}
		else {
			logger.debug(delegateFailMessage + targetName);
			logger.debug(targetName + " " + unavailableMessage);
		}

		
	}

}
