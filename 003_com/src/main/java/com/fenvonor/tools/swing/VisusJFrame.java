/*
 * Builds the window title from application name, version, user and misc fields, and forwards key
 * events to KeyboardHandler. When the jx.debug.repaint system property is true, it also wraps the
 * content pane in a DebugRepaintLayeredPane. A component listener and a window state listener both
 * call frameMaximized once the frame reaches MAXIMIZED_BOTH. If KeyboardHandler reports Control as
 * the key held down, frameMaximized widens the bounds over a neighbouring monitor of the same
 * size. The maximizedPending flag and the temporary removal of both listeners keep the setBounds
 * calls made there from starting another round.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.util.debugpainter.DebugRepaintLayeredPane;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class VisusJFrame extends JFrame {
	private static Logger logger = LoggerFactory.getInstance("jx.swing.jframe");


	/**
	 * updateTitle fills each placeholder, and SPACE1 and SPACE2 become titleSpacer only when the
	 * user or misc part after them is non-empty; app "A", version "1", no user and misc "m" give
	 * "A 1" plus the spacer plus "m".
	 */
	private static final String titleTemplate = "${APP} ${VER}${SPACE1}${USER}${SPACE2}${MISC}";

	/**
	 * Static, so setTitleSpacerLength affects every frame, though a frame's title only picks it up
	 * on its next title setter call.
	 */
	private static String titleSpacer = "               ";

	/**
	 * Set in constructor; frameMaximized locks on it and the inner listeners read the extended
	 * state through it.
	 */
	private VisusJFrame thisFrame = null;

	private VisusJFrameComponentAdapter componentAdapter = new VisusJFrameComponentAdapter();

	private VisusJFrameWindowAdapter windowAdapter = new VisusJFrameWindowAdapter();

	/**
	 * True while frameMaximized applies new bounds; both listeners return at once while it is set.
	 */
	private boolean maximizedPending = false;

	private String titleApplication = "";
	private String titleVersion = "";
	private String titleUserName = "";
	private String titleMiscInfo = "";

	public VisusJFrame() {
		this("");
	}

	public VisusJFrame(String title) {
		constructor(title);
	}

	public VisusJFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
		constructor(title);
	}

	private DebugRepaintLayeredPane debugRepaintLayeredPane = null;

	@Override
	public Container getContentPane() {
		// The wrapper is made lazily on the first call, and constructor calls this method, so with
		// the property set the wrapper is in place right after construction; from then on callers
		// get the wrapper's child, not the wrapper.
		if ((debugRepaintLayeredPane == null) && Boolean.getBoolean("jx.debug.repaint")) {
			debugRepaintLayeredPane = new DebugRepaintLayeredPane(super.getContentPane());
			super.setContentPane(debugRepaintLayeredPane);
		}

		if (debugRepaintLayeredPane != null)
			return debugRepaintLayeredPane.getChild();
		else
			return super.getContentPane();
	}

	@Override
	public void setContentPane(Container contentPane) {
		// Once the debug wrapper exists, a new content pane becomes its child so the wrapper stays
		// the frame's real content pane.
		if (debugRepaintLayeredPane != null)
			debugRepaintLayeredPane.setChild(contentPane);
		else
			super.setContentPane(contentPane);
	}

	public VisusJFrame(GraphicsConfiguration gc) {
		this("", gc);
	}

	/**
	 * Shared setup for every constructor.
	 */
	private void constructor(String title) {
		setIconImage(VisusApplicationIcon.getIcon().getImage());

		setTitle(title);

		addComponentListener(componentAdapter);
		addWindowStateListener(windowAdapter);
		thisFrame = this;

		KeyboardHandler.getCurrentKeyDown();

		// Called for its side effect: installs the debug repaint wrapper when the property is set.
		getContentPane();
	}

	@Override
	public void dispose() {
		// Detaches both listeners so no maximize handling runs during or after disposal.
		removeComponentListener(componentAdapter);
		removeWindowStateListener(windowAdapter);
		super.dispose();
	}

	private void updateTitle() {
		String newTitle = titleTemplate;
		// Null parts are treated as empty strings, so a null user also suppresses SPACE1.
		String app = (titleApplication == null) ? "" : titleApplication;
		String ver = (titleVersion == null) ? "" : titleVersion;
		String user = (titleUserName == null) ? "" : titleUserName;
		String misc = (titleMiscInfo == null) ? "" : titleMiscInfo;

		newTitle = StringTool.replaceString(newTitle, "${APP}", app);
		newTitle = StringTool.replaceString(newTitle, "${VER}", ver);
		newTitle = StringTool.replaceString(newTitle, "${USER}", user);
		newTitle = StringTool.replaceString(newTitle, "${MISC}", misc);

		if (user.length() > 0)
			newTitle = StringTool.replaceString(newTitle, "${SPACE1}", titleSpacer);
		else
			newTitle = StringTool.replaceString(newTitle, "${SPACE1}", "");

		if (misc.length() > 0)
			newTitle = StringTool.replaceString(newTitle, "${SPACE2}", titleSpacer);
		else
			newTitle = StringTool.replaceString(newTitle, "${SPACE2}", "");

		setTitle(newTitle);
	}

	public void setApplicationName(String appName) {
		titleApplication = appName;
		updateTitle();
	}

	public void setApplicationVersion(String appVersion) {
		titleVersion = appVersion;
		updateTitle();
	}

	public void setApplicationUser(String appUser) {
		titleUserName = appUser;
		updateTitle();
	}

	public void setMiscTitleInfo(String info) {
		titleMiscInfo = info;
		updateTitle();
	}

	public void setTitleSpacerLength(int length) {
		// Clamped to 1..100: 0 gives one space, 250 gives 100 spaces; the title is not rebuilt
		// here.
		if (length < 1)
			length = 1;
		else if (length > 100)
			length = 100;
		titleSpacer = "";
		for (int i = 0; i < length; i++) {
			titleSpacer += " ";
		}
	}

	public String getApplicationName() {
		return titleApplication;
	}

	public String getApplicationVersion() {
		return titleVersion;
	}

	public String getApplicationUser() {
		return titleUserName;
	}

	public String getMiscTitleInfo() {
		return titleMiscInfo;
	}

	public int getTitleSpacerLength() {
		return titleSpacer.length();
	}

	public boolean isFrameMaximized() {
		// True only for exactly MAXIMIZED_BOTH.
		return (getExtendedState() == JFrame.MAXIMIZED_BOTH);
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// KeyboardHandler sees each key event before normal processing, which lets the listeners
		// ask it which key is down.
		KeyboardHandler.processKeyEvent(e);
		super.processKeyEvent(e);
	}

	/**
	 * When the frame is maximized while the trigger key is held, the frame is
	 * stretched over neighbouring monitors of the same size.
	 */
	protected void frameMaximized(ComponentEvent e, boolean triggerPressed) {

		// Acts only when the Control trigger is held and no resize from this method is in
		// progress.
		if (!maximizedPending && triggerPressed) {
			// Removed so the setBounds calls below do not fire the listeners and re-enter this
			// method.
			removeComponentListener(componentAdapter);
			removeWindowStateListener(windowAdapter);

			Rectangle frameBounds = e.getComponent().getBounds();

			// The frame's centre picks the monitor it is on; with no match monitor 0 is used.
			int frameCenterX = frameBounds.x + (frameBounds.width / 2);
			int frameCenterY = frameBounds.y + (frameBounds.height / 2);
			int frameOnMonitor = 0;

			Monitor[] monitors = ScreenProperties.getMonitors();

			for (int i = 0; i < monitors.length; i++) {
				if (monitors[i].contains(frameCenterX, frameCenterY) && !(monitors[i].getX() == frameCenterX)) {
					frameOnMonitor = i;
					if (!OSVersion.isWindows())
						frameBounds = monitors[i].getScreenRect();
					break;
				}
			}

			// Widening is allowed only while the width is below the two monitors' combined width,
			// so at most one neighbour is added: two 1920-wide monitors with the frame at x=0,
			// width 1920, and the other to its right give width 3840, and a third monitor then
			// fails 3840 < 3840.
			for (int i = 0; i < monitors.length; i++) {
				if (i != frameOnMonitor && monitors[frameOnMonitor].isSameSizeAs(monitors[i])
						&& frameBounds.width < (monitors[i].getWidth() + monitors[frameOnMonitor].getWidth())) {
					if (monitors[i].isRightOf(monitors[frameOnMonitor])) {
						frameBounds.width += monitors[i].getWidth();
					} else if (monitors[i].isLeftOf(monitors[frameOnMonitor])) {
						frameBounds.x -= monitors[i].getWidth();
						frameBounds.width += monitors[i].getWidth();
					}
				}
			}

			synchronized (thisFrame) {
				maximizedPending = true;

				// Nothing is applied when the frame already has the target bounds.
				if (!thisFrame.getBounds().equals(frameBounds)) {
					Rectangle taskbar = ScreenProperties.getTaskbarBounds(true);

					if (taskbar != null) {

						Rectangle intersection = taskbar.intersection(frameBounds);
						if (!intersection.isEmpty()) {
							Rectangle reducedBounds = new Rectangle(frameBounds);
							// A taskbar wider than its overlap is tall is treated as horizontal:
							// height shrinks by twice the overlap plus one, and the frame is first
							// set to these reduced bounds, repainted, then set to the full bounds.
							if (intersection.width > intersection.height) {
								reducedBounds.height -= (intersection.height * 2) + 1;
								if (Math.abs(frameBounds.height - intersection.y) > Math.abs(frameBounds.y - intersection.y)) {
									reducedBounds.y += (intersection.height * 2) + 1;
								}
							} else {
								reducedBounds.width -= (intersection.width * 2) + 1;
								if (Math.abs(frameBounds.width - intersection.x) > Math.abs(frameBounds.x - intersection.x))
									reducedBounds.x += (intersection.width * 2) + 1;
								else
									frameBounds.width -= intersection.width;
							}

							setBounds(reducedBounds);

							thisFrame.repaint();
							setBounds(frameBounds);
						}
					} else {
						// With no taskbar reported on Windows, the frame is iconified, resized,
						// and after a 10 ms pause returned to its earlier state.
						if (OSVersion.isWindows()) {
							int state = thisFrame.getState();

							if (state != Frame.ICONIFIED)
								thisFrame.setState(Frame.ICONIFIED);

							setBounds(frameBounds);

							try {
								Thread.sleep(10);
							} catch (Exception n) {
							}

							thisFrame.setState(state);
						} else {
							thisFrame.setExtendedState(Frame.NORMAL);
							thisFrame.setBounds(frameBounds);

						}
					}
				}
				// Cleared inside the lock, before the listeners are re-attached on the event
				// thread.
				maximizedPending = false;
			}
			// re-register the listeners after the resize events have been processed
			SwingUtilities.invokeLater(new LoggerRunnable(logger) {
				@Override
				public void runBody() {
					try {
						// This pause runs on the event dispatch thread before the listeners are
						// added back.
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					VisusJFrame.this.addComponentListener(componentAdapter);
					VisusJFrame.this.addWindowStateListener(windowAdapter);
				}
			});
		}
	}

	class VisusJFrameComponentAdapter extends ComponentAdapter {
		@Override
		public void componentResized(ComponentEvent e) {
			if (maximizedPending)
				return;

			if ((thisFrame.getExtendedState() == Frame.MAXIMIZED_BOTH)) {
				// Control is the only key that triggers the multi-monitor stretch.
				boolean triggerPressed = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;
				frameMaximized(e, triggerPressed);
			}
		}
	}

	class VisusJFrameWindowAdapter implements WindowStateListener {
		public void windowStateChanged(WindowEvent e) {
			// Same handling as the component adapter, reacting to a state change such as a
			// maximize without a resize.
			if (maximizedPending)
				return;

			if ((thisFrame.getExtendedState() == Frame.MAXIMIZED_BOTH)) {
				boolean triggerPressed = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;

				frameMaximized(e, triggerPressed);
			}
		}
	}
}
