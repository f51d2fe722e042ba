/*
 * Action that opens the study tag selection popup through a TagSelectionController, reporting
 * itself available only when isLicensed passes.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;

import java.awt.event.ActionEvent;

public class ShowStudyTagDialogAction extends LicensedAction {

    private final transient MainAccessor viewer;

    public ShowStudyTagDialogAction(MainAccessor viewer) {
        // The command key passed to the base action identifies this action.
        super("CMD_STUDYTAG_SHOWDIALOG");
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A fresh context, tag builder and controller are created on each invocation, so each
        // opening uses the viewer's current editor manager and tag storage mapper.
        final TagPopupContext context = new TagPopupContext(viewer);
        final TagSetBuilder tagBuilder = new TagSetBuilder(viewer.getEditorManager(),
                viewer.getImageList().getStudyTagStorage().getTargetMapper());
        new TagSelectionController(context, tagBuilder).show();
    }

    @Override
    public boolean isLicensed() {
        // The action is available only while reporting is licensed: a diagnostic tier or higher.
        return LicenseManager.getInstance().isDiagnosticTier();
    }
}
