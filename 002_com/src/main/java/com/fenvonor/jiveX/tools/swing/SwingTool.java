/*
 * Static helpers for Swing component trees. Most tree methods walk a component and its descendants
 * recursively through getComponents, applying one change at each node: text, listeners, focus,
 * opacity, enabled state, visibility, fonts or icons. Other methods walk upward through getParent
 * to find a frame, dialog or scroll pane, and some shrink a font or trim button text until the
 * text fits a size. The enable and show helpers run their whole walk on the event dispatch thread
 * through invokeAndWaitInEventDispatchThread. The only shared mutable state is the static
 * componentFontSizeModified flag, which the font-changing walk sets.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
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
import java.awt.Point;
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
 * Holds only static members; the private constructor below prevents instances.
 */
public final class SwingTool {

   /**
    * Receives the indented debug trace of font changes and the warnings from the enable and show
    * helpers.
    */
   private static final Logger logger = LoggerFactory.getInstance("SwingTool");

   /**
    * Lowest font size any font change may produce; the recursive font walk raises any smaller
    * caller minimum to this value.
    */
   private static final int MIN_ALLOWED_FONTSIZE = 4;

   /**
    * Becomes true as soon as a font walk runs with a nonzero size adder, even if no component had
    * a font to change; nothing in this code sets it back to false.
    */
   private static boolean componentFontSizeModified = false;

   /**
    * System property read by checkFileChooserVistaWorkarounds; when it is "true", that method
    * leaves PROP_NO_LAZY_FC alone.
    */
   public static final String PROP_VISTA_LAZY_FC = "jx.gui.vista.LazyFC";

   /**
    * System property that checkFileChooserVistaWorkarounds sets to "true".
    */
   public static final String PROP_NO_LAZY_FC = "jx.gui.noLazyFC";

   private SwingTool() {
      super();
   }

   /**
    * Returns false for a null component or one that is not showing. Otherwise it asks the monitor
    * under the component's top-left screen corner, and also returns false when no monitor is found
    * there.
    */
   public static boolean isOn5MegaPixelOrHigher(final java.awt.Component c) {

      boolean is3MegaPixelOrHigher = false;

      if ((c != null) &&
         (c.isShowing())) {

         // The isShowing check above is required because getLocationOnScreen throws
         // IllegalComponentStateException for a component that is not on screen.
         Point locationOnScreen = c.getLocationOnScreen();
         Monitor monitorAtPositon = ScreenProperties.getMonitorAtScreenPosition(locationOnScreen);
         if (monitorAtPositon != null) {
            is3MegaPixelOrHigher = monitorAtPositon.is5MegaPixelOrHigher();
         }
      }

      return is3MegaPixelOrHigher;
   }

   
   @Deprecated
   public static void validateMenuRegion(final Graphics g, final Component c) {
       
      // Delegates to VisusMenu unchanged.
      VisusMenu.validateMenuRegion(g, c);
   }
   
   public static void fixTooltipToFront() {

       // Does nothing on other operating systems.
       if(OSVersion.isWindows() == false) {
           return;
       }

      try {
         // Replaces the shared PopupFactory with a new default instance. Any exception is
         // swallowed, so a failure leaves the previous factory in place.
         PopupFactory.setSharedInstance(new PopupFactory());
      } catch (Exception e) {
      }
   }

