package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.tools.ObjectPairCallback;
import com.fenvonor.jiveX.tools.swing.custom.AnnotationKey;
import com.fenvonor.jiveX.tools.swing.custom.AuxiliaryMeasurementKey;
import com.fenvonor.jiveX.tools.swing.custom.MeasurementKey;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Configuration for viewer specific toolbar buttons.
 */
public class ToolbarConfig implements XMLDefinable, ObjectPairCallback
  {
  /** the names used for the xml elements */
  public static final String elementName = "ToolbarConfiguration";

  /**
   * Stored by default for each selection until a toolbar button reports one.
   */
  public static final String noneValue = "None";
  /**
   * Attribute names shared by createXML and createFromXML. Renaming one makes that value
   * unreadable in configurations written before.
   */
  public static final String lastAnnotationKey = "LastAnnotation";
  public static final String lastMeasurementKey = "LastMeasurement";
  public static final String lastMeasurementAuxiliaryKey = "LastMeasurementAuxiliary";

  private static final String annotationDefault = noneValue;
  private static final String measurementDefault = noneValue;
  private static final String auxiliaryDefault = noneValue;
  
  /**
   * LegacyToolbarConfig switches on these values, so they must stay equal to the matching action
   * names in ToolbarBuilder.
   */
  public static final String cmdAnnotations = "CMD_ANNOTATIONS"; 
  public static final String cmdMeasurements = "CMD_MEASUREMENTS";
  public static final String cmdMeasurementsAuxiliary = "CMD_MEASUREMENTS_AUXILIARY";
  
  /** The last annotation selected via the annotation toolbar button. */
  private String lastAnnotation = annotationDefault;
  /** The last measurement selected via the measurement toolbar button. */
  private String lastMeasurement = measurementDefault;
  /** The last secondary measurement selected via the toolbar button. */
  private String lastMeasurementAuxiliary = auxiliaryDefault;

  protected static final Logger logger = LoggerFactory.getInstance("jx.rv.rvinterface");

  /**
   * Boolean system property. Only the value "true", in any case, selects LegacyToolbarConfig.
   */
  private static final String useOldMultiFunctionButtonsProperty = "jx.vb.useOldMultiFunctionButtons";
  
  private static ToolbarConfig instance = null;

  protected ToolbarConfig()
    {
    }

  /**
   * Lazily created shared instance. The property is read only on the first call, so changing it
   * later does not change the returned object.
   */
  public static ToolbarConfig getInstance()
    {
    if (instance == null)
      {
      if (Boolean.getBoolean(useOldMultiFunctionButtonsProperty))
        {
        instance = new LegacyToolbarConfig();
        }
      else
        {
        instance = new ToolbarConfig();
        }
      }
    return instance;
    }

  
  /**
   * Creates an xml tree for the parts of the viewer's toolbar that should be persisted.
   * @return the root <code>ConfigurationElement</code> of the xml tree
   */
  @Override
  public ConfigurationElement createXML()
    {
    // The element carries the three selections as attributes, which createFromXML reads back by
    // the same keys.
    ConfigurationElement rootNode = new ConfigurationElement(elementName);
    rootNode.addAttribute(lastAnnotationKey, getLastAnnotation());
    rootNode.addAttribute(lastMeasurementKey, getLastMeasurement());
    rootNode.addAttribute(lastMeasurementAuxiliaryKey, getLastMeasurementAuxiliary());

    return rootNode;
    }

  /**
   * Reads the values of this configuration from the xml tree identified by the given <code>ConfigurationElement</code>.
   * @param configElement the <code>ConfigurationElement</code> that specifies the xml tree to read the toolbar configuration from
   */
  @Override
  public void createFromXML(ConfigurationElement configElement)
    {
    // Values are set in this order. If reading one attribute throws, the earlier ones keep their
    // new values and the rest keep their previous ones.
    try
      {
      setLastAnnotation(configElement.getStringValue(lastAnnotationKey));
      setLastMeasurement(configElement.getStringValue(lastMeasurementKey));
      setLastMeasurementAuxiliary(configElement.getStringValue(lastMeasurementAuxiliaryKey));
      }
    catch(ConfigurationException ce)
      {
      logger.error("Could not read configuration for the viewer toolbar.");
      }
    }

  /**
   * A String which represents the last annotation selected via the toolbar button.
   * @return an annotation-string
   */
  public String getLastAnnotation()
    {
    return lastAnnotation;
    }

  /**
   * Sets the String representing the last annotation selected via the toolbar button.
   * @param lastAnnotation an annotation-string
   */
  public void setLastAnnotation(String lastAnnotation)
    {
    this.lastAnnotation = lastAnnotation;
    }

  /**
   * A String which represents the last measurement selected via the toolbar button.
   * @return a measurement-string
   */
  public String getLastMeasurement()
    {
    return lastMeasurement;
    }

  /**
   * Sets the String representing the last measurement selected via the toolbar button.
   * @param lastMeasurement a measurement-string
   */
  public void setLastMeasurement(String lastMeasurement)
    {
    this.lastMeasurement = lastMeasurement;
    }

  @Override
  public String toString()
    {
    String info = "RVToolbarConfiguration:\n";
    info += getLastAnnotation() + '\n';
    info += getLastMeasurement() + '\n';

    info += getLastMeasurementAuxiliary();

    return info;
    }

  /**
   * A String which represents the last secondary measurement selected via the toolbar button.
   * @return a secondary measurement-string
   */
  public String getLastMeasurementAuxiliary()
    {
    return lastMeasurementAuxiliary;
    }

  /**
   * Sets the String representing the last secondary measurement selected via the toolbar button.
   * @param lastMeasurementAuxiliary a secondary measurement-string
   */
  public void setLastMeasurementAuxiliary(String lastMeasurementAuxiliary)
    {
    this.lastMeasurementAuxiliary = lastMeasurementAuxiliary;
    }

  /**
   * Selection callback where the key's type picks the field. Any other key is ignored, and a value
   * that is not a String throws ClassCastException.
   */
  @Override
  public void accept(Object aKey, Object aValue)
    {
    // @formatter:off
    if(aKey instanceof AnnotationKey)
      {
      setLastAnnotation((String) aValue);
      }
    else if(aKey instanceof MeasurementKey)
      {
      setLastMeasurement((String) aValue);
      }
    else if(aKey instanceof AuxiliaryMeasurementKey)
      {
      setLastMeasurementAuxiliary((String) aValue);
      }
    // @formatter:on
    }
  }
