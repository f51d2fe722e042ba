/*
 * Drives the annotation panel: it starts graphic and text annotation tools on the main viewport,
 * applies fill and color choices to the active tool, and removes, copies or cancels annotations.
 * Each start method first switches off freehand clipping and records its arguments in the panel
 * model's PanelState through setPanelState. It then selects the presentation-state annotations
 * action and stops the magnifying glass before handing off to the viewport's AnnotationEditor.
 * restoreAnnotationState replays that recorded state, so the start methods and setPanelState must
 * keep writing the same fields. Color flows the other way: an inner listener registered for the
 * VB_Annotation group copies color events into the panel model, the active tool and the color
 * combo model.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent.AnnotationEventType;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationCreationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.core.AnnotationFacade;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewingSectionActions;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.dialogs.ColorChooserDialog;
import com.fenvonor.jiveX.viewer.dialogs.TextAnnotationDialog;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * This class implements the functionality for all
 * annotation functions.
 */
public class AnnotationModel
{
    private static final Logger logger = LoggerFactory
            .getInstance("jx.vb.functionPanel.annotationActionHandler");

    /**
     * Registered with the event registry to reflect annotation
     * color changes.
     */
    final NamedPropertyListener listener = new AnnotationListener();
    /**
     * Shared facade instance; its isEnabled flag decides in createTextAnnotation whether text is
     * edited in place or through TextAnnotationDialog.
     */
    AnnotationFacade annotationFacade = AnnotationFacade.getInstance();
    private ModelAccessor modelAccessor;
    private AnnotationPanelModel panelModel;
    /**
     * Combo model whose selection follows ANNOTATION_COLOR_HP events and starts on
     * Palette.ORANGE_LIGHT. Building it dispatches one ANNOTATION_COLOR_CHANGED event during field
     * initialization, before the constructor registers this instance's listener.
     */
    private DefaultComboBoxModel colorModel = createSelectedColorModel();
    /**
     * Second list of the same nine colors, kept apart from colorModel so its selection can differ.
     */
    private DefaultComboBoxModel colorList = createColorModel();

    /**
     * Ignores any PropertyChangeEvent that is not an AnnotationEvent, and any AnnotationEvent type
     * other than the two color types.
     */
    private final class AnnotationListener implements NamedPropertyListener
    {
        @Override
        public String getName()
        {
            return "AnnotationActionHandler";
        }

        @Override
        public void propertyChange(final PropertyChangeEvent e)
        {
            if (!(e instanceof AnnotationEvent))
            {
                return;
            }

            final AnnotationEvent b = (AnnotationEvent) e;

            final AnnotationEvent.AnnotationEventType type = b.getType();
            if (AnnotationEventType.ANNOTATION_COLOR_CHANGED.equals(type))
            {
                applyColor(b);
            }
            else if (AnnotationEventType.ANNOTATION_COLOR_HP.equals(type))
            {
                final int value = b.getColorValueInt();
                // The event carries an index into the nine-entry list built by createColorModel,
                // so 4 selects Color.red; DefaultComboBoxModel.getElementAt returns null for an
                // index outside 0..8, which then clears the selection.
                colorModel.setSelectedItem(colorModel.getElementAt(value));
            }
        }

        private void applyColor(AnnotationEvent b)
        {
            final Color selectedColor = b.getColor();
            // Nothing happens for a null color or when the event's Color is the very same object
            // as the panel's current one, since the test compares references.
            if ((selectedColor != null) && (selectedColor != panelModel.getColor()))
            {
                panelModel.setColor(selectedColor);

                // Only the three tool kinds below take the color directly; with any other active
                // handler, or none, the color lives only in the panel model, where the next
                // annotation start reads it.
                InteractiveTool tool = modelAccessor.getMainAccessor().getViewport().getActiveHandler();

                if (tool instanceof AnnotationTool)
                {
                    ((AnnotationTool) tool).setColor(selectedColor);
                }
                else if (tool instanceof AnnotationTool2)
                {
                    ((AnnotationTool2) tool).setColor(selectedColor);
                }
                else if (tool instanceof TextAnnotationCreationEditor)
                {
                    ((TextAnnotationCreationEditor) tool).setColor(selectedColor);
                }
            }
        }
    }

