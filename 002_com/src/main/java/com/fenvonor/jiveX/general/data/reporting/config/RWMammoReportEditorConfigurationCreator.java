/*
 * Converts a mammography report editor configuration into a ConfigurationElement tree and rebuilds
 * such a configuration from a tree. The write path puts flat settings as attributes on an "Editor"
 * element and stores the parenchym and image quality lists as list attributes. It adds the finding
 * size as a name, then one "range" child per value category, each holding "parameter" children
 * with code, value, default flag, dates, DICOM code and "context" children. The read path looks
 * for an "Editor" child of the given element and fills a fresh MammoReportEditorConfiguration
 * through parse helpers that mirror the write helpers. All methods are static and keep no state of
 * their own.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.impl.MammoReportEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.config.impl.MammoReportEditorConfigurationNames;
import com.fenvonor.jiveX.general.data.reporting.model.IReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.IReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportParenchym;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Converts a mammo report editor configuration to a ConfigurationElement and back.
 */	
public class RWMammoReportEditorConfigurationCreator
		implements ReportWorkflowConstants, MammoReportEditorConfigurationNames
{
	
	
	
	/**
	 * Accepts only a MammoReportEditorConfiguration and throws ConfigurationException for any
	 * other type. The helpers then append to one shared root in a fixed order: flat attributes,
	 * the parenchym and quality lists, the finding size, and finally nine range children.
	 */
	public static ConfigurationElement create(IReportWorkflowEditorConfiguration config)
		throws ConfigurationException
	{
		if (!(config instanceof MammoReportEditorConfiguration))
		{
			throw new ConfigurationException("The configuration " + config.toString() + " is not of type MammoReportEditorConfiguration.");
		}
		MammoReportEditorConfiguration editorConfig = (MammoReportEditorConfiguration) config;
		
		// The root is named "Editor", the same name the read path looks up with getChild on the
		// element it is given.
		ConfigurationElement root = new ConfigurationElement("Editor");
		
		// Entries mapped to flat parameters.
		createXMLProperties(editorConfig, root);
		
		// Entries mapped to lists.
		createXMLParenchyms(editorConfig, root);
		createXMLQualities(editorConfig, root);
		
		// Entries mapped to flat parameters.
		createXMLFindingSize(editorConfig, root);
		
		// Entries mapped to lists.
		createXMLRangesParameter(editorConfig, root);
		
		return root;
	}	
	
	
	
	private static void createXMLProperties(MammoReportEditorConfiguration editorConfig, ConfigurationElement root)
	{
		root.setComment("    <!-- =================================================================== -->\n" +
		                "    <!--    MammoReport configuration properties.                            -->\n" +
		                "    <!-- =================================================================== -->");		
		root.addAttribute("implementationName",        editorConfig.getImplementationName());
		root.addAttribute("priorImagesComment",        editorConfig.getPriorImagesComment());
		root.addAttribute("displayAdvancedPanelNames", String.valueOf(editorConfig.isDisplayAdvancedPanelNames()));
		root.addAttribute("displayResultInSupervision",String.valueOf(editorConfig.isDisplayResultInSupervision()));
		root.addAttribute("showAnamnesisData",         String.valueOf(editorConfig.isShowAnamnesisData()));
		root.addAttribute("showImageAcquisitionData",  String.valueOf(editorConfig.isShowImageAcquisitionData()));
		root.addAttribute("parenchymIsMandatory",      String.valueOf(editorConfig.areParenchymValuesMandatory()));
		root.addAttribute("HideRecommendationValues",  String.valueOf(editorConfig.isHideRecommendationValues()));		
		
		// The transmit flag is written only when the implementation name contains "masc" in any
		// letter case. For other implementations the attribute is absent, and parseXMLProperties
		// then reads it as false.
		if (editorConfig.getImplementationName().toLowerCase().contains("masc"))
		{
			root.addAttribute("transmitBefundungBemerkung", String.valueOf(editorConfig.isTransmitBemerkungBefundung()));
		}
	}
	
	
	
	/**
	 * With no stored comma string, the list is rebuilt from the default parenchym objects by
	 * laterality, and parenchyms with any other laterality are dropped. With a stored string, for
	 * example "left,right", that string is passed to createStringVector with a comma separator, so
	 * entries the parse side ignored are written back too.
	 */
	private static void createXMLParenchyms(MammoReportEditorConfiguration editorConfig, ConfigurationElement root)
	{
		if (editorConfig.getParenchymCfg() == null)
		{
			Iterator<IReportParenchym> iter     = editorConfig.getParenchymsByDefault().iterator();
			Vector<String>             parenchyms = new Vector<String>();
			while (iter.hasNext())
			{
				IReportParenchym param = iter.next();
				if (BreastImagingCodes.Laterality_Left.equals(param.getLaterality()))
				{
					parenchyms.add("left");
				}
				else if (BreastImagingCodes.Laterality_Right.equals(param.getLaterality()))
				{
					parenchyms.add("right");
				}
				else if (BreastImagingCodes.Laterality_Both.equals(param.getLaterality()))
				{
					parenchyms.add("both");
				}
			}
			root.addAttribute("parenchyms", parenchyms);
		}
		else if (editorConfig.getParenchymCfg() != null)
		{
			root.addAttribute("parenchyms", StringTool.createStringVector(editorConfig.getParenchymCfg(), ","));
		}
	}
	
	
	
	private static void createXMLQualities(MammoReportEditorConfiguration editorConfig, ConfigurationElement root)
	{
		if (editorConfig.getQualitiesCfg() == null)
		{
			Iterator<IReportImageQuality> iter      = editorConfig.getQualitiesByDefault().iterator();
			// Per-image quality is written as the single value "perImage", which is exactly the
			// one-element case that parseXMLQualities turns back into the per-image flag.
			if (false == editorConfig.isQualityPerImage())
			{
				Vector<String>                qualities = new Vector<String>();
				while (iter.hasNext())
				{
					// The cast requires every default quality to be a ReportImageQuality; any
					// other IReportImageQuality implementation would throw ClassCastException
					// here.
					ReportImageQuality param = (ReportImageQuality) iter.next();
					// These names are the same three strings parseXMLQualities uses when it
					// creates default qualities, so a parsed list survives a round trip. Image
					// names other than these three are skipped.
					if ("LATERALITY_LEFT".equals(param.getImageName()))
					{
						qualities.add("left");
					}
					else if ("LATERALITY_RIGHT".equals(param.getImageName()))
					{
						qualities.add("right");
					}
					else if ("LATERALITY_BOTH".equals(param.getImageName()))
					{
						qualities.add("both");
					}
				}
				root.addAttribute("imageQualities", qualities);
			}
			else
			{
				root.addAttribute("imageQualities", "perImage");
			}
		}
		else if (editorConfig.getQualitiesCfg() != null)
		{
			root.addAttribute("imageQualities", StringTool.createStringVector(editorConfig.getQualitiesCfg(), ","));
		}
	}

	
	
	private static void createXMLFindingSize(MammoReportEditorConfiguration editorConfig, ConfigurationElement root)
	{
		int cfg = editorConfig.getFindingSizeConfig();
		// An index outside the findingSizes array, such as -1 or the array length, falls back to
		// entry 0, the same fallback parseXMLFindingSize uses for unknown names.
		if (cfg < 0 || cfg >= MammoReportEditorConfiguration.findingSizes.length)
		{
			root.addAttribute("findingSize", MammoReportEditorConfiguration.findingSizes[0]);
		}
		else
		{
			root.addAttribute("findingSize", MammoReportEditorConfiguration.findingSizes[cfg]);
			
		}
	}
	
	
	
	private static void createXMLRangesParameter(MammoReportEditorConfiguration editorConfig, ConfigurationElement root)
		throws ConfigurationException
	{
		// A child is added for every category, even an empty one. A null or empty array yields a
		// "range" element that carries only its name attribute.
		root.addChild(createXMLRangesParameterCategory("parenchymValues",    editorConfig.getParenchymValues()));
		root.addChild(createXMLRangesParameterCategory("suspectGrades",      editorConfig.getAssessmentValues()));
		root.addChild(createXMLRangesParameterCategory("imageQualities",     editorConfig.getImageQualityValues()));
		root.addChild(createXMLRangesParameterCategory("lesionValues",       editorConfig.getFindingValues()));
		root.addChild(createXMLRangesParameterCategory("commendationValues", editorConfig.getCommendationValues()));
		root.addChild(createXMLRangesParameterCategory("priorImageValues",   editorConfig.getPriorImageUsageValues()));
		root.addChild(createXMLRangesParameterCategory("localisationValues", editorConfig.getLocalisationValues()));
		root.addChild(createXMLRangesParameterCategory("absenceReasons",     editorConfig.getAbsenceReasonValues()));
		root.addChild(createXMLRangesParameterCategory("lateralityValues",   editorConfig.getLateralityValues()));
	}
	
	
	private static ConfigurationElement createXMLRangesParameterCategory(String childName, RangesParameter[] parameters)
		throws ConfigurationException
	{
		ConfigurationElement elem = null;

		elem = new ConfigurationElement("range");
		elem.addAttribute("name", childName);

		// Dates are written only when set, and they use the same DateUtils.isoDateSDF formatter
		// that parseXMLRangesParameterValidDates parses with. A missing date therefore reads back
		// as that method's default.
		if (null != parameters && parameters.length > 0)
		{
			ConfigurationElement param = null;
			for (int i = 0; i < parameters.length; i++)
			{
				param = new ConfigurationElement("parameter");
				param.addAttribute("code", parameters[i].getCode());
				param.addAttribute("value",parameters[i].getValue());
				param.addAttribute("default",Boolean.toString(parameters[i].isDefault()));
				if (parameters[i].getValidFrom() != null)
				{
					param.addAttribute("validFrom", DateUtils.isoDateSDF.format(parameters[i].getValidFrom()));
				}
				if (parameters[i].getValidUntil() != null)
				{
					param.addAttribute("validUntil", DateUtils.isoDateSDF.format(parameters[i].getValidUntil()));
				}
				createXMLRangesParameterDicomCode(parameters[i], param);
				createXMLRangesParameterContextCodes(parameters[i], param);
				elem.addChild(param);
			}
		}
		return elem;
	}
	
	
	/**
	 * Adds the optional DICOM code attributes.
	 * @param rangeParam the range parameter holding the DICOM code
	 * @param configParam the element receiving the attributes
	 */
	private static void createXMLRangesParameterDicomCode(RangesParameter rangeParam, ConfigurationElement configParam)
	{
		// Value, scheme designator and version are written together, because the parse side looks
		// the code up again by all three in DicomCodesDictionary.
		if (rangeParam.getDicomCode() != null)
		{
			DicomCode dicomCode = rangeParam.getDicomCode();		           
			configParam.addAttribute("dicomCodeValue",dicomCode.getValue());
			configParam.addAttribute("dicomCodingSchemeName",dicomCode.getSchemeDesignator());
			configParam.addAttribute("dicomCodingSchemeVersion",dicomCode.getVersion());
		} // dicomCode != null
	} // createXMLRangesParameterDicomCode

	
	
	/**
	 * The context map is keyed first by the auffaellig flag and then by task. Each task with a
	 * defined code becomes one "context" child. Tasks whose code is empty are not written,
	 * although parseXMLRangesParameterContextCodes stores such empty codes when it reads them.
	 */
	private static void createXMLRangesParameterContextCodes(RangesParameter rangeParam, ConfigurationElement configParam)
	{
		//<context auffaellig="true" task="Bewerten" code="" />
		if (rangeParam.hasContextCode())
		{				
			Map<Boolean,Map<String,String>> contextMap = rangeParam.getContextMap();
			Set<Boolean> keySet = contextMap.keySet();					
			for (Boolean auffaellig : keySet)
			{
				Map<String,String> taskMap = contextMap.get(auffaellig);
				Set<String> taskSet = taskMap.keySet();
				for (String task : taskSet)
				{
					String contextCode = taskMap.get(task);
					if (StringTool.isDefined(contextCode))
					{
						ConfigurationElement child = new ConfigurationElement("context");
						child.addAttribute("auffaellig",String.valueOf(auffaellig));
						child.addAttribute("task",task);
						child.addAttribute("code",contextCode);
						configParam.addChild(child);
					}					
				}
			} // for keySet								
		} // hasContextCode
	} // createXMLRangesParameterContextCodes
	
	
	
	/**
	 * Always returns a configuration. If no "Editor" child exists, the result keeps the
	 * constructor defaults. If a ConfigurationException is thrown partway, the settings parsed
	 * before the failure are kept, the later ones stay at their defaults, and the error is only
	 * logged.
	 */
	public static IReportWorkflowEditorConfiguration create(ConfigurationElement config, Logger logger)
	{
		MammoReportEditorConfiguration editor = new MammoReportEditorConfiguration();
		
		try
		{
			ConfigurationElement elemEditor = config.getChild("Editor");
			if (null != elemEditor)
			{
				// Einzelne Properties
				parseXMLProperties(editor, elemEditor);
		
				// Parenchyme
				String[] parenchyms = elemEditor.getAttributeAsStringArray("parenchyms");
				parseXMLParenchyms(logger, editor, parenchyms);
				
				// Imagequality
				String[] qualities = elemEditor.getAttributeAsStringArray("imageQualities");
				parseXMLQualities(logger, editor, qualities);
		
				// A missing findingSize attribute is read as the first entry of findingSizes.
				String findingSize = elemEditor.getStringValue("findingSize",MammoReportEditorConfiguration.findingSizes[0]);
				parseXMLFindingSize(logger, editor, findingSize);
		
				// Parameterranges
				ConfigurationElement[] elemRanges = elemEditor.getAllChildrenWithName("range");
				parseXMLRangesParameter(logger, editor, elemRanges);
		
			} // Editor
		}
		catch (ConfigurationException e)
		{
			logger.error("Could not configure ranges parameters.", e);
		}
		return editor;
	}

	
	
	
	private static void parseXMLProperties(MammoReportEditorConfiguration editor, ConfigurationElement elemEditor)
		throws ConfigurationException
	{
		// Each missing attribute takes the default given in this call, so an element holding only
		// some attributes still yields a complete set of flags.
		editor.setModelName                      (elemEditor.getStringValue ("implementationName","MODEL_VISUS_431"));
		editor.setPriorImagesComment             (elemEditor.getStringValue ("priorImagesComment",""));
		editor.setDisplayResultInSupervision     (elemEditor.getBooleanValue("displayResultInSupervision",true));
		editor.setShowAnamnesisData              (elemEditor.getBooleanValue("showAnamnesisData",true));
		editor.setShowImageAcquisitionData       (elemEditor.getBooleanValue("showImageAcquisitionData",false));
		editor.setParenchymValuesMandatory        (elemEditor.getBooleanValue("parenchymIsMandatory",true));
		editor.setDisplayAdvancedPanelNames      (elemEditor.getBooleanValue("displayAdvancedPanelNames",false));
		editor.setTransmitBemerkungBefundung     (elemEditor.getBooleanValue("transmitBefundungBemerkung",false));
		editor.setHideRecommendationValues       (elemEditor.getBooleanValue("HideRecommendationValues",false));
	}


	
	
	/**
	 * A null array, which means the attribute is absent, leaves the editor unchanged. Otherwise
	 * the raw list is stored joined with commas, so the write side reproduces it verbatim. Only
	 * "left", "right" and "both" become default parenchyms; for example ["left","x"] is stored as
	 * "left,x" but adds a single default parenchym.
	 */
	private static void parseXMLParenchyms(Logger logger, MammoReportEditorConfiguration editor, String[] parenchyms)
	{
		if (parenchyms != null)
		{
			editor.setParenchymCfg(StringTool.concat(parenchyms, ","));
			for (int i = 0; i < parenchyms.length; i++)
			{
				if ("left".equals(parenchyms[i]))
				{
					editor.addDefaultParenchym(new ReportParenchym(BreastImagingCodes.Laterality_Left));
				}
				else if ("right".equals(parenchyms[i]))
				{
					editor.addDefaultParenchym(new ReportParenchym(BreastImagingCodes.Laterality_Right));
				}
				else if ("both".equals(parenchyms[i]))
				{
					editor.addDefaultParenchym(new ReportParenchym(BreastImagingCodes.Laterality_Both));
				}
			}
			// The listing is built only when debug logging is enabled, so the string work is
			// skipped otherwise.
			if (logger.debugIsEnabled())
			{
				StringBuffer sb = new StringBuffer();
				sb.append("Configured parenchyms: ");
				for (int i = 0; i < editor.getParenchymsByDefault().size(); i++)
				{
					sb.append("\n" + i + ":" + (ReportParenchym) editor.getParenchymsByDefault().get(i));
				}
				logger.debug(sb.toString());
			}
		}
	}
	
	
	
	private static void parseXMLQualities(Logger logger, MammoReportEditorConfiguration editor, String[] qualities)
	{
		if (qualities != null)
		{
			editor.setQualitiesCfg(StringTool.concat(qualities, ","));
			// Only a list made of exactly the one entry "perImage" turns on per-image quality. For
			// example, ["perImage","left"] goes to the loop below, which adds one left quality and
			// leaves the per-image flag unset.
			if (1 == qualities.length && "perImage".equals(qualities[0]))
			{
				editor.setQualitiesPerImage(true);
			}
			else
			{
				for (int i = 0; i < qualities.length; i++)
				{
					if ("right".equals(qualities[i]))
					{
						// The image laterality is set explicitly in addition to the constructor
						// arguments, and it uses the same string as the image name.
						ReportImageQuality qualy = new ReportImageQuality(null, "LATERALITY_RIGHT", "");
						qualy.setImageLaterality("LATERALITY_RIGHT");
						editor.addDefaultQuality(qualy);
					}
					else if ("left".equals(qualities[i]))
					{
						ReportImageQuality qualy = new ReportImageQuality(null, "LATERALITY_LEFT", "");
						qualy.setImageLaterality("LATERALITY_LEFT");
						editor.addDefaultQuality(qualy);
					}
					else if ("both".equals(qualities[i]))
					{
						ReportImageQuality qualy = new ReportImageQuality(null, "LATERALITY_BOTH", "");
						qualy.setImageLaterality("LATERALITY_BOTH");
						editor.addDefaultQuality(qualy);
					}
				}
			}
	
			if (logger.debugIsEnabled())
			{
				StringBuffer sb = new StringBuffer();
				sb.append("Configured qualities: ");
				for (int i = 0; i < editor.getQualitiesByDefault().size(); i++)
				{
					sb.append("\n" + i + ":" + (ReportImageQuality) editor.getQualitiesByDefault().get(i));
				}
				logger.debug(sb.toString());
			}
		}
	}

	
	
	private static void parseXMLFindingSize(Logger logger, MammoReportEditorConfiguration editor, String findingSize)
	{
		int cfg = -1;
		// The comparison ignores letter case, and the loop condition stops at the first match. For
		// example, if findingSizes[2] matches, cfg becomes 2 and entries 3 and later are not
		// checked.
		for (int zz = 0; zz < MammoReportEditorConfiguration.findingSizes.length && -1 == cfg; zz++)
		{
			if (MammoReportEditorConfiguration.findingSizes[zz].equalsIgnoreCase(findingSize))
			{
				cfg = zz;
			}
		}
		if (cfg > -1)
		{
			editor.setFindingSizeConfig(cfg);
		}
		else
		{
			// An unknown name is logged and then mapped to index 0, matching the fallback
			// createXMLFindingSize uses for an index out of range.
			logger.warn("Unknown value '" + findingSize + "' in attribute 'findingSize'");
			editor.setFindingSizeConfig(0);
		}
	}
	
	
	
	/**
	 * Each "range" element is parsed into an array sized to its "parameter" children, and then the
	 * whole array is assigned by range name. An unrecognized name produces an empty log entry, so
	 * it is skipped without any message. If a name appears twice, the later range replaces the
	 * earlier one.
	 */
	private static void parseXMLRangesParameter(Logger logger, MammoReportEditorConfiguration editor, ConfigurationElement[] elemRanges)
		throws ConfigurationException
	{
		if (null != elemRanges && elemRanges.length > 0)
		{
			for (int i = 0; i < elemRanges.length; i++)
			{
				ConfigurationElement[] elemParams = elemRanges[i].getAllChildrenWithName("parameter");

				RangesParameter[] params = new RangesParameter[elemParams.length];
				RangesParameter defaultRange = parseXMLRangesParameterCategory(logger, elemParams, params);
				
				String rangeName = elemRanges[i].getAttributeAsString("name", "");
				String logEntry = setRangesParameterCategory(editor, defaultRange, params, rangeName);
				if (StringTool.isDefined(logEntry))
				{
					logger.debug(logEntry);
				}
			} // i < elemRanges.length
		}
	}
	
	
	private static String setRangesParameterCategory(MammoReportEditorConfiguration editor,
			RangesParameter defaultRange, RangesParameter[] params, String rangeName)
	{
		String logEntry = "";
		
		// Map old range names to the current ones.
		if (MammoReportEditorConfiguration.oldToNewValues.containsKey(rangeName))
		{
			rangeName = MammoReportEditorConfiguration.oldToNewValues.get(rangeName);
		}

		// Only parenchymValues, imageQualities, commendationValues and absenceReasons pass the
		// chosen default to the editor. For the other categories, the default flag exists only on
		// the individual parameters.
		if ("parenchymValues".equals(rangeName))
		{
			editor.setParenchymValues       (params);
			editor.setDefaultParenchymValue (defaultRange);
			logEntry = "Parameters 'parenchymValues' configured.";
		}
		else if ("suspectGrades".equals(rangeName))
		{
			editor.setSuspectGrades(params);
			logEntry = "Parameters 'suspectGrades' configured.";
		}
		else if ("imageQualities".equals(rangeName))
		{
			editor.setImageQuality        (params);
			editor.setDefaultImageQuality (defaultRange);
			logEntry = "Parameters 'imageQualities' configured.";
		}
		else if ("lesionValues".equals(rangeName))
		{
			editor.setLesionValues(params);
			logEntry = "Parameters 'lesionValues' configured.";
		}
		else if ("commendationValues".equals(rangeName))
		{
			editor.setCommendationValues        (params);
			editor.setDefaultCommendationValue  (defaultRange);
			logEntry = "Parameters 'commendationValues' configured.";
		}
		else if ("priorImageValues".equals(rangeName))
		{
			editor.setPriorImageValues(params);
			logEntry = "Parameters 'priorImageValues' configured.";
		}
		else if ("localisationValues".equals(rangeName))
		{
			editor.setLocalisationValues(params);
			logEntry = "Parameters 'localisationValues' configured.";
		}
		else if ("absenceReasons".equals(rangeName))
		{
			editor.setAbsenceReasonValues       (params); 
			editor.setDefaultAbsenceReason      (defaultRange);
			logEntry = "Parameters 'absenceReasons' configured.";
		}
		else if ("lateralityValues".equals(rangeName))
		{
			editor.setLateralityValues(params);
			logEntry = "Parameters 'lateralityValues' configured.";
		}
		return logEntry;
	}
	
	
	
	/**
	 * The caller must supply a params array of the same length as elemParams. The code is set
	 * before the DICOM lookup because that lookup's warning message includes param.getCode().
	 * Context codes, value, default flag, dates and annotation count are filled for each parameter
	 * in turn.
	 */
	private static RangesParameter parseXMLRangesParameterCategory(Logger logger,
 		ConfigurationElement[] elemParams, RangesParameter[] params)
 		throws ConfigurationException
	{
	RangesParameter defaultRange = null;
	for (int j = 0; j < elemParams.length; j++)
	{
		params[j] = new RangesParameter();
		//<context auffaellig="true" task="Bewerten" code="" />
		ConfigurationElement[] contexts = elemParams[j].getAllChildrenWithName("context");
		parseXMLRangesParameterContextCodes(contexts, params[j]);
		// A missing code attribute gives null, and the literal text "null" is turned into null as
		// well, so both spellings mean the same thing.
		params[j].setCode(elemParams[j].getStringValue("code", null));
		// The literal "null" stands for no code.
		if ("null".equals(params[j].getCode()))
		{
			params[j].setCode(null);
		}
		params[j].setValue(elemParams[j].getStringValue("value", null));
		// The literal "null" stands for no value.
		if ("null".equals(params[j].getValue()))
		{
			params[j].setValue(null);
		}
		params[j].setDefault(elemParams[j].getBooleanValue("default", false));

		parseXMLRangesParameterValidDates(logger, elemParams[j], params[j], j);
		parseXMLRangesParameterDicomCode (logger, elemParams[j], params[j]);
		
		// anzahl an annotationen pro befund
		// annotationCount=1
		parseXMLRangesParameterAnnotationCount(logger, elemParams[j], params[j], j);

		// Only the first parameter flagged as default is returned. For example, if parameters 1
		// and 3 are both flagged, parameter 1 is returned, while parameter 3 still reports
		// isDefault() as true.
		if (params[j].isDefault())
		{
			if (null == defaultRange)
			{
				defaultRange = params[j];
			}
		}
	} // j < elemParams.length
	return defaultRange;
}
	
	
	private static void parseXMLRangesParameterAnnotationCount(Logger logger, ConfigurationElement elemParam,
			RangesParameter rangesParameter, int j) throws ConfigurationException
	{
		// A missing, empty or non-numeric value leaves the count at -1. For example, "3" gives 3,
		// while "abc" logs an error and gives -1.
		String annotationCountStringValue = elemParam.getStringValue("annotationCount", null);
		int annotationCount = -1;
		if (StringTool.isDefined(annotationCountStringValue))
		{
			try
			{
				annotationCount = Integer.valueOf(annotationCountStringValue);
			}
			catch (NumberFormatException e)
			{
				logger.error("Could not parse the annotationCount attribute in the ranges parameter #" + j + "," + elemParam.getPathToRoot(), e);
			}
		}
		rangesParameter.setAnnotationCount(annotationCount);
	}
	
	
	
	private static void parseXMLRangesParameterValidDates(Logger logger, ConfigurationElement elemParam, 
			RangesParameter param, int j)
		throws ConfigurationException
	{
		// Each date is parsed in its own try block, so a bad validFrom still lets validUntil be
		// read. On a parse failure the matching setter is simply not called. Missing attributes
		// default to "2000-01-01" and "9999-12-31".
		try
		{
			param.setValidFrom(DateUtils.isoDateSDF.parse(elemParam.getStringValue("validFrom", "2000-01-01")));
		}
		catch (ParseException e)
		{
			logger.error("Could not parse the validFrom attribute in the ranges parameter #" + j + "," + elemParam.getPathToRoot(), e);
		}
		try
		{
			param.setValidUntil(DateUtils.isoDateSDF.parse(elemParam.getStringValue("validUntil", "9999-12-31")));
		}
		catch (ParseException e)
		{
			logger.error("Could not parse the validUntil attribute in the ranges parameter #" + j + "," + elemParam.getPathToRoot(), e);
		}
	}
	
	
	private static void parseXMLRangesParameterDicomCode(Logger logger, ConfigurationElement elemParam, RangesParameter param)
										throws ConfigurationException
	{
		String dcmCode = elemParam.getStringValue("dicomCodeValue", null);
		// A missing or empty code clears the DICOM code. A code the dictionary cannot find logs a
		// warning and leaves the parameter's DICOM code untouched. The scheme name and version may
		// be null when passed to getCode.
		if (dcmCode != null && !"".equals(dcmCode))
		{
			String dcmCodingSchemeName = elemParam.getStringValue("dicomCodingSchemeName", null);
			String dcmCodingSchemeVersion = elemParam.getStringValue("dicomCodingSchemeVersion", null);
			DicomCode dicomCode = DicomCodesDictionary.getInstance().getCode(dcmCode, dcmCodingSchemeName, dcmCodingSchemeVersion);
			if (null == dicomCode)
			{
				logger.warn("Could not find the DICOM Code '" + dcmCode + "' for parameter '" + param.getCode() + "'");
			}
			else
			{
				param.setDicomCode(dicomCode);
			}
		}
		else
		{
			param.setDicomCode(null);
		}
	}
	
	
	private static void parseXMLRangesParameterContextCodes(ConfigurationElement[] contexts, RangesParameter param) 
		throws ConfigurationException
	{
		// One "context" element may list several tasks in its task attribute. Each task is trimmed
		// and stored with the same auffaellig flag and the same code, which defaults to an empty
		// string. For example, tasks ["A"," B"] register "A" and "B".
		if (0 != contexts.length)
		{
			for (int k = 0; k < contexts.length; k++)
			{
				boolean auffaellig = contexts[k].getBooleanValue("auffaellig",false);
				String [] tasks = contexts[k].getAttributeAsStringArray("task");
				String code = contexts[k].getAttributeAsString("code","");
				for (int t = 0; t < tasks.length; t++)
				{
					String task = tasks[t].trim();
					param.setContextCode(auffaellig, task, code);							
				}
			} // for
		}
	}
	
	
} // RWMammoReportEditorConfigurationCreator
