/*
 * Drives a screenshot mode over image viewports. Hovering a viewport highlights it with a camera
 * cursor if it holds an image, or shows a forbidden cursor otherwise. A left single click flashes
 * the highlight and applies the screenshot edit options, a right click opens a curve context menu,
 * and presses, releases and drags go to one shared interaction handler. Releasing Escape leaves
 * the mode, and update() removes the highlight and the key listener. takeScreenshot hides selected
 * annotations, refreshes the viewports and re-highlights the viewport under the pointer.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.overlays.ComponentSearch;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ViewportMouseHandler extends InteractiveTool {

    /**
     * Viewport highlighted by the last hover; clearHighlight resets it to null.
     */
    private ImageViewport       currentViewport  = null;
    private ImageViewportModel  currentSelection = null;
    protected ScreenshotSeriesSaver seriesGenerator;
    /**
     * Created on the first press, release or drag and pointed at the event's viewport each time,
     * so one instance serves every viewport.
     */
    private MouseInteractionHandler dragHandler;

    /**
     * Creates a new ViewportMouseHandler.
     */
    public ViewportMouseHandler(CursorChangeListener cursorListener, FunctionHandler viewerFunction) {
        super(cursorListener);
        // keyListener6 is set by a field initializer, which runs before this body, so it is
        // already non-null when registered here.
        KeyboardHandler.addKeyListener(keyListener6);
        seriesGenerator = new ScreenshotSeriesSaver(viewerFunction.getModelAccessor());
        this.viewerFunction = viewerFunction;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof ImageViewport) {
            ImageViewport comp = (ImageViewport) e.getSource();

            if ((e.getButton() == MouseEvent.BUTTON3)) {
                // A new menu is built for each right click, bound to the clicked viewport, and
                // given the same event.
                CurveContextMenu contextMenu = new CurveContextMenu(viewerFunction, context);
                contextMenu.setView(comp);
                contextMenu.mouseClicked(e);
            } else if (isHighlightable(comp.getModel()) && e.getButton() == MouseEvent.BUTTON1
                    && e.getClickCount() == 1) {
                // The cyan flash returns to yellow 500 ms later on the scheduler. At that point
                // the function is deactivated if isActionEnabled() reports false.
                comp.setHighlightColor(Palette.applyBrightness(Color.CYAN));
                comp.repaint();

                new DelayScheduler("ScreenshotEditorHandler-HighlightTimer").schedule(new TimerTask2() {
 
                    @Override
                    public void run() {
                        comp.setHighlightColor(Palette.applyBrightness(Color.YELLOW));
                        comp.repaint();
                        if (!isActionEnabled()) {
                            viewerFunction.setActive(false);
                        }
                    }
                }, 500L);

                seriesGenerator.applyEditOptions(comp.getModel());
            } else {
                // Other clicks are consumed, such as double clicks, middle clicks or clicks on a
                // viewport without an image.
                e.consume();
            }
        }
    }

    protected FunctionHandler viewerFunction;

    @Override
    public void mousePressed(MouseEvent e) {
        ImageViewport viewport = (ImageViewport) e.getSource();
        if (dragHandler == null) {
            dragHandler = new MouseInteractionHandler(viewerFunction, context);
        }
        // The view is set before every forwarded event because the shared handler may last have
        // served another viewport.
        dragHandler.setView(viewport);
        dragHandler.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        ImageViewport viewport = (ImageViewport) e.getSource();
        if (dragHandler == null) {
            dragHandler = new MouseInteractionHandler(viewerFunction, context);
        }
        dragHandler.setView(viewport);
        dragHandler.mouseReleased(e);
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
        updateHighlight(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        clearHighlight();
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
    	ImageViewport viewport = (ImageViewport)e.getSource();
		if(dragHandler == null)
			dragHandler = new MouseInteractionHandler(viewerFunction,context);
		dragHandler.setView(viewport);
		dragHandler.mouseDragged(e);
	}
    
    @Override
    public void mouseMoved(MouseEvent e) {
        updateHighlight(e);
    }

    @Override
    public void update() {
        clearHighlight();
        KeyboardHandler.removeKeyListener(keyListener6);
    }

    public void reset() {
        fireDefaultEvent();
    }

    boolean isHighlightable(ImageViewportModel model) {
        // A viewport qualifies only if it has an image state and non-empty DICOM information.
        if (model.hasImageState() && !model.getDicomInformation().isEmpty()) {
            return true;
        }
        return false;
    }

    void clearHighlight() {
        // A hovered viewport takes precedence; the selection model is cleared only when no
        // viewport is highlighted.
        if (currentViewport != null) {
            currentViewport.setInteractive(false);
            currentViewport.repaint();
            currentViewport = null;
        } else if (getSelection() != null) {
            getSelection().fireHighlighting(false);
            setSelection((ImageViewportModel) null);
        }
    }

    private void updateHighlight(MouseEvent e) {
        if (e.getSource() instanceof ImageViewport) {
            highlightViewport((ImageViewport) e.getSource());
        }
    }

    /**
     * Highlights the viewport if it can be captured, otherwise shows the forbidden cursor.
     *
     * @param comp the viewport component
     */
    public void highlightViewport(ImageViewport comp) {
        if (!isHighlightable(comp.getModel())) {
            context.onCursorChanged(CursorFactory.getForbiddenCursor());
        } else {
            // The viewport is recorded so that the next clearHighlight can switch its interactive
            // state off.
            comp.setInteractive(true);
            comp.repaint();

            currentViewport = comp;
            context.onCursorChanged(CursorFactory.getCameraCursor());
        }
    }

    public void exitScreenshotMode() {
        // The registry is looked up on the calling thread. Deselecting the action, deactivating
        // the function and refreshing run later on the event dispatch thread.
        ResourceActionRegistry actionManager = ResourceManager
                .getRegistry(ResourcePath.VB_FUNCTION_PANEL);
        SwingUtilities.invokeLater(() -> {
            BaseAction action = actionManager.getAction("CMD_SCREENSHOT");
            action.setSelected3(false);
            viewerFunction.setActive(false);
            refreshView();
        });
    }

    public void takeScreenshot() {
        ModelAccessor modelAccessor = viewerFunction.getModelAccessor();
        ImageViewerModel imageViewerModel = getImageViewer(modelAccessor);
        int maxSectionIndex = imageViewerModel.getSectionCount();
        // Hides the selected annotation on every viewport that has an image before capture. Each section is
        // refreshed even when its viewport has no image state.
        for (int i = 0; i < maxSectionIndex; i++) {
            for (ImageViewportModel viewport : imageViewerModel.getSection(i).getViewportModels()) {
                if (viewport.hasImageState()) {
                    ImageState imageState = viewport.getImageState();
                    // Only the object selected on the current frame is hidden.
                    Annotation annotation = imageState.getInternalState().findSelectedObject(
                            imageState.getPixelDataState().getCurrentFrame());
                    if (annotation != null) {
                        annotation.setVisible(false);
                    }
                }
                viewport.getViewingSection().refresh();
            }
        }
        refreshView();
        // The pointer's screen position is converted to workspace coordinates. The deepest
        // component there is then walked up to its enclosing ImageViewport, so the highlight
        // returns after the refresh.
        Point point = MouseInfo.getPointerInfo().getLocation();
        WorkspaceView workspaceView = getWorkspace(modelAccessor);
        SwingUtilities.convertPointFromScreen(point, workspaceView);
        Component component =
                SwingUtilities.getDeepestComponentAt(workspaceView, (int) point.getX(), (int) point.getY());
        JComponent viewport =
                new ComponentSearch().findAncestor(component, ImageViewport.class);
        // No highlight is set when the pointer is not over a viewport.
        if (viewport != null) {
            highlightViewport((ImageViewport) viewport);
        }
    }

    WorkspaceView getWorkspace(ModelAccessor modelAccessor) {
        return modelAccessor.getMainAccessor().getImageWorkspace();
    }

    void refreshView() {
        viewerFunction.updateAllViewports();
    }

    ImageViewerModel getImageViewer(ModelAccessor modelAccessor) {
        return modelAccessor.getMainAccessor().getImageWorkspace().getWorkspaceModel().getActiveImageViewer();
    }

    ImageViewportModel getSelection() {
        return currentSelection;
    }

    void setSelection(ImageViewportModel selection) {
        this.currentSelection = selection;
    }

    private KeyAdapter keyListener6 = new KeyAdapter() {

        @Override
        public void keyReleased(KeyEvent e) {
            // Only the release of Escape is handled here; other keys are ignored by this listener.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                exitScreenshotMode();
            }
        }
    };
}
