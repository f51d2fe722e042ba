package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.visuslaf.support.VisusLafControl;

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
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.font.GlyphVector;
import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;
import java.util.List;
import java.util.Optional;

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
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * Utilities for Swing components.
 * Helps to manipulate component hierarchies
 */
public final class SwingTool {

	private static final Logger log = LoggerFactory.getInstance("SwingTool");

	/**
	 * The system property which determines if the lazy file chooser should be used.
	 * Note that if the {@code LAZY_FC_PROPERTY} is not explicitly {@code true},
	 * then {@link #applyVistaWorkaround()} sets the {@code NO_LAZY_FC_PROPERTY} to
	 * {@code true} on Windows Vista, Windows Server 2008 and Windows 7.
	 */
	public final static String LAZY_FC_PROPERTY = "jx.gui.vista.LazyFC";

	/**
	 * The system property, which will be set to {@code true} by
	 * {@link #applyVistaWorkaround()} if the {@code LAZY_FC_PROPERTY} is not
	 * explicitly {@code true}. It only applies to Windows Vista, Windows Server 2008
	 * and Windows 7 machines.
	 */
	public final static String NO_LAZY_FC_PROPERTY = "jx.gui.noLazyFC";

	private SwingTool() {}

	/**
	 * Checks whether the given component is showing on a monitor with 5 mega pixels
	 * or more.
	 * 
	 * @param component given component to check.
	 * 
	 * @return {@code true} if the monitor where the given component is showing has
	 *         5 mega pixels or more.
	 */
	public static boolean isOnHighResolutionMonitor(final Component component) {

		boolean highRes = false;

		// A null or not showing component has no location on screen

		if (component != null && component.isShowing()) {

			final Monitor monitorAtScreenPosition = ScreenProperties.getMonitorAtScreenPosition(component.getLocationOnScreen());

			// When no monitor is found at that position, the result is not high resolution.
			if (monitorAtScreenPosition != null) {
				highRes = monitorAtScreenPosition.is5MegaPixelOrHigher();
			}
		}
		return highRes;
	}


	/**
	 * Clips out all regions around popup menus for the Graphics object.
	 * 
	 * @param g Graphics context on which popups should be clipped out.
	 * @param c Component for which popups on it should be clipped out.
	 */
	@Deprecated
	public static void paintComponent(Graphics g, Component c) {
		com.fenvonor.jiveX.tools.swing.views.ScreenAwareMenu.clipOutPopupRegions(g, c);
	}

	/**
	 * Returns the frame, which owns this component
	 * 
	 * @param c component to determine the parent frame for.
	 * 
	 * @return the parent frame of the passed component
	 */
	public static JFrame getAncestorFrame(Component c) {

		Component parent = null;

		if (c != null) {

			// Was it already a frame? Then return it
			if (c instanceof JFrame) {

				return (JFrame) c;
			}

			// Determine parent
			parent = c.getParent();

			// while parent is not frame or null, determine next parent
			while (!(parent instanceof JFrame) && parent != null) {

				// A popup menu's parent chain leads into its popup window, not to the frame it was
				// opened from. The walk therefore continues at the invoker's parent. A popup
				// without an invoker falls back to its own parent.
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

		// This is null when c is null or when no JFrame lies above it.
		return (JFrame) parent;
	}

	/**
	 * Returns the window, which owns this component
	 * 
	 * @param c component to determine the parent frame for.
	 * 
	 * @return the parent frame of the passed component
	 */
	@Deprecated
	public static Frame getParentFrame(Component c) {

		return com.fenvonor.tools.awt.screen.ScreenUtilities.getParentFrame(c);
	}

	/**
	 * Returns the dialog, which owns this component
	 * 
	 * @param c component to determine the parent dialog for.
	 * 
	 * @return the first Dialog in the parent hierarchy
	 */
	public static Dialog getAncestorDialog(Component c) {

		// c must not be null. The first Dialog at or above c is returned, or null at the top of
		// the hierarchy.
		if (c instanceof Dialog) {
			return ((Dialog) c);
		}

		if (c.getParent() != null) {
			return getAncestorDialog(c.getParent());
		}

		return null;
	}

	/**
	 * Returns the dialog, which owns this component
	 * 
	 * @param c component to determine the parent dialog for.
	 * 
	 * @return the first JDialog in the parent hierarchy
	 */
	public static JDialog getAncestorSwingDialog(Component c) {

		// c must not be null. The first JDialog at or above c is returned, or null at the top of
		// the hierarchy.
		if (c instanceof JDialog) {
			return ((JDialog) c);
		}

		if (c.getParent() != null) {
			return getAncestorSwingDialog(c.getParent());
		}

		return null;
	}

	/**
	 * Returns the scrollpane, which the given component belongs to
	 * 
	 * @param c component to determine the surrounding scrollpane for.
	 * 
	 * @return the surrounding scrollpane of the given component
	 */
	public static JScrollPane getAncestorScrollPane(Component c) {

		JScrollPane v = null;

		// c must not be null. The nearest JScrollPane at or above c is returned, or null.
		if (c instanceof JScrollPane) {
			v = (JScrollPane) c;
		} else if (c.getParent() != null) {
			v = getAncestorScrollPane(c.getParent());
		}
		return v;
	}

	/**
	 * Update UI for a given JComponent and all of its subcomponents
	 * 
	 * @param fc JComponent for which the UI shall be updated
	 * 
	 */
	public static void updateUI(final Component fc) throws Exception {
		try {
			// invokeAndWait cannot be called from the EDT, so the tree is updated directly there.
			if (SwingUtilities.isEventDispatchThread()) {

				SwingUtilities.updateComponentTreeUI(fc);
				return;
			}

			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {

					SwingUtilities.updateComponentTreeUI(fc);
				}
			});
		} catch (final Exception e) {

			throw e;
		}
	}

