/*
 * Shows a walkthrough of the viewer's functions. A translucent panel is laid over the viewer frame
 * as its glass pane, with boxes drawn around the current highlight's components, and a dialog
 * explains that highlight in HTML. The highlight comes from HighlightNavigator, either in list
 * order or by the command of the component under the mouse pointer. The fields highlight, panel,
 * dialog and savedGlassPane hold the state that the show, navigate and hide paths share.
 * showGlassPane stores the frame's own glass pane, and hideHighlighter puts it back and clears it.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;

/**
 * Controller for highlighting visible UI components.
 */
public class HighlightController
{
	private static final String TITLE            = "Highlight";
	private static final int    VERTICAL_OFFSET  = 150;
	private static final int    DIALOG_WIDTH     = 500;
	private static final int    DIALOG_HEIGHT    = 450;
	private static final int    MARGIN           = 25;

	/**
	 * Not final, so setLogger can replace it.
	 */
	private Logger                  log = LoggerFactory.getInstance("jx.vb.highlighter");

	private ExtendedViewerBean    viewerBean;
	private JPanel                    panel;
	private HighlightNavigator        navigator;
	/**
	 * The frame's glass pane from before showGlassPane ran; it is null whenever no glass pane is
	 * stored for hideHighlighter to restore.
	 */
	private Component                 savedGlassPane;
	/**
	 * The highlight being shown; while it is null, createSnapshot returns null and the overlay
	 * paints nothing.
	 */
	private Highlight                 highlight;
	/**
	 * The one open dialog, if any; openDialog and hideHighlighter dispose it before it is replaced
	 * or left.
	 */
	private ScalingDialog             dialog;


	/**
	 * Creates a new highlight controller instance.
	 * @param viewerBean extended viewer bean to be used by this instance
	 */
	public HighlightController(ExtendedViewerBean viewerBean, HighlightNavigator navigator)
	{
		this.viewerBean = viewerBean;
		this.navigator = navigator;
	}

	/**
	 * The panel's visibility serves as the on/off state; getPanel creates the panel hidden, so the
	 * first call shows.
	 */
	public void toggle()
	{
		if(!getPanel().isVisible()) {
			showHighlighter();
		}
		else {
			hideHighlighter();
		}
	}

	/**
	 * Shows the highlighter.
	 */
	void showHighlighter()
	{
		this.highlight = navigator.getCurrent();
		// getCurrent returns null until navigator.load() has filled a non-empty list, so in that
		// case nothing is shown.
		if(highlight == null || !viewerBean.isVisible()) {
			return;
		}

		log.info("show highlighter");
		viewerBean.getMainAccessor().getViewerContext().getWorkspaceModel().setFunctionPanelVisible(true);
		updateSelection();

		// Runs after the events already queued, including those from the layout changes above, so
		// the screen positions used for the dialog location are read later.
		SwingUtilities.invokeLater(() -> {
			showGlassPane();
			openDialog(getDialogLocation());
		});
	}

	void updateSelection()
	{
		if (highlight == null || !highlight.hasFunctionComponents()) {
			return;
		}

		Component first = highlight.getFunctionComponents().get(0);
		// Expects the first function component to be a FunctionPanel; its title selects the
		// sidebar entry.
		String title = ((FunctionPanel)first).getTitle();
		viewerBean.getMainAccessor().getImageWorkspace().setSidebarProperty(title, true);
		// Lays out the frame again so the sidebar change takes effect before the overlay paints.
		viewerBean.getParentFrame().validate();
	}

	/**
	 * Shows the glass pane for the highlighter.
	 */
	void showGlassPane()
	{
		if (!viewerBean.isVisible() || viewerBean.getParentFrame() == null) {
			return;
		}

		// A new FunctionHandler is created on each call to refresh the functions before the
		// overlay appears.
		createLocator().refreshFunctions();

		JFrame frame = viewerBean.getParentFrame();
		savedGlassPane = frame.getGlassPane();
		Component component = getPanel();
		frame.setGlassPane(component);
		component.setVisible(true);

		frame.requestFocus();
		frame.repaint();
	}

	FunctionHandler createLocator()
	{
		return new FunctionHandler(viewerBean.getModelAccessor());
	}

