/*
 * Diameter toggle for shape code 22. Each action first hides the popup menu holding the event
 * source, then runs the inherited toggle behaviour only when no text field has focus. With a
 * focused text field, the action ends after hiding the menu.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

class DiameterCommand extends AnnotationModeToggle {

	final AnnotationTabController tabController;

    DiameterCommand(AnnotationTabController tabController, String commandKey, int shape,
					 boolean isSupported, AnnotationActionHandler actionHandler,
					 ActionGroup selection) {
        super(commandKey, shape, isSupported, actionHandler, selection);
        this.tabController = tabController;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        SwingComponentUtils.hidePopupMenu(e);
        if (!FocusUtil.isTextFieldFocused()) {
            super.actionPerformed(e);
        }
	}
}
