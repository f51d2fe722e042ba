/*
 * Carries out the annotation tab's commands against the main viewport: starting graphic and text
 * annotations, changing fill and colour, and copying, removing and ending the active annotation
 * tool. Each creation call first records its request in the shared AnnotationSettings state, and
 * applyPendingSettings later reads that state to replay it. A listener registered in the
 * constructor for annotation events keeps the settings colour, the active tool's colour and the
 * nine-entry colour combo model in step. The combo model is built once per handler and handed out
 * through getColorModel. Every command reads the active handler, viewport and workspace model anew
 * from the ModelAccessor.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.ChiroAnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewingSectionActions;
import com.fenvonor.jiveX.viewer.dialogs.ColorChooserDialog;
import com.fenvonor.jiveX.viewer.dialogs.TextAnnotationDialog;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * Handles the actions performed on the AnnotationPanel.
 */
public class AnnotationActionHandler {
    private final static Logger log = LoggerFactory.getInstance("jx.vb.functionPanel.annotationActionHandler");

    /**
     * Reacts only to AnnotationEvent instances of the two colour types; other event classes and
     * other annotation types are ignored.
     */
    private final class AnnotationEventListener implements NamedPropertyListener {
        @Override
        public String getName() {
            return "AnnotationActionHandler";
        }

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            if (pce instanceof AnnotationEvent) {
                AnnotationEvent event = (AnnotationEvent) pce;
                AnnotationEvent.AnnotationEventType type = event.getType();
                // A colour change goes through applyAnnotationColor, while a colour index event
                // only moves the selection of the combo model.
                if (AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_CHANGED.equals(type)) {
                    applyAnnotationColor(event);
                } else if (AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_HP.equals(type)) {
                    // The index follows the createColorModel order: 0 is white (255,255,255), 4 is
                    // red and 8 the selection background. An index outside 0 to 8 makes
                    // getElementAt return null, and selecting null clears the selection.
                    int index = event.getColorValueInt();
                    colorModel.setSelectedItem(colorModel.getElementAt(index));
                }
            }
        }

