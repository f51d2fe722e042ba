/*
 * Square overlay button that, on a left click, toggles one state of its BoxOverlay model chosen by
 * the model's box type: the key image flag, the viewport link, the lock or the selection. Each
 * toggle happens only when the model allows it for that type. On mouse entry, the enclosing
 * ImageViewport's mouse handler receives the event as a mouse move while the default cursor is
 * shown.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.overlays.ui.OverlayButtonUI;
import com.fenvonor.jiveX.viewer.model.overlay.BoxOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;

public class OverlayButton extends JComponent {

  protected transient BoxOverlay model;
  protected transient MouseHandler mouseHandler;

  public OverlayButton(BoxOverlay model) {
    this.model = model;
    ui = new OverlayButtonUI();
    setToolTipText(model.getTooltip());
    // The handler must exist before it is added as a listener; subclasses can override
    // createMouseHandler to supply their own.
    createMouseHandler();
    this.addMouseListener(mouseHandler);
    SwingComponentUtils.registerToolTip(this);
  }

  protected void createMouseHandler() {
    this.mouseHandler = new MouseHandler();
  }

  public BoxOverlay getModel() {
    return model;
  }

  @Override
  public Dimension getMinimumSize() {
    int size = getModel().getIconSize();
    return new Dimension(size, size);
  }

  @Override
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }


  protected class MouseHandler extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {

      boolean isButton1 = SwingUtilities.isLeftMouseButton(e);
      if (!isButton1)
        return;

      BoxType type = model.getBoxType();
      //Keyimage
      if ((BoxType.KEYIMAGEBOX.equals(type)) && model.canToggleKeyImage()) {
        model.getImage().setKeyImage(!model.getImage().isKeyImage());

        ModelAccessor module = model.getViewportModel().getContext().getModelAccessor();

        // images loaded from the file system do not mark the workspace as changed
        if (model.getImage().getSourceId() == null || !model.getImage().getSourceId().equals("$FROMFILESYSTEM#"))
          module.getWorkspaceCache().setChanged(true);

        // The view is refreshed whether or not the workspace was marked changed.
        module.getWorkspace().getView().refresh();
      }
      //LinkedBox
      else if ((BoxType.LINKEDBOX.equals(type)) && model.canToggleLink()) {
        boolean linked = model.getViewportModel().isLinked();
        model.getViewportModel().setLinked(!linked);
        ImageViewer viewer = model.getViewportModel().getImageViewer();

        // Only a viewport that was unlinked and is now linked runs the link synchronizer;
        // unlinking skips it.
        if (!linked)
          viewer.getLinkSynchronizer().synchronize();

        // The link state is updated in both directions, after any synchronization.
        model.getViewportModel().updateLinkState();
      }
      //LockedBox
      else if ((BoxType.LOCKEDBOX.equals(type)) && model.canToggleLock()) {
        model.getImageViewportModel().setLocked(!model.getImageViewportModel().isLocked());
      }
      //SelectedBox
      else if ((BoxType.SELECTEDBOX.equals(type)) && model.canToggleSelection()) {
        model.getImageViewportModel().setSelected(!model.getImageViewportModel().isSelected());
      }
    }


    @Override
    public void mouseEntered(MouseEvent e) {
      Container buttonParent = getParent();
      // This takes five getParent steps up from the button, and the cast requires the component at
      // that depth to be an ImageViewport.
      ImageViewport parent = (ImageViewport) buttonParent.getParent().getParent().getParent().getParent();

      if (parent != null) {
          // This is a reference comparison: forwarding happens only while the viewer's current
          // cursor is the default cursor object, and the entry event is passed on as a move.
          if (parent.getViewer().getCursorManager().getCurrentCursor() == CursorFactory.getDefaultCursor())
            parent.getMouseHandler().mouseMoved(e);
      }
    }
  }
}