	/**
	 * Lazy creation of the panel shown by the highlighter.
	 * @return the panel for highlighting components.
	 */
	Component getPanel()
	{
		if (panel == null) {
			// paintComponent draws only the snapshot and skips the default painting; the button
			// row is painted as a child on top.
			panel = new JPanel() {
				@Override
				protected void paintComponent(Graphics g)
				{
					BufferedImage snapshot = createSnapshot();
					if (snapshot != null) {
						g.drawImage(snapshot, 0, 0, this);
					}
				}
			};
			JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
			ResourceActionRegistry res = getResources();

			String id = res.getText("CMD_PREVIOUS_HIGHLIGHT");
			JButton previous = new JButton(id);
			previous.setBorder(new LineBorder(Color.BLACK, 1, true));
			previous.addActionListener((event) -> { showPreviousHighlight(); });
			buttonPanel.add(previous);

			id = res.getText("CMD_NEXT_HIGHLIGHT");
			JButton next = new JButton(id);
			next.setBorder(new LineBorder(Color.BLACK, 1, true));
			next.addActionListener((event) -> { showNextHighlight(); });
			buttonPanel.add(next);

			panel.setLayout(new BorderLayout());
			panel.add(buttonPanel, BorderLayout.SOUTH);

			// Non-opaque, with a fully transparent background, so the frame stays visible through
			// the snapshot's faint tint.
			panel.setOpaque(false);
			panel.setBackground(new Color(1.0f, 1.0f, 1.0f, 0.0f));
			panel.setVisible(false);
		}
		return panel;
	}

	/**
	 * Creates a snapshot from the panel shown by the highlighter.
	 * @return the snapshot or <code>null</code> if no highlight is available.
	 */
	BufferedImage createSnapshot()
	{
		BufferedImage snapshot = null;
		if (highlight != null) {
			JFrame parentFrame = viewerBean.getParentFrame();
			// A new frame-sized ARGB image is built on every repaint; the alpha channel is what
			// lets the tint stay translucent.
			snapshot = new BufferedImage(parentFrame.getWidth(), parentFrame.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D imageGraphics = (Graphics2D)snapshot.getGraphics();
			Color savedColor = imageGraphics.getColor();

			Color highlightColor = getHighlightColor();
			// An alpha of 30 out of 255 tints the whole panel lightly; the boxes drawn next use
			// the same color fully opaque.
			imageGraphics.setColor(new Color(highlightColor.getRed(), highlightColor.getGreen(), highlightColor.getBlue(), 30));
			imageGraphics.fillRect(0, 0, panel.getWidth(), panel.getHeight());

			drawHighlightBoxes(imageGraphics);
			imageGraphics.setColor(savedColor);
			imageGraphics.dispose();
		}
		return snapshot;
	}

	private Color getHighlightColor()
	{
		return Palette.applyBrightness(Palette.SELECTION_BACKGROUND);
	}

	private void drawHighlightBoxes(Graphics2D imageGraphics)
	{
		Stroke savedStroke = imageGraphics.getStroke();
		imageGraphics.setColor(getHighlightColor());
		imageGraphics.setStroke(new BasicStroke(3.0f));
		for(Component component : highlight.getVisibleComponents()) {
			Point componentLocation = component.getLocationOnScreen();
			JFrame parentFrame = viewerBean.getParentFrame();
			Point frameLocation = parentFrame.getLocationOnScreen();
			Insets insets = parentFrame.getInsets();
			// Converts screen coordinates into the glass pane's space, which starts inside the
			// frame's insets; a frame at (100,50) with left 8 and top 30 maps a component at
			// (300,200) to (192,120).
			Point translation = new Point(componentLocation.x - frameLocation.x - insets.left, componentLocation.y - frameLocation.y - insets.top);
			Dimension componentSize = component.getSize();
			imageGraphics.drawRoundRect(translation.x, translation.y, componentSize.width, componentSize.height, 5, 5);
		}
		imageGraphics.setStroke(savedStroke);
	}

	ResourceActionRegistry getResources()
	{
		return ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV, false);
	}

	/**
	 * Steps the navigator, then repaints and reopens the dialog next to the new highlight; the
	 * panel already exists because its buttons call this.
	 */
	void showNextHighlight()
	{
		navigator.nextHighlight();
		this.highlight = navigator.getCurrent();
		updateSelection();
		panel.repaint();
		openDialog(getDialogLocation());
	}

	void showPreviousHighlight()
	{
		navigator.previousHighlight();
		this.highlight = navigator.getCurrent();
		updateSelection();
		panel.repaint();
		openDialog(getDialogLocation());
	}

