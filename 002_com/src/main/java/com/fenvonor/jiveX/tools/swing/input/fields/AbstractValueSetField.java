/*
 * Base panel for input fields that pick from a named value set. It holds the set's ID, version,
 * language, name and service name, plus the shared logger, resources, replacement handler and
 * field attributes. The constructor stores the logger and resources, hands widget construction to
 * the subclass init, and then replaces the default "Empty" label with a localized one when
 * resources are given. Subclasses also expose their main widget through getMainGUIComponent, which
 * addBossKeyMouseHandler uses to forward clicks.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.jiveX.tools.swing.input.InputFieldBossKeyMouseHandler;
import com.fenvonor.jiveX.tools.swing.input.InputFieldSQLCreator;
import com.fenvonor.jiveX.tools.swing.input.replacement.ReplacementHandlerInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JComponent;

public abstract class AbstractValueSetField extends VisusJPanel implements InputFieldSQLCreator, InputField
{
  private static final long serialVersionUID = 2637963118719452315L;

  /**
   * Optional; hasReplacementHandler reports whether one has been set.
   */
  protected ReplacementHandlerInterface replaceHandler;
  protected InputFieldAttributes attributes;

  protected String         valueSetName;
  protected String         valueSetID;

  protected String         valueSetVersion;

  protected String         valueSetLang;

  protected String         serviceName;

  protected Logger         logger;
  protected ResourceInterface ri;


  /*
   * text showing user there is no value set in field
   */
  private String valueNotSetLabel = "Empty";

  public AbstractValueSetField (boolean notEqualEnabled, Logger logger, ResourceInterface ri)
  {
    this.logger = logger;
    this.ri = ri;
    // init runs before this class finishes construction and before any subclass field
    // initializers, so it can rely on logger and ri but still sees the label as "Empty".
    init (notEqualEnabled);
    // Without resources the label stays "Empty".
    if(ri != null) valueNotSetLabel = ri.getResourceString ("empty_concept");
  }
  
  abstract protected void init(boolean notEqualEnabled);

  abstract protected JComponent getMainGUIComponent ();

  public void setReplacementHandler (ReplacementHandlerInterface handler)
  {
    this.replaceHandler = handler;
  }

  public void addBossKeyMouseHandler (final InputFieldBossKeyMouseHandler handler)
  {
    // A null handler is ignored; each call with a handler adds one more click listener, so
    // repeated calls forward each click several times.
    if (handler != null)
    {
      // Clicks are taken from the subclass main component rather than from this panel.
      getMainGUIComponent ().addMouseListener (new MouseAdapter ()
      {
        @Override
        public void mouseClicked (MouseEvent e)
        {
          handler.handleMouseClickedEvent (e);
        }

      });
    }
  }

  @Override
  public JComponent getJComponent ()
  {
    return this;
  }

  public boolean hasReplacementHandler ()
  {
    return replaceHandler != null;
  }

  public void setInputFieldAttributes (InputFieldAttributes attributes)
  {
    this.attributes = attributes;
  }

  public InputFieldAttributes getInputFieldAttributes ()
  {
    return attributes;
  }

  public String getValueSetID ()
  {
    return valueSetID;
  }

  public void setValueSetID (String valueSetID)
  {
    this.valueSetID = valueSetID;
  }

  public String getValueSetVersion ()
  {
    return valueSetVersion;
  }

  public void setValueSetVersion (String valueSetVersion)
  {
    this.valueSetVersion = valueSetVersion;
  }

  public String getValueSetLang ()
  {
    return valueSetLang;
  }

  public void setValueSetLang (String valueSetLang)
  {
    this.valueSetLang = valueSetLang;
  }

  public String getValueSetName ()
  {
    return valueSetName;
  }

  public void setValueSetName (String valueSetName)
  {
    this.valueSetName = valueSetName;
  }

  public String getServiceName ()
  {
    return serviceName;
  }

  public void setServiceName (String serviceName)
  {
    this.serviceName = serviceName;
  }

  /**
   * @return the valueNotSetLabel
   */
  public String getValueNotSetLabel ()
  {
    return valueNotSetLabel;
  }

  /**
   * 
   * @return "en", "de",..
   */
  public String getClientLang()
  {
    // Read from the JVM default locale on each call, independent of valueSetLang.
    return Locale.getDefault().getLanguage();
  }
}
