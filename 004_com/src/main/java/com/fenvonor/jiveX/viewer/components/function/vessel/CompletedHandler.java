/*
 * Restores the default cursor on the image workspace and on the dialog once the Completed state
 * value changes to 1, ending the wait cursor set by showProgress.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

class CompletedHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final BoneSegmentationDialog dialog;

  CompletedHandler(BoneSegmentationDialog paramBoneSegmentationDialog)
  {
    this.dialog = paramBoneSegmentationDialog;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
    // A missing value reads as the default 0, which is logged but leaves the wait cursor in place.
    Integer regionId = this.dialog.stateManager.getValueAs(Integer.class, "/VesselFinderView/ThreeDPane/BoneSegmentation/Completed", Integer.valueOf(0));
    if( BoneSegmentationDialog.logger.debugIsEnabled() ) BoneSegmentationDialog.logger.debug("BoneSegmentation Completed " + regionId.intValue());

    // Only exactly 1 counts; values such as 0 or 2 are logged and change nothing.
    if (regionId.intValue() == 1) {
      WorkspaceView panel = this.dialog.viewer.getImageWorkspace();
      panel.setCursor(CursorFactory.getDefaultCursor());
      panel.onCursorChanged(CursorFactory.getDefaultCursor());
      this.dialog.setCursor(CursorFactory.getDefaultCursor());
    }
  }
}
