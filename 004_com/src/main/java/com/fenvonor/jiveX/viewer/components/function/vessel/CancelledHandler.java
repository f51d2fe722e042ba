/*
 * Restores the default cursor on the image workspace and on the dialog whenever the Cancelled
 * state value changes, undoing the wait cursor set by showProgress. Unlike CompletedHandler, it
 * ignores the new value.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

class CancelledHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final BoneSegmentationDialog dialog;

  CancelledHandler(BoneSegmentationDialog paramBoneSegmentationDialog)
  {
    this.dialog = paramBoneSegmentationDialog;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs)
  {
    if(BoneSegmentationDialog.logger.debugIsEnabled()) BoneSegmentationDialog.logger.debug("BoneSegmentation/Cancelled ");

    WorkspaceView panel = this.dialog.viewer.getImageWorkspace();
    // Sets the cursor and also reports it through onCursorChanged, the call showProgress used for
    // the wait cursor.
    panel.setCursor(CursorFactory.getDefaultCursor());
    panel.onCursorChanged(CursorFactory.getDefaultCursor());
    this.dialog.setCursor(CursorFactory.getDefaultCursor());
  }
}