    /**
     * Forwards events to EventRegistry.dispatch; the static instance below is used by
     * createSelectedColorModel and can be swapped through setDispatcher. Inside this class the
     * name shadows the imported viewer EventDispatcher, which is why createTextAnnotation spells
     * that one out in full.
     */
    public static class EventDispatcher
    {
        public void dispatch(RVEvent<?> event)
        {
            EventRegistry.dispatch(event);
        }
    }

    private static EventDispatcher dispatcher = new EventDispatcher();

    public static EventDispatcher getDispatcher()
    {
        return dispatcher;
    }

    /**
     * The field is static, so the replacement applies to every AnnotationModel; color models
     * created after the call announce their color through it.
     */
    public static void setDispatcher(EventDispatcher dispatcher)
    {
        AnnotationModel.dispatcher = dispatcher;
    }

    /**
     * Field initializers have already built both color models when this runs; registration comes
     * last, so the listener receives events only from here on.
     */
    public AnnotationModel(ModelAccessor modelAccessor, AnnotationPanelModel panelModel)
    {
        // Overrides the ORANGE_LIGHT default from createColorModel: index 0 is Color(255,255,255),
        // the first gray entry.
        colorList.setSelectedItem(colorList.getElementAt(0));
        this.modelAccessor = modelAccessor;
        this.panelModel = panelModel;

        EventRegistry.register(RVEventGroup.VB_Annotation, listener);
    }


    /**
     * Builds a fresh color model and announces its default selection, Palette.ORANGE_LIGHT, as an
     * ANNOTATION_COLOR_CHANGED event through the static dispatcher.
     */
    public static DefaultComboBoxModel createSelectedColorModel()
    {
        final DefaultComboBoxModel result = createColorModel();
        AnnotationEvent b2 = new AnnotationEvent(AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_CHANGED);
        b2.setColor((Color) result.getSelectedItem());
        dispatcher.dispatch(b2);
        return result;
    }

    /**
     * The loop runs for i = 255, 170, 85 and 0, adding four grays from white to black; the five
     * fixed colors follow, giving nine entries with index 8 selected.
     */
    public static DefaultComboBoxModel createColorModel()
    {
        final DefaultComboBoxModel result = new DefaultComboBoxModel();

        for (int i = 255; i >= 0; i -= 85)
        {
            result.addElement(new Color(i, i, i));
        }

        result.addElement(Color.red);
        result.addElement(Color.green);
        result.addElement(Color.blue);
        result.addElement(Color.yellow);
        result.addElement(Palette.ORANGE_LIGHT);

        result.setSelectedItem(Palette.ORANGE_LIGHT);

        return result;
    }



    /**
     * editable is passed to startGraphicAnnotation and also saved as the PanelState hasAnnotations
     * flag, which restoreAnnotationState later hands back as this argument.
     */
    public void createGraphicAnnotation(final AnnotationType a, final boolean editable)
    {
        if (logger.debugIsEnabled())
        {
            logger.debug("cmd_createGraphicAnnotation(" + a + "," + editable + ")");
        }

        // Starting the same type while its AnnotationTool is already the active handler is
        // ignored, so the tool in progress is not restarted.
        if (isAlreadyActive(a))
        {
            return;
        }

        final AnnotationEditor annoEditor = modelAccessor.getMainAccessor().getViewport();

        final BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_VRT).getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");
        // The action may be missing from the VB_VRT registry, hence the null test before clearing
        // its selection.
        if (action != null)
        {
            action.setSelected3(false);
        }
        // State is recorded before the viewing-section check below, so it is kept even when that
        // check returns early.
        setPanelState(true, false, editable, false, a);

        ViewingSectionModel vsm = modelAccessor.getWorkspaceModel().getActiveDisplayModel();
        if (vsm == null)
        {
            logger.warn("Could not create a graphic annotation if the viewing setion model is null.");
            return;
        }