        private void applyAnnotationColor(AnnotationEvent event) {
            Color c = event.getColor();
            // Runs only when the event colour is not the same object as the stored one; otherwise
            // neither the settings nor the tool is touched.
            if (c != settings.getColor()) {
                settings.setColor(c);
                // The new colour is also pushed to the active tool, so a shape being drawn takes
                // it at once; ChiroAnnotationTool is tested first, and any other handler type is
                // left unchanged.
                InteractiveTool tool = viewer.getMainAccessor().getViewport().getActiveHandler();
                if (tool instanceof ChiroAnnotationTool) {
                    ((ChiroAnnotationTool) tool).setColor(c);
                } else if (tool instanceof AnnotationTool) {
                    ((AnnotationTool) tool).setColor(c);
                }
            }
        }
    }
	
    /**
     * One listener instance per handler, registered under RVEventGroup.VB_Annotation in the
     * constructor.
     */
    private final NamedPropertyListener eventListener = new AnnotationEventListener();
    /**
     * Source of the viewport, workspace model and layout; each command reads the current objects
     * through it instead of caching them.
     */
    private ModelAccessor viewer;
    /**
     * Holds the colour, the fill flag and the State object that setAnnotationState writes and
     * applyPendingSettings replays.
     */
    private AnnotationSettings settings;
    /**
     * Colour entries for the combo box, created once per handler; the listener moves its selection
     * on colour index events.
     */
    private DefaultComboBoxModel colorModel;

    public AnnotationActionHandler(ModelAccessor viewer, AnnotationSettings settings) {
        colorModel = createColorModel();
        this.viewer = viewer;
        this.settings = settings;
        // All three fields are set before this registration, because applyAnnotationColor reads
        // settings and viewer and the index event reads colorModel.
        com.fenvonor.jiveX.tools.events.EventRegistry.register(RVEventGroup.VB_Annotation, eventListener);
    }

    /**
     * Builds the nine colours offered for annotations, with Palette.SELECTION_BACKGROUND selected. The
     * event listener indexes into this order, so reordering it changes what each index selects.
     */
    public static DefaultComboBoxModel createColorModel() {
        DefaultComboBoxModel colorModel = new DefaultComboBoxModel();
        // Four greys from white down: i takes 255, 170, 85 and 0, then reaches -85 and the loop
        // stops.
        for (int i = 255; i >= 0; i -= 85) {
			colorModel.addElement(new Color(i, i, i));
        }
        colorModel.addElement(Color.red);
        colorModel.addElement(Color.green);
        colorModel.addElement(Color.blue);
        colorModel.addElement(Color.yellow);
        colorModel.addElement(Palette.SELECTION_BACKGROUND);
        colorModel.setSelectedItem(Palette.SELECTION_BACKGROUND);
        return colorModel;
    }
    /**
     * Starts a graphic annotation of the given shape, unless that shape is
     * already active.
     * @param shape Type of annotation.
     * @param anchor True for an anchored graphic annotation.
     */
    public void createGraphicAnnotation(int shape, boolean anchor) {
        if (log.debugIsEnabled()) {
			log.debug("cmd_createGraphicAnnotation(" + shape + "," + anchor + ")");
        }
        // Only the shape code is compared with the active ChiroAnnotationTool's type, so asking
        // again for the shape being drawn does nothing, whatever the anchor flag.
        if (isShapeSelected(shape)) {
			return;
        }
        AnnotationEditor actrl = viewer.getMainAccessor().getViewport();
        ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VRT);
        // Freehand clipping is switched off before an annotation starts; the action may be missing
        // from the registry, which is why it is checked for null.
        BaseAction action =	reg.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");
        if (action != null) {
            action.setSelected(false);
        }
        // The request is stored before the display-model check, so even a call that stops below
        // leaves a state applyPendingSettings can replay; text is marked off so only the graphic
        // replays.
        setAnnotationState(true, false, anchor, false, shape);
        ViewingSectionModel vsm = viewer.getWorkspaceModel().getActiveDisplayModel();
        if (vsm == null) {
            log.warn("Could not create a graphic annotation if the viewing setion model is null.");
            return;
        }
        // Selects CMD_MENUPSANNOTATIONS and runs it at once with ViewingSectionModel.updateEvent;
        // createTextAnnotation repeats these two steps.
        BaseAction action2 =ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS)
                .getAction("CMD_MENUPSANNOTATIONS");
        action2.setSelected(true);
        action2.actionPerformed(ViewingSectionModel.updateEvent);
        Color c = settings.getColor();
        // check element of active image viewport
        boolean localSilentAnnots = true;
        boolean globalSilentAnnots = true;
        ImageViewportModel vm = vsm.getFocusedViewportModel();
        if (vm != null) {
            if (vm.hasEnhancedImage()) {
                if (vm.getDicomInformation().sessionFlag) {
                    localSilentAnnots = false;
                    globalSilentAnnots = false;
                }
            }
        }
        // The magnifying glass is stopped on every path that gets this far, including one that
        // then finds no annotation type for the shape.
        com.fenvonor.jiveX.tools.events.EventRegistry.dispatch(new FunctionPanelEvent(
				FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS));
        // The anchor flag also picks closed or open for shape 4: (4, true) gives POLYLINE_CLOSED
        // and (4, false) gives POLYLINE.
        AnnotationType type = annotationTypeOf(shape, anchor);
        if (type == null) {
            log.warn("No graphic annotation for shape " + shape);
            return;
        }
        // The fill flag is read from the settings at this point, so a fill change made before this
        // call applies to the new shape.
        actrl.startGraphicAnnotation(type, localSilentAnnots, globalSilentAnnots, settings.getFlag(),
			anchor, c);
    }

    /**
     * The annotation type of a shape code of the annotation tab's commands (the command that registers
     * the code, e.g. CMD_CREATEARROW 15, names the type the other version's tab gives that command);
     * shape 4 is the closed freehand line when closed, else the open one; null for a code with no
     * graphic annotation.
     */
    static AnnotationType annotationTypeOf(int shape, boolean closed) {
        // Codes 2, 3, 23 to 26, 28, 29 and any other value fall to default; for example, code 25
        // gives null.
        switch (shape) {
        case 0: return AnnotationType.CIRCLE;
        case 1: return AnnotationType.ELLIPSE;
        case 4: return closed ? AnnotationType.POLYLINE_CLOSED : AnnotationType.POLYLINE;
        case 5: return AnnotationType.ANGLE;
        case 6: return AnnotationType.DISTANCE;
        case 7: return AnnotationType.STATISTICS;
        case 8: return AnnotationType.LINE;
        case 9: return AnnotationType.BOX;
        case 10: return AnnotationType.OPENANGLE;
        case 11: return AnnotationType.POLYSTATISTICS;
        case 12: return AnnotationType.THREEANGLE;
        case 13: return AnnotationType.CIRCLESTATISTICS;
        case 14: return AnnotationType.LINERELATION;
        case 15: return AnnotationType.ARROW;
        case 16: return AnnotationType.PLUMBLINE;
        case 17: return AnnotationType.PARALLEL;
        case 18: return AnnotationType.CIRCLECENTER;
        case 19: return AnnotationType.CIRCLE3POINTS;
        case 20: return AnnotationType.FOURPOINTSANGLE;
        case 21: return AnnotationType.CHIROPRACTOR;
        case 22: return AnnotationType.DIAMETER;
        case 27: return AnnotationType.COBBANGLE;
        case 30: return AnnotationType.DISTANCECHARRIERE;
        default: return null;
        }
    }

    /**
     * Opens the text annotation dialog and starts a text annotation if the
     * dialog is confirmed.
     */
    public void createTextAnnotation(boolean anchor) {
        log.debug("cmd_createTextAnnotation()");
        ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VRT);
        // As for graphic annotations, freehand clipping is switched off first when its action is
        // registered.
        BaseAction action =	reg.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");
        if (action != null) {
            action.setSelected(false);
        }
        // Records a text request with shape -1 and the graphic flags off, so applyPendingSettings
        // replays only the text command with this anchor.
        setAnnotationState(false, true, false, anchor, -1);
        BaseAction action2 =ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS)
                .getAction("CMD_MENUPSANNOTATIONS");
        action2.setSelected(true);
        action2.actionPerformed(ViewingSectionModel.updateEvent);
        Color c = settings.getColor();
        JFrame parent = viewer.getMainAccessor().getImageList().getWindow();
        if (parent == null) {
            parent = viewer.getMainAccessor().getImageList().getWindow();
        }
        com.fenvonor.jiveX.viewer.events.EventDispatcher.fire(
				FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS);
        TextAnnotationDialog dlg = new TextAnnotationDialog(parent, viewer);
        // The anchor choice handed to the dialog is read back with isAnchorPoint after the dialog
        // closes, and that value is the one passed to the tool.
        dlg.setAnchorPoint(anchor);
        // The settings colour becomes ColorChooserDialog's previous colour before the dialog is
        // built.
        ColorChooserDialog.setPreviousColor(c);
        dlg.pack();
        // the dialog initializes itself when it is made (ColorChooserDialog); it is placed on its parent
        dlg.setLocationRelativeTo(parent);
        dlg.show();
        // Only a confirmed dialog starts the tool; its text, anchor, image-relative choice,
        // justification and colour all come from the dialog, not from the settings.
        if (dlg.isApplied()) {
            // create annotation by starting the tool via the controller
            AnnotationEditor actrl =
                viewer.getMainAccessor().getViewport();
            Color curColor = dlg.getSelectedColor();
            // The chosen colour becomes the previous colour for the next dialog; the settings
            // colour is not changed here.
            ColorChooserDialog.setPreviousColor(curColor);
            actrl.startTextAnnotation(dlg.getText(), dlg.isAnchorPoint(), true, dlg.isImageRelativeSelected(),
				dlg.getJustification(), curColor);
			
            if (InteractiveTool.getActiveAction() != null &&
                    !InteractiveTool.isActionEnabled()) {
                InteractiveTool.getActiveAction().setSelected(false);
            }
        } else {
            // or clean up
            AnnotationTool.setKeyBlocked(false);
            // On cancel, the AnnotationTool key block is lifted and the active action is
            // deselected and cleared, so InteractiveTool holds no active action afterwards.
            if (InteractiveTool.getActiveAction() != null) {
                InteractiveTool.getActiveAction().setSelected(false);
            }
            InteractiveTool.setActiveAction(null);
        }
    }

    /**
     * Sets the flag for filled/unfilled annotation data. If a matching
     * annotation tool is currently active, the flag is also set on its
     * annotation.
     */
    public void setAnnotationFilled(boolean filled) {
        log.debug("cmd_annotationFilled()");
        // The flag is stored even when no tool is active, so the next graphic annotation started
        // by createGraphicAnnotation takes it.
        settings.setFlag(Boolean.valueOf(filled));
		// setPresentation(true) runs on every call, before and whatever the tool check finds.
		viewer.getWorkspaceLayout().setPresentation(true);
		InteractiveTool handler =
            viewer.getMainAccessor().getViewport().getActiveHandler();
        if (handler instanceof ChiroAnnotationTool) {
            ChiroAnnotationTool tool = (ChiroAnnotationTool) handler;
            int type = tool.getType();
            boolean editable = tool.getAnnotation().isEditable();
            // Tool types use the shape codes of annotationTypeOf: box 9, circle 0, circle center
            // 18 and ellipse 1 always count as closed, while 2 and 4 count only when the
            // annotation is editable. For example, a freehand line (4) whose annotation is not
            // editable keeps its fill.
            boolean closed = type == 9;
            closed |= (type == 0) || (type == 18) ||
                (type == 1);
            closed |= (type == 2) &&
                    editable;
            closed |= (type == 4) &&
                    editable;
            if (closed) {
                tool.getAnnotation().setFilled(filled);
            }
        }
    }

    /**
     * Repeats the annotation command stored in the current settings state.
     */
    public void applyPendingSettings() {
        AnnotationSettings.State state = settings.getAnnotationState();
        // The two checks are independent, but both writers of this state set exactly one of
        // graphic and text, so one command replays. A graphic replay does nothing while the same
        // shape is still active.
        if (state.isGraphic()) {
            this.createGraphicAnnotation(state.getShape(), state.isGraphicAnchored());
        }
        if (state.isText()) {
            this.createTextAnnotation(state.isTextAnchored());
        }      
    }

    public void copySelectedAnnotationText() {
        log.debug("cmd_copySelectedAnnotationText()");
        // Acts only when an active element exists and shows an enhanced image, and otherwise does
        // nothing; a new ViewingSectionActions is made for each call.
        ImageViewportModel vm = viewer.getWorkspaceModel().getActiveElement();
        if (vm != null) {
            if (vm.hasEnhancedImage()) {
                ViewingSectionActions vsa = new ViewingSectionActions(viewer);
                vsa.copyAnnotationText();             
            }
        }
    }

    public void removeSelectedAnnotation() {
        if (viewer.getMainAccessor().getViewport().getActiveHandler() instanceof CurvedMPREditorHandler) {
            // do not delete the curved MPR
            return;
        }
        ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VRT);
        // hasAction is tested before getAction, so a registry without freehand clipping is
        // skipped; while clipping is selected, CMD_VRT_FREEHANDCLIP runs first with this handler
        // as the event source.
        if (registry.hasAction("CMD_VRT_ENABLEFREEHANDCLIPPING") && registry.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").isSelected()) {
            registry.getAction("CMD_VRT_FREEHANDCLIP").actionPerformed(new ActionEvent(this, 0, "CMD_VRT_FREEHANDCLIP"));
        }

        log.debug("cmd_removeSelectedAnnotation()");
        // The remaining steps run only for an active element with an enhanced image.
        ImageViewportModel vm = viewer.getWorkspaceModel().getActiveElement();
        if (vm != null) {
            if (vm.hasEnhancedImage()) {
                ViewingSectionActions vsa = new ViewingSectionActions(viewer);
                vsa.showAllAnnotations();
                // The null test comes first, so equals is never called on null. When the origin
                // server equals the marker string the method returns without
                // setPresentation(true); otherwise the layout is set to presentation.
                if (vm.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer != null
                        && vm.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) {
                    return;
                } else {
                    viewer.getWorkspaceLayout().setPresentation(true);
                }
            }
        }
    }

    /**
     * Ends the current annotation of the active annotation tool.
     */
    public void finishFreehandAnnotation() {
        AnnotationEditor actrl = viewer.getMainAccessor().getViewport();
        InteractiveTool handler = actrl.getActiveHandler();
        // Only a ChiroAnnotationTool is affected, and it is ended through cancel(); with any other
        // handler, or none, the viewport is left unchanged.
        if (handler instanceof ChiroAnnotationTool) {
            ChiroAnnotationTool tool = (ChiroAnnotationTool)handler;
            tool.cancel();
        }
    }  
    
    
    
    
    public void hidePopupMenu(ActionEvent e) {
        // hides the popup menu that contains the event source
        if (e != null && e.getSource() instanceof Container) {
            Container comp = (Container) e.getSource();
            // Walks up the parent chain and hides only the nearest JPopupMenu ancestor; a null
            // event, a non-Container source or no popup ancestor does nothing.
            while (comp != null) {
                if (comp instanceof JPopupMenu) {
                    ((JPopupMenu) comp).setVisible(false);
                    break;
                }
                comp = comp.getParent();
            }
        }
    }   
    
    
    
    
    
    
    
    boolean isAnnotationSupported() {
        // Read on each call from ViewerConstants.TABLET_PC_ANNOTATIONS.
        return ViewerConstants.TABLET_PC_ANNOTATIONS;
    }    

    /**
     * Returns the handler's single instance, so the tab controller's getColorModel and the
     * listener's index events share one selection.
     */
    public DefaultComboBoxModel getColorModel() {
        return colorModel;
    }




    /**
     * @param shape Type of the annotation or measurement.
     * @return True if the shape is currently used.
     */
    private boolean isShapeSelected(int shape) {
        AnnotationEditor actrl =
                viewer.getMainAccessor().getViewport();
        // Only a ChiroAnnotationTool can match; with no handler or another handler type, the shape
        // counts as not selected.
        if (actrl.getActiveHandler()!=null && actrl.getActiveHandler() instanceof ChiroAnnotationTool) {
            if(((ChiroAnnotationTool)actrl.getActiveHandler()).getType() == shape){
                //The tool to be selected is already selected
                return true;
            }
        }
        return false;
    }

    /**
     * @param graphic If true a graphic annotation is activated
     * @param textAnnotation If true a text annotation is activated
     * @param graphicAnchored True for an anchored graphic annotation
     * @param textAnchored True for an anchored text annotation
     * @param shape Type of graphic annotation.
     */
    private void setAnnotationState(boolean graphic, boolean textAnnotation, boolean graphicAnchored,
                                    boolean textAnchored, int shape) {
        // Writes into the State object held by the settings, which applyPendingSettings reads
        // back; all five fields are overwritten, so no earlier flag carries over.
        AnnotationSettings.State state = settings.getAnnotationState();
        state.setGraphic(graphic);
        state.setText(textAnnotation);
        state.setGraphicAnchored(graphicAnchored);
        state.setTextAnchored(textAnchored);
        state.setShape(shape);
    }

}