	/**
	 * On Windows, installs a new shared {@code PopupFactory}.
	 */
	public static void installWindowsPopupFactory() {

		// If not Windows, do nothing and return
		if (!OSVersion.isWindows()) {

			return;
		}

		// Failures are ignored, and the previous shared factory stays in place.
		try {

			// Replace popups
			PopupFactory.setSharedInstance(new PopupFactory());
		} catch (final Exception e) {

			// for safety, do nothing
		}
	}
	
    public static void setTextRecursive(Container c, String newText) {
        for (Component component : c.getComponents()) {
            if (component instanceof JTextComponent) {
                ((JTextComponent) component).setText(newText);
            }
            if (component instanceof Container) {
                setTextRecursive((Container) component, newText);
            }
        }
    }
	
    /**
     * Recursively adds the listener as DocumentListener to all text components and
     * as ItemListener to all combo boxes.
     */
    public static void addEditListener(Container c, EventListener listener) {
        // Once a text component or combo box is reached, the listener must implement both
        // DocumentListener and ItemListener, or the cast throws ClassCastException. A combo box's
        // editor document is observed only when the editor is a text component. Selection changes
        // are always observed through the item listener.
        for (Component component : c.getComponents()) {
			if (component instanceof JTextComponent) {
				((JTextComponent) component).getDocument().addDocumentListener((DocumentListener) listener);
			} else if (component instanceof JComboBox) {
				// get text component from combo box and add change listener
				Component editor = ((JComboBox<?>) component).getEditor().getEditorComponent();
				// we can only observe text components
				if (editor instanceof JTextComponent) {
					((JTextComponent) editor).getDocument().addDocumentListener((DocumentListener) listener);
				}
				((JComboBox<?>) component).addItemListener((ItemListener) listener);
			}
            if ((component instanceof Container) && !(component instanceof JComboBox)) {
                addEditListener((Container) component, listener);
            }
        }
    }

    /**
     * Recursively adds an FocusListener to all components.
     */
    public static void addFocusListenerRecursive(Container c, FocusListener myListener) {
        for (Component component : c.getComponents()) {
            if (component instanceof JComponent) {
                (component).addFocusListener(myListener);
            }
            if (component instanceof Container) {
                addFocusListenerRecursive((Container) component, myListener);
            }
        }
    }

	/**
	 * Recursively removes an FocusListener from all components.
	 */
	public static void removeFocusListenerRecursive(Container c, FocusListener myListener) {
		for (Component component : c.getComponents()) {
			if (component instanceof JComponent) {
				(component).removeFocusListener(myListener);
			}
			if (component instanceof Container) {
				removeFocusListenerRecursive((Container) component, myListener);
			}
		}
	}

	/**
	 * Get font size of the given component or of the first child component, which
	 * is a JLabel, JPanel or JButton and has a font defined.
	 * 
	 * @param snippet component in which the font shall be searched
	 * @return font size to use or Integer.MIN_VALUE when a font size can not be
	 *         determined.
	 */
	public static int getFontSize(final Component snippet) {

		Font font = findFont(snippet);
		// Integer.MIN_VALUE marks "no font found", so callers must check for it before doing
		// arithmetic.
		return font != null ? font.getSize() : Integer.MIN_VALUE;
	}

	/**
	 * Find font for the given snippet
	 * 
	 * @param snippet for which the font should be found.
	 * @return the font found or {@code null} when no font can be determined.
	 */
	private static Font findFont(Component snippet) {

		Font font = null;

		// Only JLabel, JPanel and JButton count. Other components are skipped, but their children
		// are still searched depth first, and the first hit wins.
		if (snippet instanceof JLabel) {

			font = ((JLabel) snippet).getFont();
		} else if (snippet instanceof JPanel) {
			font = snippet.getFont();
		} else if (snippet instanceof JButton) {
			font = snippet.getFont();
		}

		if (font != null) {

			return font;
		}

		if (snippet instanceof Container) {

			Component[] children = ((Container) snippet).getComponents();

			if (children != null) {

				for (Component childSnippet : children) {
					
					Font childFont = findFont(childSnippet);
					if (childFont != null) {
						
						return childFont;
					}
					
				}
			}
		}

		return font;
	}

	// Set once a non-zero font size change has been applied
	private static boolean scaled = false;

	/**
	 * Indicates whether a non-zero font size change has been applied.
	 */
	public static boolean isScaled() {

		return scaled;
	}

	/**
	 * Changes the font size of the component and all its children. The fonts will
	 * not shrink below size 4.
	 * 
	 * @param comp Swing component in which the font size should be scaled.
	 * @param sizeChange size change to apply to current font size.
	 */
	public static void scaleFont(Component comp, int sizeChange) {

		scaleFont(comp, sizeChange, SwingTool.minFontSize, false);
	}

	/**
	 * Changes the font size of the component and all its children. The fonts will
	 * not shrink below size 4.
	 * 
	 * @param comp Swing component in which the font size should be scaled.
	 * @param sizeChange size to be added to the current font size in the container
	 * @param bold if {@code true} then font will be set to bold if {@code false},
	 *            then original font style will be kept.
	 */
	public static void scaleFont(Component comp, int sizeChange, boolean bold) {

		scaleFont(comp, sizeChange, SwingTool.minFontSize, bold);
	}

