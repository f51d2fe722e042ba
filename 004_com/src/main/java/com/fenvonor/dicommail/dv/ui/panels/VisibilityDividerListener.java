package com.fenvonor.dicommail.dv.ui.panels;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Sets the divider locations of the split panes of the {@link MailDataViewPanel} once, the first time the
 * panel is shown.
 */
class VisibilityDividerListener implements HierarchyListener
{
  /**
   * Acts as a once-only flag. Any value other than 0 stops further divider changes.
   */
  int dividerApplied;
  final MailDataViewPanel panel;

  /**
   * @param panel the panel whose split panes are set.
   */
  VisibilityDividerListener(final MailDataViewPanel panel)
  {
    this.dividerApplied = 0;
    this.panel = panel;
  }

  @Override
  public void hierarchyChanged(final HierarchyEvent e)
  {
    // Later hierarchy events, including hide and show again, keep the positions the user dragged
    // to.
    if ((this.dividerApplied == 0))
    {
      // Proportional divider locations only take effect once the split pane is realized and on
      // screen.
      if (this.panel.isVisible())
      {
        final long flag = e.getChangeFlags();
        // Reacts only to showing changes and ignores parent or display changes.
        if ((flag & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED)
        {
          // The counter is raised first, so this block cannot run a second time.
          this.dividerApplied++;
          // Once the panel is shown, set the dividers to their initial positions.
          this.panel.getTopSplit().setDividerLocation(0.65);
          // Shares are of the pane size. For a 600 px tall panel the study list gets about 390 px.
          this.panel.getBottomSplit().setDividerLocation(0.60);
        }
      }
    }
  }
}