   /**
    * Depth-first. Every JTextComponent at any depth gets the same text, and text components are
    * searched for children as well because they are Containers. c itself is not changed, only its
    * descendants, and c must not be null.
    */
   public static void setTextRecursive(Container c, String text) {

      Component[] comps = c.getComponents();

      for (Component comp : comps) {

         if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText(text);
         }

         if (comp instanceof Container) {
            setTextRecursive((Container) comp, text);
         }
      }
   }

   /**
    * listener must implement DocumentListener when the tree holds text components and ItemListener
    * when it holds combo boxes; otherwise the casts throw ClassCastException. A combo box gets the
    * item listener and, if its editor component is a text component, the document listener as
    * well.
    */
   public static void addTextListener(Container c, EventListener listener) {

      Component[] comps = c.getComponents();

      for (Component comp : comps) {

         if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).getDocument().addDocumentListener(
                    (DocumentListener) listener);
         } else if (comp instanceof JComboBox) {
            Component compCombo = ((JComboBox) comp).getEditor().getEditorComponent();
            if (compCombo instanceof JTextComponent) {
               ((JTextComponent) compCombo).getDocument().addDocumentListener(
                       (DocumentListener) listener);
            }

            ((JComboBox) comp).addItemListener((ItemListener) listener);
         }
         // Combo boxes are not searched further, so their internal editor is not registered a
         // second time through the generic recursion.
         if ((comp instanceof Container) && !(comp instanceof JComboBox)) {
            addTextListener((Container) comp, listener);
         }
      }
   }

   /**
    * Only the descendants of c get the listener; c itself is left unchanged.
    */
   public static void addFocusListener(Container c, FocusListener listener) {

      Component[] comps = c.getComponents();

      for (Component comp : comps) {

         if (comp instanceof JComponent) {
            ((JComponent) comp).addFocusListener(listener);
         }
         if (comp instanceof Container) {
            addFocusListener((Container) comp, listener);
         }
      }
   }

   /**
    * Mirrors addFocusListener: it removes the listener from every JComponent below c, but not from
    * c itself.
    */
   public static void removeFocusListener(Container c, FocusListener listener) {

      Component[] comps = c.getComponents();

      for (Component comp : comps) {

         if (comp instanceof JComponent) {
            ((JComponent) comp).removeFocusListener(listener);
         }
         if (comp instanceof Container) {
            removeFocusListener((Container) comp, listener);
         }
      }
   }


   /**
    * On the event dispatch thread it updates the tree at once; from any other thread it blocks
    * until the update has run there. InterruptedException and InvocationTargetException from
    * invokeAndWait reach the caller.
    */
   public static void updateComponentTreeUI(final Component c) throws Exception {

      if (SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.updateComponentTreeUI(c);
      } else {
         final Component fc = c;
         SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
               SwingUtilities.updateComponentTreeUI(fc);
            }
         });
      }
   }



   /**
    * Returns Integer.MIN_VALUE when no JLabel, JPanel or JButton with a font is found in the tree.
    */
   public static int getContainerFirstComponentFontSize(final Component comp) {
      
      Font f = _getContainerFirstComponentFontSize(comp);
      return f != null ? f.getSize() : Integer.MIN_VALUE;
   }

   /**
    * Pre-order search: the component itself is tried first, then each child subtree in
    * getComponents order, and the first non-null font wins. Components of other types are only
    * searched through, never read, and a null comp yields null.
    */
   @SuppressWarnings(value="CritDefaultHandle")
   private static Font _getContainerFirstComponentFontSize(final Component comp){
      
      Font f = null;
      
      if(
            (comp instanceof JLabel) ||
            (comp instanceof JPanel) ||
            (comp instanceof JButton)
      ){
         f = comp.getFont();
      }
      
      if(f != null) {
         return f;
      }
      
      if (comp instanceof Container) {
         
         Component[] childs = ((Container) comp).getComponents();
         
         if(childs != null){
            
            for (Component child : childs) {
               
               Font childsFont = _getContainerFirstComponentFontSize(child);
               if(childsFont != null){
                  return childsFont;
               }
            }
         }
      }
      
      return f;
   }

   public static boolean getComponentFontSizeModified(){return componentFontSizeModified;}

   /**
    * Uses the default minimum of 4 and no bolding. Like every font-only overload, it ends in
    * modifyComponentFontAndIconSize with icon changes skipped.
    */
   public static void modifyComponentFontSize(Component comp, int sizeAdder) {
      modifyComponentFontSize(comp, sizeAdder, MIN_ALLOWED_FONTSIZE, false);
   }

   public static void modifyComponentFontSize(Component comp, int sizeAdder, boolean boldFont) {
      modifyComponentFontSize(comp, sizeAdder, MIN_ALLOWED_FONTSIZE, boldFont);
   }

   public static void modifyComponentFontSize(Component comp, final int sizeAdder,
           final int minAllowedFontSize, final boolean boldFont) {

      // Passing true here means the font-only overloads never replace button icons.
      modifyComponentFontAndIconSize(comp, sizeAdder, minAllowedFontSize, boldFont, true);
   }

   /**
    * Entry point for the recursive walk. A null component is ignored; otherwise the walk starts at
    * level 0, and the root is invalidated and repainted once it finishes.
    */
   public static void modifyComponentFontAndIconSize(Component comp, final int sizeAdder,
           final int minAllowedFontSize, final boolean boldFont, final boolean skipIconModification) {

      if (comp != null) {
         modifyComponentFontAndIconSize(comp, sizeAdder, minAllowedFontSize, boldFont, skipIconModification, 0);
         comp.invalidate();
         comp.repaint();
      }
   }

   /**
    * Visits children before the component itself. Component.getFont falls back to the parent's
    * font, so a child without its own font reads the parent's old size before the parent is
    * changed, and gets an explicit font of its own. Changing the parent first would let such a
    * child add sizeAdder twice. level only sets the indentation of the debug output.
    */
   @SuppressWarnings(value = "CritDefaultHandle")
      private static void modifyComponentFontAndIconSize(final Component comp, final int sizeAdder,
           final int minAllowedFontSize, final boolean boldFont, final boolean skipIconModification, final int level) {

      if (comp == null) {
         return;
      }

      if (sizeAdder != 0) {
         componentFontSizeModified = true;
      }
      // Example: a caller minimum of 2 becomes 4; a minimum of 6 stays 6.
      int _minAllowedFontSize = minAllowedFontSize <
              MIN_ALLOWED_FONTSIZE ? MIN_ALLOWED_FONTSIZE : minAllowedFontSize;

      // Only the viewport, row header and both scroll bars are visited; other parts of the scroll
      // pane are not. The else-if chain also skips the generic getComponents loop for it.
      if (comp instanceof JScrollPane) {
         JScrollPane pane = (JScrollPane) comp;
         if (pane.getViewport() != null) {
            modifyComponentFontAndIconSize(pane.getViewport(), sizeAdder, _minAllowedFontSize, 
                    boldFont, skipIconModification, level + 1);
         }
         if (pane.getRowHeader() != null) {
            modifyComponentFontAndIconSize(pane.getRowHeader(), sizeAdder, _minAllowedFontSize, 
                    boldFont, skipIconModification, level + 1);
         }
         if (pane.getHorizontalScrollBar() != null) {
            modifyComponentFontAndIconSize(pane.getHorizontalScrollBar(), sizeAdder, _minAllowedFontSize,
                    boldFont, skipIconModification, level + 1);
         }
         if (pane.getVerticalScrollBar() != null) {
            modifyComponentFontAndIconSize(pane.getVerticalScrollBar(), sizeAdder, _minAllowedFontSize, 
                    boldFont, skipIconModification, level + 1);
         }
      } else if (comp instanceof JMenu) {
         // Menu items live in the menu's popup rather than in getComponents, so they are reached
         // through getItem. getItem returns null for entries that are not menu items, and the null
         // check at the top of the method skips those.
         JMenu m = (JMenu) comp;
         for (int i = 0; i < m.getItemCount(); i++) {
            modifyComponentFontAndIconSize(m.getItem(i), sizeAdder, _minAllowedFontSize, boldFont, skipIconModification, level + 1);
         }
      } else if (comp instanceof JScrollBar) {

         // Only a shrinking walk (negative adder) changes the bar's thickness, to the line height
         // of its new font: width for a vertical bar, height for a horizontal one. Both sides are
         // then raised to at least 10. Example: a vertical bar whose shrunken font has a line
         // height of 8 ends up 10 wide.
         JScrollBar bar = (JScrollBar) comp;
         Dimension dim = bar.getPreferredSize();
         double width = dim.getWidth();
         double height = dim.getHeight();
         Font newFont = createModifiedFont(comp, sizeAdder, _minAllowedFontSize, boldFont);

         if (sizeAdder < 0) {

            if (bar.getOrientation() == JScrollBar.VERTICAL) {

               width = getFontHeight(newFont);

            } else if (bar.getOrientation() == JScrollBar.HORIZONTAL) {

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

      } else if (comp instanceof Container) {

         // Generic containers: every child subtree is handled first, followed by an indented
         // separator line in the debug log.
         Component[] childs = ((Container) comp).getComponents();

         if ((childs != null) && (childs.length > 0)) {
            for (Component child : childs) {
               modifyComponentFontAndIconSize(child, sizeAdder, _minAllowedFontSize, boldFont, skipIconModification, level + 1);
            }

            if (logger.debugIsEnabled()) {
               logger.debug((StringTool.dupeCharacters(level, ' ')) + "---------------------------------------------");
            }
         }


      }

      // Null when the component has no font, in which case its font is left as it is.
      Font newFont = createModifiedFont(comp, sizeAdder, _minAllowedFontSize, boldFont);

      if (newFont != null) {

         if (logger.debugIsEnabled()) {
            logger.debug(((StringTool.dupeCharacters(level, ' ')) +
                    " - font size:" + newFont.getSize() + ", comp:" + comp.getName()));
         }

         comp.setFont(newFont);

         if (comp instanceof JTextPane) {
            JTextPane textPane = (JTextPane) comp;

            if (textPane.getDocument() instanceof StyledDocument) {

            }
         }

         // A titled border on a panel draws its title in the same new font, so the title scales
         // with the panel.
         if (comp instanceof JPanel) {
            Border border = ((JPanel) comp).getBorder();
            if (border instanceof TitledBorder) {
               ((TitledBorder) border).setTitleFont(newFont);
            }
         }

         comp.invalidate();
      }

      // Runs only when icon changes are not skipped and the button already shows an icon. A
      // VisusAction supplies the normal, selected and pressed icons, and any other action supplies
      // its "SmallIcon" value. A button without an action keeps its icons.
      if (!skipIconModification &&
              (comp instanceof AbstractButton)) {

         AbstractButton button = (AbstractButton) comp;

         if (button.getIcon() != null) {

            Action action = button.getAction();

            if (action instanceof VisusAction) {

               button.setIcon(((VisusAction) action).getIcon());
               button.setSelectedIcon(((VisusAction) action).getSelectedIcon());

               button.setPressedIcon(((VisusAction) action).getPressedIcon());

            } else {


               if (action != null) {
                  button.setIcon((Icon) action.getValue("SmallIcon"));
               }
            }
         }
      }
   }

   /**
    * Uses the font a new JLabel gets, which is the current look and feel's default label font.
    */
   public static int getDefaultFontHeight() {
      return getFontHeight(new JLabel().getFont());
   }

   /**
    * Line height (ascent, descent and leading) of the given font, measured through a throwaway
    * JLabel.
    */
   public static int getFontHeight(java.awt.Font newFont) {

      return new JLabel().getFontMetrics(newFont).getHeight();
   }

   /**
    * comp must not be null. The result is null when comp has no font. Example: size 12 with adder
    * -10 gives 2, which is raised to minAllowedFontSize (4 by default). boldFont only adds BOLD to
    * the existing style, so italic is kept and false never removes an existing bold.
    */
   public static Font createModifiedFont(final Component comp,
           final int sizeAdder, final int minAllowedFontSize, final boolean boldFont) {

      Font newFont = null;
      Font oldFont = comp.getFont();

      if (oldFont != null) {
         int newFontSizeI = oldFont.getSize() + sizeAdder;
         if (newFontSizeI < minAllowedFontSize) {
            newFontSizeI = minAllowedFontSize;
         }

         int fontStyle = oldFont.getStyle();
         if (boldFont) {
            fontStyle = fontStyle | Font.BOLD;
         }

         newFont = FontUtil.createFont(oldFont.getName(), fontStyle, newFontSizeI);
      }

      return newFont;
   }

    /**
     * Children are handled before the component itself; comp must not be null.
     */
    public static void setComponentTreeFocusable(final Component comp, final boolean focusable) {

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

    /**
     * Depth-first search for the first component whose hasFocus is true; null when none has it.
     * startComponent must not be null.
     */
    public static Component getFocusedComponent(final Component startComponent){
      
      if(startComponent.hasFocus()){
         return startComponent;
      }
      
      if(startComponent instanceof Container){
         
         Container container = (Container)startComponent;
         
         for(Component component : container.getComponents()){
            
            if(component instanceof Container){
               
               Component comp = getFocusedComponent(component);
               if(comp != null){
                  return comp;
               }
            }
            
            // Reached with true only for children that are not Containers; a container child has
            // already checked itself at the start of the recursive call.
            if(component.hasFocus()) {
               return component;
            }
         }
      }
      
      return null;
    }
    
   /**
    * Every descendant is visited, but only JLabel, JPanel and JOptionPane nodes change their
    * opacity.
    */
   public static void setComponentTreeOpaque(final Component comp, final boolean opaque) {
   
      if (comp instanceof Container) {

         Component[] childs = ((Container) comp).getComponents();
         if (childs != null) {
            for (Component child : childs) {
               setComponentTreeOpaque(child, opaque);
            }
         }
      }

      if (comp instanceof JLabel) {
         ((JLabel) comp).setOpaque(opaque);
      } else if(comp instanceof JPanel){
         ((JPanel)comp).setOpaque(opaque);
      }else if(comp instanceof javax.swing.JOptionPane) {
         ((JOptionPane)comp).setOpaque(opaque);
      }
   }

   /**
    * The whole walk runs on the event dispatch thread and the caller blocks until it is done.
    * Nested calls are already on that thread, so they run inline. Interruption or an exception
    * inside the walk is logged as a warning and not rethrown.
    */
   public static void setComponentEnabled(final Component comp, final boolean enabled) {


      Runnable r = new Runnable() {

         @Override
         public void run() {

            if(comp instanceof Container) {

               Component[] childs = ((Container) comp).getComponents();
               if (childs != null) {
                  for (Component child : childs) {
                     setComponentEnabled(child, enabled);
                  }
               }
            }

            // A null comp makes the whole call a no-op.
            if(comp != null) {
                comp.setEnabled(enabled);
            }
         }
      };

      try {
         invokeAndWaitInEventDispatchThread(r);
      } catch (InvocationTargetException | InterruptedException ex) {
          logger.warn("Unable to " + ((enabled) ? "enable" : "disable") + " component tree.", ex);
      }
   }

  /**
   * Same pattern as setComponentEnabled. On InterruptedException it also sets the thread's
   * interrupt flag again, so callers can still see the interruption.
   */
  public static void setComponentVisible(final Component comp, final boolean visible) {

      Runnable r = () -> {

          if(comp instanceof Container) {

              Component[] childs = ((Container) comp).getComponents();
              if (childs != null) {
                  for (Component child : childs) {
                      setComponentVisible(child, visible);
                  }
              }
          }

          Optional.ofNullable(comp).ifPresent(c -> c.setVisible(visible));
      };

      try {
          invokeAndWaitInEventDispatchThread(r);
      } catch (InvocationTargetException | InterruptedException ex) {
          logger.warn("Unable to " + ((visible) ? "show" : "hide") + " component tree.", ex);
          if(ex instanceof InterruptedException){
              Thread.currentThread().interrupt();
          }
       }
   }

   /**
    * The array holds each frame known to Frame.getFrames, with a JTaskbarFrame followed directly
    * by its associated dialog. Example: three frames, one of them a JTaskbarFrame, give an array
    * of length 4.
    */
   public static java.awt.Window[] getFramesAndDialogs() {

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

   /**
    * Multi-line dump of the tree: one line per component, each line the optional name followed by
    * the component's own toString.
    */
   public static String toString(Container comp) {
      return toString(comp, "");
   }

   /**
    * Each level adds two spaces of indentation. Children that are not Containers are printed at
    * the parent's indentation with a "-" prefix.
    */
   @SuppressWarnings(value="CritDefaultHandle")
   private static String toString(Container comp, String indent) {

      String name = toStringGetName(comp);

      String result = indent + name + comp;

      Component[] comps = comp.getComponents();
      for (Component comp2 : comps) {
         if (comp2 instanceof Container) {
            result += "\n" + toString(((Container) comp2), indent + "  ");
         } else {
            result += "\n" + indent + "-" + toStringGetName(comp2) + comp2;
         }
      }

      return result;
   }

   /**
    * The name plus a trailing space for a JComponent with a non-blank name; otherwise an empty
    * string.
    */
   @SuppressWarnings(value="CritDefaultHandle")
   private static String toStringGetName(Component comp) {

      if (comp instanceof JComponent) {
         String name = ((JComponent) comp).getName();

         if ((name != null) &&
                 (name.trim().length() != 0)) {
            return name + " ";
         }
      }
      return "";
   }

   public static void registerWithVisusTooltipManager(JComponent comp) {
      registerWithVisusTooltipManager(comp, true);
   }

   /**
    * Unregisters comp from the shared ToolTipManager, then registers it again.
    */
   public static void registerWithVisusTooltipManager(JComponent comp, boolean isLightWeight) {
      ToolTipManager.sharedInstance().unregisterComponent(comp);
      ToolTipManager.sharedInstance().registerComponent(comp);
   }

   /**
    * Sets swing.disableFileChooserSpeedFix unless filechooser.swing.workaround.enabled holds a
    * value StringTool.isFalse accepts. An absent property counts as "true", so the fix is set by
    * default.
    */
   public static void checkFileChooserJava14Workarounds() {


      String checkDisabled = System.getProperty("filechooser.swing.workaround.enabled", "true");

      if(!StringTool.isFalse(checkDisabled)) {
         System.setProperty("swing.disableFileChooserSpeedFix", "true");
      }

   }

   /**
    * The component is changed before its children; c must not be null. disableFocusTraversal below
    * has the same effect.
    */
   public static void removeFocusable(final Component c) {

      c.setFocusable(false);
      c.setFocusTraversalKeysEnabled(false);

      if(c instanceof Container) {

         Component[] childs = ((Container) c).getComponents();
         for (Component child : childs) {
            removeFocusable(child);
         }
      }
   }

   /**
    * Scrolls so that column 0 of the selected row, including cell spacing, becomes visible. A null
    * table is ignored.
    */
   public static void scrollToSelectedRow(JTable table) {
      if(table != null){
         Rectangle r = table.getCellRect(table.getSelectedRow(), 0, true);
         if(r != null){
            table.scrollRectToVisible(r);
         }
      }
   }

   /**
    * Only on Windows Vista, Server 2008 or 7, and only when the system property named by
    * PROP_VISTA_LAZY_FC is not "true" (Boolean.getBoolean ignores case).
    */
   public static void checkFileChooserVistaWorkarounds() {
     if((OSVersion.isWindowsVista()
        || OSVersion.isWindowsServer2008()
        || OSVersion.isWindows7()
        )
        && (! Boolean.getBoolean(PROP_VISTA_LAZY_FC)))
     {
        System.setProperty(PROP_NO_LAZY_FC, "true");
     }
   }
   
   /**
    * True only when source is a Component inside a JFrame, as found by getParentJFrame, and that
    * frame's focus owner is a text component.
    */
   public static boolean isFocusInTextfield(final Object source) {
      
      if(source instanceof Component){
         
         JFrame frame = SwingTool.getParentJFrame((Component)source);
         if(frame != null){
         
            Component focusOwner = frame.getFocusOwner();
            
            
            if(focusOwner instanceof JTextComponent) {
               return true;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Returns c itself when it is a JFrame, otherwise the first JFrame ancestor, or null when the
    * walk reaches the top without finding one.
    */
   public static JFrame getParentJFrame(Component c){
      
      Container parent = null;
      
      if(c != null){
         
         if(c instanceof JFrame){
            return (JFrame)c;
         }
         parent = c.getParent();
         
         while(!(parent instanceof JFrame) && (parent != null)) {
            
            // popup menus are not part of the frame hierarchy, so continue from their invoker
            if (parent instanceof JPopupMenu) {
               Component invoker = ((JPopupMenu)parent).getInvoker();
               if(invoker != null){
                  parent = invoker.getParent();
               }else {
                  parent = parent.getParent(); 
               }
            }else {
               parent = parent.getParent();
            }
         }
      }
      
      // The loop stops only on a JFrame or on null, so the cast cannot fail.
      return parent == null ? null : (JFrame)parent;
   }
   
   @Deprecated
   public static Frame getParentFrame(final Component comp){
       // Delegates to ScreenUtilities unchanged.
       return ScreenUtilities.getParentFrame(comp);
   }
   
   /**
    * Returns comp itself when it is a Dialog, otherwise the nearest Dialog ancestor, or null. comp
    * must not be null.
    */
   public static Dialog getParentDialog(final Component comp){
      
      if(comp instanceof Dialog) {
         return (Dialog)comp;
      }
      if(comp.getParent() != null){
         return getParentDialog(comp.getParent());
      }else {
         return null;
      }
   }
   
   /**
    * Same upward search as getParentDialog, restricted to JDialog.
    */
   public static JDialog getParentJDialog(final Component comp){
      
      if(comp instanceof JDialog) {
         return (JDialog)comp;
      }
      if(comp.getParent() != null){
         return getParentJDialog(comp.getParent());
      }else {
         return null;
      }
   }
   
   /**
    * Same upward search, returning comp itself or the nearest enclosing JScrollPane.
    */
   public static JScrollPane getParentScrollPane(final Component comp) {
      
     if(comp instanceof JScrollPane) {
        return (JScrollPane)comp;
     }
     if(comp.getParent() != null){
        return getParentScrollPane(comp.getParent());
     }else {
        return null;
     }
  }

    /**
     * False for a null event; otherwise true when the CTRL bit is set in the event's modifiers.
     */
    public static boolean isCtrlDown(ActionEvent event) {

      return (event != null)                   &&
         ((event.getModifiers() & ActionEvent.CTRL_MASK) ==
          ActionEvent.CTRL_MASK);
   }
    
    /**
     * Fits the component's current text into its own enlarged preferred size; see
     * getScaledFontForJComponentSize.
     */
    public static Font scaleFontSizeForJTextComponent(final JTextComponent textComponent) {
       
       final String text = textComponent.getText();
        return getScaledFontForJComponentSize(textComponent, text);
    }

    /**
     * Target size is the preferred size plus the insets on each side. Example: preferred 100x20
     * with insets of 2 on every side gives 104x24.
     */
    public static Font getScaledFontForJComponentSize(final JComponent component, String text) {
       
       final Dimension size = component.getPreferredSize();
       
       Insets insets = component.getInsets();
       size.width = size.width + insets.left + insets.right;
       size.height = size.height + insets.top + insets.bottom;
       
       return getScaledFontForSize(size, component, text);
    }
    
    /**
     * Null when the component is not in a root pane, because measuring needs the root pane's
     * Graphics.
     */
    public static Font getScaledFontForSize(final Dimension size, final JComponent component, final String text) {
       
       JRootPane rootPane = SwingUtilities.getRootPane(component);
       
       if(rootPane == null){
          return null;
       }
      
      return getScaledFontForSize(size, component,text,rootPane);
    }
    
    /**
     * Returns null unless all arguments are present, the text is not blank and the root pane
     * yields a Graphics. The start size is the parent's font size when there is a parent,
     * otherwise the component's own. Example: start 12, text first fits at 9, so a 9-point font
     * comes back after three decrements.
     */
    public static Font getScaledFontForSize(final Dimension size, final JComponent component, final String text, final JRootPane rootPane) {
         
      if(
            size != null                          &&
            component != null                     &&
            text != null                          &&
            !text.trim().isEmpty()                &&
            rootPane != null
      ){
         
         final Graphics2D g2 = (Graphics2D)rootPane.getGraphics();
         
         if(g2 == null){
            return null;
         }
         
         
         final Font font = component.getFont();
         int targetFontSize = font.getSize();
         
            if(component.getParent() != null){
               targetFontSize = component.getParent().getFont().getSize();
            }
         
         
         boolean isFontCorrectlySized = false;
         int fontSize = targetFontSize;
         final int minimumFontPixelSize = 1;
         
         double lastFontWidth = -1;
         double lastFontHeight = -1;
        
        final int targetWidth = size.width;
        final int targetHeight = size.height;

        // The line count decides which way the text is measured below.
        final List<String> textSplit = StringTool.split(text, '\n');
        final int numberOfLines = textSplit.size();
        
         // shrink the font step by step until the text fits into the target size
         while(!isFontCorrectlySized){
            
            Font fontScaled = new Font(
               font.getFontName(),
               font.getStyle(), 
               fontSize
            );

            g2.setFont(fontScaled);
            
            double totalWidth = -1;
            double totalHeight = -1;
            
            // Single-line case: width and height come straight from the string bounds.
            Shape bounds = g2.getFontMetrics(fontScaled).getStringBounds(text, g2);
            totalWidth = bounds.getBounds2D().getWidth();
            totalHeight = bounds.getBounds2D().getHeight();
                  
            // Multi-line case: height is the tallest glyph's pixel height times the line count,
            // and width is the widest single line. Example: three lines with a tallest glyph of 11
            // pixels give a height of 33.
            if(numberOfLines > 1) {
                  
                  totalWidth = 0;
                  totalHeight = 0;
                  
                  GlyphVector gv = fontScaled.createGlyphVector(g2.getFontRenderContext(), text); 
                  for(int i=0;i<gv.getNumGlyphs();++i)               {             
                        double height = gv.getGlyphPixelBounds(i, g2.getFontRenderContext(), 0, 0).getHeight();
                        totalHeight = Math.max(totalHeight,  height);
                  }
                  
                  totalHeight = totalHeight*numberOfLines;
                  
                  
                  for(int i=0;i<textSplit.size();++i){                
                     int width = g2.getFontMetrics(fontScaled).stringWidth(textSplit.get(i));  
                     totalWidth = Math.max(totalWidth, width);
                  }
            }

            final double fontWidth = totalWidth;
            final double fontHeight = totalHeight;
            
            // Width and height must both be strictly smaller than the target.
            if(
                  (fontWidth < targetWidth) && 
                  (fontHeight < targetHeight) &&
                  (fontSize <= targetFontSize)
            ){
               
               lastFontWidth = fontWidth;
               lastFontHeight = fontHeight;
               
               isFontCorrectlySized = true;
               
            }else if(fontSize <= minimumFontPixelSize){

                break;
                
            }else{
               fontSize--;
            }
         }
         // The Graphics came from getGraphics, so it is released here.
         g2.dispose();

      
         // A measured width or height of 1 pixel or less also counts as no result.
         if(
                 !isFontCorrectlySized ||
                 lastFontWidth <= minimumFontPixelSize ||
                 lastFontHeight <= minimumFontPixelSize
         ){
            return null;
         }

         // A new font with the component font's name and style and the size found.
         final Font finalFont = new Font(
            font.getFontName(),
            font.getStyle(), 
            fontSize
         );

         return finalFont;
      }
      return null;
    }

   /**
    * Measures with the font of the root pane's Graphics, scaled by the look and feel's cumulated
    * scale for the button. Returns false without changes when there is no root pane or Graphics,
    * otherwise whether the text was shortened.
    */
   public static boolean trimButtonTextToFitButtonSize(final AbstractButton button, final Dimension size) {

      JRootPane rootPane = javax.swing.SwingUtilities.getRootPane(button);
         if(rootPane == null){
            return false;
         }
         
         Graphics2D g2 = (Graphics2D)rootPane.getGraphics();
         if(g2 == null){
            return false;
         }

         final float cumulatedScale =
                 VisusLafControl.get().getCumulatedScale(button, 0);
         final String text = button.getText();

         String textTrimmed = text;
         // The first trimmed candidate keeps length-3 characters plus "...", so its length matches
         // the original. Example: "Settings" becomes "Setti...", then "Sett...", and so on down to
         // "...". For text shorter than three characters this index is negative and no trimming
         // happens.
         int lastCharacterIndex = text.length() - 3;
         boolean textFitsToSize;

         // cut the text one character at a time and append "..." until it fits
         do {


            Shape bounds = g2.getFontMetrics().getStringBounds(textTrimmed, g2);
            final double totalWidth = bounds.getBounds2D().getWidth() * cumulatedScale;
            final double totalHeight = bounds.getBounds2D().getHeight() * cumulatedScale;
            textFitsToSize =
               (totalWidth < size.width) &&
               (totalHeight < size.height);

            if(!textFitsToSize){
               if(lastCharacterIndex >= 0){
                  textTrimmed = text.substring(0, lastCharacterIndex--) + "...";
               }else{

                  // With no characters left to cut, the last candidate is accepted even though it
                  // does not fit.
                  textFitsToSize = true;
               }
            }

         } while(!textFitsToSize);
         g2.dispose();


         // The text is set again even when it is unchanged.
         button.setText(textTrimmed);

         return !text.equals(textTrimmed);
   }

   /**
    * Walks up from the event source and hides the first enclosing JPopupMenu; does nothing when
    * there is none.
    */
   public static void possiblyHidePopupMenu(ActionEvent e) {

      if((e != null) && (e.getSource() instanceof java.awt.Container)) {

         Container c = (java.awt.Container)e.getSource();

         for(;c != null;c = c.getParent()) {
            if(c instanceof JPopupMenu){
               ((JPopupMenu)c).setVisible(false);
               break;
            }
         }
      }
   }

   public static void invokeAndWaitInEventDispatchThread(Runnable runnable) 
           throws InterruptedException, InvocationTargetException 
   {
      // Runs inline on the event dispatch thread, because SwingUtilities.invokeAndWait throws an
      // Error when called from that thread.
      if (SwingUtilities.isEventDispatchThread()) {
         runnable.run();
      }else{
         SwingUtilities.invokeAndWait(runnable);
      }
   }

    public static void invokeInEventDispatchThread(Runnable runnable) {

        // Runs synchronously on the event dispatch thread and is queued from any other thread, so
        // callers cannot rely on it having finished.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }else{
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Alias of invokeInEventDispatchThread.
     */
    public static void runLaterOnEdt(Runnable runnable) {
        invokeInEventDispatchThread(runnable);
    }

    /**
     * Alias of invokeAndWaitInEventDispatchThread.
     */
    public static void runOnEdt(Runnable runnable) throws InterruptedException, InvocationTargetException {
        invokeAndWaitInEventDispatchThread(runnable);
    }

    /**
     * Alias of getParentJFrame.
     */
    public static JFrame getAncestorFrame(Component c) {
        return getParentJFrame(c);
    }

    /**
     * Alias of getParentScrollPane.
     */
    public static JScrollPane getAncestorScrollPane(Component c) {
        return getParentScrollPane(c);
    }

    /**
     * The component and all components below it take no focus and no focus traversal keys.
     */
    public static void disableFocusTraversal(Component comp) {
        // comp must not be null. The effect is the same as removeFocusable.
        comp.setFocusable(false);
        comp.setFocusTraversalKeysEnabled(false);
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                disableFocusTraversal(child);
            }
        }
    }

    public static void reregisterToolTip(JComponent comp) {
        // Alias of registerWithVisusTooltipManager with the default argument.
        registerWithVisusTooltipManager(comp);
    }

    public static Color getShadowColor(Color color) {
        // Alias of getAlternateBackgroundColor.
        return getAlternateBackgroundColor(color);
    }

    /**
     * Only the blue channel of bg is used; green and red are derived from it by cutting 4.7% and
     * 7.1%, and alpha is kept. Example: blue 200 gives green 191 and red 186. The black case is an
     * identity check against the Color.BLACK constant.
     */
    public static Color getAlternateBackgroundColor(final Color bg) {

        if (bg == Color.BLACK) {
            return Color.DARK_GRAY;
        }

        final int b = bg.getBlue();

        final int g = b - (int) (((double) b / 100) * 4.7);
        final int r = b - (int) (((double) b / 100) * 7.1);

        return new Color(r, g, b, bg.getAlpha());
    }

    /**
     * Cuts red by 18%, green by 40% and blue by 100%, truncating each cut, and keeps alpha.
     * Example: (200,200,200) gives (164,120,0).
     */
    public static Color getDifferentBackgroundColor(Color bg) {
      
      final int r = bg.getRed() - (int)((bg.getRed()/100.0) * 18.0);
      final int g = bg.getGreen() - (int)((bg.getGreen()/100.0) * 40.0);
      final int b = bg.getBlue() - (int)((bg.getBlue()/100.0) * 100);
      
      return new Color(r,g,b,bg.getAlpha());
    }

    /**
     * Cuts 20%, 5% and 20%. Example: (200,200,200) gives (160,190,160).
     */
    public static Color getDiverseBackgroundColor(Color bg) {
      
      final int r = bg.getRed() - (int)((bg.getRed()/100.0) * 20.0);
      final int g = bg.getGreen() - (int)((bg.getGreen()/100.0) * 5.0);
      final int b = bg.getBlue() - (int)((bg.getBlue()/100.0) * 20.0);
     
      return new Color(r,g,b,bg.getAlpha());
    }
    
    /**
     * Cuts 40%, 15% and 40%. Example: (200,200,200) gives (120,170,120).
     */
    public static Color getDiverseBackgroundColor2(Color bg) {
      
      final int r = bg.getRed() - (int)((bg.getRed()/100.0) * 40.0);
      final int g = bg.getGreen() - (int)((bg.getGreen()/100.0) * 15.0);
      final int b = bg.getBlue() - (int)((bg.getBlue()/100.0) * 40.0);
      
      return new Color(r,g,b,bg.getAlpha());
    }    
    
    /**
     * Cuts 36%, 80% and 100%. Example: (200,200,200) gives (128,40,0).
     */
    public static Color getOtherBackgroundColor(Color bg) {
      
      final int r = bg.getRed() - (int)((bg.getRed()/100.0) * 36.0);
      final int g = bg.getGreen() - (int)((bg.getGreen()/100.0) * 80.0);
      final int b = bg.getBlue() - (int)((bg.getBlue()/100.0) * 100.0);
      
      return new Color(r,g,b,bg.getAlpha());
    }

   /**
    * Walks up the parents until a component with a font is found; null when comp is null or no
    * ancestor has a font.
    */
   public static Font getFont(final Component comp) {

      return comp == null ?
                 null :
                 comp.getFont() != null ?
                    comp.getFont() :
                    getFont(comp.getParent());
   }



   }
