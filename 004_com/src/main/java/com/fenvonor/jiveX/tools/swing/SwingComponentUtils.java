/*
 * Static helpers for Swing component trees: finding ancestors, walking descendants to set text,
 * listeners, focus, opacity or enabled state, scaling fonts, fitting or truncating text, and
 * deriving darker colors. The recursive walkers use Container.getComponents, so they see only real
 * children; menus and scroll panes get special paths in the font scaling. Enabling and
 * look-and-feel refresh are pushed onto the event dispatch thread and block until done. The one
 * shared state is the fontScaled flag, which any font scaling with a nonzero delta turns on.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.views.ComponentPainter;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

public final class SwingComponentUtils {

	/**
	 * Receives the indented debug trace of font scaling and the warnings from failed enable or
	 * disable calls.
	 */
	private final static Logger log = LoggerFactory.getInstance("SwingTool");

	/**
	 * Floor for scaled font sizes; applyFontScale raises any smaller minSize to this value.
	 */
	private static final int MIN_FONT_SIZE = 4;

	/**
	 * Set by applyFontScale on any nonzero delta; no shown code sets it back to false.
	 */
	private static boolean fontScaled = false;

	/**
	 * When this system property is true, applyVistaWorkaround leaves NO_LAZY_FC_PROPERTY unset.
	 */
	public static final String LAZY_FC_PROPERTY = "jx.gui.vista.LazyFC";

	public static final String NO_LAZY_FC_PROPERTY = "jx.gui.noLazyFC";

	private SwingComponentUtils() {
	}

	/**
	 * Returns false for a null or non-showing component; the isShowing check comes first because
	 * getLocationOnScreen throws when the component is not on screen.
	 */
	public static boolean isOnHighResolutionMonitor(Component component) {
		boolean result = false;
		if (component != null && component.isShowing()) {
			Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(component.getLocationOnScreen());
			if (monitor != null)
				result = monitor.is5MegaPixelOrHigher();
		}
		return result;
	}

	@Deprecated
	public static void paint(Graphics g, Component c) {
		ComponentPainter.paint(g, c);
	}

	/**
	 * Returns comp itself if it is a JFrame, else the nearest JFrame ancestor, or null when comp
	 * is null or no ancestor is a JFrame.
	 */
	public static JFrame getParentFrame(Component comp) {
		Component parent = null;
		if (comp != null) {
			if (comp instanceof JFrame) {
				return (JFrame) comp;
			}

			parent = comp.getParent();
			while (!(parent instanceof JFrame)) {
				if (parent == null) {
					break;
				}
				// Menu items sit in a popup that is not inside the frame's hierarchy, so the walk
				// jumps to the invoker's parent to get back into the window that opened the menu.
				if (parent instanceof JPopupMenu) {
					Component invoker = ((JPopupMenu) parent).getInvoker();
					if (invoker != null) {
						parent = invoker.getParent();
					} else {
						parent = parent.getParent();
					}
				} else {
					parent = parent.getParent();
				}
			}
		}
		// Here parent is either a JFrame or null, so the cast cannot fail.
		return (JFrame) parent;
	}

	@Deprecated
	public static Frame findFrame(Component c) {
		return ScreenUtilities.getParentFrame(c);
	}

	/**
	 * Recurses up the parent chain; inner must not be null, and the result is null when no Dialog
	 * is found.
	 */
	public static Dialog getParentDialog(Component inner) {
		Dialog returnValue = null;

		if (inner instanceof Dialog) {
			returnValue = (Dialog) inner;
		} else if (inner.getParent() != null) {
			returnValue = getParentDialog(inner.getParent());
		}

		return returnValue;
	}

	/**
	 * Same walk as getParentDialog but stops only at Swing JDialogs.
	 */
	public static JDialog getParentJDialog(Component inner) {
		JDialog returnValue = null;

		if (inner instanceof JDialog) {
			returnValue = (JDialog) inner;
		} else if (inner.getParent() != null) {
			returnValue = getParentJDialog(inner.getParent());
		}

		return returnValue;
	}

	/**
	 * Returns inner itself or the nearest enclosing JScrollPane, or null at the top of the
	 * hierarchy; inner must not be null.
	 */
	public static JScrollPane getParentScrollPane(Component inner) {
		if (inner instanceof JScrollPane) {
			return (JScrollPane) inner;
		} else if (inner.getParent() != null) {
			return getParentScrollPane(inner.getParent());
		} else {
			return null;
		}
	}

	/**
	 * Runs directly on the event dispatch thread; from any other thread it blocks until the update
	 * has run there.
	 */
	public static void updateComponentTreeUI(final Component component) throws Exception {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.updateComponentTreeUI(component);
			} else {
				SwingUtilities.invokeAndWait(new ComponentTreeUiUpdater(component));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Only on Windows; replaces the shared popup factory with a plain new instance, and any
	 * exception from doing so is ignored.
	 */
	public static void installPopupFactory() {
		if (!OSVersion.isWindows()) {
			return;
		}
		try {
			PopupFactory.setSharedInstance(new PopupFactory());
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the text of every JTextComponent below cont (not cont itself), and also descends into
	 * text components since they are containers too.
	 */
	public static void setTextRecursively(Container cont, String text) {
		for (Component comp : cont.getComponents()) {
			if (comp instanceof JTextComponent) {
				((JTextComponent) comp).setText(text);
			}
			if (comp instanceof Container) {
				setTextRecursively((Container) comp, text);
			}
		}
	}

	/**
	 * The listener is cast as needed, so it must implement DocumentListener when the tree holds
	 * text components and ItemListener when it holds combo boxes. Text components get it on their
	 * document; combo boxes get it as item listener and, when their editor is a text component, on
	 * the editor's document.
	 */
	public static void addListenerRecursively(Container cont, EventListener listener) {

		for (Component comp : cont.getComponents()) {
			if (comp instanceof JTextComponent) {
				((JTextComponent) comp).getDocument().addDocumentListener((DocumentListener) listener);
			} else if (comp instanceof JComboBox) {
				if (((JComboBox) comp).getEditor().getEditorComponent() instanceof JTextComponent) {
					((JTextComponent) ((JComboBox) comp).getEditor().getEditorComponent()).getDocument()
							.addDocumentListener((DocumentListener) listener);
				}
				((JComboBox) comp).addItemListener((ItemListener) listener);
			}
			// Combo boxes are not descended into; their editor was already handled above.
			if (comp instanceof Container && !(comp instanceof JComboBox)) {
				addListenerRecursively((Container) comp, listener);
			}
		}
	}

	/**
	 * Adds the listener to every JComponent descendant of component, but not to component itself.
	 */
	public static void addFocusListenerRecursively(Container component, FocusListener listener) {
		for (Component comp : component.getComponents()) {
			if (comp instanceof JComponent) {
				comp.addFocusListener(listener);
			}
			if (comp instanceof Container) {
				addFocusListenerRecursively((Container) comp, listener);
			}
		}
	}

	/**
	 * Mirror of addFocusListenerRecursively, removing from the same set of descendants.
	 */
	public static void removeFocusListenerRecursively(Container component, FocusListener listener) {
		for (Component comp : component.getComponents()) {
			if (comp instanceof JComponent) {
				comp.removeFocusListener(listener);
			}
			if (comp instanceof Container) {
				removeFocusListenerRecursively((Container) comp, listener);
			}
		}
	}

	/**
	 * Returns Integer.MIN_VALUE when findFont finds no font in the tree.
	 */
	public static int getFontSize(Component component) {
		int size = Integer.MIN_VALUE;
		Font font = findFont(component);

		if (font != null) {
			size = font.getSize();
		}

		return size;
	}

	/**
	 * Depth-first search for the first non-null font held by a JLabel, JPanel or JButton; fonts of
	 * other component types are skipped, only their children are searched.
	 */
	private static Font findFont(Component component) {
		Font font = null;

		if (component instanceof JLabel || component instanceof JPanel || component instanceof JButton) {
			font = component.getFont();
		}

		if (font == null) {
			if (component instanceof Container) {
				Component[] comps = ((Container) component).getComponents();
				if (comps != null) {
					for (Component comp : comps) {
						Font tmpFont = findFont(comp);
						if (tmpFont != null) {
							font = tmpFont;
							break;
						}
					}
				}
			}
		}

		return font;
	}

	public static boolean isFontScaled() {
		return fontScaled;
	}

	/**
	 * Uses minimum size MIN_FONT_SIZE, no bold, and nullifyButtonIcons true.
	 */
	public static void scaleFont(Component component, final int sizeDelta) {
		scaleFont(component, sizeDelta, MIN_FONT_SIZE, false);
	}

	public static void scaleFont(Component component, final int sizeDelta, boolean bold) {
		scaleFont(component, sizeDelta, MIN_FONT_SIZE, bold);
	}

	public static void scaleFont(Component component, final int sizeDelta, final int minSize, boolean bold) {
		scaleFont(component, sizeDelta, minSize, bold, true);
	}

	/**
	 * Scales the whole tree, then invalidates and repaints the root once; a null component does
	 * nothing.
	 */
	public static void scaleFont(Component component, final int sizeDelta, final int minSize, boolean bold,
			boolean nullifyButtonIcons) {

		if (component != null) {
			applyFontScale(component, sizeDelta, minSize, bold, nullifyButtonIcons, 0);
			component.invalidate();
			component.repaint();
		}
	}

	/**
	 * Each component gets a font derived from its own current font, so calling this twice with
	 * delta 2 makes a 12-point font 16. Scroll panes are handled through their viewport, row
	 * header and scroll bars, menus through getItem because their items live in a popup, and
	 * scroll bars are resized; other containers scale their children first. The component itself
	 * is scaled afterwards in every case. indent only shapes the debug output.
	 */
	private static void applyFontScale(Component component, final int sizeDelta, final int minSize, boolean bold,
			boolean nullifyButtonIcons, int indent) {
		if (component == null) {
			return;
		}
		if (sizeDelta != 0) {
			fontScaled = true;
		}
		int min = minSize;
		if (min < MIN_FONT_SIZE) {
			min = MIN_FONT_SIZE;
		}

		// Scroll pane column headers and corners are not part of this walk.
		if (component instanceof JScrollPane) {
			JScrollPane pane = (JScrollPane) component;
			if (pane.getViewport() != null) {
				applyFontScale(pane.getViewport(), sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
			}
			if (pane.getRowHeader() != null) {
				applyFontScale(pane.getRowHeader(), sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
			}
			if (pane.getHorizontalScrollBar() != null) {
				applyFontScale(pane.getHorizontalScrollBar(), sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
			}
			if (pane.getVerticalScrollBar() != null) {
				applyFontScale(pane.getVerticalScrollBar(), sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
			}
		} else if (component instanceof JMenu) {
			JMenu menu = (JMenu) component;
			for (int i = 0; i < menu.getItemCount(); i++) {
				applyFontScale(menu.getItem(i), sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
			}
		} else if (component instanceof JScrollBar) {
			JScrollBar bar = (JScrollBar) component;

			Dimension size = bar.getPreferredSize();

			double width = size.getWidth();
			double height = size.getHeight();

			Font font = computeScaledFont(component, sizeDelta, min, bold);
			int fontSize;
			// Only when shrinking does the bar thickness follow the line height of the scaled
			// font: a vertical bar takes it as width, a horizontal bar as height.
			if (sizeDelta < 0) {
				fontSize = getFontHeight(font);
				if (bar.getOrientation() == JScrollBar.VERTICAL) {
					width = fontSize;
				} else if (bar.getOrientation() == JScrollBar.HORIZONTAL) {
					height = fontSize;
				}
			}

			// Both dimensions are kept at 10 pixels or more, so a tiny font cannot make the bar
			// vanish.
			if (width < 10) {
				width = 10;
			}
			if (height < 10) {
				height = 10;
			}

			size.setSize(width, height);
			bar.setPreferredSize(size);
			bar.setSize(size);
		} else if (component instanceof Container) {
			Component[] comps = ((Container) component).getComponents();
			if (comps != null && comps.length > 0) {
				for (Component comp : comps) {
					applyFontScale(comp, sizeDelta, min, bold, nullifyButtonIcons, indent + 1);
				}
				if (log.debugIsEnabled()) {
					log.debug(StringTool.dupeCharacters(indent, ' ') + "---------------------------------------------");
				}
			}
		}

		Font font = computeScaledFont(component, sizeDelta, min, bold);
		if (font != null) {
			if (log.debugIsEnabled()) {
				log.debug(StringTool.dupeCharacters(indent, ' ') + " - font size:" + font.getSize() + ", comp:"
						+ component.getName());
			}
			component.setFont(font);
			if (component instanceof JTextPane) {
				if (((JTextPane) component).getDocument() instanceof StyledDocument) {
				}
			}
			// A titled border draws its own font, so it is set along with the panel's font.
			if (component instanceof JPanel) {
				Border border = ((JPanel) component).getBorder();
				if (border instanceof TitledBorder) {
					((TitledBorder) border).setTitleFont(font);
				}
			}

			component.invalidate();
		}

		// When the flag is false, any button showing an icon reloads its icons from its action: an
		// ActionBase supplies normal, selected and pressed icons, any other action only
		// SMALL_ICON. When true, icons are left alone.
		if (!nullifyButtonIcons) {
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				Icon icon = button.getIcon();
				if (icon != null) {
					Action action = ((AbstractButton) component).getAction();
					if (action instanceof ActionBase) {
						button.setIcon(((ActionBase) action).getIcon());
						button.setSelectedIcon(((ActionBase) action).getSelectedIcon());
						button.setPressedIcon(((ActionBase) action).getPressedIcon());
					} else if (action != null) {
						icon = (Icon) action.getValue(Action.SMALL_ICON);
						button.setIcon(icon);
					}
				}
			}
		}
	}

	/**
	 * Pixel line height of a new JLabel's default font.
	 */
	public static int getDefaultFontHeight() {
		return getFontHeight(new JLabel().getFont());
	}

	/**
	 * Line height from font metrics, including leading; a temporary JLabel supplies the metrics.
	 */
	public static int getFontHeight(Font font) {
		return new JLabel().getFontMetrics(font).getHeight();
	}

	/**
	 * Returns null when the component has no font. Example: 12-point plain, delta -10, minSize 4,
	 * bold true gives 12-10=2, raised to 4, style PLAIN|BOLD, so a 4-point bold font; an existing
	 * italic style is kept.
	 */
	public static Font computeScaledFont(Component component, final int sizeDelta, final int minSize, boolean bold) {
		Font font = null;
		Font initFont = component.getFont();
		if (initFont != null) {
			int newSize = initFont.getSize() + sizeDelta;
			if (newSize < minSize) {
				newSize = minSize;
			}
			int style = initFont.getStyle();
			if (bold) {
				style |= Font.BOLD;
			}
			font = FontUtil.createFont(initFont.getName(), style, newSize);
		}
		return font;
	}

	/**
	 * Children first, then the component; component must not be null.
	 */
	public static void setFocusableRecursively(Component component, boolean focusable) {
		if (component instanceof Container) {
			Component[] comps = ((Container) component).getComponents();
			if (comps != null) {
				for (Component comp : comps) {
					setFocusableRecursively(comp, focusable);
				}
			}
		}

		component.setFocusable(focusable);

	}

	/**
	 * Depth-first; returns the first component in the tree that has focus, or null. The second
	 * check covers children that are not containers.
	 */
	public static Component findFocusedComponent(Component componentTree) {
		if (componentTree.hasFocus()) {
			return componentTree;
		} else {
			if (componentTree instanceof Container) {
				for (Component comp : ((Container) componentTree).getComponents()) {
					if (comp instanceof Container) {
						Component c = findFocusedComponent(comp);
						if (c != null) {
							return c;
						}
					}
					if (comp.hasFocus()) {
						return comp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only JLabel, JPanel and JOptionPane components in the tree change their opaque flag; other
	 * types are walked but left as they are.
	 */
	public static void setOpaqueRecursively(Component component, boolean opaque) {
		if (component instanceof Container) {
			Component[] comps = ((Container) component).getComponents();
			if (comps != null) {
				for (Component comp : comps) {
					setOpaqueRecursively(comp, opaque);
				}
			}
		}
		if (component instanceof JLabel) {
			((JLabel) component).setOpaque(opaque);
		} else if (component instanceof JPanel) {
			((JPanel) component).setOpaque(opaque);
		} else if (component instanceof JOptionPane) {
			((JOptionPane) component).setOpaque(opaque);
		}

	}

	/**
	 * Runs on the event dispatch thread and waits; an interruption or an exception inside the walk
	 * is only logged as a warning.
	 */
	public static void setEnabledRecursively(final Component component, final boolean enabled) {

		ComponentEnabler runnable = new ComponentEnabler(component, enabled);
		try {
			invokeAndWaitIfNeeded(runnable);
		} catch (InvocationTargetException e) {
			log.warn("Unable to " + (enabled ? "enable" : "disable") + " component tree.", e);
		} catch (InterruptedException e) {
			log.warn("Unable to " + (enabled ? "enable" : "disable") + " component tree.", e);
		}

	}

	/**
	 * Each ContentFrame adds a second slot, filled with its content right after it. Example: three
	 * frames, one of them a ContentFrame, give an array of four.
	 */
	public static Window[] getAllWindows() {
		Frame[] frames = Frame.getFrames();
		int count = frames.length;
		for (Frame frame : frames) {
			if (frame instanceof ContentFrame) {
				++count;
			}
		}

		Window[] returnValue = new Window[count];
		int index = 0;
		for (Frame element : frames) {
			returnValue[index++] = element;
			if (element instanceof ContentFrame) {
				returnValue[index++] = ((ContentFrame) element).getContent();
			}
		}
		return returnValue;
	}

	/**
	 * Produces one line per component, indented two spaces per nesting level.
	 */
	public static String describeComponentTree(Container component) {
		return buildTreeDescription(component, "");
	}

	/**
	 * Each container gets its own line and its children recurse; only non-container components get
	 * the leading dash. Each line is the optional name followed by the component's toString.
	 */
	private static String buildTreeDescription(Container container, String indent) {
		String returnValue = "";
		returnValue += indent + getComponentName(container) + container;
		for (Component component : container.getComponents()) {
			if (component instanceof Container) {
				returnValue += "\n"
						+ buildTreeDescription((Container) component, indent + "  ");
				continue;
			}
			returnValue += "\n" + indent + "-" + getComponentName(component) + component;
		}

		return returnValue;
	}

	/**
	 * Returns the name plus a space for a JComponent with a non-blank name, otherwise an empty
	 * string.
	 */
	private static String getComponentName(Component component) {
		if (component instanceof JComponent) {
			String name = ((JComponent) component).getName();
			return name == null || name.trim().length() == 0 ? "" : name + " ";
		} else {
			return "";
		}
	}

	public static void registerToolTip(final JComponent component) {
		registerToolTip(component, true);
	}

	/**
	 * Removes and re-adds the component with the shared tooltip manager, so it ends up registered
	 * exactly once.
	 */
	public static void registerToolTip(final JComponent component, boolean enabled) {
		ToolTipManager.sharedInstance().unregisterComponent(component);
		ToolTipManager.sharedInstance().registerComponent(component);
	}

	/**
	 * Sets swing.disableFileChooserSpeedFix unless filechooser.swing.workaround.enabled is false;
	 * the default "true" means an unset property still leads to the setting.
	 */
	public static void disableFileChooserSpeedFix() {
		if (StringTool.isFalse(System.getProperty("filechooser.swing.workaround.enabled", "true"))) {
			return;
		}
		System.setProperty("swing.disableFileChooserSpeedFix", "true");
	}

	/**
	 * Pre-order over the whole tree, including component itself; it also switches off focus
	 * traversal keys, so Tab is not consumed for moving focus.
	 */
	public static void disableFocus(final Component component) {
		component.setFocusable(false);
		component.setFocusTraversalKeysEnabled(false);
		if (component instanceof Container) {
			Component[] components = ((Container) component).getComponents();
			for (Component comp : components) {
				disableFocus(comp);
			}
		}
	}

	public static void scrollToSelectedRow(final JTable table) {
		if (table != null) {
			Rectangle rect = table.getCellRect(table.getSelectedRow(), 0, true);
			if (rect != null) {
				table.scrollRectToVisible(rect);
			}
		}
	}

	/**
	 * Only on Windows Vista, Server 2008 and 7, and only when LAZY_FC_PROPERTY is not true, sets
	 * NO_LAZY_FC_PROPERTY to true.
	 */
	public static void applyVistaWorkaround() {
		if (OSVersion.isWindowsVista() || OSVersion.isWindowsServer2008() || OSVersion.isWindows7()) {
			if (!Boolean.getBoolean(LAZY_FC_PROPERTY)) {
				System.setProperty(NO_LAZY_FC_PROPERTY, "true");
			}
		}
	}

	/**
	 * Looks at the focus owner of the nearest JFrame; false for non-components and for components
	 * outside any JFrame.
	 */
	public static boolean isTextFieldFocused(Object component) {
		if (component instanceof Component) {
			JFrame frame = getParentFrame((Component) component);
			if (frame != null) {

				return frame.getFocusOwner() instanceof JTextComponent;
			}
		}
		return false;
	}

	/**
	 * invokeAndWait throws an Error when called on the event dispatch thread, so there the
	 * runnable is run inline instead.
	 */
	public static void invokeAndWaitIfNeeded(Runnable run) throws InterruptedException, InvocationTargetException {
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			SwingUtilities.invokeAndWait(run);
		}
	}

	/**
	 * On the event dispatch thread the runnable runs at once, before this returns; elsewhere it is
	 * queued and this returns at once.
	 */
	public static void invokeLaterIfNeeded(Runnable run) {
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			SwingUtilities.invokeLater(run);
		}
	}

	/**
	 * Only the Color.BLACK instance itself, compared by reference, maps to DARK_GRAY. Otherwise
	 * all channels come from blue: blue 200 gives red 200-14=186, green 200-9=191, blue 200, alpha
	 * kept.
	 */
	public static Color darkenColor(Color color) {
		if (color == Color.BLACK) {
			return Color.DARK_GRAY;
		} else {
			int blue = color.getBlue();

			return new Color(blue - (int) (blue / 100d * 7.1), blue - (int) (blue / 100d * 4.7), blue, color.getAlpha());
		}
	}

	/**
	 * Subtracts 18, 40 and 100 percent of red, green and blue, truncated. Example: (200,200,200)
	 * becomes (164,120,0).
	 */
	public static Color darkenColorStrong(Color color) {
		int red = color.getRed() - (int) (color.getRed() / 100d * (double) 18);
		int green = color.getGreen() - (int) (color.getGreen() / 100d * (double) 40);
		int blue = color.getBlue() - (int) (color.getBlue() / 100d * (double) 100);

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Subtracts 20, 5 and 20 percent. Example: (200,200,200) becomes (160,190,160).
	 */
	public static Color darkenColorMild(Color color) {
		int red = color.getRed() - (int) (color.getRed() / 100d * (double) 20);
		int green = color.getGreen() - (int) (color.getGreen() / 100d * (double) 5);
		int blue = color.getBlue() - (int) (color.getBlue() / 100d * (double) 20);

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Subtracts 40, 15 and 40 percent. Example: (200,200,200) becomes (120,170,120).
	 */
	public static Color darkenColorDeep(Color color) {
		int red = color.getRed() - (int) (color.getRed() / 100d * (double) 40);
		int green = color.getGreen() - (int) (color.getGreen() / 100d * (double) 15);
		int blue = color.getBlue() - (int) (color.getBlue() / 100d * (double) 40);

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Subtracts 36, 80 and 100 percent. Example: (200,200,200) becomes (128,40,0).
	 */
	public static Color darkenColorDeepest(Color color) {
		int red = color.getRed() - (int) (color.getRed() / 100d * (double) 36);
		int green = color.getGreen() - (int) (color.getGreen() / 100d * (double) 80);
		int blue = color.getBlue() - (int) (color.getBlue() / 100d * (double) 100);

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Returns the first non-null font going up from component through its parents, or null if none
	 * has one.
	 */
	public static Font getInheritedFont(Component component) {
		if (component == null) {
			return null;
		}
		return component.getFont() != null ? component.getFont() : getInheritedFont(component.getParent());
	}

	/**
	 * False for a null event; otherwise true when the Ctrl bit is set in the event modifiers.
	 */
	public static boolean isControlDown(ActionEvent event) {
		return event != null && (event.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
	}

	public static Font fitFontToText(JTextComponent comp) {
		return fitFontToText(comp, comp.getText());
	}

	/**
	 * The target area is the preferred size plus the insets on each side.
	 */
	public static Font fitFontToText(JComponent comp, String text) {

		Dimension d = comp.getPreferredSize();
		Insets insets = comp.getInsets();

		d.width += insets.left + insets.right;
		d.height += insets.top + insets.bottom;

		return fitFontToText(d, comp, text);
	}

	/**
	 * A root pane is needed to get a Graphics for measuring; null is returned when comp is not in
	 * one.
	 */
	public static Font fitFontToText(Dimension preferredSize, JComponent comp, String text) {
		JRootPane rootPane = SwingUtilities.getRootPane(comp);
		if (rootPane == null) {
			return null;
		}
		return fitFontToText(preferredSize, comp, text, rootPane);
	}

	/**
	 * Starts at the parent's font size (or comp's own size without a parent) and steps down by one
	 * point until the text is strictly smaller than dim in both directions. Returns null for empty
	 * input, missing graphics, no fit down to size 1, or measured bounds not above 1 pixel.
	 * Example: start 12, first fit at 10, gives a 10-point font with comp's name and style.
	 */
	public static Font fitFontToText(Dimension dim, JComponent comp, String text, JRootPane rootPane) {

		if (dim == null || comp == null || text == null || text.trim().isEmpty() || rootPane == null) {
			return null;
		}

		Graphics2D g2d = (Graphics2D) rootPane.getGraphics();
		if (g2d == null) {
			return null;
		}

		Font origFont = comp.getFont();

		int maxSize = origFont.getSize();
		if (comp.getParent() != null) {
			maxSize = comp.getParent().getFont().getSize();
		}
		boolean done = false;
		int fontSize = maxSize;
		int minSize = 1;
		double boundsWidth = -1;
		double boundsHeight = -1;
		int width = dim.width;
		int height = dim.height;

		List<String> textLines = StringTool.split(text, '\n');
		int lines = textLines.size();

		// shrink the font step by step until the text fits into the given size
		while (!done) {
			Font newFont = new Font(origFont.getFontName(), origFont.getStyle(), fontSize);
			g2d.setFont(newFont);

			Rectangle2D rect = g2d.getFontMetrics(newFont).getStringBounds(text, g2d);
			double textWidth = rect.getBounds2D().getWidth();
			double textHeight = rect.getBounds2D().getHeight();

			// For several lines one string bound is not enough: height is the tallest glyph's
			// pixel height times the line count, and width is the widest single line.
			if (lines > 1) {
				textWidth = 0;
				double glyphHeight = 0;
				GlyphVector glyphs = newFont.createGlyphVector(g2d.getFontRenderContext(), text);
				for (int i = 0; i < glyphs.getNumGlyphs(); i++) {
					Rectangle2D pixelBounds = glyphs.getGlyphPixelBounds(i, g2d.getFontRenderContext(),
							0.0f, 0.0f);
					glyphHeight = Math.max(glyphHeight, pixelBounds.getHeight());
				}
				textHeight = glyphHeight * lines;

				for (int i = 0; i < textLines.size(); i++) {
					String string = textLines.get(i);
					textWidth = Math.max(textWidth, g2d.getFontMetrics(newFont).stringWidth(string));
				}
			}

			if (textWidth < width && textHeight < height && fontSize <= maxSize) {
				boundsWidth = textWidth;
				boundsHeight = textHeight;
				done = true;
				continue;
			}

			if (fontSize <= minSize) {
				break;
			}
			fontSize--;
		}

		Font returnFont = null;
		if (done && boundsWidth > minSize && boundsHeight > minSize) {
			returnFont = new Font(origFont.getFontName(), origFont.getStyle(), fontSize);
		}

		// The Graphics came from getGraphics, so it is disposed here.
		g2d.dispose();
		return returnFont;

	}

	/**
	 * Measures with the root pane graphics' current font, scaled by the look and feel's cumulative
	 * horizontal factor. It cuts the text to ever shorter prefixes plus "..." until it fits:
	 * "Settings" tries "Setti...", "Sett...", down to "...". If even "..." does not fit, that is
	 * kept; text under three characters is never cut. Returns true when the text changed.
	 */
	public static boolean truncateButtonText(final AbstractButton button, final Dimension preferredSize) {
		JRootPane rootPane = SwingUtilities.getRootPane(button);
		if (rootPane == null)
			return false;

		Graphics2D g2d = (Graphics2D) rootPane.getGraphics();
		if (g2d == null)
			return false;
		float factor = VisusLafControl.get().getCumulatedScale(button, SwingConstants.HORIZONTAL);

		boolean found = false;
		String currentText = button.getText();
		String originalText = currentText;
		int index = currentText.length() - 3;
		while (!found) {
			Rectangle2D rect = g2d.getFontMetrics().getStringBounds(currentText, g2d);
			double stretchedWidth = rect.getBounds2D().getWidth() * factor;
			double stretchedHeight = rect.getBounds2D().getHeight() * factor;
			found = stretchedWidth < preferredSize.width && stretchedHeight < preferredSize.height;
			if (!found) {
				if (index >= 0) {
					currentText = originalText.substring(0, index--) + "...";
				} else {
					found = true;
				}
			}
		}
		g2d.dispose();
		button.setText(currentText);

		return !originalText.equals(currentText);
	}

	/**
	 * Walks up from the event source and hides the first JPopupMenu found; nothing happens when
	 * the source is not a container or has no popup ancestor.
	 */
	public static void hidePopupMenu(ActionEvent e) {
		if (e != null && e.getSource() instanceof Container) {
			Container cont = (Container) e.getSource();
			while (cont != null) {
				if (cont instanceof JPopupMenu) {
					((JPopupMenu) cont).setVisible(false);
					break;
				}
				cont = cont.getParent();
			}
		}
	}
}
