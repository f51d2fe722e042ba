/*
 * Builds a compact input field that groups several child input fields behind one button and shows
 * them in an undecorated popup dialog when the button is pressed. Child fields are registered
 * through addInputFieldAttributes, which also subscribes this panel to their value changes, so
 * each change rewrites the button caption and tooltip from the children's current values. Changes
 * in one checkbox child are passed as reference values to every checkbox child whose condition
 * reference names it. The popup is rebuilt on every opening and is placed below the button, kept
 * inside the button's monitor and clear of the taskbar, and closes on Escape or when it loses
 * focus. Most InputField queries and settings are delegated to all children in order.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;

/**
 * Ziehl-Definition: <multi-row-field> Mit diesem Tag lassen sie sich mehrere
 * <row> Elemente in einem gemeinsamen Input-Field zusammenfuehren. Die
 * Input-Felder werden untereinander oder hintereinander angeordnet und mittels
 * Kombi-Box mit einem gemeinsamen Namen zusammengefasst. Die einzelnen Row-Felder
 * werden folgendermassen angegeben:
 * 
 * <code>
 * <multi-row-field mandatory="true" [orientation="horizontal|vertical"]>
 *   <row [width=""] mandatory="false">
 *   <text field-name="FirstName" description="First name" />
 *   </row>
 *   <row mandatory="true">
 *   <text field-name="LastName" description="Last name:" />
 *   </row>
 * </multi-row-field>
 * </code>
 * 
 * 
 * <b>Optionale Attribute:</b> rows: Definiert die Anzahl der Zeilen, ein Wert
 * groesser als "1" aktiviert automatisch das Gridlayout und erlaubt die
 * Darstellung der Checkboxen in mehrspaltigem Layout. columns: Standardwert ist
 * "1", definiert die Anzahl der Spalten bei mehrspaltigem Layout Durch
 * mehrspaltiges Layout muss das Attribut "orientation" nicht unbedingt
 * verwendet werden.
 */