	/**
	 * Changes the font size of the component and all its children. The fonts will
	 * not shrink below the minimum font size (at least 4).
	 * 
	 * @param comp Swing component in which the font size should be scaled.
	 * @param sizeChange size to be added to the current font size in the container
	 * @param minFontSize minimum font size
	 * @param bold if {@code true} then font will be set to bold if {@code false},
	 *            then original font style will be kept.
	 */
	public static void scaleFont(Component comp, int sizeChange, int minFontSize, boolean bold) {

		scaleFont(comp, sizeChange, minFontSize, bold, true);
	}

	/**
	 * Changes the font size of the component and all its children. The fonts will
	 * not shrink below the minimum font size (at least 4).
	 * 
	 * @param comp Swing component in which the font size should be scaled.
	 * @param sizeChange size to be added to the current font size in the container
	 * @param minFontSize minimum font size
	 * @param bold if {@code true} then font will be set to bold if {@code false},
	 *            then original font style will be kept.
	 * @param updateButtonIcon if {@code true}, the icons of buttons are left
	 *            unmodified; if {@code false}, they are set again from the
	 *            associated Action.
	 */
	public static void scaleFont(Component comp, int sizeChange, int minFontSize, boolean bold, boolean updateButtonIcon) {

		// A null component is ignored. Otherwise the whole tree is invalidated and repainted once,
		// after all fonts are set.
		if (comp == null) {
			return;
		}

		scaleFontRecursive(comp, sizeChange, minFontSize, bold, updateButtonIcon, 0);
		comp.invalidate();
		comp.repaint();
	}

	/**
	 * Changes the font size of the component and all its children. The fonts will
	 * not shrink below the minimum font size (at least 4).
	 * 
	 * @param comp Swing component in which the font size should be scaled.
	 * @param sizeChange size to be added to the current font size in the container
	 * @param minFontSize minimum font size
	 * @param bold if {@code true} then font will be set to bold if {@code false},
	 *            then original font style will be kept.
	 * @param updateIcon if {@code true}, the icons of buttons are left unmodified;
	 *            if {@code false}, they are set again from the associated Action.
	 * @param indent indentation depth used for debug output.
	 */
	private static void scaleFontRecursive(Component comp, int sizeChange, int minFontSize, boolean bold, boolean updateIcon, int indent) {

		if (comp == null) {
			return;
		}

		// If the font has been scaled, then the flag is set for future items
		if (sizeChange != 0) {
			scaled = true;
		}

		// Callers cannot go below the class minimum of 4; a smaller value is raised to it.
		if (minFontSize < SwingTool.minFontSize) {
			minFontSize = SwingTool.minFontSize;
		}

		// Treat scrollpane specially as they implement multiple
		// containers (Viewports)
		if (comp instanceof JScrollPane) {

			JScrollPane scrollpane = (JScrollPane) comp;

			if (scrollpane.getViewport() != null) {
				scaleFontRecursive(scrollpane.getViewport(), sizeChange, minFontSize, bold, updateIcon, indent + 1);
			}
			if (scrollpane.getRowHeader() != null) {
				scaleFontRecursive(scrollpane.getRowHeader(), sizeChange, minFontSize, bold, updateIcon, indent + 1);
			}
			if (scrollpane.getHorizontalScrollBar() != null) {
				scaleFontRecursive(scrollpane.getHorizontalScrollBar(), sizeChange, minFontSize, bold, updateIcon, indent + 1);
			}
			if (scrollpane.getVerticalScrollBar() != null) {
				scaleFontRecursive(scrollpane.getVerticalScrollBar(), sizeChange, minFontSize, bold, updateIcon, indent + 1);
			}
		} else if (comp instanceof JMenu) {
			JMenu thisComp = (JMenu) comp;
			for (int i2 = 0; i2 < thisComp.getItemCount(); i2++) {
				scaleFontRecursive(thisComp.getItem(i2), sizeChange, minFontSize, bold, updateIcon, indent + 1);
			}
		} else if (comp instanceof JScrollBar) {
			JScrollBar scrollbar = (JScrollBar) comp;

			// fetch the component width and height
			Dimension sbSize = scrollbar.getPreferredSize();
			double width = sbSize.getWidth();
			double height = sbSize.getHeight();

			Font scaledFont = SwingTool.deriveFont(comp, sizeChange, minFontSize, bold);

			// in case the font is scaled smaller, size the scrollbar to the font height
			if (sizeChange < 0) {

				if (scrollbar.getOrientation() == javax.swing.JScrollBar.VERTICAL) {

					width = SwingTool.getFontHeight(scaledFont);
				}

				else if (scrollbar.getOrientation() == javax.swing.JScrollBar.HORIZONTAL) {
					height = SwingTool.getFontHeight(scaledFont);
				}
			}

			// the scrollbar should have a minimum size
			if (width < 10) {
				width = 10;
			}
			if (height < 10) {
				height = 10;
			}

			sbSize.setSize(width, height);

			scrollbar.setPreferredSize(sbSize);
			scrollbar.setSize(sbSize);
		} else if (comp instanceof Container) {

			Component[] comps = ((Container) comp).getComponents();

			if (comps != null && comps.length > 0) {

				for (Component subComp : comps) {
					scaleFontRecursive(subComp, sizeChange, minFontSize, bold, updateIcon, indent + 1);
				}

				if (log.debugIsEnabled()) {
					log.debug(StringTool.dupeCharacters(indent, ' ') + "---------------------------------------------");
				}
			}
		}

		// Each change is added to the component's current font, so repeated calls add up. Two
		// calls with +2 turn a 12 pt font into 16 pt.
		Font smallerFont = SwingTool.deriveFont(comp, sizeChange, minFontSize, bold);

		if (smallerFont != null) {
			if (log.debugIsEnabled()) {
				log.debug(StringTool.dupeCharacters(indent, ' ') + " - font size:" + smallerFont.getSize() + ", comp:" + comp.getName());
			}
			comp.setFont(smallerFont);

			if (((comp instanceof JTextPane)) && (((JTextPane) comp).getDocument() instanceof StyledDocument)) {
			}

			// A titled border paints its title with its own font, so that font is updated together
			// with the panel's font.
			if (comp instanceof JPanel) {
				Border myBorder = ((JPanel) comp).getBorder();
				if (myBorder instanceof TitledBorder) {
					((TitledBorder) myBorder).setTitleFont(smallerFont);
				}
			}

			comp.invalidate();
		}

		// Icons are replaced only when the button already has an icon and an action. A BaseAction
		// supplies large, selected and pressed icons; any other action supplies only its small
		// icon.
		if (!updateIcon && comp instanceof AbstractButton) {

			// Set the button icons again from the associated action
			AbstractButton button = (AbstractButton) comp;

			if (button.getIcon() != null) {
				Action action = button.getAction();

				if (action instanceof BaseAction) {

					BaseAction baseAction = (BaseAction) action;
					button.setIcon(baseAction.getSwingLargeIcon());
					button.setSelectedIcon(baseAction.getSelectedIcon());
					button.setPressedIcon(baseAction.getPressedIcon());
				} else if(action != null) {
					button.setIcon((Icon) action.getValue(Action.SMALL_ICON));
				}
			}
		}
	}

