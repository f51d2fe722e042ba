package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A panel which can be collapsed and expanded, making only a title line visible, if collapsed.
 *
 */
public class CollapsiblePanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  private final JComponent content;
  private final JToggleButton header;
  /**
   * While false, expand and collapse leave the content's visibility unchanged.
   */
  private boolean expanded = true;
  private static class ToggleAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;
    private CollapsiblePanel panel;
    /**
     * Only one listener is held; addToggleListener replaces the previous one.
     */
    private ActionListener listener;
    
    public ToggleAction(CollapsiblePanel cp)
    {
      panel = cp;
      listener = null;
    }

    public void setListener(ActionListener listener)
    {
      this.listener = listener;
    }
    
    /**
     * The direction follows the content's current visibility, not the toggle's state; the listener
     * is informed after the change.
     */
    public void actionPerformed(ActionEvent event)
    {
      if (panel.isContentVisible())
      {
        panel.collapse();
      }
      else
      {
        panel.expand();
      }
      setSelected(panel.isContentVisible());
      if (listener!=null)
      {
        listener.actionPerformed(event);
      }
    }

    /**
     * Sets/unsets the action's selection.
     * @param selected A flag which indicates whether the action is selected.
     */
    public void setSelected(boolean selected)
    {
      // "SwingSelectedKey" is the value of Action.SELECTED_KEY, so the header toggle's selected
      // state follows the content's visibility.
      this.putValue("SwingSelectedKey", selected);
    }
  }
  private ToggleAction toggleAction;
  private boolean collapsible;
  
  /**
   * Creates a new collapsible panel with the given title and content.
   * @param title The title of the panel.
   * @param content A panel consisting of alls components to be shown or collapsed.
   */
  public CollapsiblePanel(String title, JComponent content)
  {
    super(new CezanneBorderLayout());

    this.content = content;
    // The header must exist before setTitle writes to it. createHeader also sets toggleAction,
    // which expand, collapse and addToggleListener use.
    header = createHeader(title);
    setTitle(title);
    
    // declare a style for the content, which can be modified later on
    VisusLafControl.get().setStyle(content, ":visuslaf:CollapsiblePanel");
    VisusLafControl.get().setStyle(header, ":visuslaf:CollapsiblePanel");

    content.setBorder(CezanneBorderFactory.createEmptyBorder(8, 0, 8, 0));
    setBorder(CezanneBorderFactory.createEmptyBorder(0, 5, 3, 5));
    
    add(header, BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);
  }

  /**
   * Creates a header for this panel with the given title name. 
   * @param title The title name.
   * @return A toggle button with the given title.
   */
  private JToggleButton createHeader(String title)
  {
    toggleAction = new ToggleAction(this);
    JToggleButton toggle = new JToggleButton(toggleAction);
    ComponentNamer.setButtonName(toggle, title);
    // Starts selected to match the content, which is visible at first.
    toggle.setSelected(true);
    toggle.setHorizontalAlignment(SwingConstants.LEADING);
    return toggle;
  }
  
  /**
   * @return the collapse button of this header.
   */
  public JToggleButton getHeader()
  {
    return header;
  }
  
  /**
   * @return the panel which is collapsed and expanded.
   */
  public JComponent getContent()
  {
    return content;
  }

  /**
   *  Sets the title name of this panel.
   * @param title The new title to be set.
   */
  public final void setTitle(String title)
  {
    // Called from the constructor; being final, it cannot be overridden to run before subclass
    // fields are initialised.
    header.setText(title);
  }
  
  /**
   * Sets the tooltip text indicating the meaning of this panel and its functionality.
   * @param tooltip The tooltip text.
   */
  public final void setToolTipText(String tooltip)
  {
    // The tooltip goes to the header only; the panel's own tooltip stays unset.
    header.setToolTipText(tooltip);
  }
  
  /**
   * Sets the alignment of the panel title.
   * @param alignment SwingConstants.LEFT, ...
   */
  public void setTitleAlignment(int alignment)
  {
    header.setHorizontalAlignment(alignment);
  }
  
  /**
   * @return the alignment of the panel title.
   */
  public int getTitleAlignment()
  {
    return header.getHorizontalAlignment();
  }

  /**
   * Sets/removes the collapsibility of this panel.
   * @param expanded true to allow expanding and collapsing, false to prevent it.
   */
  public final void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  /**
   * @return true, if this panel is collapsible, false otherwise.
   */
  public final boolean isExpanded()
  {
    return expanded;
  }
  
  /**
   * Expands this panel to show its content (if expandable).
   */
  public void expand()
  {
    // Does nothing when the content is already visible or expanded is false, so the action's
    // selected state stays as it is.
    if (isExpanded() && !isContentVisible())
    {
      content.setVisible(true);
      toggleAction.setSelected(true);
      revalidateParent();
    }
  }

  /**
   * Collapses this panel to hide its content (if collapsible).
   */
  public void collapse()
  {
    if (isExpanded() && isContentVisible())
    {
      content.setVisible(false);
      toggleAction.setSelected(false);
      revalidateParent();
    }
  }

  /**
   * @return true, if the content of this panel is visible or false, if it is collapsed.
   */
  public boolean isContentVisible()
  {
    return content.isVisible();
  }

  /**
   * Sets a listener which is informed whenever this panel is expanded or collapsed by a user action.
   * @param listener Listener to be informed.
   */
  public void addToggleListener(ActionListener listener)
  {
    toggleAction.setListener(listener);
  }
  
  /**
   * The parent lays out again because the panel's preferred height changes with the content's
   * visibility; without a parent nothing happens.
   */
  private void revalidateParent()
  {
    if (getParent()!=null)
    {
      getParent().revalidate();
      getParent().repaint();
    }
  }

  /**
   * Checks, if the given name together with space for button frame fit into available space.
   * @param availableSpace Available space for this component.
   * @return true, if text of header button needs to be truncated, false otherwise.
   */
  public boolean fitsWithin(Dimension availableSpace)
  {
    return SwingComponentUtils.truncateButtonText(header, availableSpace);
  }

  /**
   * @return collapsible Whether or not the CollapsiblePanel is collapsible.
   */
  public boolean isCollapsible()
  {
    return collapsible;
  }

  /**
   * @param collapsible Whether or not the CollapsiblePanel is collapsible.
   */
  public void setCollapsible(boolean collapsible)
  {
    this.collapsible = collapsible;
  }
}
