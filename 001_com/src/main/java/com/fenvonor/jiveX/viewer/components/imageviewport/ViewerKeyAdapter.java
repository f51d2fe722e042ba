/*
 * Turns key presses on an image viewport into viewer actions. Up and down step through images with
 * the cine actions and then refresh the cutlines. Escape dispatches an event that either closes
 * fullscreen or deselects the viewing sections. Left and right move between series, and which
 * action registry handles them depends on whether time-series data is loaded for the viewport's
 * image. Handled arrow keys are consumed so they go no further.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class ViewerKeyAdapter extends KeyAdapter {

  private ImageViewport viewer;

  public ViewerKeyAdapter(ImageViewport v) {
    viewer = v;
  }

  @Override
  public void keyPressed(KeyEvent ke) {
    final ResourceActionRegistry cineActions = ResourceManager.getRegistry(ResourcePath.VB_CINE);

    // The modifier mask is compared as a whole: a press with exactly Alt or exactly Shift is
    // ignored, while Ctrl+Shift or Alt+Shift is still handled.
    if(ke.getModifiers() != InputEvent.ALT_MASK && ke.getModifiers() != InputEvent.SHIFT_MASK) {

        // Scrollen im Bild:
        if (ke.getKeyCode() == KeyEvent.VK_UP) {
          // The action is run with a null event, and only after it has run are the cutlines
          // refreshed.
          cineActions.getAction("CMD_IMAGENAVPREV").actionPerformed(null);
          CutlineViewportManager.getInstance().refreshCutlines();
          ke.consume();
        } else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
          cineActions.getAction("CMD_IMAGENAVNEXT").actionPerformed(null);
          CutlineViewportManager.getInstance().refreshCutlines();
          ke.consume();
        } else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // Escape is left unconsumed. Up, down and escape all fall through to the left/right
          // checks below, which they do not match.
          closeOrDeselect();
        }
      // Scrollen in der FunctionPanel Serie mit Pfeiltasten
      if (!isFunctionPanelActive()) {
        // With no time-series data loaded, left and right step through the function panel's
        // series. When data is loaded, the else branch steps through time series instead.
        final ResourceActionRegistry fpActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
        if ((ke.getKeyCode() == KeyEvent.VK_LEFT)) {
          final Action previousSmartcubeAction = fpActions.getAction("CMD_PREVIOUS_SERIES");
          previousSmartcubeAction.actionPerformed(null);
          ke.consume();
          return;
        }

        if ((ke.getKeyCode() == KeyEvent.VK_RIGHT)) {
          final Action previousSmartcubeAction = fpActions.getAction("CMD_NEXT_SERIES");
          previousSmartcubeAction.actionPerformed(null);
          ke.consume();
          return;
        }
      } else {
        final ResourceActionRegistry viewingSectionActions = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
        if ((ke.getKeyCode() == KeyEvent.VK_LEFT)) {
          final Action previousSmartcubeAction = viewingSectionActions.getAction(CommandIds.showPreviousTimeSeries);
          previousSmartcubeAction.actionPerformed(null);
          ke.consume();
          return;
        }

        if ((ke.getKeyCode() == KeyEvent.VK_RIGHT)) {
          final Action previousSmartcubeAction =  viewingSectionActions.getAction(CommandIds.showNextTimeSeries);
          previousSmartcubeAction.actionPerformed(null);
          ke.consume();
          return;
        }

      }
    }
  }

  /**
   * Only one of the two events is dispatched per press, chosen by the workspace model's
   * viewer-state flag.
   */
  private void closeOrDeselect() {
    //first priority is close fullscreen then deselect viewingsections
    if (viewer.getViewer().getImageWorkspace().getWorkspaceModel().isViewerStateSet()){
      closeFullscreen();
    } else {
      deselectAll();
    }

  }

  private void deselectAll() {
    EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.DESELECT_ALL_VIEWINGSECTIONS));
  }

  private void closeFullscreen() {
    EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.CLOSE_FULLSCREEN));
  }

  /**
   * Protected, so a subclass can change which arrow-key branch runs. The result is true when the
   * time-series manager reports the viewport's current image as loaded.
   */
  protected boolean isFunctionPanelActive() {
    return TimeSeriesManager.getInstance().isLoaded(viewer.getImage());
  }

}
