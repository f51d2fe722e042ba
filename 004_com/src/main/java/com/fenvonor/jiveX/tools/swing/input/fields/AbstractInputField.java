/*
 * Base for input fields that are themselves panels. Each field holds its string values (raw,
 * formatted, default and display), its SQL type, an optional value factory and a back-reference to
 * its AttrForComponent. The constructor stores the logger and resources, then lets the subclass
 * build its widgets through initComponent, then reads the localized empty concept. getComponent
 * hands out the field itself, while click handling goes to the component that createComponent
 * returns.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.input.AttrForComponent;
import com.fenvonor.jiveX.tools.swing.input.ClickHandler;
import com.fenvonor.jiveX.tools.swing.input.InputComponent;
import com.fenvonor.jiveX.tools.swing.input.SqlValueInput;
import com.fenvonor.jiveX.tools.swing.input.factory.ValueFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import javax.swing.JComponent;

public abstract class AbstractInputField extends DirtyAwarePanel implements SqlValueInput, InputComponent {


  private static final long serialVersionUID = 2637963118719452315L;

  protected ValueFactory valueFactory;

  protected AttrForComponent attr;

  protected String formattedValue;
  protected String rawValue;

  protected String sqlType;

  protected String defaultValue;
  protected String displayValue;

  /** The Logger */
  protected Logger logger;

  protected ResourceInterface resources;

  private String emptyConcept = "Empty";

  public AbstractInputField(boolean editable, final Logger logger, ResourceInterface resources) {
    this.logger = logger;
    this.resources = resources;

    // initComponent runs inside this constructor, before the subclass's own constructor body and
    // field initializers, so it can rely only on logger and resources.
    initComponent(editable);

    // With null resources the empty concept stays "Empty"; otherwise it becomes the
    // "empty_concept" string. That string is read after initComponent, so initComponent still sees
    // "Empty".
    if (this.resources != null) {
      emptyConcept = this.resources.getResourceString("empty_concept");
    }
  }

  protected abstract void initComponent(boolean editable);

  protected abstract JComponent createComponent();

  /**
   * @param vf The valueFactory
   */
  public void setValueFactory(ValueFactory vf) {
    this.valueFactory = vf;
  }

  /**
   * Adds a mouse listener to the component that forwards clicks to the ClickHandler.
   *
   * @param clickHandler The ClickHandler that receives the clicks
   */
  public void addMouseHandler(ClickHandler clickHandler) {
    // A null handler is ignored; otherwise the listener goes on whatever createComponent returns
    // for this call, not on the panel from getComponent.
    if (clickHandler != null) {
      JComponent compo = createComponent();
      compo.addMouseListener(new ClickListener(this, clickHandler));
    }

  }

  /**
   * Returns the JComponent. E.g. the JPanel representation of the InputFiled
   *
   * @return JComponent
   */
  @Override
  public JComponent getComponent() {
    // Returns the panel itself, since the field extends the panel class.
    return this;
  }

  /**
   * Returns true if an value factory is set
   *
   * @return true if an value factory is set
   */
  public boolean hasValueFactory() {
    return valueFactory != null;
  }

  public void setAttr(AttrForComponent attr) {
    this.attr = attr;
  }

  public AttrForComponent getAttr() {
    return this.attr;
  }

  public String getRawValue() {
    return rawValue;
  }

  public void setRawValue(String rawValue) {
    this.rawValue = rawValue;
  }

  public String getSqlType() {
    return sqlType;
  }

  public void setSqlType(String sqlType) {
    this.sqlType = sqlType;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getFormattedValue() {
    return formattedValue;
  }

  public void setFormattedValue(String formattedValue) {
    this.formattedValue = formattedValue;
  }

  public String getDisplayValue() {
    return displayValue;
  }

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  public String getEmptyConcept() {
    return emptyConcept;
  }

}