        final BaseAction annotationAction = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS).getAction("CMD_MENUPSANNOTATIONS");
        annotationAction.setSelected3(true);
        annotationAction.actionPerformed(ViewingSectionModel.updateEvent);

        Color selectedColor = panelModel.getColor();

        // Annotations can be moved and resized unless the focused viewport has an image state
        // whose DICOM information sets protectedFlag; in that case both are off.
        boolean resize = true, moveable = true;

        ImageViewportModel selectedSeries = vsm.getFocusedViewportModel();
        if (selectedSeries != null && selectedSeries.hasImageState() && selectedSeries.getDicomInformation().protectedFlag)
        {
            resize = moveable = false;
        }
        EventRegistry.dispatch(new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS));

        // panelModel.getActive() is the fill flag last stored by setAnnotationFilled.
        annoEditor.startGraphicAnnotation(a, moveable, resize, panelModel.getActive(), editable, selectedColor);
    }

    /**
     * text_editable is recorded in the PanelState modified flag, which restoreAnnotationState
     * passes back here.
     */
    public void createTextAnnotation(final boolean text_editable)
    {
        logger.debug("cmd_createTextAnnotation()");

        final BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_VRT).getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");
        if (action != null)
        {
            action.setSelected3(false);
        }
        setPanelState(false, true, false, text_editable, AnnotationType.TEXT);

        final BaseAction annotationAction = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS).getAction("CMD_MENUPSANNOTATIONS");
        annotationAction.setSelected3(true);
        annotationAction.actionPerformed(ViewingSectionModel.updateEvent);

        Color selectedColor = panelModel.getColor();

        // The owner frame is the image list window, or else the nearest JFrame ancestor of the
        // image workspace; the latter is null when no such ancestor exists.
        JFrame frame = modelAccessor.getMainAccessor().getImageList().getWindow();
        if (frame == null)
        {
            frame = (JFrame) javax.swing.SwingUtilities.getAncestorOfClass(JFrame.class, modelAccessor.getMainAccessor().getImageWorkspace());
        }
        // Fully qualified because the nested EventDispatcher class shadows the imported one inside
        // this class.
        com.fenvonor.jiveX.viewer.events.EventDispatcher.fire(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS);


        // With the facade enabled, text is edited in place on the viewport; otherwise the dialog
        // first collects text, anchor, justification and color.
        if (annotationFacade.isEnabled())
        {
            openTextAnnotation(selectedColor, text_editable, frame);
        }
        else
        {
            TextAnnotationDialog textAnnotDialog = new TextAnnotationDialog(frame, modelAccessor);
            textAnnotDialog.setAnchorPoint(text_editable);
            ColorChooserDialog.setPreviousColor(selectedColor);

            // pack() runs before buildLayout(), and showTextDialog reads the dialog's results once
            // show() returns.
            textAnnotDialog.pack();

            textAnnotDialog.buildLayout();

            showTextDialog(textAnnotDialog);

        }
    }

    /**
     * Gives the viewport a facade-built editor that uses the viewport's display settings as its
     * cursor listener.
     */
    private void openTextAnnotation(final Color selectedColor, final boolean text_editable, final JFrame frame)
	{
        final AnnotationEditor annotationEditor = modelAccessor.getMainAccessor().getViewport();

        CursorChangeListener cursorChangeListener = annotationEditor.getDisplaySettings();
		annotationEditor.startTextEditor(selectedColor, text_editable, annotationFacade.createEditor(frame, modelAccessor, cursorChangeListener));
	}

    /**
     * On confirm, starts a text annotation from the dialog values and keeps the chosen color as
     * the previous color. On cancel, clears the key block and deactivates the active action.
     */
    protected void showTextDialog(TextAnnotationDialog textAnnotDialog)
    {
        textAnnotDialog.show();
        if (textAnnotDialog.isApplied())
        {
            final AnnotationEditor annoEditor = modelAccessor.getMainAccessor().getViewport();
            final Color selectedColor = textAnnotDialog.getSelectedColor();
            ColorChooserDialog.setPreviousColor(selectedColor);
            annoEditor
                    .startTextAnnotation(
                            textAnnotDialog.getText(),
                            textAnnotDialog.isAnchorPoint(),
                            true,
                            textAnnotDialog.isImageRelativeSelected(),
                            textAnnotDialog.getJustification(),
                            selectedColor);
            // If InteractiveTool reports actions as disabled, only the active action's selection
            // is cleared; the action itself stays set.
            if (InteractiveTool.getActiveAction() != null && !InteractiveTool.isActionEnabled())
            {
                InteractiveTool.getActiveAction().setSelected3(false);
            }
        }
        else
        {
            AnnotationTool2.setKeyBlocked(false);
            if (InteractiveTool.getActiveAction() != null)
            {
                InteractiveTool.getActiveAction().setSelected3(false);
            }
            // Unlike the confirm branch, cancelling also forgets the active action.
            InteractiveTool.setActiveAction(null);
        }
    }

    /**
     * The flag is stored in the panel model, where later graphic starts read it. For a current
     * AnnotationTool it is applied, as setLocked on the annotation, only when the shape is one of
     * the six closed types below; other types are left unchanged.
     */
    public void setAnnotationFilled(boolean filled)
    {
        logger.debug("cmd_annotationFilled()");

        panelModel.setActive(filled);
        // Refreshes the workspace presentation even when no AnnotationTool is active.
        modelAccessor.getWorkspaceLayout().setPresentation(true);

        final AnnotationTool annotationTool;
        final AnnotationEditor annotationEditor;
        final InteractiveTool it;
        annotationEditor = modelAccessor.getMainAccessor().getViewport();
        it = annotationEditor.getActiveHandler();

        if (it instanceof AnnotationTool)
        {
            annotationTool = (AnnotationTool) it;

            final AnnotationType annotationType;
            annotationType = annotationTool.getAnnotationType();
            final boolean fillable;
            fillable =
                (annotationType == AnnotationType.INTERPOLATED_CLOSED)
                || (annotationType == AnnotationType.POLYLINE_CLOSED)
                || (annotationType == AnnotationType.CIRCLE)
                || (annotationType == AnnotationType.CIRCLECENTER)
                || (annotationType == AnnotationType.ELLIPSE)
                || (annotationType == AnnotationType.BOX);

            if (fillable)
            {
                annotationTool.getAnnotation().setLocked(filled);
            }
        }
    }

    /**
     * Replays the last start recorded by setPanelState: busy restarts a graphic annotation and
     * loaded restarts a text annotation. Nothing is restored for a missing state or for one whose
     * type is a selectable measurement type.
     */
    public void restoreAnnotationState()
    {
        AnnotationPanelModel.PanelState state = panelModel.getState();
        if (state == null || isMeasurementState(state))
        {
            return;
        }
        else
        {
            if (state.isBusy())
            {
                createGraphicAnnotation(state.getPresentationState(), state.hasAnnotations());
            }
            if (state.isLoaded())
            {
                createTextAnnotation(state.isModified());
            }
        }
    }

    private boolean isMeasurementState(AnnotationPanelModel.PanelState ps)
    {

        // A null presentation type never counts as a measurement.
        return ps != null && ps.getPresentationState() != null &&
                (MeasurementTool.getSelectableTypes().contains(ps.getPresentationState()));
    }

    public void copySelectedAnnotationText()
    {
        logger.debug("cmd_copySelectedAnnotationText()");

        final ImageViewportModel selectedSeries;
        selectedSeries = modelAccessor.getWorkspaceModel().getActiveElement();

        // Does nothing when no element is active or when the active element has no image state.
        if ((selectedSeries == null) || (!selectedSeries.hasImageState()))
        {
            return;
        }

        final ViewingSectionActions vsa = new ViewingSectionActions(modelAccessor);
        vsa.copyAnnotationText();

        return;
    }

    /**
     * Returns early while a CurvedMPREditorHandler is active. Otherwise, if freehand clipping is
     * switched on, the freehand clip command runs first; the active series is then redisplayed
     * through ViewingSectionActions.
     */
    public void removeSelectedAnnotation()
    {
        InteractiveTool tool = modelAccessor.getMainAccessor().getViewport().getActiveHandler();
        if (tool instanceof CurvedMPREditorHandler)
        {
            return;
        }

        ResourceActionRegistry vrtActions = ResourceManager.getRegistry(ResourcePath.VB_VRT);
        if (vrtActions.hasAction("CMD_VRT_ENABLEFREEHANDCLIPPING"))
        {
            BaseAction freehandClippingEnabledAction = vrtActions.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");

            if (freehandClippingEnabledAction.isSelected3())
            {
                BaseAction freeHandClipAction = vrtActions.getAction("CMD_VRT_FREEHANDCLIP");
                // The ActionEvent uses this model as its source, id 0 and the command name.
                freeHandClipAction.actionPerformed(new ActionEvent(this, 0, "CMD_VRT_FREEHANDCLIP"));
            }
        }

        logger.debug("cmd_removeSelectedAnnotation()");

        final ImageViewportModel selectedSeries;
        selectedSeries = modelAccessor.getWorkspaceModel().getActiveElement();

        if ((selectedSeries == null) || (!selectedSeries.hasImageState()))
        {
            return;
        }

        final ViewingSectionActions vsa = new ViewingSectionActions(modelAccessor);
        vsa.displaySelectedSeries();

        // images loaded from the file system do not trigger a layout update
        if ((selectedSeries.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null) || !selectedSeries.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals(
                "$FROMFILESYSTEM#"))
        {
            // The refresh is skipped only when the origin equals the marker string exactly; a null
            // origin still triggers it.
            modelAccessor.getWorkspaceLayout().setPresentation(true);
        }
    }

    /**
     * An AnnotationTool is cancelled and a TextAnnotationCreationEditor is aborted; handlers of
     * any other type are left running.
     */
    public void cancelCurrentTool()
    {
        final AnnotationEditor annotationEditor = modelAccessor.getMainAccessor().getViewport();
        InteractiveTool tool = annotationEditor.getActiveHandler();

        if (tool instanceof AnnotationTool)
        {
            ((AnnotationTool) tool).cancel();
        }
        else if (tool instanceof TextAnnotationCreationEditor)
        {
            ((TextAnnotationCreationEditor) tool).abort();
        }
    }

    /**
     * Walks up from the event source, starting with the source itself, and hides the first
     * JPopupMenu it finds. A source that is not a Container, or a chain with no popup, changes
     * nothing; a menu item inside a popup, for example, hides that popup.
     */
    public void hidePopupMenu(ActionEvent b)
    {
        if (b == null || !(b.getSource() instanceof Container))
        {
            return;
        }

        Container parent = (Container) b.getSource();

        loop:
        do
        {
            if (parent == null)
            {
                break;
            }

            if (parent instanceof JPopupMenu)
            {
                ((JPopupMenu) parent).setVisible(false);
                break loop;
            }

            parent = parent.getParent();
        }
        while (true);
    }

    public DefaultComboBoxModel getColorModel()
    {
        return colorModel;
    }

    public DefaultComboBoxModel getColorList()
    {
        return colorList;
    }

    /**
     * Used by createGraphicAnnotation; true only when the active handler is an AnnotationTool of
     * exactly this type.
     */
    boolean isAlreadyActive(final AnnotationType a)
    {
        final AnnotationEditor annoEditor = modelAccessor.getMainAccessor().getViewport();
        if ((annoEditor.getActiveHandler() != null)
                && (annoEditor.getActiveHandler() instanceof AnnotationTool)
                && (((AnnotationTool) annoEditor.getActiveHandler()).getAnnotationType() == a))
        {
            return true;
        }

        return false;
    }

    /**
     * Writes into the panel model's own PanelState object rather than replacing it. The start
     * methods use busy or loaded to mark graphic versus text, and reuse hasAnnotations and
     * modified to hold their editable flags.
     */
    protected void setPanelState(boolean busy, boolean loaded, boolean hasAnnotations, boolean modified, AnnotationType type)
    {
        AnnotationPanelModel.PanelState state = panelModel.getState();
        state.setBusy(busy);
        state.setLoaded(loaded);
        state.setHasAnnotations(hasAnnotations);
        state.setModified(modified);
        state.setPresentationState(type);
    }
}
