/*
 * Chooses and builds the context menu object for a right-clicked annotation: a curved MPR line
 * gets CurvedMprContextMenu, an annotation for which MenuItemEnabler reports the command enabled
 * gets AnnotationPopupMenu, and anything else gets PresentationStateContextMenu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.dispatch;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.viewer.components.contextmenu.BaseContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.CurvedMprContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.PresentationStateContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.contextmenu.enabled.MenuItemEnabler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.annotation.actions.AnnotationPopupMenu;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;

public class ActionFactory {

    private ActionFactory() { }

    public static BaseContextMenu create( final ImageViewportModel model,
                                               final Annotation annotation ) {

        // build menu item state
        final boolean selectedItem = false;

        // The second constructor argument is the slot MouseActionDispatcher fills from
        // hasActiveTool; here it is fixed to false.
        final ContextMenuItemState menuItemState = new ContextMenuItemState( model, selectedItem );

        // This check runs before the enabler check, so a curved MPR line gets its own menu even
        // when the command would be enabled.
        if( annotation instanceof CurvedMPRLineGraphicObject ) {
            return new CurvedMprContextMenu( menuItemState );
        }

        if( MenuItemEnabler.isCommandEnabled( model, annotation ) ) {
            return new AnnotationPopupMenu( menuItemState );
        }

        return new PresentationStateContextMenu( menuItemState );
    }
}
