/*
 * Builds a text annotation on an image viewport by stepping an int mode from INIT through START
 * and TEXT to ANCHOR. begin() sets START and configures the injected input dialog. A press on a
 * viewport that has an image and an unlocked model records the press point, shows the dialog and
 * moves to TEXT. From there, the dialog callbacks and clicks on the view either commit or abort;
 * when the dialog's isItalic flag is set, saving moves to ANCHOR, where mouse moves drag the label
 * and the next press places it. A commit builds a TextLabel from the dialog values, adds it to the
 * internal presentation state, repaints, raises the presentation flag, dispatches ANNOTATION_ADDED
 * and returns to INIT.
 */
package com.fenvonor.jiveX.viewer.components.ad.ab.textannotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.PositionReference;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TextAnnotationInputDialog;
import com.fenvonor.jiveX.viewer.components.annotation.template.view.TemplateEditCallback;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.property.LayeredProperties;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Date;

public class TextAnnotationCreationEditor extends InteractiveTool implements TemplateEditCallback {

	private static final String LOG_PREFIX = "TextAnnotationCreationEditor: ";

	private Logger logger;

	/**
	 * Supplies the creator name; when it is null, neither the creator nor the creation date is set
	 * on the label.
	 */
	private ModelAccessor author;

	/**
	 * Routes events through an instance held in a package-private field, so callers in this
	 * package reach EventRegistry.dispatch only through eventSender.
	 */
	class EventSender {
		public void sendEvent(RVEvent<?> e) {
			EventRegistry.dispatch(e);
		}
	}

	/**
	 * isLocked reports viewer focus and isActive reports text-field focus; isBlockedByView
	 * combines them to decide whether Escape may abort.
	 */
	class LockState {
		public boolean isLocked() {
			return FocusUtil.isViewerFocused();
		}

		public boolean isActive() {
			return FocusUtil.isTextFieldFocused();
		}
	}

	EventSender eventSender = new EventSender();
	LockState lockState = new LockState();
	private LayeredProperties properties = ConfigStore.instance();

	/**
	 * startAt and commitAtCursor advance the mode with mode++, so these values must stay
	 * consecutive in this order.
	 */
	static final int INIT = 0;
	static final int START = 1;
	static final int TEXT = 2;
	static final int ANCHOR = 3;

	private TextAnnotationConfig editorContext;

	private TextAnnotationInputDialog inputDialog;
	private TemplateManager textSink;
	int mode = INIT;

	private Color color = Palette.ORANGE_LIGHT;
	/**
	 * Screen point of the starting press; setBounds derives the label's 90 x 20 box from it.
	 */
	private Point anchorPoint = new Point();

	/**
	 * buildAnnotation replaces this label on every commit; ANCHOR-mode moves reposition the
	 * replacement.
	 */
	private TextLabel annotation = new TextLabel();
	/**
	 * Set by attachHandle and null until the first build; abort clears its annotations so an
	 * uncommitted label stops being drawn.
	 */
	private AnnotationGroup annotationHandle;

	/**
	 * Set by collectDialogInput and abort so that onChange and onClose do not commit a label that
	 * was already handled.
	 */
	boolean finished = false;

	public TextAnnotationCreationEditor(TextAnnotationConfig editorContext,
			ModelAccessor author, CursorChangeListener cursorChangeNotifier,
			TextAnnotationInputDialog inputDialog, TemplateManager textSink) {
		super(cursorChangeNotifier);
		this.author = author;
		this.editorContext = editorContext;
		logger = LoggerFactory.getInstance(editorContext.getTypeId());
		// Installs the key listener here so that Escape reaches handleKey before any press.
		super.installKeyListener();
		this.inputDialog = inputDialog;
		this.textSink = textSink;
	}

