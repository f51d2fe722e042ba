/*
 * Runs one edit session of a text label through a dialog. startEditing checks its inputs, copies
 * the label's text, flags, justification and color into the dialog, hooks a mouse handler on the
 * viewport and shows the dialog at the label's screen position. Saving writes changed values back
 * onto the label and its group's color, closes the dialog, removes the mouse listeners and
 * dispatches an ANNOTATION_CHANGED event; resetting only closes. The session state lives in fields
 * set by startEditing, so begin or beginWithColor must run before any callback, and editFinished
 * keeps onChange and onClose from saving after a save or reset.
 */
package com.fenvonor.jiveX.viewer.components.ad.ab.textannotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicHolder;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TextAnnotationInputDialog;
import com.fenvonor.jiveX.viewer.components.annotation.template.view.TemplateEditCallback;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Overrides none of the MouseAdapter methods itself; mouse input comes through the separate
 * mouseHandler field, which each session adds to and removes from the viewport.
 */
public class TextAnnotationEditor extends MouseAdapter implements TemplateEditCallback {
    private final static String LOG_PREFIX = "TextAnnotationManipulationEditor: ";

    Logger logger;
    private TextAnnotationConfig settings;
    private TemplateManager editHandler;
    private TextAnnotationInputDialog dialog;
    private ModelAccessor modelAccessor;
    /**
     * Holds the viewport from the last startEditing; the mouse handler, updateAnnotation and the
     * anchoring methods all read it.
     */
    ImageViewport viewport;
    private TextLabel annotation;
    /**
     * Empty when editing began through begin or through beginWithColor with null; when present,
     * the group's color is read and written through this holder instead of the layer state.
     */
    private Optional<GraphicHolder> colorOverride;
    private AnnotationGroup annotationLayer;

    /**
     * Pairs each justification label with the integer the dialog stores through setBorderWidth.
     * Declaration order is LEFT, RIGHT, CENTER while the constants are 0, 2, 1, so ordinal() does
     * not equal the constant.
     */
    private enum JustificationStyle {
        LEFT(0, "LEFT"),
        RIGHT(2, "RIGHT"),
        CENTER(1, "CENTER");

        private int constant;
        private String label;

        JustificationStyle(int constant, String label) {
            this.constant = constant;
            this.label = label;
        }

        int getConstant() {
            return this.constant;
        }

        String getLabel() {
            return this.label;
        }

        /**
         * Exact, case-sensitive match, so a null label or "left" yields an empty result.
         */
        static Optional<JustificationStyle> fromLabel(String label) {
            return Stream.of(JustificationStyle.values())
                    .filter(item -> item.label.equals(label))
                    .findFirst();
        }

        /**
         * Any value other than 0, 1 or 2 yields an empty result.
         */
        static Optional<JustificationStyle> fromConstant(int constant) {
            return Stream.of(JustificationStyle.values())
                    .filter(item -> item.constant == constant)
                    .findFirst();
        }
    }

    /**
     * Wraps SwingUtilities.convertPointToScreen
     */
    class ScreenPointConverter {
        public void toScreen(Point point, Component component) {
            SwingUtilities.convertPointToScreen(point, component);
        }
    }

    /**
     * toScreenPoint converts through this instance; the field is package-visible and not final, so
     * another instance can be assigned.
     */
    ScreenPointConverter pointConverter = new ScreenPointConverter();

