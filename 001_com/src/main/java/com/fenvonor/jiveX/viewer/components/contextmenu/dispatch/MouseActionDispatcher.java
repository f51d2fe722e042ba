/*
 * Turns a right-click into a context menu. Without an active annotation it builds a
 * ContextMenuItemState from the model and the active-tool flag and passes it to the shared
 * ContextMenuController. With one, it first resolves which annotation the click targets, then lets
 * ActionFactory pick the menu class, and shows that menu at the mouse event for the resolved
 * annotation.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.dispatch;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicHolder;
import com.fenvonor.jiveX.viewer.components.contextmenu.BaseContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.MouseEvent;

/**
 * Behandelt den Rechtsklick. Konvertiert einen Swing MouseEvent in ein neues ContextMenu.
 */
public class MouseActionDispatcher {

    private MouseActionDispatcher() { }

    public static void handle( final ImageViewportModel model,
                               final MouseEvent mouseEvent,
                               final boolean hasActiveTool,
                               final Annotation activeAnnotation ) {

        // hasActiveTool reaches the menu state only on the branch without an annotation; the
        // annotation branch ignores it.
        if( activeAnnotation != null ) {
            dispatch( model, mouseEvent, activeAnnotation );

        } else {
            // build menu item state
            final ContextMenuItemState menuItemState = new ContextMenuItemState( model, hasActiveTool );

            // show context menu
            ContextMenuController.getInstance().showContextMenu( mouseEvent, menuItemState );
        }
    }

// ***   PRIVATE METHODS   *******************************************************************************************

    private static void dispatch( final ImageViewportModel model,
    		                      final MouseEvent mouseEvent,
    		                      final Annotation activeAnnotation ) {
        // handle annotation
    	BaseContextMenu contextMenu;
    	// Resolution comes first so the menu choice and showMenu both work on the same resolved
    	// annotation.
    	final Annotation annotation = resolveTarget( activeAnnotation, mouseEvent );
    	contextMenu = selectAction( model, annotation );
    	contextMenu.showMenu( mouseEvent, annotation );
    }

	private static Annotation resolveTarget( final Annotation activeAnnotation,
			                                 final MouseEvent mouseEvent ) {

    	// For a GraphicHolder, selectAtPoint runs before getActive so the returned annotation
    	// follows the click location; any other annotation is returned unchanged.
    	if( activeAnnotation instanceof GraphicHolder ) {
        	final GraphicHolder gg = (GraphicHolder) activeAnnotation;
    		gg.selectAtPoint(mouseEvent);
    		return gg.getActive();
    	}

    	return activeAnnotation;
	}
    
    private static BaseContextMenu selectAction( final ImageViewportModel model,
            final Annotation activeAnnotation ) {
    	
        return ActionFactory.create( model, activeAnnotation );
    }
    
}