	/**
	 * Must be called first: mousePressed does nothing while the mode is still INIT.
	 */
	public void begin(Color color, boolean rotate) {
		mode = START;
		createInputDialog(color, rotate);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The cast assumes every pressed source is an ImageViewport.
		ImageViewport vp = (ImageViewport) e.getSource();
		switch (mode) {
		case START:
			// Without an image the mode stays START, so a later press on another viewport can
			// still start the annotation.
			if (!vp.hasImage()) {
				logger.debug(LOG_PREFIX
						+ "Annotation start refused, because view port has no image");
			} else if (vp.getModel().isLocked()) {
				abort();
				logger.debug(LOG_PREFIX
						+ "Annotation aborted, because view port is locked");
			} else {
				startAt(vp, e);
				logger.debug(LOG_PREFIX + "Started text annotation");
			}
			break;
		case TEXT:
			// Clicks are ignored while the pointer is over the dialog or the dialog has focus, so
			// typing and dialog buttons don't commit the text.
			if (!isInputActive() && isEventFromView(e)) {
				submitOnClick(e);
				logger.debug(LOG_PREFIX
						+ "Submitted input dialog text by mouse click");
			}
			break;
		// Any press commits here; commitAt falls back to the centred default anchor when the press
		// is outside the view.
		case ANCHOR:
			commitAt(e);
			logger.debug(LOG_PREFIX
					+ "Created anchor point for text submitted by keyboard");
			break;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		switch (mode) {
		case START:
			if (((ImageViewport) e.getSource()).hasImage()) {
				context.onCursorChanged(CursorFactory
						.getAnnotationCursor());
			} else {
				context.onCursorChanged(CursorFactory.getForbiddenCursor());
			}
			break;
		case TEXT:
			// The annotation cursor signals that a click would place the label; over the dialog
			// the default cursor is shown instead.
			if (inputDialog.isItalic() && !isMouseOverDialog()) {
				Cursor c = isEventFromView(e)
						? CursorFactory.getAnnotationCursor()
						: CursorFactory.getForbiddenCursor();
				this.context.onCursorChanged(c);
			} else {
				this.context.onCursorChanged(CursorFactory
						.getDefaultCursor());
			}
			break;
		case ANCHOR:
			if (isEventFromView(e)) {
				context.onCursorChanged(CursorFactory.getAnnotationCursor());
				// Moves the label with the pointer on each move, so the cut line drawn for the
				// handle follows it live.
				setAnchor(annotation, e.getPoint());
				view.getRenderSettings().setCutlineState(annotationHandle);
			} else {
				context.onCursorChanged(CursorFactory.getForbiddenCursor());
			}
			break;
		default:
			context.onCursorChanged(CursorFactory.getDefaultCursor());
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	/**
	 * Text that is blank or whitespace-only aborts the annotation instead of committing it.
	 */
	@Override
	public void onSave() {
		if (hasText(inputDialog.getText3())) {
			submitText();
		} else {
			logger.debug(LOG_PREFIX
					+ "Annotation aborted, because input dialog was submitted without text");
			abort();
		}
	}

	@Override
	public void onReset() {
		abort();
	}

	@Override
	public void onChange() {
		if (!finished) {
			confirmEdit();
		}
	}

	/**
	 * Commits only when the pointer is off the view; with the pointer on the view, the following
	 * click is left to mousePressed.
	 */
	@Override
	public void onClose() {
		if (!finished && view.getMousePosition() == null) {
			confirmEdit();
		}
	}

	/**
	 * Ends the edit without committing: marks it finished, removes any drawn preview, unblocks
	 * keys and disables the tool action before resetting.
	 */
	public void abort() {
		finished = true;
		if (annotationHandle != null) {
			annotationHandle.getAnnotations().clear();
		}
		if (view != null) {
			view.repaintIfImage();
		}
		setKeyBlocked(false);
		InteractiveTool.setActionEnabled(false);
		reset();
	}

	@Override
	public void update() {
		super.removeKeyListener();
	}

	/**
	 * Escape aborts only outside TEXT mode, and only when the viewer has focus but no text field
	 * does.
	 */
	@Override
	protected void handleKey(KeyEvent e, boolean pressed) {
		super.handleKey(e, pressed);
		if (isEscape(e)) {
			abortOnKey();
		}
	}

	private void submitOnClick(MouseEvent e) {
		if (hasText(inputDialog.getText3())) {
			commitAtClick(e);
		} else {
			abort();
		}
	}

	/**
	 * With isItalic set the label goes at the click point; otherwise it keeps the position
	 * setBounds derived from anchorPoint.
	 */
	private void commitAtClick(MouseEvent e) {
		collectDialogInput();
		if (inputDialog.isItalic()) {
			setAnchor(annotation, e.getPoint());
		}
		completeAnnotation();
	}

	private void commitAt(MouseEvent e) {
		resetActiveRendering();
		if (isEventFromView(e)) {
			setAnchor(annotation, e.getPoint());
		} else {
			setDefaultAnchor();
		}
		completeAnnotation();
	}

	/**
	 * With isItalic set, commitAtCursor only moves the mode to ANCHOR and the label is added on
	 * the next press; otherwise it is committed now.
	 */
	private void submitText() {
		if (inputDialog.isItalic()) {
			commitAtCursor();
		} else {
			finish();
		}
	}

	private void finish() {
		collectDialogInput();
		completeAnnotation();
	}

	/**
	 * The label is built but not yet added to the presentation state; mode++ turns TEXT into
	 * ANCHOR so that mousePressed commits it.
	 */
	private void commitAtCursor() {
		collectDialogInput();
		if (view.getMousePosition() != null) {
			setAnchor(annotation, view.getMousePosition());
		}
		view.getRenderSettings().setCutlineState(annotationHandle);
		mode++;
	}

	/**
	 * Commit path with no pointer to use: with isItalic set, the label is centred by
	 * setDefaultAnchor.
	 */
	void confirmEdit() {
		if (hasText(inputDialog.getText3())) {
			collectDialogInput();
			if (inputDialog.isItalic()) {
				setDefaultAnchor();
			}
			completeAnnotation();
		} else {
			logger.debug(LOG_PREFIX
					+ "Annotation aborted, because input dialog was submitted without text");
			abort();
		}
	}

	/**
	 * finished is set before anything else. Every dialog value is read before the dialog is
	 * hidden. Text chosen from the template list is kept out of the history.
	 */
	void collectDialogInput() {
		finished = true;
		resetActiveRendering();
		String text = inputDialog.getText3().trim();
		color = inputDialog.getDialogColor();
		boolean rotateAnnotation = inputDialog.isItalic();
		boolean imageRelative = inputDialog.isUnderlined();
		// The border width is used as the alignment code that setJustification maps.
		int align = inputDialog.getBorderWidth();
		boolean isFromTemplateList = inputDialog.hasSelectedTemplateText();
		inputDialog.setVisible(false);
		buildAnnotation(color, rotateAnnotation, imageRelative, align, text);
		if (!isFromTemplateList) {
			publishText(text);
		}
	}

	/**
	 * The coordinate mode must be set before setBounds, which branches on isSizeRelative. The log
	 * passes the rotate flag into the anchor-point slot.
	 */
	private void buildAnnotation(Color color, boolean rotate,
			boolean imageRelative, int align, String text) {
		annotation = new TextLabel();
		attachHandle(annotation, color);
		setMetadata(annotation);
		setCoordinateMode(annotation, imageRelative, rotate);
		setJustification(annotation, align);
		annotation.setEnabled(rotate);
		setText(annotation, text);
		setBounds(annotation, rotate);
		logger.debug(
				LOG_PREFIX
						+ "Created text with parameters: Text {}; Color {}, Anchor Point {}; Image Relative {}; "
						+ "Justification {} Creator {}, Creation Date {}, Creation Version {}",
				text, color, rotate, imageRelative, align, annotation.getCreator(),
				annotation.getCreationDate(), annotation.getVersion());
	}

	/**
	 * Creates a fresh layer group in the internal presentation state with the given colour,
	 * replacing any previous handle.
	 */
	private void attachHandle(TextLabel rs, Color color) {
		annotationHandle = view.getModel().getImageState().getInternalState()
				.createLayerGroup(rs, color);
	}

	/**
	 * The version comes from the product-version property; the creation date is today's date
	 * formatted yyyy-MM-dd.
	 */
	private void setMetadata(TextLabel rs) {
		rs.setVersion(properties.getProperty("PROP_PRODUCT_VERSION"));
		if (author != null) {
			rs.setCreator(this.author.getAuthor());
			rs.setCreationDate(DateUtils.format(new Date(), "yyyy-MM-dd"));
		}
	}

	/**
	 * The size mode is always set. The position mode is set to pixel-relative only when the second
	 * flag is true, and is otherwise left as the label had it.
	 */
	private void setCoordinateMode(TextLabel rs, boolean useImageCoordinates,
			boolean absoluteImagePoint) {
		rs.setSizeMode(useImageCoordinates
				? PositionReference.PIXEL_RELATIVE.getLabel()
				: PositionReference.DISPLAY_RELATIVE.getLabel());
		if (absoluteImagePoint) {
			rs.setPositionMode(
					PositionReference.PIXEL_RELATIVE.getLabel());
		}
	}

	/**
	 * Codes 0, 1 and 2 map to LEFT, CENTER and RIGHT; any other value leaves the alignment unset.
	 */
	private void setJustification(TextLabel rs, int alignment) {
		if (0 == alignment) {
			rs.setAlignment("LEFT");
		} else if (1 == alignment) {
			rs.setAlignment("CENTER");
		} else if (2 == alignment) {
			rs.setAlignment(
					"RIGHT");
		}
	}

	private void setText(TextLabel rs, String text) {
		rs.setText(text);
	}

	/**
	 * A fixed 90 x 20 box is anchored at anchorPoint. In the display branch the values are
	 * fractions of the view size: with an 800 x 600 view and the anchor at (400, 300), the box
	 * runs from 0.5, 0.5 to 0.6125, about 0.533. When rotate is set, the position takes the box's
	 * top-left corner.
	 */
	private void setBounds(TextLabel rs, boolean rotate) {
		ImageState state = view.getModel().getImageState();
		Dimension viewSize = view.getSize();
		Point2D.Double imageXY = state.getDisplayArea().screenToImagePoint(
				state.getPixelDataState(), anchorPoint);
		double minx, miny, maxx, maxy;
		if (rs.isSizeRelative()) {
			/*
			 * The text size is not known at this point, so a fixed box of
			 * 90 x 20 is used.
			 */
			Point2D.Double tmp = state.getPixelDataState().screenToImage(
					imageXY.x + 1, imageXY.y);
			minx = tmp.x;
			miny = tmp.y;
			imageXY = state.getDisplayArea().screenToImagePoint(
					state.getPixelDataState(), anchorPoint);
			tmp = state.getPixelDataState().screenToImage(
					imageXY.x + 90, imageXY.y + 20);
			maxx = tmp.x;
			maxy = tmp.y;
		} else {
			minx = anchorPoint.getX() / viewSize.width;
			miny = anchorPoint.getY() / viewSize.height;
			maxx = (anchorPoint.getX() + 90) / viewSize.width;
			maxy = (anchorPoint.getY() + 20) / viewSize.height;
		}
		rs.setRelLeft(minx);
		rs.setRelTop(miny);
		rs.setRelRight(maxx);
		rs.setRelBottom(maxy);
		if (rotate) {
			rs.setPosX(minx);
			rs.setPosY(miny);
		}
	}

	/**
	 * Image-relative labels get image coordinates; otherwise the point becomes a fraction of the
	 * view, so (200, 150) in an 800 x 600 view gives (0.25, 0.25).
	 */
	private void setAnchor(TextLabel rs, Point p) {
		ImageState state = view.getModel().getImageState();
		Dimension viewSize = view.getSize();
		Point2D.Double imageXY = state.getDisplayArea().screenToImagePoint(
				state.getPixelDataState(), p);
		double x, y;
		if (rs.isPositionRelative()) {
			Point2D.Double tmp = state.getPixelDataState().screenToImage(
					imageXY.x, imageXY.y);
			x = tmp.x;
			y = tmp.y;
		} else {
			x = p.getX() / viewSize.width;
			y = p.getY() / viewSize.height;
		}
		rs.setPosX(x);
		rs.setPosY(y);
	}

	private void publishText(String text) {
		if (editorContext.isHistoryEnabled()) {
			textSink.addToHistory(text);
		}
	}

	/**
	 * Centres the label in the pixel view's viewport, so a width of 512 gives x = 256.0, and marks
	 * the position as relative.
	 */
	private void setDefaultAnchor() {
		VisibleImageState state = view.getModel().getImageState()
				.getPixelView();
		annotation.setPositionRelative(true);
		annotation.setPosX(state.getViewport().getWidth() / 2.0);
		annotation.setPosY(state.getViewport().getHeight() / 2.0);
		annotation.setEnabled(true);
	}

	/**
	 * The label is added to the model before the repaint and the event, so both see it; reset runs
	 * last because it disposes the dialog and returns the mode to INIT.
	 */
	private void completeAnnotation() {
		addToModule();
		view.repaintIfImage();
		signalChange();
		sendAddedEvent();
		reset();
		logger.debug(LOG_PREFIX + "Finished annotation");
	}

	private void addToModule() {
		ImageState state = view.getModel().getImageState();
		PresentationState pr = state.getInternalState();
		// A single-frame image passes -1 as the frame index; otherwise the label is tied to the
		// current frame.
		int frameIndex = state.getPixelDataState().getCurrentFrame();
		if (state.getPixelDataState().getFrameCount() == 1) {
			frameIndex = -1;
		}
		pr.addGraphic(annotation, this.color, frameIndex,
				annotationHandle.getLayer().getName());
		logger.debug(
				LOG_PREFIX + "Added text annotation to annotation module");
	}

	private void signalChange() {
		// The presentation flag is raised when the origin server is null or differs from the
		// marker string.
		if (this.view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null
				|| !this.view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer
				.equals(
						"$FROMFILESYSTEM#")) {
			this.view.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
			logger.debug(LOG_PREFIX + "Signaled annotation change");
		}
	}

	private void sendAddedEvent() {
		ImageViewportModel model = this.view.getModel();
		String refImageUid = model.getDicomInformation().getSopInstanceUid();
		PresentationState annotation = model.getImageState().getInternalState();
		// The event carries the whole internal presentation state together with the referenced
		// image's SOP instance UID.
		AnnotationToSend annotationToSend = new AnnotationToSend(annotation,
				refImageUid);
		ViewerBeanEvent event = new ViewerBeanEvent(
				ViewerBeanEvent.EventType.ANNOTATION_ADDED);
		event.setObjectToSend(annotationToSend);
		eventSender.sendEvent(event);
		logger.debug(LOG_PREFIX + "Send annotation added event");
	}

	private void resetActiveRendering() {
		Annotation rs = view.getModel().getViewportRendering().getStyle();
		// Overlays are reset only when the viewport's active style is a DefaultCenterAnnotation.
		if (rs != null && rs instanceof DefaultCenterAnnotation) {
			view.getModel().getViewingSection().resetOverlays();
		}
	}

	private void disposeDialog() {
		if (inputDialog != null) {
			inputDialog.dispose();
		}
	}

	/**
	 * Returns the tool to its idle state. The injected dialog is disposed but kept, so a later
	 * begin() reconfigures the same object.
	 */
	private void reset() {
		mode = INIT;
		disposeDialog();
		super.removeKeyListener();
		context.onCursorChanged(CursorFactory.getDefaultCursor());
		fireDefaultEvent();
		setKeyBlocked(false);
		runAction();
	}

	private void abortOnKey() {
		if (mode != TEXT && isBlockedByView()) {
			abort();
			logger.debug(LOG_PREFIX + "Annotation aborted on key press");
		}
	}

	private boolean isEscape(KeyEvent e) {
		return e.getKeyCode() == KeyEvent.VK_ESCAPE;
	}

	private boolean isBlockedByView() {
		return lockState.isLocked() && !lockState.isActive();
	}

	/**
	 * The pointer over the dialog or focus on it counts as active input.
	 */
	private boolean isInputActive() {
		return isMouseOverDialog() || inputDialog.isFocused();
	}

	private boolean isMouseOverDialog() {
		return inputDialog != null && inputDialog.getMousePosition() != null;
	}

	private boolean hasText(String str) {
		return str != null && !str.trim().isEmpty();
	}

	/**
	 * Once a handle exists, its layer is recoloured as well, so an already-drawn label changes
	 * colour.
	 */
	public void setColor(Color color) {
		this.color = color;
		if (annotationHandle != null) {
			annotationHandle.getLayer().setColor(color);
		}
	}

	Color getColor() {
		return this.color;
	}

	public AnnotationGroup getAnnotationHandle() {
		return this.annotationHandle;
	}

	/**
	 * A null colour falls back to the palette's light orange; the injected dialog is configured
	 * here, not created.
	 */
	private void createInputDialog(Color color, boolean rotate) {
		this.color = color != null ? color : Palette.ORANGE_LIGHT;
		inputDialog.setDialogColor(this.color);
		inputDialog.setItalic(rotate);
		logger.debug(LOG_PREFIX
				+ "Created text input dialog with parameters: Color {}; Anchorpoint {};",
				color, rotate);
	}

	private void showInputDialog(Point point) {
		// The dialog is packed before positioning so that its size is known when it is placed at
		// the screen point.
		inputDialog.pack();
		inputDialog.positionAt(point);
		inputDialog.setVisible(true);
	}

	/**
	 * Binds the tool to the pressed viewport. The dialog is placed at the press's screen location,
	 * and mode++ turns START into TEXT.
	 */
	private void startAt(ImageViewport vp, MouseEvent e) {
		setView(vp);
		anchorPoint = e.getPoint();
		showInputDialog(e.getLocationOnScreen());
		mode++;
		logger.debug(LOG_PREFIX
				+ "Started text annotation and displayed text input dialog");
	}
}