    /**
     * Registered for both press and motion events in startEditing and detached in closeDialog.
     */
    MouseInputAdapter mouseHandler = new MouseInputAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            // While the dialog's italic flag is set but the label is not yet enabled, the pointer
            // shows the annotation cursor over the viewport and the default one elsewhere;
            // getMousePosition returns null when the pointer is outside the component.
            if (shouldFollowPointer()) {
                Point mousePointInJComponent = viewport.getMousePosition();
                if (mousePointInJComponent != null) {
                    modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getAnnotationCursor());
                } else {
                    modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getDefaultCursor());
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press in the viewport commits the edit unless the pointer is over the dialog or
            // the dialog has focus.
            if (!isDialogActive()) {
                commitEdit();
            }
        }

        private boolean isDialogActive() {
            return dialog != null
                    && (dialog.getMousePosition() != null || dialog.isFocused());
        }

        private boolean shouldFollowPointer() {
            return dialog.isItalic() && !annotation.isEnabled();
        }
    };

    /**
     * Set to true by commitEdit and onReset and checked by onChange and onClose; nothing here sets
     * it back to false.
     */
    boolean editFinished = false;

    /**
     * Creates instance
     *
     * @param settings    settings
     * @param dialog      dialog for editing
     * @param editHandler template handler
     */
    public TextAnnotationEditor(TextAnnotationConfig settings, TextAnnotationInputDialog dialog,
            TemplateManager editHandler) {
        this.settings = settings;
        this.editHandler = editHandler;
        this.dialog = dialog;
        // settings must be non-null, because its type id selects the logger.
        this.logger = LoggerFactory.getInstance(settings.getTypeId());
    }

    /**
     * Creates dialog, which is shown at the annotation's position
     *
     * @param annotation      text object
     * @param annotationLayer text object's layer
     * @param parentFrame     parent frame
     * @param viewport        annotation viewport
     * @param modelAccessor   ModelAccessor to data model
     */
    public void begin(TextLabel annotation, AnnotationGroup annotationLayer, Window parentFrame,
            ImageViewport viewport, ModelAccessor modelAccessor) {
        // No override is passed, so the color comes from the layer's state.
        startEditing(annotation, annotationLayer, parentFrame, viewport, modelAccessor, Optional.empty());
    }

    /**
     * Creates dialog and sets overridden color
     *
     * @param annotation      text object
     * @param annotationLayer text object's layer
     * @param parentFrame     parent frame
     * @param viewport        annotation viewport
     * @param modelAccessor   ModelAccessor to data model
     * @param colorOverride   color override for text object
     */
    public void beginWithColor(TextLabel annotation, AnnotationGroup annotationLayer, Window parentFrame,
            ImageViewport viewport, ModelAccessor modelAccessor, GraphicHolder colorOverride) {
        startEditing(annotation, annotationLayer, parentFrame, viewport, modelAccessor, Optional.ofNullable(colorOverride));
    }

    private void startEditing(TextLabel annotation, AnnotationGroup annotationLayer, Window parentFrame,
            ImageViewport viewport, ModelAccessor modelAccessor, Optional<GraphicHolder> colorOverride) {

        // On the first null input this logs and returns, leaving no listener attached and no
        // dialog shown.
        if (!validateInputs(annotation, annotationLayer, viewport, parentFrame, modelAccessor)) {
            return;
        }

        this.viewport = viewport;
        viewport.addMouseListener(mouseHandler);
        viewport.addMouseMotionListener(mouseHandler);
        this.modelAccessor = modelAccessor;
        this.annotation = annotation;
        this.annotationLayer = annotationLayer;
        this.colorOverride = colorOverride;

        // fill dialog
        populateDialog(annotation, annotationLayer, colorOverride);

        // The screen point is taken before the dialog appears; endEditing then shows the label and
        // repaints, so the label is drawn while the dialog is open.
        Point point = toScreenPoint(annotation, viewport);
        endEditing(annotation);

        // Show dialog at the annotation's screen position
        showDialog(point);
    }

    @Override
    public void onSave() {
        commitEdit();
    }

    /**
     * save edited text label,
     * save history settings,
     * create send object with new text-label
     */
    void commitEdit() {
        // Set before saving, so any later onChange or onClose call skips a second save.
        editFinished = true;
        saveDialogEdits(annotation, annotationLayer, modelAccessor, viewport, colorOverride);
    }

    @Override
    public void onReset() {
        editFinished = true;
        // Closes without writing the dialog's values and without dispatching an event.
        closeDialog(annotation, viewport);
    }

    @Override
    public void onChange() {
        if (!editFinished) {
            onSave();
        }
    }

    @Override
    public void onClose() {
        // With the pointer still inside the viewport nothing is saved here.
        if (!editFinished && viewport.getMousePosition() == null) {
            // editing was not finished via Save or reset button & mouse is outside the viewport
            onSave();
        }
    }

    private void populateDialog(TextLabel annotation, AnnotationGroup annotationLayer,
            Optional<GraphicHolder> colorOverride) {
        String text = annotation.getText();
        // The label's isEnabled value feeds the dialog's italic flag, its alignment label becomes
        // a justification constant in the border width (e.g. "CENTER" gives 1), and isSizeRelative
        // feeds the underlined flag; commitDialogText reads them back the same way.
        boolean italic = annotation.isEnabled();
        Color color = resolveColor(annotationLayer, colorOverride);
        int justification = justificationConstant(annotation.getAlignment());
        boolean underlined = annotation.isSizeRelative();

        dialog.setText(text);
        dialog.setItalic(italic);
        dialog.setDialogColor(color);
        dialog.setBorderWidth(justification);
        dialog.setUnderlined(underlined);

        logger.debug(LOG_PREFIX + "Created text input dialog with parameters: Text {} Color {}; Justification {}; Anchorpoint {}; Image Relative {};", text, color, justificationName(justification), italic,
                underlined);

    }

    private void showDialog(Point point) {
        // Packing first gives the dialog its preferred size before it is placed at the point.
        dialog.pack();
        dialog.positionAt(point);
        dialog.setVisible(true);
    }

    private void saveDialogEdits(TextLabel annotation, AnnotationGroup annotationLayer,
            ModelAccessor modelAccessor, ImageViewport viewport, Optional<GraphicHolder> colorOverride) {
        // The old color is read from the layer state even when an override is present; it only
        // appears in the no-change log.
        Color oldColor = colorOf(annotationLayer.getLayer());
        commitDialogText(annotation, annotationLayer, oldColor, modelAccessor, colorOverride);
        closeDialog(annotation, viewport);
        // The event is dispatched after the dialog closes, also when the text was empty or nothing
        // changed.
        ImageViewportModel model = viewport.getModel();
        sendAnnotationChanged(
                model.getImageState().getInternalState(),
                model.getDicomInformation().getSopInstanceUid());
    }

    private void commitDialogText(TextLabel annotation, AnnotationGroup annotationLayer, Color oldGroupColor,
            ModelAccessor modelAccessor, Optional<GraphicHolder> colorOverride) {
        // Surrounding whitespace is dropped; text that is empty after trimming leaves the label
        // unchanged, though the caller still closes the dialog and sends the event.
        String text = dialog.getText3().trim();
        if (text == null || text.isEmpty()) {
            logger.warn(LOG_PREFIX + "Editing of text annotation was aborted, because new text is invalid. {} Text: {}.", System.lineSeparator(),
                    text);
        } else {
            // Configure object
            Color color = dialog.getDialogColor();
            boolean subjectAnchored = dialog.isItalic();
            boolean underlined = dialog.isUnderlined();
            // A constant outside 0 to 2 maps to "LEFT".
            String subjectJustSt = justificationName(dialog.getBorderWidth());
            // reportEditOutcome marks the workspace presentation only when updateAnnotation
            // reports a change.
            boolean changed = updateAnnotation(annotationLayer, annotation, color, text, subjectJustSt,
                    subjectAnchored, underlined, colorOverride);
            reportEditOutcome(changed, modelAccessor, text, color, subjectAnchored, underlined, subjectJustSt, annotation,
                    oldGroupColor);
        }
    }

    /**
     * Each property is compared and written on its own and any single difference makes the result
     * true; every check runs even after the first change is found.
     */
    private boolean updateAnnotation(AnnotationGroup annotationLayer, TextLabel textAnnotation, Color newColor, String newText,
            String newJust, boolean newAnchored, boolean newImageRelative, Optional<GraphicHolder> colorOverride) {
        boolean hasChanges = false;
        Color oldColor = resolveColor(annotationLayer, colorOverride);
        // A null dialog color leaves the color as it is. With an override the holder applies the
        // new color to the group; otherwise the layer state's color is set.
        if (newColor != null && !oldColor.equals(newColor)) {
            if (colorOverride.isPresent()) {
                colorOverride.get().applyColor(newColor, annotationLayer);
            } else {
                annotationLayer.getLayer().setColor(newColor);
            }
            hasChanges = true;
        }
        if (!textAnnotation.getText().equals(newText)) {
            textAnnotation.setText(newText);
            hasChanges = true;
            // add to history
            if (settings.isHistoryEnabled() && !dialog.hasSelectedTemplateText()) {
                editHandler.addToHistory(newText);
            }
        }
        // Labels are compared, e.g. dialog constant 2 gives "RIGHT", which differs from a stored
        // "LEFT" and replaces it.
        if (!newJust.equals(textAnnotation.getAlignment())) {
            textAnnotation.setAlignment(newJust);
            hasChanges = true;
        }
        // A changed flag anchors or releases the label; an unchanged enabled flag only refreshes
        // the label's point from the current screen size and pixel view, which is not counted as a
        // change.
        if (textAnnotation.isEnabled() != newAnchored) {
            updateAnchor(textAnnotation, newAnchored);
            hasChanges = true;
        } else if (textAnnotation.isEnabled()) {
            VisibleImageState pixelView = viewport.getModel().getImageState().getPixelView();
            textAnnotation.updatePointFromView(viewport.getModel().getImageState().getDisplayArea().getScreenSize(), pixelView,
                    true);
        }
        // The size relation is recomputed from the current screen size and pixel view with the new
        // flag.
        if (textAnnotation.isSizeRelative() != newImageRelative) {
            VisibleImageState pixelView = viewport.getModel().getImageState().getPixelView();
            textAnnotation.updateFromView(viewport.getModel().getImageState().getDisplayArea().getScreenSize(), pixelView,
                    newImageRelative);
            hasChanges = true;
        }
        return hasChanges;
    }

    private void updateAnchor(TextLabel textAnnotation, boolean newAnchored) {
        // Enabling anchors at the pointer and falls back to the viewport center when the pointer
        // is outside; disabling only clears the flag and keeps the stored position.
        if (newAnchored) {
            anchorToMouse(textAnnotation);
        } else {
            textAnnotation.setEnabled(false);
        }
    }

    private void anchorToMouse(TextLabel textAnnotation) {
        // The pointer is converted in two steps, first through the display area's
        // screenToImagePoint, then through the pixel data state's screenToImage, before being
        // stored as the label's position.
        Point mouse = viewport.getMousePosition();
        if (mouse != null) {
            textAnnotation.setPositionRelative(true);
            ImageState imageState = viewport.getModel().getImageState();
            Point2D.Double mouseInImage = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(),
                    mouse);
            Point2D.Double mouseInPixels = imageState.getPixelDataState().screenToImage(mouseInImage.x,
                    mouseInImage.y);
            textAnnotation.setPosX(mouseInPixels.x);
            textAnnotation.setPosY(mouseInPixels.y);
            textAnnotation.setEnabled(true);
        } else {
            anchorToCenter();
        }
    }

    private void anchorToCenter() {
        // Writes to the annotation field rather than a parameter; e.g. a visible viewport 512 wide
        // and 400 high places the label at 256.0, 200.0.
        VisibleImageState pixelView = viewport.getModel().getImageState().getPixelView();
        annotation.setPositionRelative(true);
        annotation.setPosX(pixelView.getViewport().getWidth() / 2.0);
        annotation.setPosY(pixelView.getViewport().getHeight() / 2.0);
        annotation.setEnabled(true);
    }

    private void reportEditOutcome(boolean changed, ModelAccessor modelAccessor, String text, Color color, boolean anchored,
            boolean imageRelative, String just, TextLabel textAnnotation, Color oldColor) {
        if (changed) {
            // Any change sets the workspace layout's presentation flag; the no-change branch only
            // writes a debug log of new and current values.
            modelAccessor.getWorkspaceLayout().setPresentation(true);
        } else {
            logger.debug(
                    LOG_PREFIX
                            + "Editing of text annotation was finished without change. {}New values: Text {}; Color {}; anchor point {}; image relative {}; text justification {}.{}Old values: Text {}; Color {}; anchor point {}; image relative {}; text justification {}.",
                    System.lineSeparator(), text, color, anchored, imageRelative, just, System.lineSeparator(),
                    textAnnotation.getText(), oldColor, textAnnotation.isEnabled(), textAnnotation.isSizeRelative(),
                    textAnnotation.getAlignment());
        }
    }

    private void closeDialog(TextLabel annotation, ImageViewport viewport) {
        // Both save and reset end here, so after either the label is hidden and the viewport no
        // longer passes mouse events to mouseHandler.
        dialog.dispose();
        annotation.setVisible(false);
        viewport.removeMouseListener(mouseHandler);
        viewport.removeMouseMotionListener(mouseHandler);
        viewport.repaint();
    }

    private void sendAnnotationChanged(PresentationState selection, String imageId) {
        // The presentation state and the image's SOP instance UID travel together in one
        // ANNOTATION_CHANGED event through the shared registry.
        AnnotationToSend object = new AnnotationToSend(selection, imageId);
        ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_CHANGED);
        event.setObjectToSend(object);
        EventRegistry.dispatch(event);
    }

    private void endEditing(TextLabel annotation) {
        // Shows the label and repaints; startEditing calls it just before the dialog appears.
        annotation.setVisible(true);
        viewport.repaint();
    }

    private boolean validateInputs(TextLabel annotation, AnnotationGroup annotationLayer, ImageViewport viewport, Window parentFrame,
            ModelAccessor modelAccessor) {
        // Checks run in this order and stop at the first null, so one warning at most is logged
        // per call.
        if (annotation == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because text object was null value");
            return false;
        }
        if (annotation.getText() == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because text was null value");
            return false;
        }
        if (annotationLayer == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because annotation layer was null value");
            return false;
        }
        if (parentFrame == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because parent frame  was null value");
            return false;
        }
        if (viewport == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because viewport was null value");
            return false;
        }
        if (modelAccessor == null) {
            logger.warn(LOG_PREFIX + "Text annotation could not be edited, because model accessor was null value");
            return false;
        }
        return true;
    }

    /**
     * Tries to get overriden color and uses color of PresentationState2 as fallback.
     */
    Color resolveColor(AnnotationGroup annotationLayer, Optional<GraphicHolder> colorOverride) {
        // With an override the holder reports the color for this group; otherwise colorOf reads
        // the layer state.
        if (colorOverride.isPresent()) {
            return colorOverride.get().getColor(annotationLayer);
        } else {
            return colorOf(annotationLayer.getLayer());
        }
    }

    /**
     * Determines color from PresentationState2 instance.
     */
    Color colorOf(PresentationState2 state) {
        Color result;
        // Gray takes precedence over RGB and -1 means unset. The gray value is shifted right by 8,
        // so 0x8000 (32768) becomes 128 and gives Color(128, 128, 128); a value above 0xFFFF gives
        // a component over 255, which Color rejects with IllegalArgumentException.
        if (state.getGrayValue() != -1) {
            int grayValue = state.getGrayValue() >> 8;
            result = new Color(grayValue, grayValue, grayValue);
        } else if (state.getRgbValue() != -1) {
            int rgbValue = state.getRgbValue();
            // Color(int) takes the low 24 bits as opaque RGB, e.g. 0xFF0000 is red.
            result = new Color(rgbValue);
        } else {
            logger.debug(LOG_PREFIX + "no valid color value for edited text annotation could be determined. Default value was used instead");
            // Reached only when both gray and RGB values are -1.
            result = Palette.ORANGE_LIGHT;
        }
        return result;
    }

    /**
     * Determines text justification style constant for given label string value
     *
     * @param styleLabel Style label <code>String</code> value
     * @return Text justification style constant for given String value
     */
    int justificationConstant(String styleLabel) {
        // e.g. "CENTER" gives 1, while null or "center" falls back to LEFT, which is 0.
        Optional<JustificationStyle> optional = JustificationStyle.fromLabel(styleLabel);
        if (optional.isPresent()) {
            return optional.get().getConstant();
        } else {
            logger.debug(LOG_PREFIX
                            + "determineTextJustificationStyleConstantForStringValueno text justification value for edited text annotation could be determined. Default value left was used instead");
            return JustificationStyle.LEFT.getConstant();
        }
    }

    /**
     * Determines text justification string value for given style constant value
     *
     * @param textJustificationStyle Style constant value
     * @return Text justification string value for given style constant value
     */
    String justificationName(int textJustificationStyle) {
        // e.g. 1 gives "CENTER", while 3 or -1 falls back to "LEFT".
        Optional<JustificationStyle> optional = JustificationStyle.fromConstant(textJustificationStyle);
        if (optional.isPresent()) {
            return optional.get().getLabel();
        } else {
            logger.debug(LOG_PREFIX + "determineTextJustificationStringForStyleConstantValue"
                            + "no text justification value for edited text annotation could be determined. Default value left was used instead");
            return JustificationStyle.LEFT.getLabel();
        }
    }

    /**
     * Translates the position of the text annotation into screen coordinates.
     *
     * @param annotation text object
     * @param viewport   viewport the position is relative to
     * @return converted point
     */
    Point toScreenPoint(TextLabel annotation, ImageViewport viewport) {
        // The stored position is mapped to display coordinates and rounded, e.g. (10.4, 20.6)
        // becomes (10, 21); convertPointToScreen then shifts that same Point in place by the
        // viewport's screen location.
        Point2D.Double p = annotation.toDisplayCoords(new Point2D.Double(annotation.getPosX(), annotation.getPosY()));
        Point tmp = new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        pointConverter.toScreen(tmp, viewport);
        return tmp;
    }
}