	/**
	 * Anchors the dialog on the first visible component; without one, it uses a point to the right
	 * of the frame's middle.
	 */
	private Point getDialogLocation()
	{
		if(highlight != null && highlight.hasVisibleComponents()) {
			Component component = highlight.getVisibleComponents().get(0);
			return computeDialogLocation(component.getLocationOnScreen(), component.getSize());
		}

		JFrame frame = viewerBean.getParentFrame();
		Point location = frame.getLocationOnScreen();
		// For a 1200x800 frame at the screen origin, this gives (850,150), which lies right of the
		// middle and above it, so the dialog lands at (325,175) and the null size is never read.
		int dialogX = location.x + frame.getSize().width / 2 + DIALOG_WIDTH / 2;
		int dialogY = location.y + VERTICAL_OFFSET;
		return computeDialogLocation(new Point(dialogX, dialogY));
	}

	/**
	 * compSize is read only in branches where compLocation.x is left of the frame's horizontal middle
	 * on screen, so a null size needs a location at or right of that middle.
	 */
	Point computeDialogLocation(Point compLocation)
	{
		return computeDialogLocation(compLocation, null);
	}

	/**
	 * Computes the location of the highlight dialog.
	 * @param compLocation the upper left corner of the highlighted component.
	 * @param compSize the size of the highlighted component.
	 * @return the location of the dialog.
	 */
	Point computeDialogLocation(Point compLocation, Dimension compSize)
	{
		// The dialog goes in the quadrant facing away from the component. Points exactly on a half
		// line take the last branch. With a 1200x800 frame at the screen origin, a component at
		// (100,100) of size 80x30 gives (205,125), and one at (900,100) gives (375,125).
		Dimension frameSize = viewerBean.getParentFrame().getSize();
		Point frameLocation = viewerBean.getParentFrame().getLocationOnScreen();
		int xHalf = frameLocation.x + (int)(frameSize.getWidth() / 2.0);
		int yHalf = frameLocation.y + (int)(frameSize.getHeight() / 2.0);

		if(compLocation.x < xHalf && compLocation.y < yHalf) {
			return new Point(compLocation.x + compSize.width + MARGIN, compLocation.y + MARGIN);
		}
		else if(compLocation.x > xHalf && compLocation.y < yHalf) {
			return new Point(compLocation.x - DIALOG_WIDTH - MARGIN, compLocation.y + MARGIN);
		}
		else if(compLocation.x < xHalf && compLocation.y > yHalf) {
			return new Point(compLocation.x + compSize.width + MARGIN, compLocation.y - DIALOG_HEIGHT + MARGIN);
		}
		else {
			return new Point(compLocation.x - DIALOG_WIDTH - MARGIN, compLocation.y - DIALOG_HEIGHT + MARGIN);
		}
	}

	void openDialog(Point location)
	{
		// Closes the previous dialog so that only one stays open.
		if (this.dialog != null) {
			this.dialog.setVisible(false);
			this.dialog.dispose();
		}

		log.debug("open highlight dialog");
		JTextPane pane = createHighlightPane();
		JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(new LineBorder(getHighlightColor(), 3, true));

		this.dialog = createDialog();
		ComponentNames.nameWindow(dialog, "HighlighterDialog");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setTitle(TITLE);
		dialog.setDpiScaled(true);
		dialog.add(scrollPane);

		Dimension size = new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
		dialog.setSize(size);
		dialog.setPreferredSize(size);
		dialog.validate();
		dialog.setVisibleAt(true, location);
	}