public class MultiRowField extends JPanel implements InputField,
    ItemListener, InputFieldValueChangedListener {

  /**
   * Child field configurations in insertion order; this order sets both the order of the titled
   * panels in the popup and the order of values in the button caption.
   */
  private Vector<InputFieldAttributes> inputFieldAttributes;

  /**
   * Ausrichtung der Multi-Row-Field Elemente. Nur fuer <code>rows == -1</code>
   * gueltig. Muss <code>BoxLayout.X_AXIS</code> oder
   * <code>BoxLayout.Y_AXIS</code> sein.
   */
  private int orientation = BoxLayout.Y_AXIS;

  /** Anzahl der Zeilen bei mehrzeiligem Layout. */
  private int rows = -1;

  /** Anzahl der Spalten bei mehrspaltigem Layout. */
  private int columns = -1;

  private static final long serialVersionUID = -536485357645832751L;

  public static final String NO_VALUE = " ";

  /**
   * Mapping from internal data to temporarily changed values which will be
   * displayed in the GUI.
   */
  private final Map<String, String> mappingLabelDaten = new HashMap<String, String>();

  /**
   * Liste der JiveXInputFieldValueChanegdListener
   */
  private EventListenerList listenrList;

  /**
   * Erzeugter Button zum oeffnen des Popup-Selectionfeldes
   */
  private VisusButton button;

  /** Fenster für Selections-Panel. */
  private VisusJDialog popupDialog;

  /** Selections-Panel */
  private JPanel panel;

  /** Show time of last window close */
  private long closeTimestamp = 0;

  /**
   * Kurzer Text, welcher in dem Button als Hinweis dargestellt wird, wenn keine
   * Auswahl getroffen wurde.
   */
  private String noSelectionText;

  /**
   * Der Connector zwischen zwei Feldern ist ein "And" und nicht (wie
   * Standardmaessig) ein "Or"
   */
  private final boolean andConnector = false;

  /**
   * Action for hiding dialog
   */
  private ActionListener hideDialogAction;

  /**
   * Map to save the fields for value changes
   */
  private Map<String, MultiCheckboxField> multiCheckboxFields;

  /**
   * Innere Klasse
   */
  private class OpenPanelAction extends VisusAction {

    private static final long serialVersionUID = -3473050483796602241L;

    /**
     * Takes noSelectionText as its initial label, so it must be created only after init has set
     * that text.
     */
    OpenPanelAction() {
      super(noSelectionText);
    }

    public void actionPerformed(ActionEvent ae) {

      // panel aus- und wieder einblenden abfangen
      if (System.currentTimeMillis() - closeTimestamp < 250) {
        // panel hat sich gerade geschlossen, nichts anzeigen
        return;
      }

      // Formular neu aufbauen, da Daten eventuell noch nicht verfügbar waren
      panel.removeAll();
      // Each child gets its own panel titled with its description label text; checkbox children
      // add their selection panel with a zero border, other children add their own component, and
      // Swing moves any component already inside another container into the new panel.
      for (InputFieldAttributes inputField : inputFieldAttributes) {
        JPanel fieldPanel = new JPanel(new CezanneBorderLayout());
        fieldPanel
            .setBorder(CezanneBorderFactory.createTitledBorder(inputField
                .getDescriptionLabel().getText()));
        if (inputField.getInputField() instanceof MultiCheckboxField) {
          JPanel selectionPanel = ((MultiCheckboxField) inputField
              .getInputField()).getSelectionPanel();
          selectionPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0,
              0, 0));
          fieldPanel.add(selectionPanel, BorderLayout.CENTER);
        } else {
          fieldPanel.add(inputField.getInputField().getJComponent(),
              BorderLayout.CENTER);
        }
        panel.add(fieldPanel);
      }

      // Extra width kept for a vertical scrollbar; it is added only when the packed height is
      // larger than the final height h.
      int addX = 15; // x Verschiebung, wenn ein v-scrollbalken gebraucht wird

      //
      // Taskbar, insbesondere horizontale Ausdehnung beachten
      //

      Rectangle taskbarBounds = ScreenProperties.getTaskbarBounds();
      boolean horizontalTaskbar = taskbarBounds != null
          && taskbarBounds.getWidth() > taskbarBounds.getHeight();

      // Packing first makes the dialog's size the preferred size of the freshly rebuilt content,
      // and that size drives all of the following placement.
      popupDialog.pack();

      Dimension selectionListDimension = popupDialog.getSize();
      Rectangle buttonBounds = button.getBounds();

      Point buttonPosition = button.getLocation();
      SwingUtilities.convertPointToScreen(buttonPosition, button);

      // Looks up the monitor under the button's left edge; when that point is on no monitor, the
      // right edge is tried, and with no monitor at all the later clamping is skipped.
      Monitor mon = ScreenProperties.getMonitorAtScreenPosition(
          buttonPosition.x, buttonPosition.y);
      if (mon == null) {
        mon = ScreenProperties.getMonitorAtScreenPosition(buttonPosition.x
            + button.getWidth(), buttonPosition.y);
      }

      // Sicherstellen, dass die Liste sich unterhalb der Combobox öffnet!
      int yPos = (int) (buttonPosition.y + buttonBounds.getHeight());

      // Falls Konditionelemente angezeigt werden sollen nutze Anzahl diese zur
      // Höhenberechnung
      int max = 0;
      // The largest condition element count among the checkbox children; zero leaves the height
      // rule below unchanged.
      for (MultiCheckboxField field : multiCheckboxFields.values()) {
        max = Math.max(max, field.getMaxConditionElements());
      }

      // Prefered height of 300 pixels by choice
      int h = Math.min(selectionListDimension.height, 300);

      if (max > 0) {
        FontMetrics metrics = getFontMetrics(getFont());
        // One line height per condition element, taken from the font's ascent, descent and
        // leading; with 20 elements and a 16 pixel line, h becomes max(h, 320) even though the
        // default cap is 300.
        h = Math.max(h, max * (metrics.getMaxAscent()
            + metrics.getMaxDescent() + metrics.getLeading()));
      }

			// Korrekte Position des links feststellen!
      int xPos = buttonPosition.x;

      if (mon != null) {

        // Cuts h so the popup ends at the monitor's bottom edge; a button 100 pixels above that
        // edge gives at most 100.
        h = Math.min(h, mon.getY() + mon.getHeight() - yPos);

        // korrectur der position des linken Randes!
        xPos = Math.min(
            xPos,
            mon.getX()
                + mon.getWidth()
                - popupDialog.getWidth()
                - ((selectionListDimension.height > h) ? addX : 0));

      }

			// Panel fügt sich irgendwo unsichtbar innerhalb des Monitors ein!
      Rectangle newSelectionListBounds = new Rectangle(xPos, yPos,
          selectionListDimension.width
              + ((selectionListDimension.height > h) ? addX : 0), h);

      // For a wider-than-tall taskbar below the popup's top, h shrinks to taskbarY minus yPos. For
      // a vertical taskbar to its right, the popup moves left by the overlap plus addX.
      if (taskbarBounds != null && taskbarBounds.intersects(newSelectionListBounds)) {
        if (horizontalTaskbar) {
          if (taskbarBounds.getY() > newSelectionListBounds.getY()) {
            h = (int) (h - (yPos + h - taskbarBounds.getY()));
          }
        } else {
          if (taskbarBounds.getX() > newSelectionListBounds.getX()) {
            int delta = (int) (xPos + selectionListDimension.width - taskbarBounds
                .getX()) + addX;
            xPos -= delta;
          }
        }
      }

      // Shows the dialog at the computed position with the packed width, plus addX when scrolling
      // is needed, and the clamped height h.
      popupDialog.setVisible(
          true,
          new Point(xPos, yPos),
          new Dimension(
              selectionListDimension.width
                  + ((selectionListDimension.height > h) ? addX : 0), h));
    }

  }

  /**
   * Constructur 
   * @param attr ConfigurationElemnet
   * @param ri ResourceInterface for resource strings
   */
  public MultiRowField(ConfigurationElement attr, ResourceInterface ri) {
    super();
    this.inputFieldAttributes = new Vector<InputFieldAttributes>();
    this.multiCheckboxFields = new HashMap<String, MultiCheckboxField>();

    // When rows or columns is given, the grid layout is used and orientation is not read; on a
    // ConfigurationException the code falls through to the orientation branch, and init runs there
    // instead.
    if (attr.checkForAttribute("rows") || attr.checkForAttribute("columns")) {
      try {
        this.rows = attr.getIntValue("rows", 1);
        this.columns = attr.getIntValue("columns", 1);
        init(ri);
        return;
      } catch (ConfigurationException e) {
      }
    }

    if (attr.checkForAttribute("orientation")) {
      try {
        if ("horizontal".equalsIgnoreCase(attr.getStringValue("orientation",
            "vertical")))
          orientation = BoxLayout.X_AXIS;
      } catch (ConfigurationException e) {
      }
    }

    init(ri);
  }

  /**
   * The order matters: noSelectionText must be set before OpenPanelAction is built, and the button
   * must exist before updateButtonText runs.
   */
  private void init(ResourceInterface ri) {
    listenrList = new EventListenerList();
    noSelectionText = ri.getResourceString("MULTICHOICE_ALL");
    if (noSelectionText == null) {
      noSelectionText = "all";
    }

    setLayout(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));

    button = new VisusButton(new OpenPanelAction());
    button.setMargin(new Insets(0, 3, 0, 3));
    

    updateButtonText();

    popupDialog = new VisusJDialog();
    popupDialog.setUndecorated(true);
    popupDialog.setVisibleInTaskbar(false);
    popupDialog.setModal(false);
    popupDialog.setAlwaysOnTop(true);
    popupDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

    panel = new JPanel();

    LayoutManager layout = null;
    // A rows value other than -1 selects a rows by columns grid; otherwise a box layout along
    // orientation, which defaults to vertical, is used.
    if (rows != -1) {
      layout = new CezanneGridLayout(rows, columns);
    } else
      layout = new CezanneBoxLayout(panel, orientation);
    panel.setLayout(layout);
    hideDialogAction = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        hidePopUp();
      }
    };
    // Escape closes the popup whenever focus is on any component inside the panel, not only when
    // the panel itself has focus.
    panel.registerKeyboardAction(hideDialogAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    popupDialog.getContentPane().add(panel);
    popupDialog.setMinimumSize(new Dimension(100, 50));
    popupDialog.pack();

    // Clicking outside the popup takes away its focus and hides it, and the close time is stamped
    // for the reopen guard.
    popupDialog.addWindowFocusListener(new WindowFocusListener() {
      public void windowLostFocus(WindowEvent e) {
        hidePopUp();
      }

      public void windowGainedFocus(WindowEvent e) {

      }
    });

    this.add(button);

    ToolTipManager.sharedInstance().registerComponent(button);
  }


  /**
   * Fenster verstecken und Zeitpunkt des Schliessens merken.
   */
  private void hidePopUp() {
    popupDialog.setVisible(false);
    closeTimestamp = System.currentTimeMillis();
  }

  @Override
  public void addKeyListener(KeyListener l) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().addKeyListener(l);
    }
  }

  public void allowUserInput(boolean enabled) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().allowUserInput(enabled);
    }
  }

  public Vector<InputFieldAttributes> getInputFieldAttributes() {
    return inputFieldAttributes;
  }

  /**
   * Registers this field as a value change listener on the child, so later child changes reach
   * valueChanged and refresh the button text.
   */
  public void addInputFieldAttributes(InputFieldAttributes inputFieldConfig) {
    this.inputFieldAttributes.add(inputFieldConfig);
    inputFieldConfig.getInputField().addInputFieldValueChangedListener(this);
    if (inputFieldConfig.getInputField() instanceof MultiCheckboxField) {
      MultiCheckboxField mcbf = (MultiCheckboxField) inputFieldConfig
          .getInputField();
      multiCheckboxFields.put(mcbf.getFieldName(), mcbf);
    }

  }

  @Override
  public JComponent getJComponent() {
    return this;
  }

  public void reset() {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().reset();
    }
  }

  /**
   * Forwards the listener to every child already added; listenrList is not touched, and children
   * added later do not receive it.
   */
  public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().addInputFieldValueChangedListener(l);
    }
  }

  public void removeAllListners() {
    // Walks the (class, listener) pairs of a snapshot of the list from the end and removes each
    // pair.
    Object[] listeners = listenrList.getListenerList();
    // Remove every registered listener.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      listenrList.remove((Class) listeners[i], (EventListener) listeners[i + 1]);
    }
  }

  /**
   * Informiert alle Lsitner in der Liste
   * 
   * @param e
   *            Event
   */
  protected void fireEvent(InputFieldValueChangedEvent e) {
    // EventListenerList stores pairs of class and listener, so the walk steps by two from the end;
    // the listener added last is notified first.
    Object[] listeners = listenrList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (InputFieldValueChangedListener.class)) {
        InputFieldValueChangedListener jivcl = (InputFieldValueChangedListener) listeners[i + 1];
        jivcl.valueChanged(e);
      }
    }
  }

  public void itemStateChanged(ItemEvent e) {
    fireEvent(new InputFieldValueChangedEvent(this));
    updateButtonText();
  }

  private void updateButtonText() {
    // Joins every non-empty value of every child with ", " for the caption and with a blank line
    // between entries in the HTML tooltip; for example values A and B give "A, B".
    StringBuffer buttonTextBuffer = new StringBuffer();
    StringBuffer tooltipText = new StringBuffer();
    if (inputFieldAttributes != null) {
      for (InputFieldAttributes inputField : inputFieldAttributes) {
        int vals = inputField.getInputField().getNumberOfValues();
        for (int j = 0; j < vals; j++) {
          String text = String.valueOf(inputField.getInputField().getValueAt(
              j));
          if (!"".equals(text)) {
            if (buttonTextBuffer.length() == 0) {
              tooltipText.append("<html><body>");
            } else {
              buttonTextBuffer.append(", ");
              tooltipText.append("<br><br>");
            }

            // check mapping -> temporarily changed values
            String mtext = mappingLabelDaten.get(text);
            if (mtext != null) {
              text = mtext;
            }

            buttonTextBuffer.append(text);
            tooltipText.append(text);
          }
        }
      }
    }

    Insets insets;
    String buttonText;

    // With no values the button shows noSelectionText with narrow 3 pixel margins and hides its
    // tooltip; with values the margins widen to 10 pixels.
    if (buttonTextBuffer.length() == 0) {
      insets = new Insets(0, 3, 0, 3);
      buttonText = noSelectionText;
    } else {
      insets = new Insets(0, 10, 0, 10);
      buttonText = buttonTextBuffer.toString();
    }

    button.setMargin(insets);
    button.setText(buttonText);
    button.setToolTipVisible(buttonTextBuffer.length() != 0);
    button.setToolTipText(tooltipText.toString());
  }

  @Override
  public boolean checkValue() {

    // Passes only if every child passes; it stops at the first failing child, and with no children
    // it returns true.
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      boolean bullshit = inputField.getInputField().checkValue();
      if (!bullshit) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean hasValue() {
    // True as soon as any child has a value; with no children it returns false.
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      if (inputField.getInputField().hasValue()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getNumberOfValues() {
    int num = 0;
    // Sum of the value counts of all children.
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      num += inputField.getInputField().getNumberOfValues();
    }
    return num;
  }

  @Override
  public Object getValueAt(int index) throws IndexOutOfBoundsException {
    return null;
  }

  @Override
  public void setValueAt(int index, Object value)
      throws IndexOutOfBoundsException, IllegalArgumentException {

  }

  @Override
  public void removeInputFieldValueChangedListener(
      InputFieldValueChangedListener l) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().removeInputFieldValueChangedListener(l);
    }
  }

  @Override
  public boolean isResetEnabled() {
    // True only if every child allows reset; with no children it returns true.
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      if (!inputField.getInputField().isResetEnabled()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setResetEnabled(boolean resetEnabled) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().setResetEnabled(resetEnabled);
    }
  }

  @Override
  public void setAutoWildcard(boolean enabled) {
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      inputField.getInputField().setAutoWildcard(enabled);
    }

  }


  /** Bleibt hier ein NO-OP. */
  public void setGuiTestName(String guiTestName) {
    // $JL-EMPTY_BLOCK$
  }

  @Override
  public boolean isAutoWildcard() {
    // True only if every child has auto wildcard on; with no children it returns true.
    for (InputFieldAttributes inputField : inputFieldAttributes) {
      if (!inputField.getInputField().isAutoWildcard()) {
        return false;
      }
    }
    return true;
  }

  public void valueChanged(InputFieldValueChangedEvent e) {
    // A change in a checkbox child sends its checked values to each checkbox child whose condition
    // reference field equals that child's field name; the caption is refreshed for any source.
    if (e.getSource() instanceof MultiCheckboxField) {
      MultiCheckboxField field = (MultiCheckboxField) e.getSource();
      String fieldName = field.getFieldName();
      Vector<String> selectedValues = field.getOnCheckboxes();
      Collection<MultiCheckboxField> checkboxFields = multiCheckboxFields
          .values();

      for (MultiCheckboxField multiCheckboxField : checkboxFields) {
        if (multiCheckboxField.getConditionReferenceField()
            .equals(fieldName)) {
          multiCheckboxField.setReferenceValues(selectedValues);
        }
      }
    }
    updateButtonText();
  }

}
