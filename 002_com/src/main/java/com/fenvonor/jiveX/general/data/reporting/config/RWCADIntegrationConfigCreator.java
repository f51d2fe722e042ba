/*
 * Converts CAD integration settings between a configuration element tree and a
 * ReportWorkflowCADIntegrationConfig object, in both directions. Reading accepts either the
 * CADIntegration element itself or a parent that holds one. A null input, or a parent without that
 * child, yields a freshly constructed config. Writing produces a CADIntegration element whose
 * attributes and CADColumn children have the same shape the reader expects.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowCADIntegrationConfig;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

public class RWCADIntegrationConfigCreator {
	private RWCADIntegrationConfigCreator() {
		super();
	}

	/**
	 * Reads the two boolean flags and the CADColumn column names from the located element into a
	 * new config object.
	 */
	public static ReportWorkflowCADIntegrationConfig create( final ConfigurationElement config ) throws ConfigurationException {
		ReportWorkflowCADIntegrationConfig cadCfg = new ReportWorkflowCADIntegrationConfig();

		if( config == null ) {
			return cadCfg;
		}
		ConfigurationElement child = null;

		// Checking the name first lets callers pass either the section element or its parent.
		if( config.getName().equals("CADIntegration") ) {
			child = config;
		} else {
			child = config.getChild("CADIntegration");
		}
		if( child == null ) {
			return cadCfg;
		}

		// The second argument is the value used when the attribute is absent: true for case score,
		// false for case findings.
		cadCfg.setIncludeCaseScore(child.getBooleanValue("includeCaseScore", true));
		cadCfg.setIncludeCaseFindings(child.getBooleanValue("includeCaseFindings", false));

    ConfigurationElement cadColumns[] = child.getAllChildrenWithName("CADColumn");
    for( ConfigurationElement cadColumn : cadColumns ) {
      String cadColumnName = cadColumn.getStringValue("columnName");
      // Column entries whose name StringTool.isDefined rejects are skipped rather than added.
      if( StringTool.isDefined(cadColumnName) ) {
        cadCfg.getFindingColumnNames().add( cadColumnName );
      }
    }

		return cadCfg;
	}

	/**
	 * Writes the config out as a CADIntegration element. A null config is replaced by a new one,
	 * so the output always has the two flag attributes.
	 */
	public static ConfigurationElement create( IReportWorkflowCADIntegrationConfig config ) {
		if (config == null) {
			config = new ReportWorkflowCADIntegrationConfig();
		}
		final ConfigurationElement root = new ConfigurationElement("CADIntegration");

		root.setComment( "    <!-- =================================================================== -->\n" +
                     "    <!--    CAD Integration configuration properties.                        -->\n" +
                     "    <!-- =================================================================== -->" );

		root.addAttribute("includeCaseScore", config.isIncludeCaseScore());
		root.addAttribute("includeCaseFindings", config.isIncludeCaseFindings());

    for( String findingColumnName : config.getFindingColumnNames() ) {
      ConfigurationElement child = new ConfigurationElement("CADColumn");
      child.addAttribute("columnName", findingColumnName);
      root.addChild(child);
    }

		return root;
	}

	/**
	 * Serializes a freshly constructed config, so the result reflects that class's initial values.
	 */
	public static ConfigurationElement createDefaultConfig() {
	  return create(new ReportWorkflowCADIntegrationConfig());
	}
}
