/*
 * Moves SR display definitions (visibility, shape symbol, text and color) between the
 * SRConfiguration child of the configuration element and the SR feature's definition registry,
 * keyed by DICOM code. configure turns each SRConfigurationEntry into a definition set built from
 * whichever definition children are present, and stores it under the global code or under the
 * entry's own code. store writes back only sets the registry reports as modified, updating the
 * matching entry or appending a new one, and removes global or coded entries the registry has no
 * code for. Both do nothing without an SR feature.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.ConditionParser;
import com.fenvonor.jiveX.tools.conditions.DicomCodeConditionFactory;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.jiveX.viewer.features.sr.list.GeometryIndex;
import com.fenvonor.jiveX.viewer.features.sr.list.SrColorDefinition;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionRegistry;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionSet;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDisplayColor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrTextDefinition;
import com.fenvonor.jiveX.viewer.features.sr.list.SrVisibilityDefinition;
import com.fenvonor.jiveX.viewer.features.sr.list.SrVisibilityMode;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class SrSettings extends ViewerBeanConfigurator
{
  /**
   * Element and attribute names shared by the read and write paths; renaming one changes the
   * stored format in both directions.
   */
  static final String SR_CONFIGURATION = "SRConfiguration";
  static final String SR_CONFIGURATION_ENTRY = "SRConfigurationEntry";
  static final String VISIBILITY_DEFINITION = "VisibilityDefinition";
  static final String SHAPE_DEFINITION = "ShapeDefinition";
  static final String TEXT_DEFINITION = "TextDefinition";
  static final String COLOR_DEFINITION = "ColorDefinition";
  static final String DISPLAY_COLOR = "DisplayColor";
  static final String CERTAINTY_THRESHOLD = "CertaintyThreshold";
  static final String TYPE_ATTRIBUTE = "type";
  static final String CODE_ATTRIBUTE = "code";
  static final String SCHEME_ATTRIBUTE = "scheme";
  static final String VERSION_ATTRIBUTE = "version";
  static final String MEANING_ATTRIBUTE = "meaning";
  static final String MODE_ATTRIBUTE = "mode";
  static final String CENTER_MODE_ATTRIBUTE = "centerMode";
  static final String SYMBOL_ATTRIBUTE = "symbol";
  static final String PATTERN_ATTRIBUTE = "pattern";
  static final String FIXED_ATTRIBUTE = "fixed";
  static final String VALUE_ATTRIBUTE = "value";
  static final String LOWER_ATTRIBUTE = "lower";
  static final String CENTRAL_ATTRIBUTE = "central";
  static final String UPPER_ATTRIBUTE = "upper";
  /**
   * Value of the type attribute that routes an entry to the global definition set instead of a set
   * for a specific code.
   */
  static final String GLOBAL_TYPE = "GLOBAL";
  /**
   * Registry of the SR feature, or null when the feature is absent; configure and store test it
   * before touching anything.
   */
  private final SrDefinitionRegistry definitions;


  public SrSettings(ConfigurationElement configElement, ExtendedViewerBean bean)
  {
    super(configElement, bean);
    if (bean.getMainAccessor().getFeatureAccessor().getSrFeature()!=null)
      definitions = bean.getMainAccessor().getFeatureAccessor().getSrFeature().getDefinitionRegistry();
    else
      definitions = null;
  }

  @Override
  public void configure() throws ConfigurationException
  {
    if (definitions==null)
      return;
    if (configurationElement==null)
      return;

    LOG.debug("Applying SR Configuration: {}", configurationElement);

    // Only the SRConfiguration child is read; when it is missing, the registry keeps its current
    // definitions unchanged.
    ConfigurationElement _configElement = configurationElement.getChild(SR_CONFIGURATION);

    if (_configElement!=null)
      applyEntries(_configElement);
  }

  private void applyEntries(ConfigurationElement configElement) throws ConfigurationException
  {
    for (ConfigurationElement child : configElement.getAllChildrenWithName(SR_CONFIGURATION_ENTRY))
    {
      // The global test runs before the code test, so a GLOBAL entry goes to the global code even
      // if it also carries code and scheme attributes; an entry that is neither global nor has
      // both code and scheme is ignored.
      if (this.isGlobalEntry(child))
      {
        applyGlobalEntry(child);
        continue;
      }
      if (hasCode(child))
        applyCodedEntry(child);
    }
  }

  private boolean isGlobalEntry(ConfigurationElement entry) throws ConfigurationException
  {
    if (!entry.checkForAttribute(TYPE_ATTRIBUTE))
      return false;
    if (!GLOBAL_TYPE.equals(entry.getStringValue(TYPE_ATTRIBUTE)))
      return false;
    return true;
  }

  /**
   * A new DicomCode is built from the registry's GLOBAL_CODE on every call; both the read path and
   * writeEntries' lookup key use it.
   */
  private DicomCode globalCode()
  {
    return new DicomCode(SrDefinitionRegistry.GLOBAL_CODE);
  }

  /**
   * Code and scheme are read without defaults, while meaning and version fall back to null; each
   * caller checks hasCode first, so the two required attributes are present whenever this runs.
   */
  private DicomCode readCode(ConfigurationElement entry) throws ConfigurationException
  {
    return new DicomCode(
        entry.getStringValue(CODE_ATTRIBUTE),
        entry.getStringValue(MEANING_ATTRIBUTE, null),
        entry.getStringValue(SCHEME_ATTRIBUTE),
        entry.getStringValue(VERSION_ATTRIBUTE, null)
        );
  }

  private boolean hasCode(ConfigurationElement entry)
  {
    if (!entry.checkForAttribute(CODE_ATTRIBUTE))
      return false;
    if (!entry.checkForAttribute(SCHEME_ATTRIBUTE))
      return false;
    return true;
  }

  private void applyGlobalEntry(ConfigurationElement entry) throws ConfigurationException
  {
    SrDefinitionSet set = this.readDefinitions(entry);
    definitions.setDefinitionSet(globalCode(), set);
  }

  private void applyCodedEntry(ConfigurationElement entry) throws ConfigurationException
  {
    SrDefinitionSet set = this.readDefinitions(entry);
    definitions.setDefinitionSet(readCode(entry), set);
  }

  /**
   * Each section reader writes onto the defaults of a fresh SrDefinitionSet, so an absent
   * definition child or attribute leaves that default in place.
   */
  private SrDefinitionSet readDefinitions(ConfigurationElement entry) throws ConfigurationException
  {
    SrDefinitionSet set = new SrDefinitionSet();

    ConfigurationElement _definition = entry.getChild(VISIBILITY_DEFINITION);
    if (_definition!=null)
      readVisibility(set.getVisibility(), _definition);

    _definition = entry.getChild(SHAPE_DEFINITION);
    if (_definition!=null)
      readShape(set.getShape(), _definition);

    _definition = entry.getChild(TEXT_DEFINITION);
    if (_definition!=null)
      readText(set.getText(), _definition);

    _definition = entry.getChild(COLOR_DEFINITION);
    if (_definition!=null)
      readColor(set.getColor(), _definition);

    // Whatever the setters above did to the flag, a freshly loaded set ends unmodified, and
    // writeEntries rewrites only sets that report isModified, so a loaded entry stays untouched in
    // the stored file until something changes its set.
    set.setModified(false);
    return set;
  }

  private void readVisibility(SrVisibilityDefinition visibility, ConfigurationElement config) throws ConfigurationException
  {
    // The current mode is both the fallback and the source of the enum type for parseEnum; an
    // unknown name keeps it and logs a warning.
    if (config.checkForAttribute(MODE_ATTRIBUTE))
      visibility.setMode(parseEnum(config.getStringValue(MODE_ATTRIBUTE), visibility.getMode(),"Unsupported SR visibility mode"));
    if (config.checkForAttribute(CENTER_MODE_ATTRIBUTE))
      visibility.setCenterMode(parseEnum(config.getStringValue(CENTER_MODE_ATTRIBUTE),visibility.getCenterMode(),"Unsupported SR center mode"));

    // Threshold and conditions are read only after the mode is settled and only for CONDITIONAL;
    // in any other mode a CertaintyThreshold child and any conditions are ignored.
    if (SrVisibilityMode.CONDITIONAL.equals(visibility.getMode()))
    {
      readCertaintyThreshold(visibility, config);
      readVisibilityConditions(visibility, config);
    }
  }

  private void readCertaintyThreshold(SrVisibilityDefinition visibility, ConfigurationElement config) throws ConfigurationException
  {
    ConfigurationElement _threshold = config.getChild(CERTAINTY_THRESHOLD);
    if (_threshold==null)
      return;
    // Without a central attribute the central threshold keeps its default value.
    if (!_threshold.checkForAttribute("central"))
      return;
    visibility.setCentralThreshold(_threshold.getIntValue("central"));
  }

  private void readVisibilityConditions(SrVisibilityDefinition visibility, ConfigurationElement config) throws ConfigurationException
  {
    // Conditions are parsed from this VisibilityDefinition element itself, with codes built by a
    // DicomCodeConditionFactory, and handed to setConditions.
    visibility.setConditions(ConditionParser.parseConditions(config, new DicomCodeConditionFactory()));
  }

  private void readShape(GeometryIndex shape, ConfigurationElement config) throws ConfigurationException
  {
    if (config.checkForAttribute(SYMBOL_ATTRIBUTE))
      shape.setSymbol(parseEnum(config.getStringValue(SYMBOL_ATTRIBUTE), shape.getSymbol(), "Unsupported SR shape symbol"));
  }

  private void readText(SrTextDefinition text, ConfigurationElement config) throws ConfigurationException
  {
    if (config.checkForAttribute(MODE_ATTRIBUTE))
      text.setMode(parseEnum(config.getStringValue(MODE_ATTRIBUTE), text.getMode(), "Unsupported SR text mode"));
    // The pattern may hold the two characters backslash and n, which unescapeNewlines turns into
    // real line breaks.
    if (config.checkForAttribute(PATTERN_ATTRIBUTE))
      text.setPattern(unescapeNewlines(config.getStringValue(PATTERN_ATTRIBUTE)));
  }

  private void readColor(SrColorDefinition color, ConfigurationElement config) throws ConfigurationException
  {
    if (config.checkForAttribute(MODE_ATTRIBUTE))
      color.setMode(parseEnum(config.getStringValue(MODE_ATTRIBUTE), color.getMode(),"Unsupported SR color mode"));
    if (config.checkForAttribute(FIXED_ATTRIBUTE))
      try
      {
        // For example "#FF8000" becomes "0xFF8000", which Color.decode reads as red 255, green
        // 128, blue 0; a value it rejects is logged and the fixed color stays as before.
        String hex = config.getStringValue(FIXED_ATTRIBUTE);
        if (hex.startsWith("#"))
          hex = hex.substring(1);
        color.setFixedColor(Color.decode("0x" + hex));
      }
      catch (Exception e)
      {
        LOG.warn("Unsupported SR fixed color: {}", config.getStringValue(FIXED_ATTRIBUTE));
      }

    if (SrVisibilityMode.CONDITIONAL.equals(color.getMode()))
    {
      readColorThreshold(color, config);
      readDisplayColors(color, config);
    }
  }

  private void readColorThreshold(SrColorDefinition color, ConfigurationElement config) throws ConfigurationException
  {
    ConfigurationElement _threshold = config.getChild(CERTAINTY_THRESHOLD);
    // Lower and upper must both be present; with either one missing, neither threshold is set.
    if (_threshold==null || !_threshold.checkForAttribute(LOWER_ATTRIBUTE) || !_threshold.checkForAttribute(UPPER_ATTRIBUTE))
      return;
    color.setLowerThreshold(_threshold.getIntValue(LOWER_ATTRIBUTE));
    color.setUpperThreshold(_threshold.getIntValue(UPPER_ATTRIBUTE));
  }

  private void readDisplayColors(SrColorDefinition color, ConfigurationElement config) throws ConfigurationException
  {
    for (ConfigurationElement _displayColor : config.getAllChildrenWithName(DISPLAY_COLOR))
    {
      // A DisplayColor needs a value attribute and a Conditions child; an entry lacking either is
      // skipped without a warning.
      if (!_displayColor.checkForAttribute(VALUE_ATTRIBUTE) || !_displayColor.hasChild("Conditions"))
        continue;

      SrDisplayColor displayColor = new SrDisplayColor();
      try
      {
        String hex = _displayColor.getStringValue(VALUE_ATTRIBUTE);
        if (hex.startsWith("#"))
          hex = hex.substring(1);
        // Decoded the same way as the fixed color, so "#00FF00" and "00FF00" give the same green.
        displayColor.setColor(Color.decode("0x" + hex));
      }
      catch (Exception e)
      {
        LOG.warn("Unsupported SR display color: {}",_displayColor.getStringValue(VALUE_ATTRIBUTE));
        // An unparseable value skips the entry before its conditions are read, so no display color
        // is added without a color.
        continue;
      }
      readDisplayColorConditions(displayColor, _displayColor);

      color.addDisplayColor(displayColor);
    }
  }

  private void readDisplayColorConditions(SrDisplayColor displayColor, ConfigurationElement config) throws ConfigurationException
  {
    // Conditions come from the DisplayColor element itself, parsed the same way as the visibility
    // conditions.
    displayColor.setConditions(ConditionParser.parseConditions(config, new DicomCodeConditionFactory()));
  }

  /**
   * Enum.valueOf needs the exact constant name: "CONDITIONAL" matches SrVisibilityMode.CONDITIONAL
   * but "conditional" throws. Any exception, including an unknown or null name, is logged and the
   * default returned. The enum type is taken from the default's runtime class, so a null default
   * also ends in the catch and yields null.
   */
  private static <T extends Enum<T>> T parseEnum(String enumValue, Enum<T> defaultValue, String errorMessage)
  {
    try
    {
      return (T)Enum.valueOf(defaultValue.getClass(), enumValue);
    }
    catch (Exception e)
    {
      LOG.warn(errorMessage + ": {}", enumValue);
    }
    return (T)defaultValue;
  }

  private String unescapeNewlines(String pattern)
  {
    // The regex matches a backslash followed by n: the attribute text a\nb becomes a, the platform
    // line separator, then b.
    return pattern.replaceAll("\\\\n", System.getProperty("line.separator"));
  }

  private String escapeNewlines(String pattern)
  {
    // Each newline, with any carriage return before it, becomes backslash n, the form
    // unescapeNewlines reads back.
    return pattern.replaceAll("\r?\n", "\\\\n");
  }

  /**
   * Mirrors configure: nothing happens without a registry or configuration element, and a missing
   * SRConfiguration child is created, filled and only then attached.
   */
  public void store() throws ConfigurationException
  {
    if (definitions==null)
      return;
    if (configurationElement ==null)
      return;

    LOG.debug("Storing Configuration: ");

    ConfigurationElement _configElement = configurationElement.getChild(SR_CONFIGURATION);

    if (_configElement!=null)
      writeEntries(_configElement);
    else
    {
      _configElement = new ConfigurationElement(SR_CONFIGURATION);
      writeEntries(_configElement);
      configurationElement.addChild(_configElement);
    }
  }

  private void writeEntries(ConfigurationElement configElement) throws ConfigurationException
  {
    // existing entries, keyed by code value and scheme only
    Map<DicomCode, ConfigurationElement> entries = new HashMap<DicomCode, ConfigurationElement>();
    // Entries that are neither global nor coded never enter the map, so the removal at the end
    // leaves them in place.
    for (ConfigurationElement child : configElement.getAllChildrenWithName(SR_CONFIGURATION_ENTRY))
    {
      if (this.isGlobalEntry(child))
      {
        DicomCode code = globalCode();
        // The global entry is keyed by the global code reduced to value and scheme, the same form
        // used for the lookups below.
        entries.put(new DicomCode(code.getValue(),null,code.getSchemeDesignator()), child);
        continue;
      }
      if (this.hasCode(child))
      {
        DicomCode code = readCode(child);
        entries.put(new DicomCode(code.getValue(),null,code.getSchemeDesignator()),child);
      }
    }

    // Each registry code removes its matching entry from the map whether or not its set is
    // modified, so entries of unmodified sets stay as they are and escape the final removal.
    for (DicomCode code : definitions.getCodes())
    {
      ConfigurationElement child = entries.remove(new DicomCode(code.getValue(),null,code.getSchemeDesignator()));
      // Only modified sets are written; an existing entry is updated in place, otherwise a new
      // entry is filled and appended.
      if (definitions.getDefinitionSet(code).isModified())
      {
        if (child!=null)
          writeEntry(code, child);
        else
        {
          child = new ConfigurationElement(SR_CONFIGURATION_ENTRY);
          writeEntry(code,child);
          configElement.addChild(child);
        }
      }
    }

    // entries without a known code are dropped
    for (ConfigurationElement child : entries.values())
      configElement.removeChild(child);
  }

  /**
   * Each of the four sections is updated in its existing child, or in a new child that is filled
   * before being added. The type marker is added only for the global code, while the code,
   * meaning, scheme and version attributes are written for every entry.
   */
  private void writeEntry(DicomCode code, ConfigurationElement configElement)
  {
    SrDefinitionSet set = definitions.getDefinitionSet(code);

    ConfigurationElement _definition = configElement.getChild(VISIBILITY_DEFINITION);
    if (_definition!=null)
      writeVisibility(set.getVisibility(), _definition);
    else
    {
      _definition = new ConfigurationElement(VISIBILITY_DEFINITION);
      writeVisibility(set.getVisibility(), _definition);
      configElement.addChild(_definition);
    }

    _definition = configElement.getChild(SHAPE_DEFINITION);
    if (_definition!=null)
      writeShape(set.getShape(), _definition);
    else
    {
      _definition = new ConfigurationElement(SHAPE_DEFINITION);
      writeShape(set.getShape(), _definition);
      configElement.addChild(_definition);
    }

    _definition = configElement.getChild(TEXT_DEFINITION);
    if (_definition!=null)
      writeText(set.getText(), _definition);
    else
    {
      _definition = new ConfigurationElement(TEXT_DEFINITION);
      writeText(set.getText(), _definition);
      configElement.addChild(_definition);
    }

    _definition = configElement.getChild(COLOR_DEFINITION);
    if (_definition!=null)
      writeColor(set.getColor(),_definition);
    else
    {
      _definition = new ConfigurationElement(COLOR_DEFINITION);
      writeColor(set.getColor(), _definition);
      configElement.addChild(_definition);
    }

    // On reading, this type attribute is what sends the entry back to the global code, ahead of
    // its code attributes.
    if (SrDefinitionRegistry.GLOBAL_CODE.equals(code))
      configElement.addAttribute(TYPE_ATTRIBUTE, GLOBAL_TYPE);

    configElement.addAttribute(CODE_ATTRIBUTE, code.getValue());
    configElement.addAttribute(MEANING_ATTRIBUTE, code.getMeaning());
    configElement.addAttribute(SCHEME_ATTRIBUTE, code.getSchemeDesignator());
    configElement.addAttribute(VERSION_ATTRIBUTE, code.getVersion());
  }

  private void writeVisibility(SrVisibilityDefinition visibility, ConfigurationElement config)
  {
    config.addAttribute(MODE_ATTRIBUTE, visibility.getMode().name());
    config.addAttribute(CENTER_MODE_ATTRIBUTE, visibility.getCenterMode().name());

    // The central threshold is written whatever the mode, although readVisibility reads it back
    // only in CONDITIONAL mode.
    ConfigurationElement _threshold = config.getChild(CERTAINTY_THRESHOLD);
    if (_threshold!=null)
      writeCentralThreshold(visibility,_threshold);
    else
    {
      _threshold = new ConfigurationElement(CERTAINTY_THRESHOLD);
      writeCentralThreshold(visibility, _threshold);
      config.addChild(_threshold);
    }
  }

  private void writeCentralThreshold(SrVisibilityDefinition threshold, ConfigurationElement config)
  {
    config.addAttribute(CENTRAL_ATTRIBUTE, threshold.getCentralThreshold());
  }

  private void writeShape(GeometryIndex shape, ConfigurationElement config)
  {
    config.addAttribute(SYMBOL_ATTRIBUTE, shape.getSymbol().name());
  }

  private void writeText(SrTextDefinition text, ConfigurationElement config)
  {
    config.addAttribute(MODE_ATTRIBUTE, text.getMode().name());
    // With unescapeNewlines this round-trips multi-line patterns: a line separator of "\r\n" or
    // "\n" is written back as backslash n.
    config.addAttribute(PATTERN_ATTRIBUTE, escapeNewlines(text.getPattern()));
  }

  private void writeColor(SrColorDefinition color, ConfigurationElement config)
  {
    config.addAttribute(MODE_ATTRIBUTE, color.getMode().name());
    // getRGB packs alpha into the top byte, so opaque orange gives 0xFFFF8000, toHexString yields
    // ffff8000, and dropping the first two digits leaves #ff8000, the form readColor decodes.
    config.addAttribute(FIXED_ATTRIBUTE, "#" + Integer.toHexString(color.getFixedColor().getRGB()).substring(2));

    // As with visibility, lower and upper thresholds are written whatever the color mode, while
    // readColor reads them only in conditional mode.
    ConfigurationElement _threshold = config.getChild(CERTAINTY_THRESHOLD);
    if (_threshold!=null)
      writeColorThreshold(color, _threshold);
    else
    {
      _threshold = new ConfigurationElement(CERTAINTY_THRESHOLD);
      writeColorThreshold(color, _threshold);
      config.addChild(_threshold);
    }
  }

  private void writeColorThreshold(SrColorDefinition color, ConfigurationElement config)
  {
    config.addAttribute(LOWER_ATTRIBUTE, color.getLowerThreshold());
    config.addAttribute(UPPER_ATTRIBUTE, color.getUpperThreshold());
  }
}
