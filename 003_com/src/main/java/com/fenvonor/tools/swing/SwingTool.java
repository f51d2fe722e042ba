package com.fenvonor.tools.swing;

import com.fenvonor.jiveX.tools.swing.ResizeComponentInterface;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;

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

public final class SwingTool {

  /** Logger */
  private final static Logger logger = LoggerFactory.getInstance("SwingTool");

  /**
   * This is the floor for every font size change, and caller-supplied minimums below it are
   * raised.
   */
  private final static int MIN_ALLOWED_FONTSIZE = 4;

  private static boolean componentFontSizeModified = false;

  /**
   * property to enable Vista fix (lazy file chooser)
   * jx.gui.vista.LazyFC
   */
  public static final String PROP_VISTA_LAZY_FC = "jx.gui.vista.LazyFC";

  /**
   * property to disable Vista fix (lazy file chooser)
   * jx.gui.noLazyFC
   */
  public static final String PROP_NO_LAZY_FC = "jx.gui.noLazyFC";

  private SwingTool() {
  }

  public static boolean isOn3MegaPixelOrHigher(Component component) {

    boolean is3MegaPixelOrHigher = false;

    // getLocationOnScreen throws IllegalComponentStateException for a component that is not
    // showing, so such a component reports false.
    if ((component != null) && component.isShowing()) {

      Point locationOnScreen = component.getLocationOnScreen();
      Monitor monitorAtPositon = ScreenProperties.getMonitorAtScreenPosition(locationOnScreen);
      if (monitorAtPositon != null) {
        is3MegaPixelOrHigher = monitorAtPositon.is3MegaPixelOrHigher();
      }
    }

    return is3MegaPixelOrHigher;
  }

  public static boolean isOn5MegaPixelOrHigher(Component component) {

    boolean is5MegaPixelOrHigher = false;

    if ((component != null) && component.isShowing()) {

      Point locationOnScreen = component.getLocationOnScreen();
      Monitor monitorAtPositon = ScreenProperties.getMonitorAtScreenPosition(locationOnScreen);
      if (monitorAtPositon != null) {
        is5MegaPixelOrHigher = monitorAtPositon.is5MegaPixelOrHigher();
      }
    }

    return is5MegaPixelOrHigher;
  }

  public static boolean forceSmallFontsAndIconsOnComponent(Component component) {

    // This is true only when the component is not on a monitor of the given pixel class while the
    // biggest monitor is. A null or hidden component counts as not being on such a monitor.
    // ignore3MPMonitor selects whether the 5-megapixel test replaces the 3-megapixel one.
    boolean checkFor3MPMonitor = (!SwingTool.isOn3MegaPixelOrHigher(component)) && ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();
    boolean checkFor5MPMonitor = (!SwingTool.isOn5MegaPixelOrHigher(component)) && ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();

    boolean checkForHighDensityMonitor = ScreenProperties.ignore3MPMonitor() ? checkFor5MPMonitor : checkFor3MPMonitor;

    if (component != null && checkForHighDensityMonitor) {
      // Even then, small fonts are forced only when jx.rv.forceSmallFontSize is "true".
      // Boolean.getBoolean yields false when the property is unset.
      boolean useSmallFontSize = Boolean.getBoolean("jx.rv.forceSmallFontSize");
      return useSmallFontSize;
    }
    return false;
  }

  public static boolean forceSmallFontsAndIconsOnMonitor(Monitor monitor) {

    if (monitor != null) {
      // This applies the same rule as forceSmallFontsAndIconsOnComponent to a monitor directly. A
      // null monitor yields false.
      boolean checkFor3MPMonitor = (!monitor.is3MegaPixelOrHigher()) && ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();
      boolean checkFor5MPMonitor = (!monitor.is5MegaPixelOrHigher()) && ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();

      boolean checkForHighDensityMonitor = ScreenProperties.ignore3MPMonitor() ? checkFor5MPMonitor : checkFor3MPMonitor;

      if (checkForHighDensityMonitor) {
        boolean useSmallFontSize = Boolean.getBoolean("jx.rv.forceSmallFontSize");
        return useSmallFontSize;
      }
    }

    return false;
  }

  public static void validateMenuRegion(Graphics g, Component c) {

    VisusJPopupMenu.validateMenuRegion(g, c);

    VisusMenu.validateMenuRegion(g, c);

  }

