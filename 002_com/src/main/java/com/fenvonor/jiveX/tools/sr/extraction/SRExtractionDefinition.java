/*
 * Reads one extraction definition from a configuration element: the path, column and type
 * attributes, each defaulting to an empty string when missing, plus an optional list of
 * conditions. All fields are final, so the getters only hand back what the constructor read.
 */
package com.fenvonor.jiveX.tools.sr.extraction;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.StructuredReportConditionFactory;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluatorConfiguration;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public class SRExtractionDefinition {
  private final String column;
  private final String type;
  private final String path;
  private final List<VisusCondition> conditions;

  
  public SRExtractionDefinition(ConfigurationElement defElement) throws ConfigurationException {
    path = defElement.getStringValue(SRExtractionDefinitionConst.ATTR_PATH, "");

    column = defElement.getStringValue(SRExtractionDefinitionConst.ATTR_COLUMN, "");
    type = defElement.getStringValue(SRExtractionDefinitionConst.ATTR_TYPE, "");

    // Conditions are parsed only when a Conditions child exists; otherwise an empty ArrayList is
    // used, so getConditions never returns null.
    if (defElement.hasChild(SRExtractionDefinitionConst.ELEM_CONDITIONS)) {
      conditions = VisusConditionsEvaluatorConfiguration.getConditions(defElement, new StructuredReportConditionFactory());
    } else {
      conditions = new ArrayList<>();
    }
  }

  public String getColumn() {
    return column;
  }

  public String getType() {
    return type;
  }

  public String getPath() {
    return path;
  }

  public List<VisusCondition> getConditions() {
    return conditions;
  }
}