	/**
	 * Returns the default font height of a JLabel.
	 * 
	 * @return default font height of a JLabel.
	 */
	public static int getDefaultFontHeight() {

		JLabel defaultLabel = new JLabel();

		return getFontHeight(defaultLabel.getFont());

	}

	/**
	 * Returns the height of a font.
	 * 
	 * @param font for which height shall be reported.
	 * 
	 * @return height of font in pixels.
	 */
	public static int getFontHeight(Font font) {

		// A throwaway label supplies FontMetrics for the font, so nothing has to be displayed.
		JLabel defaultLabel = new JLabel();

		return defaultLabel.getFontMetrics(font).getHeight();
	}

	/**
	 * 
	 * @param comp Swing component for which a derived font should be computed.
	 * @param sizeChange size change to apply on current font size
	 * @param minFontSize minimum font size
	 * @param bold sets bold font if set to true
	 * 
	 * @return the derived font
	 */
	public static Font deriveFont(Component comp, int sizeChange, int minFontSize, boolean bold) {

		Font smallerFont = null;

		// Returns null when the component has no font. The minimum is used as given here; only the
		// recursive scaling raises it to 4. Example: size 12 with change -10 and minimum 4 yields
		// 4.
		Font currentFont = comp.getFont();

		if (currentFont != null) {
			int newSize = currentFont.getSize() + sizeChange;

			// Don't shrink below minimum size
			if (newSize < minFontSize) {
				newSize = minFontSize;
			}

			int newStyle = currentFont.getStyle();
			// Bold is only ever added. A bold font stays bold when bold is false.
			if (bold) {
				newStyle |= Font.BOLD;
			}

			smallerFont = FontUtil.getCachedFont(currentFont.getName(), newStyle, newSize);
		}

		return smallerFont;
	}

	/**
	 * Sets all components of the container to focusable or not
	 * 
	 * @param cont container
	 * @param bool boolean value holding the focusability
	 */
	public static void setFocusableRecursive(Component cont, boolean bool) {

		if (cont instanceof Container) {

			Component[] comps = ((Container) cont).getComponents();

			if (comps != null) {

				for (Component comp : comps) {

					setFocusableRecursive(comp, bool);
				}
			}
		}
		cont.setFocusable(bool);
	}