  /**
   * Get parent track browser frame.
   *
   * @param comp reference component
   * @return parent Track browser frame
   */
  public static JFrame getParentJFrame(Component comp) {

    Container parent = comp.getParent();
    // The walk starts at the parent, so a JFrame passed in is not returned itself. A pop-up menu
    // is not inside its invoker's hierarchy, so the walk continues from the invoker's parent to
    // reach the owning frame. The result is null when no JFrame is found, and comp must not be
    // null.
    while (!(parent instanceof JFrame) && (parent != null)) {

      // workaround for pop-up menu
      if (parent instanceof JPopupMenu) {

        Component invoker = ((JPopupMenu) parent).getInvoker();
        if (invoker != null) {

          parent = invoker.getParent();
        }
        else {

          parent = parent.getParent();
        }
      }
      else {

        parent = parent.getParent();
      }
    }

    // The loop ends only on a JFrame or null, so the cast cannot fail.
    return (JFrame) parent;
  }

  /**
   * Get the parent frame.
   *
   * @param comp reference component
   * @return parent Track browser frame
   */
  public static Frame getParentFrame(Component comp) {

    // This follows the same walk as getParentJFrame but accepts any Frame. A null comp yields
    // null.
    if (comp == null) {

      return null;
    }

    Container parent = comp.getParent();
    while (!(parent instanceof Frame) && (parent != null)) {

      // workaround for pop-up menu
      if (parent instanceof JPopupMenu) {

        Component invoker = ((JPopupMenu) parent).getInvoker();
        if (invoker != null) {

          parent = invoker.getParent();
        }
        else {

          parent = parent.getParent();
        }
      }
      else {

        parent = parent.getParent();
      }
    }

    return (Frame) parent;
  }

  /**
   * Get the parent dialog of given component.
   *
   * @param comp the component to start search
   * @return parent dialog if found, else null
   */
  public static Dialog getParentDialog(Component comp) {

    // Unlike the frame lookups, comp itself is tested and pop-up invokers are not followed. comp
    // must not be null.
    if (comp instanceof Dialog) {

      return ((Dialog) comp);
    }

    if (comp.getParent() != null) {

      return getParentDialog(comp.getParent());
    }

    return null;
  }

  /**
   * Get the parent dialog of given component.
   *
   * @param comp the component to start search
   * @return parent dialog if found, else null
   */
  public static JDialog getParentJDialog(Component comp) {

    if (comp instanceof JDialog) {

      return ((JDialog) comp);
    }

    if (comp.getParent() != null) {

      return getParentJDialog(comp.getParent());
    }

    return null;
  }

  public static JScrollPane getParentScrollPane(final Component comp) {

    if (comp instanceof JScrollPane) {
      return (JScrollPane) comp;
    }

    if (comp.getParent() != null) {

      return getParentScrollPane(comp.getParent());
    }

    return null;
  }

  public static void updateComponentTreeUI(final Component c) throws Exception {

    // invokeAndWait must not be called on the event dispatch thread, so the tree is updated
    // directly there. Elsewhere the caller blocks until the update is done, and exceptions from
    // invokeAndWait propagate.
    if (SwingUtilities.isEventDispatchThread()) {

      SwingUtilities.updateComponentTreeUI(c);
    }
    else {

      final Component fc = c;
      SwingUtilities.invokeAndWait(new Runnable() {

        public void run() {

          SwingUtilities.updateComponentTreeUI(fc);
        }
      });
    }
  }

  /**
   * On Windows, install a fresh shared popup factory.
   */
  public static void fixTooltipToFront() {

    if (!OSVersion.isWindows()) {

      return;
    }

    try {
      // Exceptions are ignored, which leaves the previous shared factory in place.
      PopupFactory.setSharedInstance(new PopupFactory());
    }
    catch (Exception e) {
    }
  }

  /**
   * Set the new text for all components within a container.
   *
   * @param comp container reference
   * @param text new text
   */
  public static void setTextRecursive(Container comp, String text) {

    Component[] comps = comp.getComponents();
    // Only descendants are changed, not comp itself. Text components are descended into as well,
    // since they are containers.
    for (Component c : comps) {

      if (c instanceof JTextComponent) {

        ((JTextComponent) c).setText(text);
      }

      if (c instanceof Container) {

        setTextRecursive((Container) c, text);
      }
    }
  }

