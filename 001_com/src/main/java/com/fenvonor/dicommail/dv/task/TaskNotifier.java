/*
 * Base for notifiers that keep one current progress item on the feature's taskbar. showTask
 * creates and adds an item, setProgress advances it, and hideTask removes it and clears the
 * reference. With no feature, showTask and hideTask do nothing, and setProgress and hideTask also
 * do nothing when no item is current.
 */
package com.fenvonor.dicommail.dv.task;

import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarItem;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarQueue;

public abstract class TaskNotifier
{
  protected final DVMailFeatureImpl feature;

  protected TaskbarItem taskBarItem;

  public TaskNotifier(DVMailFeatureImpl feature)
  {
    this.feature = feature;
  }

  protected TaskbarQueue getTaskBar()
  {
    return feature.getMailDataPanel().getTaskBarModel();
  }

  public void showTask(String title, int max, int progress, String toolTip)
  {
    if (this.feature != null)
    {
      // The TaskbarItem constructor takes maximum, tooltip and title in that order; any earlier
      // item reference is replaced, not removed.
      this.taskBarItem = new TaskbarItem(max, toolTip, title);
      this.taskBarItem.setValue(progress);
      getTaskBar().addItem(this.taskBarItem);
    }
  }

  protected final void hideTask()
  {
    if (this.feature != null && this.taskBarItem != null)
    {
      getTaskBar().removeItem(this.taskBarItem);
      taskBarItem = null;
    }
  }

  protected final void setProgress(int newAmount)
  {
    if (taskBarItem != null)
    {
      // addValue adds to the current value, so each call moves the item forward rather than
      // setting its position.
      taskBarItem.addValue(newAmount);
    }
  }

}
