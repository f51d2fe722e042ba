/*
 * Replays the last annotation request. An action does nothing unless the viewer has focus and no
 * text field is focused; otherwise the handler repeats the graphic or text annotation recorded in
 * the shared settings state.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

class DoLastAnnotationCommand extends ActionBase {

	final AnnotationTabController tabController;
	
	DoLastAnnotationCommand(AnnotationTabController tabController, String commandKey) {
		super(commandKey);
		this.tabController = tabController;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
        if (!FocusUtil.isViewerFocused()) {
            return;
        }
        if (FocusUtil.isTextFieldFocused()) {
            return;
        }
		tabController.annotationActionHandler.applyPendingSettings();
	}
}