	/**
	 * Find the component within the given component hierarchy which has the focus.
	 *
	 * @return the component in cont which has the focus, or {@code null}.
	 */
	public static Component findFocusedComponent(Component cont) {

		if (cont.hasFocus()) {
			return cont;
		} else if (cont instanceof Container) {
			Component comp = null;
			for (Component component : ((Container) cont).getComponents()) {
				// Each child container is searched depth first before its own focus is checked;
				// the recursive call checks the container itself first.
				if (component instanceof Container) {
					comp = findFocusedComponent(component);
					if (comp != null) {
						return comp;
					}
				}
				if (component.hasFocus()) {
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * Recursively set the opaque attribute of a container to the provided value.
	 * Note that only setting JLabel, JPanel, and JOptionPane Opaque is supported
	 * 
	 * @param cont opaque container
	 * @param opaque boolean value holding the opacity
	 */
	public static void setOpaqueRecursive(Component cont, boolean opaque) {

		if (cont instanceof Container) {

			Component[] comps = ((Container) cont).getComponents();

			if (comps != null) {

				for (Component comp : comps) {

					setOpaqueRecursive(comp, opaque);
				}
			}
		}

		// Only these three types change. All other components are walked through but keep their
		// opacity.
		if (cont instanceof JLabel) {
			((JLabel) cont).setOpaque(opaque);
		} else if (cont instanceof JPanel) {
			((JPanel) cont).setOpaque(opaque);
		} else if (cont instanceof JOptionPane) {
			((JOptionPane) cont).setOpaque(opaque);
		}
	}

	/**
	 * Sets all components of the container to enabled or not
	 * 
	 * @param comp container
	 * @param enabled boolean value holding the enabled state
	 */
	public static void setEnabledRecursive(final Component comp, final boolean enabled) {

		// Children change before their parent. Each recursive call goes through runOnEdt again,
		// which runs inline because the task is already on the EDT. A null comp changes nothing.
		Runnable task = new Runnable() {

			@Override
			public void run() {

				if (comp instanceof Container) {

					Component[] comps = ((Container) comp).getComponents();

					if (comps != null) {

						for (Component subComp : comps) {
							setEnabledRecursive(subComp, enabled);
						}
					}
				}

				if (comp != null) {
					comp.setEnabled(enabled);
				}
			}
		};

		try {
			runOnEdt(task);
		} catch (InvocationTargetException | InterruptedException e) {
			log.warn("Unable to " + (enabled ? "enable" : "disable") + " component tree.", e);
		}
	}

	/**
	 * Sets all components of the container to visible or not
	 * 
	 * @param comp container
	 * @param visible boolean value holding the visible property
	 */
	public static void setVisibleRecursive(final Component comp, final boolean visible) {

		Runnable task = () -> {

			if (comp instanceof Container) {

				Component[] comps = ((Container) comp).getComponents();

				if (comps != null) {

					for (Component subComp : comps) {
						setVisibleRecursive(subComp, visible);
					}
				}
			}
			Optional.ofNullable(comp).ifPresent(component -> component.setVisible(visible));
		};

		try {
			runOnEdt(task);
		} catch (InvocationTargetException | InterruptedException e) {
			log.warn("Unable to " + (visible ? "show" : "hide") + " component tree.", e);
			// Set the interrupted state here
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Returns all {@code Frame}s of this JVM. Each {@code OwnedFrame} is followed
	 * by the window it holds.
	 *
	 * @return a {@code Window} array including all frames (some may be invisible).
	 */
	public static Window[] getAllWindows() {
		Frame[] frames = Frame.getFrames();
		// The first pass sizes the array. Every frame counts once, and each OwnedFrame counts once
		// more for its owned window. Example: three frames of which one is an OwnedFrame give four
		// entries.
		int cnt = frames.length;
		for (Frame frame : frames) {
			if (frame instanceof OwnedFrame) {
				cnt++;
			}
		}

		Window[] windows = new Window[cnt];
		int i = 0;
		for (Frame frame : frames) {
			windows[i++] = frame;
			if (frame instanceof OwnedFrame) {
				// The owned window directly follows its frame in the result.
				windows[i++] = ((OwnedFrame) frame).getOwnedWindow();
			}
		}

		return windows;
	}

	/**
	 * Returns a String dump of the component tree rooted by the argument.
	 * 
	 * @param cont container with to dump the component tree.
	 * 
	 * @return tree dump as a String.
	 */
	public static String dumpComponentTree(Container cont) {

		return dumpComponentTree(cont, "");
	}

	/**
	 * Returns a String dump of the component tree rooted by the argument.
	 * 
	 * @param cont container to dump the component tree.
	 * @param prefix prefix to add.
	 * 
	 * @return tree dump as a String.
	 */
	private static String dumpComponentTree(Container cont, String prefix) {

		String dump = prefix + getComponentName(cont) + cont;

		for (Component comp : cont.getComponents()) {

			if (comp instanceof Container) {

				// Each nesting level adds two spaces of indent. Entries that are not containers
				// are marked with "-".
				dump += "\n" + dumpComponentTree((Container) comp, prefix + "  ");
			} else {

				dump += "\n" + prefix + "-" + getComponentName(comp) + comp;
			}
		}

		return dump;
	}

	/**
	 * Returns the name of the component followed by a space. If there is no
	 * non-empty name, an empty string is returned.
	 *
	 * @param comp Component for which the name shall be determined.
	 * @return name field of the component followed by a space, or an empty string.
	 */
	private static String getComponentName(Component comp) {

		if (comp instanceof JComponent) {

			String n = ((JComponent) comp).getName();

			// Blank names count as no name.
			if (n == null || n.trim().length() == 0) {
				return "";
			} else {
				return n + " ";
			}
		} else {
			return "";
		}
	}

	/**
	 * Unregisters and registers the component again at the shared ToolTipManager.
	 */
	public static void reregisterToolTip(JComponent comp) {

		reregisterToolTip(comp, true);
	}

	/**
	 * Unregisters and registers the component again at the shared ToolTipManager.
	 * The flag is not evaluated.
	 */
	public static void reregisterToolTip(JComponent comp, boolean useFix) {

		ToolTipManager.sharedInstance().unregisterComponent(comp);
		ToolTipManager.sharedInstance().registerComponent(comp);
	}

	public static void disableFileChooserSpeedFix() {
		// Do nothing if the workaround property is set to false.
		if (StringTool.isFalse(System.getProperty("filechooser.swing.workaround.enabled", "true"))) {
			return;
		}

		System.setProperty("swing.disableFileChooserSpeedFix", "true");
	}

	/**
	 * Disable focusability and focus traversal keys of the component and all its
	 * children.
	 * 
	 * @param comp component for which the focus traversal shall be disabled.
	 */
	public static void disableFocusTraversal(Component comp) {

		comp.setFocusable(false);
		comp.setFocusTraversalKeysEnabled(false);

		if (comp instanceof Container) {

			Component[] components = ((Container) comp).getComponents();

			for (Component subComp : components) {

				disableFocusTraversal(subComp);
			}
		}
	}

	/**
	 * Scrolls to the first selected row of a {@code JTable}.
	 *
	 * @param table the {@code JTable} with a selected row in it.
	 */
	public static void scrollToSelectedRow(JTable table) {
		if (table != null) {
			final Rectangle r = table.getCellRect(table.getSelectedRow(), 0, true);
			if (r != null) {
				table.scrollRectToVisible(r);
			}
		}
	}

	/**
	 * On Windows Vista, Windows Server 2008 and Windows 7, sets the
	 * {@code NO_LAZY_FC_PROPERTY} to {@code true} unless the
	 * {@code LAZY_FC_PROPERTY} is explicitly {@code true}.
	 */
	public static void applyVistaWorkaround() {

		// Boolean.getBoolean is true only for the text "true" in any case. Any other value, or no
		// value, applies the workaround.
		if ((OSVersion.isWindowsVista() || OSVersion.isWindowsServer2008() || OSVersion.isWindows7()) && !Boolean.getBoolean(LAZY_FC_PROPERTY)) {

			System.setProperty(NO_LAZY_FC_PROPERTY, "true");
		}
	}

	/**
	 * Test if the focus owner of the ancestor frame of the source is a
	 * JTextComponent
	 *
	 * @param source given source object.
	 * 
	 * @return {@code true} when the focus owner of the frame of the given source is
	 *         a {@code JTextComponent}.
	 */
	public static boolean isTextFieldFocused(Object source) {

		if (source instanceof Component) {

			JFrame frame = getAncestorFrame((Component) source);

			if (frame != null) {

				return frame.getFocusOwner() instanceof JTextComponent;
			}
		}

		return false;
	}

	/**
	 * Runs the given {@link Runnable} on the EDT.
	 *
	 * <br>
	 * <b>Important:</b>
	 * <br>
	 * If the EDT and this method (the invoking thread) are the same, then the
	 * {@code Runnable} will be run synchronously on the invoking thread.
	 *
	 * @param task the {@code Runnable}, which should be executed via the EDT.
	 *
	 * @throws InterruptedException if the execution of the {@code Runnable} was
	 *             interrupted.
	 * @throws InvocationTargetException if there were any exceptions thrown in the
	 *             {@code Runnable}.
	 */
	public static void runOnEdt(final Runnable task) throws InterruptedException, InvocationTargetException {

		// invokeAndWait throws when called on the event dispatch thread, so there the task runs
		// directly. Exceptions from the task then propagate unwrapped. Off the EDT they arrive
		// wrapped in InvocationTargetException.
		if (SwingUtilities.isEventDispatchThread()) {

			task.run();
			return;
		}
		SwingUtilities.invokeAndWait(task);
	}

	/**
	 * Runs the given {@link Runnable} later on the EDT.
	 *
	 * <br>
	 * <b>Important:</b>
	 * <br>
	 * If the EDT and this method (the invoking thread) are the same, then the
	 * {@code Runnable} will be run synchronously on the invoking thread.
	 *
	 * @param runnable the {@code Runnable} to run
	 */
	public static void runLaterOnEdt(final Runnable runnable) {

		// On the EDT the task runs before this method returns, not after the pending events as
		// invokeLater would run it.
		if (SwingUtilities.isEventDispatchThread()) {

			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Returns a color which is a shadow of the passed color.
	 * 
	 * @param color source color for which the shadow shall be calculated.
	 * 
	 * @return shadow color.
	 */
	public static Color getShadowColor(Color color) {

		if (color == Color.BLACK) {
			return Color.DARK_GRAY;
		} else {

			int blue = color.getBlue();

			// All three channels are derived from the blue value, and alpha is kept. Example: blue
			// 200 gives red 186 (200 - 14), green 191 (200 - 9) and blue 200.
			return (new Color(blue - (int) ((double) blue / (double) 100 * 7.1), blue - (int) ((double) blue / (double) 100 * 4.7), blue, color.getAlpha()));
		}
	}

	/**
	 * Returns a color which is darker than the passed color.
	 * 
	 * @param color source color for which the darker version shall be calculated.
	 * 
	 * @return darker version of color.
	 */
	public static Color getDarkerColor(Color color) {

		// Each channel loses a fixed percentage, truncated to int, so values stay within 0..255.
		// Blue loses 100 % and is always 0. Example: (200, 100, 50) becomes (164, 60, 0).
		int red = (color.getRed() - (int) ((double) color.getRed() / (double) 100 * 18.0));
		int green = (color.getGreen() - (int) ((double) color.getGreen() / (double) 100 * 40.0));
		int blue = (color.getBlue() - (int) ((double) color.getBlue() / (double) 100 * 100.0));

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Returns a color which is middle dark as the passed color.
	 * 
	 * @param color source color for which the middle dark version shall be
	 *            calculated.
	 * 
	 * @return middle dark version of color.
	 */
	public static Color getMidColor(Color color) {

		// Red and blue lose 20 %, green loses 5 %. Example: (200, 100, 50) becomes (160, 95, 40).
		int red = (color.getRed() - (int) ((double) color.getRed() / (double) 100 * 20.0));
		int green = (color.getGreen() - (int) ((double) color.getGreen() / (double) 100 * 5.0));
		int blue = (color.getBlue() - (int) ((double) color.getBlue() / (double) 100 * 20.0));

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Returns a color which is deep dark as the passed color.
	 * 
	 * @param color source color for which the deep dark version shall be
	 *            calculated.
	 * 
	 * @return deep dark version of color.
	 */
	public static Color getDeepColor(Color color) {

		// Red and blue lose 40 %, green loses 15 %. Example: (200, 100, 50) becomes (120, 85, 30).
		int red = (color.getRed() - (int) ((double) color.getRed() / (double) 100 * 40.0));
		int green = (color.getGreen() - (int) ((double) color.getGreen() / (double) 100 * 15.0));
		int blue = (color.getBlue() - (int) ((double) color.getBlue() / (double) 100 * 40.0));

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Returns a color which is deepest dark as the passed color.
	 * 
	 * @param color source color for which the deep dark version shall be
	 *            calculated.
	 * 
	 * @return deepest dark version of color.
	 */
	public static Color getDeepestColor(Color color) {

		// Red loses 36 %, green 80 % and blue all of its value. Example: (200, 100, 50) becomes
		// (128, 20, 0).
		int red = (color.getRed() - (int) ((double) color.getRed() / (double) 100 * 36.0));
		int green = (color.getGreen() - (int) ((double) color.getGreen() / (double) 100 * 80.0));
		int blue = (color.getBlue() - (int) ((double) color.getBlue() / (double) 100 * 100.0));

		return new Color(red, green, blue, color.getAlpha());
	}

	/**
	 * Returns the Font which is used for this component (incl. parents).
	 * 
	 * @param comp component for which the Font shall be returned.
	 * 
	 * @return font used for the given component.
	 */
	public static Font getInheritedFont(Component comp) {

		if (comp == null) {
			return null;
		}

		return (comp.getFont() != null) ? comp.getFont() : getInheritedFont(comp.getParent());
	}

	/**
	 * Returns true if the Ctrl modifier key is down in the action event.
	 * 
	 * @param evt active action event.
	 * 
	 * @return {@code true} if the Ctrl key modifier is down.
	 */
	public static boolean isCtrlDown(ActionEvent evt) {

		// A null event counts as Ctrl not pressed.
		return evt != null && (evt.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
	}

	/**
	 * Fits the font of the text component based to its preferred size (including
	 * highest line)
	 * 
	 * @param comp text component to fit the font for
	 * 
	 * @return the font, which fits exactly or null
	 */
	public static Font fitFontToText(JTextComponent comp) {

		return fitFontToText(comp, comp.getText());
	}

	/**
	 * Fits the font of the component for the given text based to its preferred size
	 * plus insets
	 * 
	 * @param comp component to fit the font for
	 * @param text text which shall fit
	 * 
	 * @return the font, which fits exactly or null
	 */
	public static Font fitFontToText(JComponent comp, String text) {

		Dimension preSize = comp.getPreferredSize();
		Insets insets = comp.getInsets();
		// The insets are added on top of the preferred size before the text is fitted.
		preSize.width += insets.left + insets.right;
		preSize.height += insets.top + insets.bottom;

		return fitFontToText(preSize, comp, text);
	}

	/**
	 * Determines the Font for the given text, such that it fits into the given
	 * dimension. Font size starts at the font size of the parent (or of the
	 * component) and will be reduced until textWidth &lt; width and textHeight &lt;
	 * height. The font size does not get smaller than 1.
	 *
	 * @param box specifies the size the component would have if the text fit into
	 *            it.
	 * @param comp used to get the default font and a Graphics2D object.
	 * @param text used to determine the needed image size for this text.
	 * 
	 * @return font which fits to the given size or {@code null} if no fitting font
	 *         was found
	 */
	public static Font fitFontToText(Dimension box, JComponent comp, String text) {

		JRootPane root = SwingUtilities.getRootPane(comp);
		if (root == null) {
			return null;
		}

		return fitFontToText(box, comp, text, root);
	}

	/**
	 * Determines the Font for the given text, such that it fits into the given
	 * dimension. Font size starts at the font size of the parent (or of the
	 * component) and will be reduced until textWidth &lt; width and textHeight &lt;
	 * height. The font size does not get smaller than 1.
	 *
	 * @param box specifies the size the component would have if the text fit into
	 *            it.
	 * @param comp used to get the default font and a Graphics2D object.
	 * @param text used to determine the needed image size for this text.
	 * @param root {@code JRootPane}.
	 * 
	 * @return font which fits to the given size or {@code null} if no fitting font
	 *         was found
	 */
	public static Font fitFontToText(Dimension box, JComponent comp, String text, JRootPane root) {

		if (box == null || comp == null || text == null || text.trim().isEmpty() || root == null) {
			return null;
		}

		// Measuring needs the root pane's Graphics. A root pane that is not displayable yields
		// null, and so does this method.
		Graphics2D g2D = (Graphics2D) root.getGraphics();
		if (g2D == null) {
			return null;
		}

		Font font = comp.getFont();
		int startFontSize = font.getSize();
		// With a parent present, the starting size comes from the parent's font, not from the
		// component's own font.
		if (comp.getParent() != null) {
			startFontSize = comp.getParent().getFont().getSize();
		}
		int fontSize = startFontSize; // decreasing as long as text does not fit

		boolean foundAndFits = false;
		int minFontSize = 1; // font size does not get smaller than this

		double finalTWidth = -1;
		double finalTHeight = -1;

		int thisWidthLimit = box.width;
		int thisHeight = box.height;

		// decrease size as long as the text does not fit
		List<String> lines = StringTool.split(text, '\n');
		int lineNumber = lines.size();

		// The size shrinks by one point per pass from startFontSize. The loop ends at the first
		// size that fits, or after size 1 has been tried.
		while (!foundAndFits) {

			Font f = new Font(font.getFontName(), font.getStyle(), fontSize);
			g2D.setFont(f);

			double width = -1;
			double height = -1;

			// create the needed width of this text
			Shape lineSize = g2D.getFontMetrics(f).getStringBounds(text, g2D);
			double tWidth = lineSize.getBounds2D().getWidth();
			double tHeight = lineSize.getBounds2D().getHeight();

			// For multi-line text the single-string bounds are replaced. Height becomes the
			// tallest glyph's pixel height times the number of lines, and width becomes the widest
			// line. Example: three lines whose tallest glyph is 12 px give tHeight 36.
			if (lineNumber > 1) {

				int maxHeight = 0;
				tWidth = 0;

				GlyphVector glyphVector = f.createGlyphVector(g2D.getFontRenderContext(), text);
				for (int i = 0; i < glyphVector.getNumGlyphs(); i++) {
					Rectangle glyphPixelBounds = glyphVector.getGlyphPixelBounds(i, g2D.getFontRenderContext(), 0, 0);
					maxHeight = (int) Math.max(maxHeight, glyphPixelBounds.getHeight());
				}

				tHeight = maxHeight * lineNumber;

				// compute the width of the widest line
				for (int i = 0; i < lines.size(); i++) {
					tWidth = (int) Math.max(tWidth, g2D.getFontMetrics(f).stringWidth(lines.get(i)));
				}
			}

			// do not fit to exact width and height, as this is too restrictive
			if (tWidth < thisWidthLimit && tHeight < thisHeight && fontSize <= startFontSize) {

				finalTWidth = tWidth;
				finalTHeight = tHeight;
				foundAndFits = true;
			} else if (fontSize > minFontSize) {
				fontSize--;
			} else {
				break; // avoid infinite loop
			}
		}
		g2D.dispose();

		// Text measuring 1 px or less in either direction counts as no fit, so null is returned
		// even when the loop found a size.
		if (foundAndFits && finalTWidth > minFontSize && finalTHeight > minFontSize) {

			Font finalFont = new Font(font.getFontName(), font.getStyle(), fontSize);
			return finalFont;
		}

		return null;
	}

	/**
	 * <b>Important:</b> Adds "..." to the button if the text can not be displayed in
	 * its bounds.
	 *
	 * @param button the AbstractButton
	 * @param bounds the bounds to be fit
	 * 
	 * @return whether it is truncated or not
	 */
	public static boolean truncateButtonText(AbstractButton button, Dimension bounds) {

		boolean Truncated = false;

		JRootPane root = SwingUtilities.getRootPane(button);
		if (root == null) {
			return false;
		}

		Graphics2D g2D = (Graphics2D) root.getGraphics();
		if (g2D == null) {
			return false;
		}
		// get the cumulated scale of the button
		float scale = VisusLafControl.get().getCumulatedScale(button, 0);

		String buttonText = button.getText();
		String newText = buttonText;
		boolean fits = false;

		// remove text and add three dots until it fits into the button
		int j = buttonText.length() - 3;
		// Each pass cuts one more character and appends "...". The first cut keeps the length
		// minus three characters. "Cancel" therefore tries "Cancel", "Can...", "Ca...", "C..." and
		// "..." before giving up. A text of fewer than three characters is never cut.
		while (true) {

			Shape textBounds = g2D.getFontMetrics().getStringBounds(newText, g2D);

			// The measured text size is multiplied by the cumulated look-and-feel scale of the
			// button, so the bounds are compared in scaled pixels.
			double textWidth = textBounds.getBounds2D().getWidth() * scale;
			double textHeight = textBounds.getBounds2D().getHeight() * scale;

			// check if the text fits into the button; do not fit to exact width and
			// height, as this is too restrictive
			if (textWidth < bounds.width && textHeight < bounds.height) {
				fits = true;
			}

			if (!fits) {
				if (j >= 0) {
					newText = buttonText.substring(0, j--) + "...";
				} else {
					// nothing left to remove, cancel the loop
					break;
				}
			} else {
				break;
			}
		}

		// The last candidate is set even when it still does not fit, so a button can end up
		// showing only "...".
		g2D.dispose();
		button.setText(newText);

		if (!buttonText.equals(newText)) {
			Truncated = true;
		}

		return Truncated;
	}

	/**
	 * Hides a PopUp menu from an action event.
	 * 
	 * @param evt event coming from the PopUp menu which should be hidden.
	 */
	public static void hidePopupMenu(ActionEvent evt) {

		if (evt != null && evt.getSource() instanceof Container) {
			Container source = (Container) evt.getSource();

			// Only the nearest popup menu above the source is hidden.
			while (source != null) {
				if (source instanceof JPopupMenu) {
					JPopupMenu popup = (JPopupMenu) source;
					popup.setVisible(false);
					return;
				} else {
					source = source.getParent();
				}
			}
		}
	}

	private static final int minFontSize = 4;
}