	JTextPane createHighlightPane()
	{
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setOpaque(true);
		pane.setContentType("text/html");
		// Needs a non-null highlight, because buildHtml reads its fields directly.
		pane.setText(buildHtml(highlight));
		pane.setCaretPosition(0);
		// Only clicks (ACTIVATED) open the link, in the system browser when Desktop is supported;
		// failures are logged and not thrown.
		pane.addHyperlinkListener((event) -> {
			if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				if(Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().browse(event.getURL().toURI());
					}
					catch(Exception e) {
						log.error(e, e);
					}
				}
			}
		});
		return pane;
	}

	/**
	 * Title, description, link and label are appended as they are, so any markup in them is
	 * rendered by the text pane; the link paragraph appears only when hasLink is true.
	 */
	private String buildHtml(Highlight highlight)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		builder.append("<head>");
		builder.append("<h1>");
		builder.append(highlight.getTitle());
		builder.append("</h1>");
		builder.append("</head>");
		builder.append("<body>");
		builder.append("<p>");
		builder.append("<font size=5>");
		builder.append(highlight.getDescription());
		builder.append("</font>");
		builder.append("</p>");
		if(highlight.hasLink()) {
			builder.append("<p>");
			builder.append("<font size=5>");
			builder.append("<a href=\"").append(highlight.getLink()).append("\">");
			builder.append(highlight.getLinkLabel());
			builder.append("</a>");
			builder.append("</font>");
			builder.append("</p>");
		}
		builder.append("</body>");
		builder.append("</html>");
		return builder.toString();
	}

	ScalingDialog createDialog()
	{
		return new ScalingDialog(viewerBean.getParentFrame()) {
			@Override
			protected void processWindowEvent(WindowEvent event)
			{
				super.processWindowEvent(event);
				// Runs after the default handling; a user close under DISPOSE_ON_CLOSE also ends
				// the highlighting through HighlightManager, not just this dialog.
				if(event.getID() == WindowEvent.WINDOW_CLOSING && getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
					HighlightManager.getInstance().hideHighlights();
				}
			}
		};
	}

	/**
	 * Hides the highlighter.
	 */
	public void hideHighlighter()
	{
		log.info("hide highlighter");
		// Safe to call repeatedly: the dialog is disposed if present, and the glass pane is
		// restored only when one was stored.
		if (this.dialog != null) {
			this.dialog.setVisible(false);
			this.dialog.dispose();
		}
		getPanel().setVisible(false);

		JFrame frame = viewerBean.getParentFrame();
		if (savedGlassPane != null) {
			frame.setGlassPane(savedGlassPane);
			// Cleared so that a later hide does not install the old glass pane a second time.
			savedGlassPane = null;
		}
		frame.requestFocus();
		frame.repaint();
	}

	/**
	 * Searches the GUI component under the cursor and shows it as highlighted if
	 * the highlight was found.
	 */
	public void showHighlighterAtPointer()
	{
		log.info("show highlighter for mouse pointer");
		// Removes an active overlay first, so that the stored glass pane is restored before
		// showGlassPane stores one again.
		if (getPanel().isVisible()) {
			hideHighlighter();
		}

		try {
			// The coordinates are relative to the frame's outer corner, which is the space
			// getDeepestComponentAt uses for the frame.
			Component component = getComponentAt(getPointerLocation());
			if(component != null) {
				String commandName = getCommandName(component);
				Highlight highlight = navigator.findByCommand(commandName);
				if(highlight != null) {
					this.highlight = highlight;
					// Unlike showHighlighter, this does not update the sidebar selection, and it
					// places the dialog beside the pointed component instead of the highlight's
					// first visible one.
					showGlassPane();
					Dimension compSize = component.getSize();
					openDialog(computeDialogLocation(component.getLocationOnScreen(), compSize));
				}
				else {
					log.debug("could not find highlight for command name: '{}'", commandName);
					hideHighlighter();
				}
			}
		}
		catch (RuntimeException e) {
			log.error("exception occurd while showing the highlighter", e);
		}
	}

	private Point getPointerLocation()
	{
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		Point frameLocation = viewerBean.getParentFrame().getLocation();
		Point pointerLocation = new Point(mouseLocation.x - frameLocation.x, mouseLocation.y - frameLocation.y);
		return pointerLocation;
	}

	/**
	 * Only buttons and combo boxes whose action is a BaseAction yield a name; anything else gives
	 * null, which findByCommand treats as no match.
	 */
	private String getCommandName(Component component)
	{
		String commandName = null;
		Action action = null;
		if(component instanceof AbstractButton) {
			AbstractButton button = (AbstractButton)component;
			action  = button.getAction();
		}
		else if(component instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>)component;
			action  = box.getAction();
		}

		if(action instanceof BaseAction) {
			BaseAction baseAction = (BaseAction)action;
			commandName = baseAction.getActionCommandKey();
		}
		return commandName;
	}

	public void logCommandAtPointer()
	{
		// If the panel was never created, nothing has been shown, so the hide step is skipped.
		if(panel != null) {
			hideHighlighter();
		}

		try {
			Component component = getComponentAt(getPointerLocation());
			if(component != null) {
				log.warn("found gui component with command name: '{}'", getCommandName(component));
			}
		}
		catch (RuntimeException e) {
			log.error("exception occurd while logging the command name", e);
		}
	}

	Component getComponentAt(Point p)
	{
		Component component = viewerBean.getParentFrame();
		// Returns null when the point lies outside the frame, and callers then do nothing.
		Component deepest = SwingUtilities.getDeepestComponentAt(component, p.x, p.y);
		return deepest;
	}

	/**
	 * Replaces the lazily created panel; getPanel then returns this one as it is, without adding
	 * the navigation buttons.
	 */
	public void setPanel(JPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Sets the displayed highlight directly, without moving the navigator's index.
	 */
	public void setHighlight(Highlight highlight)
	{
		this.highlight = highlight;
	}

	public void setLogger(Logger log)
	{
		this.log = log;
	}
}