  /**
   * Add a text change listener for all components within a container.
   *
   * @param comp     container reference
   * @param listener listener to add
   */
  public static void addTextListener(Container comp, EventListener listener) {

    Component[] comps = comp.getComponents();
    for (Component c : comps) {
      // The listener must implement DocumentListener, and ItemListener as well for combo boxes, or
      // the cast throws ClassCastException.
      if (c instanceof JTextComponent) {

        ((JTextComponent) c).getDocument().addDocumentListener((DocumentListener) listener);
      }
      else if (c instanceof JComboBox) {

        // The editor of a combo box is reached through getEditor, and its document gets the
        // listener too.
        Component compCombo = ((JComboBox) c).getEditor().getEditorComponent();
        if (compCombo instanceof JTextComponent) {

          ((JTextComponent) compCombo).getDocument().addDocumentListener((DocumentListener) listener);
        }

        ((JComboBox) c).addItemListener((ItemListener) listener);
      }

      if ((c instanceof Container) && !(c instanceof JComboBox)) {

        addTextListener((Container) c, listener);
      }
    }
  }

  /**
   * Add a focus listener for all components within a container.
   *
   * @param comp     container reference
   * @param listener listener to add
   */
  public static void addFocusListener(Container comp, FocusListener listener) {

    Component[] comps = comp.getComponents();
    for (Component c : comps) {

      if (c instanceof JComponent) {

        ((JComponent) c).addFocusListener(listener);
      }

      if (c instanceof Container) {

        addFocusListener((Container) c, listener);
      }
    }
  }

  /**
   * Remove a focus listener from all components within a container.
   *
   * @param comp     container reference
   * @param listener listener to remove
   */
  public static void removeFocusListener(Container comp, FocusListener listener) {

    Component[] comps = comp.getComponents();
    for (Component c : comps) {

      if (c instanceof JComponent) {

        ((JComponent) c).removeFocusListener(listener);
      }

      if (c instanceof Container) {

        removeFocusListener((Container) c, listener);
      }
    }
  }

  /**
   * Get the font size of first found label, panel or button.
   *
   * @param comp reference component
   * @return the font size
   */
  public static int getContainerFirstComponentFontSize(Component comp) {

    Font f = _getContainerFirstComponentFontSize(comp);

    // Integer.MIN_VALUE signals that no label, panel or button with a font exists in the tree.
    return (f != null) ? f.getSize() : Integer.MIN_VALUE;
  }

  private static Font _getContainerFirstComponentFontSize(Component comp) {

    Font f = null;

    // The search is depth first, testing each component before its children. A panel with a font
    // therefore ends the search at the panel itself.
    if ((comp instanceof JLabel) ||
        (comp instanceof JPanel) ||
        (comp instanceof JButton)) {
      f = comp.getFont();
    }

    if (f != null) {
      return f;
    }

    if (comp instanceof Container) {
      Component[] childs = ((Container) comp).getComponents();

      if (childs != null) {
        for (Component child : childs) {
          Font childsFont = _getContainerFirstComponentFontSize(child);
          if (childsFont != null) {
            return childsFont;
          }
        }
      }
    }

    return f;
  }

  /**
   * @return true if any component font size has been modified.
   */
  public static boolean getComponentFontSizeModified() {

    return componentFontSizeModified;
  }

  /**
   * Modify the font size of the given component by the given size.
   *
   * @param comp the component or container
   * @param sizeAdder difference to the existing size
   */
  public static void modifyComponentFontSize(Component comp, int sizeAdder) {

    modifyComponentFontSize(comp, sizeAdder, MIN_ALLOWED_FONTSIZE, false);
  }

  /**
   * Modify the font size of the given component by the given size.
   *
   * @param comp the component or container
   * @param sizeAdder difference to the existing size
   * @param boldFont set to true if the font type should be updated to bold
   */
  public static void modifyComponentFontSize(Component comp, int sizeAdder, boolean boldFont) {

    modifyComponentFontSize(comp, sizeAdder, MIN_ALLOWED_FONTSIZE, boldFont);
  }

  /**
   * Modify the font size of the given component by the given size.
   *
   * @param comp the component or container
   * @param sizeAdder difference to the existing size
   * @param minAllowedFontSize the minimum allowed font size
   * @param boldFont set to true if the font type should be updated to bold
   */
  public static void modifyComponentFontSize(Component comp,
                                             int sizeAdder,
                                             int minAllowedFontSize,
                                             boolean boldFont) {

    modifyComponentFontAndIconSize(comp, sizeAdder, minAllowedFontSize, boldFont, true);
  }

