/*
 * A hint text field that shows a small icon at its trailing edge: a disabled search icon while the
 * field is empty, and an enabled clear icon once it holds text. A document listener keeps the icon
 * in step with the text. A mouse handler turns a press and release on the enabled icon into
 * clearing the field, and changes the cursor while the pointer moves over it.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.views.HintTextField;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField
  extends HintTextField
{
  private JLabel iconLabel;
  private Icon clearIcon;
  private Icon searchIcon;

  public SearchField()
  {
    // The hint is the localized TITLE_SEARCH text from the general Swing resources.
    this(ResourceManager.getRegistry(ResourcePath.SWING_GENERAL_RESOURCES).getResourceManager().lookup("TITLE_SEARCH"));
  }

  public SearchField(String hint)
  {
    super(hint);
    IconResourceManager iconResourceManager = ResourceCache.getBundle(ResourcePath.SWING_GENERAL_RESOURCES);

    // mouseHandler is set by a field initializer, which runs after super(hint) and before this
    // body, so it is already non-null here.
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);

    clearIcon = iconResourceManager.getSmallIcon("ICON_CLEAR");
    searchIcon = iconResourceManager.getSmallIcon("ICON_SEARCH");

    // This must come after the icon lookups, because initLayout builds the label from searchIcon,
    // which would still be null before them.
    initLayout();

    // Every kind of document change, whether insert, removal or attribute change, re-evaluates
    // which icon is shown.
    getDocument().addDocumentListener(new DocumentListener() {
      public void removeUpdate(DocumentEvent e) {
        updateIcon();
      }

      public void insertUpdate(DocumentEvent e) {
        updateIcon();
      }

      public void changedUpdate(DocumentEvent e) {
        updateIcon();
      }
    });
  }

  private void initLayout()
  {
    // The icon sits on the trailing side: right for left-to-right locales, left otherwise.
    String align = "right";
    if (!LocaleSelector.isLeftToRight()) {
      align = "left";
    }
    JPanel panel = new JPanel();
    panel.setLayout(new CezanneMigLayout(new StringBuilder().append(align).append(", center, ins 0").toString()));
    iconLabel = new JLabel(searchIcon);
    // The label starts disabled to match the empty field, and the mouse handler ignores a disabled
    // label, so the clear action only works while there is text.
    iconLabel.setEnabled(false);
    panel.add(iconLabel);
    panel.setOpaque(false);
    add(panel);
  }

  private void reset() {
    // Clearing the text fires the document listener, which switches back to the disabled search
    // icon. Turning focusability off and back on moves focus out of the field while leaving it
    // focusable afterwards.
    setText("");
    setCursor(Cursor.getPredefinedCursor(2));
    setFocusable(false);
    setFocusable(true);
  }

  private void updateIcon() {
    if (StringTool.isDefined(getText())) {
      iconLabel.setIcon(clearIcon);
      iconLabel.setEnabled(true);
    }
    else {
      iconLabel.setIcon(searchIcon);
      iconLabel.setEnabled(false);
    }
  }

  /**
   * The field is cleared only on a release over the enabled label, so a press that is dragged off
   * the label does nothing. Moving over the label swaps between two predefined cursors as
   * feedback.
   */
  private final MouseAdapter mouseHandler = new MouseAdapter() {
    public void mouseMoved(MouseEvent e) {
      if ((iconLabel != null) && (iconLabel.isEnabled())) {
        if (iconLabel.getBounds().contains(e.getPoint())) {
          setCursor(Cursor.getPredefinedCursor(12));
        }
        else
          setCursor(Cursor.getPredefinedCursor(2));
      }
    }

    public void mousePressed(MouseEvent e)
    {
      if ((iconLabel != null) && (iconLabel.isEnabled()) && 
        (iconLabel.getBounds().contains(e.getPoint())))
        repaint();
    }

    public void mouseExited(MouseEvent e)
    {
      if ((iconLabel != null) && (iconLabel.isEnabled()))
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
      if ((iconLabel != null) && (iconLabel.isEnabled()) && 
        (iconLabel.getBounds().contains(e.getPoint())))
        reset();
    }
  };
}
