/*
 * Shows taskbar progress for restoring partial items: onCount shows an item when the total is
 * positive, onDone advances it one step, and onAbort and dismiss remove it.
 */
package com.fenvonor.dicommail.dv.task;

import com.fenvonor.dicommail.processing.listener.TaskCallback;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class PartialRestoreTaskNotifier extends TaskNotifier implements DicomMailResourceKeys, TaskCallback
{

  private final String restoreTaskTitle;

  private IconResourceManager resources;

  public PartialRestoreTaskNotifier(DVMailFeatureImpl feature, ResourceActionRegistry actionManager)
  {
    super(feature);
    this.resources = actionManager.getResourceManager();
    this.restoreTaskTitle = actionManager.getText("SERVICE.MESSAGE.TASK_RESTORE_PARTS");
  }

  @Override
  public void onCount(int total, int placed)
  {
    if (total > 0)
    {
      // The tooltip pairs the placed count with the total; for example, onCount(10, 4) shows "4"
      // and "10".
      final String toolTip = this.resources.getFormattedString("SERVICE.LABELMODEL.PARTIAL", new String[] { Integer.toString(placed), Integer.toString(total) });
      // The maximum passed is the placed count with a starting value of 0, so onCount(10, 4)
      // creates an item with maximum 4.
      showTask(this.restoreTaskTitle, placed, 0, toolTip);
    }
  }

  @Override
  public void onDone()
  {
    setProgress(1);
  }

  @Override
  public void onAbort()
  {
    hideTask();
  }

  public void dismiss()
  {
    hideTask();
  }

}