  /**
   * Modify the font or icon size of the given component by the given size.
   *
   * @param comp the component or container
   * @param sizeAdder difference to the existing size
   * @param minAllowedFontSize the minimum allowed font size
   * @param boldFont set to true if the font type should be updated to bold
   * @param skipIconModification set to true to leave the icons of buttons
   *                             and labels unchanged
   */
  public static void modifyComponentFontAndIconSize(Component comp,
                                                    int sizeAdder,
                                                    int minAllowedFontSize,
                                                    boolean boldFont,
                                                    boolean skipIconModification) {

    if (comp != null) {

      modifyComponentFontAndIconSize(comp, sizeAdder, minAllowedFontSize, boldFont, skipIconModification, 0);
      // Layout is invalidated and a repaint requested once for the top component, after the whole
      // tree is done.
      comp.invalidate();
      comp.repaint();
    }
  }

  private static void modifyComponentFontAndIconSize(Component comp,
                                                     int sizeAdder,
                                                     int minAllowedFontSize,
                                                     boolean boldFont,
                                                     boolean skipIconModification,
                                                     int level) {

    if (comp == null) {
      return;
    }

    if (sizeAdder != 0) {

      // The flag is static and is only ever set to true in this class. It records a non-zero
      // change anywhere, including for components that resize themselves.
      componentFontSizeModified = true;
    }

    // Any caller-supplied minimum below 4 is raised to 4.
    if (minAllowedFontSize < MIN_ALLOWED_FONTSIZE) {

      minAllowedFontSize = MIN_ALLOWED_FONTSIZE;
    }

    // Zero counts as reducing, which affects only the icon choice.
    boolean reducedFont = sizeAdder <= 0;

    // A component implementing ResizeComponentInterface takes over completely. Its children, own
    // font and icons are left to it, and nothing else is changed here.
    if (comp instanceof ResizeComponentInterface) {

      ((ResizeComponentInterface) comp).modifyComponentFontAndIconSize(sizeAdder, minAllowedFontSize, boldFont, skipIconModification);

      return;
    }

    // For a scroll pane only the viewport, row header and both scroll bars are visited, so the
    // column header and corners keep their fonts. After this branch the scroll pane's own font is
    // replaced as for any component.
    if (comp instanceof JScrollPane) {

      JScrollPane jScpComp = (JScrollPane) comp;

      if (jScpComp.getViewport() != null) {

        modifyComponentFontAndIconSize(jScpComp.getViewport(), sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
      }

      if (jScpComp.getRowHeader() != null) {

        modifyComponentFontAndIconSize(jScpComp.getRowHeader(), sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
      }

      if (jScpComp.getHorizontalScrollBar() != null) {

        modifyComponentFontAndIconSize(jScpComp.getHorizontalScrollBar(), sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
      }

      if (jScpComp.getVerticalScrollBar() != null) {

        modifyComponentFontAndIconSize(jScpComp.getVerticalScrollBar(), sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
      }
    }
    else if (comp instanceof JMenu) {

      JMenu m = (JMenu) comp;

      // Menu items are not among the JMenu's container children, so they are reached through
      // getItem. getItem returns null for separators, which the recursive call ignores.
      for (int i = 0; i < m.getItemCount(); i++) {

        modifyComponentFontAndIconSize(m.getItem(i), sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
      }
    }
    else if (comp instanceof JScrollBar) {

      JScrollBar bar = (JScrollBar) comp;

      Dimension dim = bar.getPreferredSize();
      double width = dim.getWidth();
      double height = dim.getHeight();

      Font newFont = createModifiedFont(comp, sizeAdder, minAllowedFontSize, boldFont);

      // Scroll bar thickness follows the new font height only when shrinking; enlarging keeps the
      // current preferred size. Both dimensions are then kept at 10 pixels or more, so a font 8
      // pixels high gives a thickness of 10.
      if (sizeAdder < 0) {
        if (bar.getOrientation() == JScrollBar.VERTICAL) {
          //resize width
          width = getFontHeight(newFont);
        }
        else if (bar.getOrientation() == JScrollBar.HORIZONTAL) {
          //resize height
          height = getFontHeight(newFont);
        }
      }

      if (width < 10) {
        width = 10;
      }

      if (height < 10) {
        height = 10;
      }

      dim.setSize(width, height);
      bar.setPreferredSize(dim);
      bar.setSize(dim);
    }
    else if (comp instanceof Container) {

      Component[] childs = ((Container) comp).getComponents();
      if ((childs != null) && (childs.length > 0)) {

        for (Component child : childs) {

          modifyComponentFontAndIconSize(child, sizeAdder, minAllowedFontSize, boldFont, skipIconModification, level + 1);
        }

        if (logger.debugIsEnabled()) {
          logger.debug(StringTool.dupeCharacters(level, ' ') + "---------------------------------------------");
        }
      }
    }

    // Containers are handled children first, then their own font is replaced. Every visited
    // component, including scroll panes and scroll bars, gets the adjusted font.
    Font newFont = createModifiedFont(comp, sizeAdder, minAllowedFontSize, boldFont);
    if (newFont != null) {

      if (logger.debugIsEnabled()) {

        logger.debug(StringTool.dupeCharacters(level, ' ') + " - font size:" + newFont.getSize() + ", comp:" + comp.getName());
      }

      comp.setFont(newFont);

      if (comp instanceof JTextPane) {

        JTextPane textPane = (JTextPane) comp;
        if (textPane.getDocument() instanceof StyledDocument) {
        }
      }

      // A titled border on a panel follows the panel's font.
      if (comp instanceof JPanel) {

        Border border = ((JPanel) comp).getBorder();
        if (border instanceof TitledBorder) {

          ((TitledBorder) border).setTitleFont(newFont);
        }
      }

      comp.invalidate();
    }

    if (!skipIconModification) {

      if (comp instanceof AbstractButton) {

        AbstractButton button = (AbstractButton) comp;

        if (button.getIcon() != null) {

          Action action = button.getAction();

          // A difference of zero or less restores the original icons kept by the action, while a
          // positive difference installs the action's current icons. Buttons without an icon are
          // left alone.
          if (reducedFont) {

            if (action instanceof VisusAction) {

              VisusAction visusAction = (VisusAction) action;

              Icon originalIcon = visusAction.getOriginalIcon();
              if (originalIcon != null) {

                button.setIcon(originalIcon);
                button.setSelectedIcon(visusAction.getOriginalSelectedIcon());
                button.setPressedIcon(visusAction.getOriginalPressedIcon());
              }
            }
            else {

              if ((action != null)) {

                button.setIcon((Icon) action.getValue("OriginalIcon"));
              }
            }
          }
          else {

            if (action instanceof VisusAction) {

              button.setIcon(((VisusAction) action).getIcon());
              button.setSelectedIcon(((VisusAction) action).getSelectedIcon());
              button.setPressedIcon(((VisusAction) action).getPressedIcon());
            }

            else if ((action != null)) {

              button.setIcon((Icon) action.getValue("SmallIcon"));
            }
          }
        }
      }
      else if (comp instanceof VisusLabel) {

        VisusLabel label = (VisusLabel) comp;
        if (label.getIcon() != null) {

          // Labels get their unscaled icon back whatever the sign of the difference.
          if (label.getUnscaledIcon() != null) {
             label.setIcon( label.getUnscaledIcon() );
          }
        }
      }
    }
  }

  public static int getDefaultFontHeight() {

    return getFontHeight(new JLabel().getFont());
  }

  public static int getFontHeight(Font newFont) {

    // A throwaway label is used only to obtain FontMetrics for the font.
    return new JLabel().getFontMetrics(newFont).getHeight();
  }

  public static Font createModifiedFont(Component comp, int sizeAdder, int minAllowedFontSize, boolean boldFont) {

    Font newFont = null;
    // comp must not be null.
    Font oldFont = comp.getFont();

    if (oldFont != null) {
      // A size of 12 with a difference of -10 gives 2, which is raised to the given minimum. Bold
      // only adds the bold bit, so false never removes an existing bold style.
      int newFontSizeI = oldFont.getSize() + sizeAdder;

      if (newFontSizeI < minAllowedFontSize) {
        newFontSizeI = minAllowedFontSize;
      }

      int fontStyle = oldFont.getStyle();
      if (boldFont) {
        fontStyle |= Font.BOLD;
      }
      newFont = FontUtil.createFont(oldFont.getName(), fontStyle, newFontSizeI);
    }
    return newFont;
  }

  /**
   * Enables/disables focus on a component tree
   *
   * @param comp component to enable/disable focusable
   */
  public static void setComponentTreeFocusable(Component comp, boolean focusable) {

    // Children are handled first, then comp itself. comp must not be null.
    if (comp instanceof Container) {

      Component[] childs = ((Container) comp).getComponents();
      if (childs != null) {
        for (Component child : childs) {
          setComponentTreeFocusable(child, focusable);
        }
      }
    }

    comp.setFocusable(focusable);
  }

  public static Component getFocusedComponent(final Component startComponent) {

    Component comp;

    // The search is depth first and returns null when nothing in the subtree has focus.
    // startComponent must not be null.
    if (startComponent.hasFocus()) {

      comp = startComponent;
    }

    else if (startComponent instanceof Container) {

      final Container container = (Container) startComponent;

      for (Component component : container.getComponents()) {

        if (component instanceof Container) {

          comp = getFocusedComponent(component);

          if (comp != null) {

            return comp;
          }
        }

        if (component.hasFocus()) {

          return component;
        }
      }

      comp = null;
    }

    else {

      comp = null;
    }

    return comp;
  }

  public static void setComponentTreeOpaque(Component comp, boolean opaque) {

    if (comp instanceof Container) {

      Component[] childs = ((Container) comp).getComponents();
      if (childs != null) {
        for (Component child : childs) {
          setComponentTreeOpaque(child, opaque);
        }
      }
    }

    // Only labels, panels and option panes change opacity; other components in the tree keep
    // theirs.
    if (comp instanceof JLabel) {

      ((JLabel) comp).setOpaque(opaque);
    }
    else if (comp instanceof JPanel) {

      ((JPanel) comp).setOpaque(opaque);
    }
    else if (comp instanceof JOptionPane) {

      ((JOptionPane) comp).setOpaque(opaque);
    }
  }
  
  public static void setComponentEnabled(Component comp, boolean enabled) {

    if (comp instanceof Container) {

      Component[] childs = ((Container) comp).getComponents();
      if (childs != null) {
        for (Component child : childs) {
          setComponentEnabled(child, enabled);
        }
      }
    }

    // A null comp is accepted and ignored.
    if (comp != null) {
      comp.setEnabled(enabled);
    }
  }

  /**
   * Return all frames of this class loader. Each taskbar frame is followed by its
   * assoziated dialog.
   */
  public static Window[] getFramesAndDialogs() {

    // The first pass sizes the array with one extra slot per JTaskbarFrame, so that its associated
    // dialog can follow it directly. Three frames including one JTaskbarFrame give 4 entries.
    Frame[] frms = Frame.getFrames();
    int numObj = frms.length;

    for (Frame frm : frms) {

      if (frm instanceof JTaskbarFrame) {

        numObj++;
      }
    }

    Window[] result = new Window[numObj];
    int idx = 0;

    for (Frame frm : frms) {

      result[idx++] = frm;

      if (frm instanceof JTaskbarFrame) {

        result[idx++] = ((JTaskbarFrame) frm).getAssociatedDialog();
      }
    }

    return result;
  }

  public static String toString(Container comp) {

    return toString(comp, "");
  }

  private static String toString(Container comp, String indent) {

    String name = toStringGetName(comp);

    String result = indent + name + comp;

    Component[] comps = comp.getComponents();

    for (Component comp2 : comps) {

      if (comp2 instanceof Container) {
        result += "\n" + toString((Container) comp2, indent + "  ");
      }
      else {
        result += "\n" + indent + "-" + toStringGetName(comp2) + comp2;
      }
    }
    return result;
  }

  private static String toStringGetName(Component comp) {

    if (comp instanceof JComponent) {
      String name = ((JComponent) comp).getName();
      // Blank names are omitted, and the trailing space separates a name from the component's
      // toString output.
      if ((name != null) && (name.trim().length() != 0)) {
        return name + " ";
      }
      return "";
    }

    return "";
  }

  /**
   * Equivalent to #registerWithVisusTooltipManager(comp, true);
   */
  public static void registerWithVisusTooltipManager(JComponent comp) {

    registerWithVisusTooltipManager(comp, true);
  }

  /**
   * Removing comp from Swing's own tooltip manager first keeps it from being handled by both
   * managers.
   */
  public static void registerWithVisusTooltipManager(JComponent comp, boolean isLightWeight) {

    // Unregister

    ToolTipManager.sharedInstance().unregisterComponent(comp);

    // Register

    VisusToolTipManager.sharedInstance().registerComponent(comp);
    // The lightweight flag is set on the shared VisusToolTipManager instance, not on comp.
    VisusToolTipManager.sharedInstance().setLightWeightPopupEnabled(isLightWeight);

  }

  /**
   * Disable the Swing file chooser speed fix, unless the workaround is switched off
   * by the system property filechooser.swing.workaround.enabled.
   */
  public static void checkFileChooserJava14Workarounds() {

    // The default is "true", so only a value StringTool.isFalse accepts skips the workaround.
    String checkDisabled = System.getProperty("filechooser.swing.workaround.enabled", "true");
    if (StringTool.isFalse(checkDisabled)) {

      return;
    }

    System.setProperty("swing.disableFileChooserSpeedFix", "true");
  }

  /**
   * Remove focus from component and child components.
   *
   * @param c component to remove focus from
   */
  public static void removeFocusable(Component c) {
    // Focus traversal keys are also disabled, so Tab and similar keys reach these components as
    // ordinary key events. Nothing here re-enables them.
    c.setFocusable(false);
    c.setFocusTraversalKeysEnabled(false);

    if (c instanceof Container) {
      Component[] childs = ((Container) c).getComponents();
      for (Component child : childs) {
        removeFocusable(child);
      }
    }
  }

  public static void scrollToSelectedRow(JTable table) {

    if (table != null) {

      // With no selection the row index is -1.
      Rectangle r = table.getCellRect(table.getSelectedRow(), 0, true);
      if (r != null) {
        table.scrollRectToVisible(r);
      }
    }
  }

  /**
   * On Windows Vista, Server 2008 and 7 the lazy file chooser is disabled,
   * unless it is explicitly enabled by PROP_VISTA_LAZY_FC.
   */
  public static void checkFileChooserVistaWorkarounds() {

    // Boolean.getBoolean is true only for "true", ignoring case. Any other value of
    // PROP_VISTA_LAZY_FC leaves the lazy file chooser disabled on these systems.
    if ((OSVersion.isWindowsVista() || OSVersion.isWindowsServer2008() || OSVersion.isWindows7())
        && !Boolean.getBoolean(PROP_VISTA_LAZY_FC)) {

      System.setProperty(PROP_NO_LAZY_FC, "true");
    }
  }

  public static boolean isFocusInTextfield(Object source) {

    if (source instanceof Component) {

      // getParentFrame starts at the parent, so a top-level Frame passed as source finds no frame
      // and gives false.
      Frame frame = SwingTool.getParentFrame((Component) source);
      if (frame != null) {

        Component focusOwner = frame.getFocusOwner();

        return focusOwner instanceof JTextComponent;
      }
    }

    return false;
  }

  /**
   * Invoke runnable (using SwingUtilities.invokeAndWait) and wait in Event Dispatch Thread. If current
   * thread is Event Dispatch Thread, the runnable is run directly.
   *
   * @param runnable callback to run
   * @throws InterruptedException
   * @throws InvocationTargetException
   */
  public static void invokeAndWaitInEventDispatchThread(Runnable runnable)
    throws InterruptedException, InvocationTargetException {

    // Calling invokeAndWait on the event dispatch thread throws an Error, so the runnable runs
    // inline there.
    if (SwingUtilities.isEventDispatchThread()) {

      runnable.run();
    }
    else {

      SwingUtilities.invokeAndWait(runnable);
    }
  }

  /**
   * Invoke runnable (using SwingUtilities.invokeLater) in Event Dispatch Thread. If current
   * thread is Event Dispatch Thread, the runnable is run directly.
   *
   * @param runnable callback to run
   */
  public static void invokeInEventDispatchThread(Runnable runnable) {

    // Off the event dispatch thread this returns before the runnable has run. On that thread the
    // runnable has finished on return.
    if (SwingUtilities.isEventDispatchThread()) {

      runnable.run();
    }
    else {

      SwingUtilities.invokeLater(runnable);
    }
  }

  public static Color getAlternateBackgroundColor(Color bg) {
    // Only the Color.BLACK constant itself is matched, by reference. Any other black instance
    // falls through and yields black again, since blue 0 gives 0 for every channel.
    if (bg == Color.BLACK) {
      return Color.DARK_GRAY;
    }
    int b = bg.getBlue();
    // Green and red are both derived from the blue channel only, and the input's red and green are
    // ignored. With blue 200: green = 200 - (int)(2.0 * 4.7) = 191, red = 200 - (int)(2.0 * 7.1) =
    // 186.
    int g = b - (int) ((b / 100.0) * 4.7);
    int r = b - (int) ((b / 100.0) * 7.1);

    return new Color(r, g, b, bg.getAlpha());
  }

  public static Color getDifferentBackgroundColor(Color bg) {
    // Each channel loses a fixed percentage of itself, truncated to int. The subtracted part never
    // exceeds the channel, so every value stays within 0..255. With red 200 and green 200: red =
    // 200 - 36 = 164, green = 200 - 80 = 120.
    int r = bg.getRed() - (int) ((bg.getRed() / 100.0) * 18.0);
    int g = bg.getGreen() - (int) ((bg.getGreen() / 100.0) * 40.0);
    // Blue is reduced by the full 100 percent, leaving 0, or 1 when the double product truncates
    // just below the channel value.
    int b = bg.getBlue() - (int) ((bg.getBlue() / 100.0) * 100.0);

    return new Color(r, g, b, bg.getAlpha());
  }

  public static Color getDiverseBackgroundColor(Color bg) {
    // With all channels at 200 the result is 160, 190, 160.
    int r = bg.getRed() - (int) ((bg.getRed() / 100.0) * 20.0);
    int g = bg.getGreen() - (int) ((bg.getGreen() / 100.0) * 5.0);
    int b = bg.getBlue() - (int) ((bg.getBlue() / 100.0) * 20.0);

    return new Color(r, g, b, bg.getAlpha());
  }

  public static Color getDiverseBackgroundColor2(Color bg) {
    // With all channels at 200 the result is 120, 170, 120.
    int r = bg.getRed() - (int) ((bg.getRed() / 100.0) * 40.0);
    int g = bg.getGreen() - (int) ((bg.getGreen() / 100.0) * 15.0);
    int b = bg.getBlue() - (int) ((bg.getBlue() / 100.0) * 40.0);

    return new Color(r, g, b, bg.getAlpha());
  }

  public static Color getOtherBackgroundColor(Color bg) {
    // With all channels at 200 the result is 128, 40 and a blue of 0 or 1.
    int r = bg.getRed() - (int) ((bg.getRed() / 100.0) * 36.0);
    int g = bg.getGreen() - (int) ((bg.getGreen() / 100.0) * 80.0);
    int b = bg.getBlue() - (int) ((bg.getBlue() / 100.0) * 100.0);

    return new Color(r, g, b, bg.getAlpha());
  }

  /**
   * Update the font size of a component. Font size is scaled according to system
   * properties regarding the monitor resolution.
   * In addition, icons are updated, if necessary.
   *
   * @param comp component to update the font size
   */
  public static void updateFontAndIconSize(JComponent comp) {

    if (comp == null) {

      return;
    }

    // This acts only after an earlier call changed some font size by a non-zero amount, and only
    // when the component qualifies for small fonts.
    if (SwingTool.getComponentFontSizeModified() && SwingTool.forceSmallFontsAndIconsOnComponent(comp)) {

      Font font = getFont(comp);
      if (font != null) {

        // The target size comes from the system property jx.rv.browserFrameFontSize. Without it
        // the current size is used and the difference is 0. A current size of 13 and a target of
        // 10 give a difference of -3.
        int s = Integer.getInteger("jx.rv.browserFrameFontSize", font.getSize());

        // The minimum of 12 clamps the result, so a current size of 13 and a target of 10 yields
        // 12, not 10. Icons are not skipped; a difference of zero or less switches buttons back to
        // their original icons.
        modifyComponentFontAndIconSize(comp, s - font.getSize(), 12, false, false);
      }
    }
  }

  /**
   * Get the font from component or its parents or null, if no font could be determined.
   *
   * @param comp component to get the font (or its parents) from
   * @return font
   */
  public static Font getFont(Component comp) {

    if (comp == null) {

      return null;
    }

    // This walks up the parents until a component with a font is found, and returns null if the
    // chain has none.
    return comp.getFont() != null ? comp.getFont() : getFont(comp.getParent());
  }

  /**
   * Check, if CTRL was pressed while generating an {@link ActionEvent}, for example
   * {@link AbstractButton#doClick()} or changing a {@link JMenuItem JMenuItem}.
   * You can use it like this:
   * myButton.addActionListener(new ActionListener() {
   *   public void actionPerformed(ActionEvent e) {
   *     if (SwingTool.isCtrlDown(e)) {
   *       doSomethingSpecial();
   *     } else {
   *       doDefaultThing();
   *     }
   *   }
   * });
   *
   * @param event the event, for example constructed by an {@link ActionListener}.
   * @return {@code true}, if the event is not {@code null} (In fact, the parameter should
   * never be {@code null}) and was created, while the CTRL-key was pressed, and {@code false},
   * if the CTRL-key was not pressed, or if the event is {@code null}.
   */
  public static boolean isCtrlDown(final ActionEvent event) {
    // Only the CTRL bit is tested, so holding Shift or Alt as well does not change the result.
    return event != null && (event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
  }
}
