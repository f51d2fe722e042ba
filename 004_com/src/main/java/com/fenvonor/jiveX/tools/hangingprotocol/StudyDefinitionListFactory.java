/*
 * Turns a hanging-protocol configuration tree into a StudyDefinitionList and writes such a list
 * back into a tree. When reading, buildStudyDefinitionList passes each child of the root to
 * parseStudyDefinition, which hands PreliminaryEnquiry children on to parsePreliminaryEnquiry.
 * isDefinitionUnique then checks the new definition against the entries already collected. When
 * writing, createConfigurationElement calls createConfigurationValue for each definition, and that
 * calls createPreliminaryEnquiryElement. Both directions use the attribute and tag names from
 * HangingProtocolConstants, and the reader accepts what the writer produces.
 */
package com.fenvonor.jiveX.tools.hangingprotocol;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class StudyDefinitionListFactory
	{

	/**
	 * Used for the duplicate warning, the debug dump of the finished list, and the info message
	 * when an extra main criterion is skipped.
	 */
	private static final Logger LOGGER = LoggerFactory.getInstance("StudyDefinitionListFactory"); 


	/**
	 * 	<h3>createStudyDefinitionList(ConfigurationElement)</h3>
	 * 	<p>This method converts the ConfigurationElement to a list of study
	 * 	definitions, one per defined hanging protocol. Duplicate hanging
	 * 	protocols are deactivated.</p>
	 *
	 *	@param rootElement - the configuration element
	 * 	@throws ConfigurationException throws an ConfigurationException
	 * 	@return a <tt>StudyDefinitionList</tt> containing the defined hanging protocols
	 */
	public static StudyDefinitionList createStudyDefinitionList(final ConfigurationElement rootElement)
			throws ConfigurationException
		{
			// Always enforces uniqueness, so a repeated modality/description pair is kept in the
			// list but switched to manual use.
			final StudyDefinitionList list = buildStudyDefinitionList(rootElement, true);
			return list;
		}


	/**
	 * Each direct child of rootElement becomes one StudyDefinition, in document order. With
	 * enforceUnique false, duplicates are kept unchanged.
	 */
	public static StudyDefinitionList buildStudyDefinitionList(final ConfigurationElement rootElement, final boolean enforceUnique)
			throws ConfigurationException
		{
			final StudyDefinitionList list = new StudyDefinitionList();

			// A null root gives an empty list rather than an exception.
			if (rootElement == null)
				return list;

			// get all HangingProtocol elements
			final Vector protEntries = rootElement.getAllChildren();

			// traverse all protocol definitions
			for (int i = 0; i < protEntries.size(); i++)
				{
					// get a single HangingProtocol element e.g. entry 1
					final ConfigurationElement protEntry = (ConfigurationElement)protEntries.elementAt(i);

					// The index only feeds the fallback alias. For example, an unnamed third child
					// becomes "HangProt 2".
					final StudyDefinition studyDefinition = parseStudyDefinition(protEntry, i);

					// The check runs before the definition is added, so it compares only against
					// earlier entries. The first of a duplicate group keeps automatic use and
					// later ones lose it.
					if (!isDefinitionUnique(list, studyDefinition) && enforceUnique)
						{
							LOGGER.warn("Found duplicate HangingProtocol criterium:"
									+ studyDefinition.getMainStudyModality()
									+ " - " + studyDefinition.getMainStudyDescription() + " ! Deactivating this hanging protocol: " + studyDefinition.getAlias());
							// Because isDefinitionUnique ignores definitions that are not
							// automatic, a third duplicate is compared with the still-active first
							// entry and is also deactivated.
							studyDefinition.setUseAutomatically(false);
						}
					
					// The definition is added whether or not it was deactivated, so the list size
					// always equals the number of root children.
					list.addStudyDefinition(studyDefinition);					
				}
			
			
			if (LOGGER.debugIsEnabled())
				LOGGER.debug(list);

			return list;
		}


	/**
	 * A definition that is not used automatically always counts as unique. Otherwise it fails if
	 * any automatic entry in the list has the same main modality and description. For example,
	 * (CT, "*") against an existing (CT, "*") returns false, while against (MR, "*") it returns
	 * true.
	 */
	private static boolean isDefinitionUnique(final StudyDefinitionList list, final StudyDefinition studyDefinition)
		{
			if (studyDefinition.isUseAutomatically())
				{
					final String modality = studyDefinition.getMainStudyModality();
					final String description = studyDefinition.getMainStudyDescription();

					for (final StudyDefinition innerDefinition : list.getAllStudyDefinitions())
						{
							if (innerDefinition.isUseAutomatically())
								{
									final String innerModality = innerDefinition.getMainStudyModality();
									final String innerDescription = innerDefinition.getMainStudyDescription();
									
									if (ObjectUtils.equals(modality, innerModality) && ObjectUtils.equals(description, innerDescription))
										{
											return false;
										}
								}
						}
				}
			return true;
		}


	/**
	 * Reads the alias, modality, description and priority attributes and the AutomaticallyUseHP
	 * child first. It then walks all children to add prior-study settings and extra selection
	 * criteria.
	 */
	protected static StudyDefinition parseStudyDefinition(final ConfigurationElement protEntry, final int i) throws ConfigurationException
		{
			/* retrieve the alias attribute */
			String alias1 = null;
			if (protEntry.checkForAttribute(HangingProtocolConstants.ALIAS))
				alias1 = protEntry.getStringValue(HangingProtocolConstants.ALIAS);

			/*
			 * if no alias attribute was defined we create a new one with the
			 * index number of the current HangingProtocol
			 */
			if (alias1 == null || alias1.length() == 0)
				alias1 = "HangProt " + i;

			// Only the alias and descriptions go through convertHTMLToString, the counterpart of
			// the convertStringToHTML calls used when writing. Modality is read and written
			// unconverted.
			final String alias = StringTool.convertHTMLToString(alias1);

			/* read modality */
			String aModality = protEntry.getStringValue(HangingProtocolConstants.MODALITY);
			// A missing or undefined modality, or study description, becomes the wildcard "*".
			if (!StringTool.isDefined(aModality))
				aModality = "*";

			/* read study description */
			String aStudyDescription = protEntry.getStringValue(HangingProtocolConstants.STUDY_DESCRIPTION);
			if (!StringTool.isDefined(aStudyDescription))
				aStudyDescription = "*";
			
			final String studyDescription = StringTool.convertHTMLToString(aStudyDescription);

			// get ALL hps children
			final Vector allProts = protEntry.getAllChildren();
			
			// A definition without a priority attribute gets Integer.MAX_VALUE.
			final int priorityNumber = protEntry.getIntValue(HangingProtocolConstants.PRIORITY, Integer.MAX_VALUE);

			// The main criterion always sits at index 0. Non-main criteria from
			// HangingProtocolSelection are appended after it in document order.
			final List<StudyCriteria> studySelectionCriteria = com.fenvonor.tools.collections.CollectionUtils.newArrayList(3);

			// The reference is kept so that a main StudyCriteria found later under
			// HangingProtocolSelection merges its lists into this object instead of replacing it.
			final StudyCriteria mainCriteria = StudyCriteriaUtil.createStudyCriteria(aModality, studyDescription);
			studySelectionCriteria.add(mainCriteria);
			
			boolean useAutomatically = true;
			// Boolean.valueOf returns true only for "true" in any case, so any other mode value
			// turns automatic use off. Without the child, automatic use stays on.
			if (protEntry.getChild("AutomaticallyUseHP") != null){
				useAutomatically = Boolean.valueOf((String) protEntry.getChild("AutomaticallyUseHP").getAttribute("mode").firstElement());
			}
			
			final StudyDefinition studyDefinition = new StudyDefinition(alias, priorityNumber, useAutomatically, studySelectionCriteria);
			studyDefinition.setPriority(priorityNumber);

			// read all additional settings ...
			for (int k = 0; k < allProts.size(); k++)
				{
					// Children are dispatched by name, and unrecognised names, including
					// AutomaticallyUseHP, are skipped.
					final ConfigurationElement contentSetting = (ConfigurationElement)allProts.elementAt(k);
					final String name = contentSetting.getName();					
					
					if (name.equals(HangingProtocolConstants.PRELIMINARY_ENQUIRY))
						{
							parsePreliminaryEnquiry(studyDefinition, contentSetting);
						}
					// load the prior studies related to the selection criteria
					else if (name.equals(HangingProtocolConstants.PRELIMINARY_ENQUIRY_HP_SELECTION))
						{
							// The value is read through protEntry.getChild instead of
							// contentSetting. Boolean.parseBoolean gives false for a missing or
							// non-"true" enabled attribute.
							final boolean usePriorsFromCriteria = Boolean.parseBoolean(protEntry.getChild(HangingProtocolConstants.PRELIMINARY_ENQUIRY_HP_SELECTION).getStringValue(HangingProtocolConstants.ENABLED));
							studyDefinition.setLoadCriteriaRelatedStudies(usePriorsFromCriteria);							
						}
						
					else if (name.equals(HangingProtocolConstants.HANGING_PROTOCOL_SELECTION)){
						final ConfigurationElement hpSelection = protEntry.getChild(HangingProtocolConstants.HANGING_PROTOCOL_SELECTION);						
						if (hpSelection != null)
							{
								// Only children named StudyCriteria are considered. Other children
								// of the selection element are ignored.
								final ConfigurationElement[] criterias = hpSelection.getAllChildrenWithName("StudyCriteria");
								boolean mainStudyDefinitionDetected = false;
								
								for (final ConfigurationElement criteriaElement: criterias)
									{
										final StudyCriteria criteria = new StudyCriteria(criteriaElement);
										
										// The first main criterion is merged into mainCriteria.
										// Any later main criterion is logged and dropped.
										if (criteria.isMainStudyCriteria())
											{
												// we found another main study criteria
						
												if (mainStudyDefinitionDetected)
													{
														if (LOGGER.infoIsEnabled())
															LOGGER.info("skipping additional main study criteria: " + criteria + " for alias: " + studyDefinition.getAlias());
														continue;
													}
												mainStudyDefinitionDetected = true;
												
												/** check for additional child nodes */
												if (!criteria.getCriteriaList().isEmpty())
													mainCriteria.getCriteriaList().addAll(criteria.getCriteriaList());
												if (!criteria.getSeriesCriteriaList().isEmpty())
													mainCriteria.getSeriesCriteriaList().addAll(criteria.getSeriesCriteriaList());
											}
										else
											{
												studySelectionCriteria.add(criteria);
											}
									}
							}
					}
				}

			return studyDefinition;
		}


	
	/**
	 * Modifies the PriorStudiesDefinition already held by hpDefinition. Finding the tag at all
	 * turns prior loading on; its enabled attribute is not read. Each optional attribute is
	 * applied only when present, so absent ones keep the definition's current values.
	 */
	public static void parsePreliminaryEnquiry(final StudyDefinition hpDefinition, final ConfigurationElement lSetting)
			throws ConfigurationException
		{
			final PriorStudiesDefinition priorStudiesDefinition = hpDefinition.getPriorStudiesDefinition();
			// load priors always on because everythings inside of this tag
			priorStudiesDefinition.setLoadPriorStudies(Boolean.TRUE);
			
			// check if "maxNumOfStudies" is set
			if (lSetting.checkForAttribute(HangingProtocolConstants.MAX_NUM_OF_STUDIES))
				priorStudiesDefinition.setMaxNumberOfStudies(lSetting.getIntValue(HangingProtocolConstants.MAX_NUM_OF_STUDIES));
			
			// check if "startingFromDate" is set
			if (lSetting.checkForAttribute(HangingProtocolConstants.STARTING_FROM_DATE))
			{
				// The start date is stored as the raw string without parsing.
				priorStudiesDefinition.setStartDate(lSetting.getStringValue(HangingProtocolConstants.STARTING_FROM_DATE));
			}
				
			// Boolean.valueOf makes any value other than "true" (in any case) false.
			if (lSetting.checkForAttribute(HangingProtocolConstants.LOAD_OLDEST_STUDY))
				priorStudiesDefinition.setLoadIncludeLastStudy(Boolean.valueOf(lSetting.getStringValue(HangingProtocolConstants.LOAD_OLDEST_STUDY)));
			
			// check if "dateRange" is set
			if (lSetting.checkForAttribute(HangingProtocolConstants.DATE_RANGE))
				priorStudiesDefinition.setDateRange(lSetting.getStringValue(HangingProtocolConstants.DATE_RANGE));
			
			// store all child's of this prior setting (loadStudy's)
			final Vector<StudyAttributes> priorStudyAttributes = new Vector<StudyAttributes>();
			// Only LoadStudy children are used. Others are skipped.
			final Vector<ConfigurationElement> children = lSetting.getAllChildren();
			
			for (int k = 0; k < children.size(); k++)
				{
					final ConfigurationElement priorSetting = children.elementAt(k);
					
					// The modality is stored as read and the description is HTML-converted,
					// matching how createPreliminaryEnquiryElement writes them.
					if (priorSetting.getName().equals(HangingProtocolConstants.LOAD_STUDY))
						{
							// read modality attribute
							final String modality = priorSetting.getStringValue(HangingProtocolConstants.MODALITY);
							// read studydescription attribute
							final String studydescription = StringTool.convertHTMLToString(priorSetting.getStringValue(HangingProtocolConstants.STUDY_DESCRIPTION));
							
							final StudyAttributes tempAttr = new StudyAttributes(modality, studydescription);
							priorStudyAttributes.add(tempAttr);
						}
				}
						
			// An enquiry without LoadStudy children leaves the earlier prior-study attributes
			// untouched instead of clearing them.
			if (priorStudyAttributes.size() > 0)
				{
					priorStudiesDefinition.setPriorStudyAttributes(priorStudyAttributes);
				}
			
			// read additional attribute
			if (lSetting.checkForAttribute(HangingProtocolConstants.PRELIMINARY_ENQUIRY_ORDERED))
				{
					priorStudiesDefinition.setSortStudiesByDate(lSetting.getBooleanValue(HangingProtocolConstants.PRELIMINARY_ENQUIRY_ORDERED));
				}
		}


	/**
	 *	@return	build configuration element containing the specified setting, or null if the list is empty
	 */
	@SuppressWarnings("unchecked")
	public static ConfigurationElement createConfigurationElement(final StudyDefinitionList hpList)
		{
			// The root is built before the emptiness check, but an empty list still returns null.
			// Otherwise it holds one HangingProtocolConfigurationValue per definition, in list
			// order.
			final ConfigurationElement rootElem = new ConfigurationElement(HangingProtocolConstants.HANGING_PROTOCOL_CONFIGURATION);

			final Iterator<? extends StudyDefinition> iterator = hpList.getAllStudyDefinitions().iterator();
			if (!iterator.hasNext())
				return null;

			while (iterator.hasNext())
				{
					final ConfigurationElement config = createConfigurationValue(iterator.next());
					rootElem.addChild(config);
				}

			return rootElem;
		}


	/**
	 * Produces the element that parseStudyDefinition reads back. Optional parts are written only
	 * when they differ from what the parser would assume.
	 */
	private static ConfigurationElement createConfigurationValue(final StudyDefinition definition)
		{
			final ConfigurationElement newElem = new ConfigurationElement(HangingProtocolConstants.HANGING_PROTOCOL_CONFIGURATION_VALUE);
			newElem.addAttribute(HangingProtocolConstants.ALIAS, StringTool.convertStringToHTML(definition.getAlias()));
						
			// A null modality or description leaves out the attribute, and the parser then falls
			// back to "*".
			final String studySelectionLabel = definition.getMainStudyModality();
			if (studySelectionLabel != null)
				newElem.addAttribute(HangingProtocolConstants.MODALITY, studySelectionLabel);

			final String studySelectionDesc = definition.getMainStudyDescription();
			if (studySelectionDesc != null)
				newElem.addAttribute(HangingProtocolConstants.STUDY_DESCRIPTION, StringTool.convertStringToHTML(studySelectionDesc));

			// PreliminaryEnquiry is written only when loadPriorStudies is true. The parser
			// then treats its mere presence as enabled.
			if (definition.getPriorStudiesDefinition() != null && Boolean.TRUE.equals(definition.getPriorStudiesDefinition().getLoadPriorStudies()))
				newElem.addChild(createPreliminaryEnquiryElement(definition));

			// Each criterion writes its own XML. On reading, a main criterion merges into the one
			// built from the attributes, and the rest are appended after it.
			if (CollectionUtils.isNotEmpty(definition.getStudySelectionCriteria()))
				{
					final ConfigurationElement hpSelectionElement = new ConfigurationElement(HangingProtocolConstants.HANGING_PROTOCOL_SELECTION);
					
					for (final StudyCriteria selectionCriteria : definition.getStudySelectionCriteria())
						{
							hpSelectionElement.addChild(selectionCriteria.createXMLConfiguration());	
						}
					
					newElem.addChild(hpSelectionElement);
				}

			// The element is written only when the flag is true, so the attribute value is always
			// "true".
			if (definition.isLoadCriteriaRelatedStudies())
				{
					final ConfigurationElement usePriorsFromCrit = new ConfigurationElement(HangingProtocolConstants.PRELIMINARY_ENQUIRY_HP_SELECTION);
					usePriorsFromCrit.addAttribute(HangingProtocolConstants.ENABLED, String.valueOf(definition.isLoadCriteriaRelatedStudies()));
					newElem.addChild(usePriorsFromCrit);
				}

			// automatic use is on unless this element says otherwise
			if (!definition.isUseAutomatically())
				{
					// The parser turns this "false" back into useAutomatically false. When the
					// child is missing, the parser's default of true applies.
					final ConfigurationElement automaticallyUse = new ConfigurationElement("AutomaticallyUseHP");
					automaticallyUse.addAttribute("mode", "false");
					newElem.addChild(automaticallyUse);
				}

			return newElem;
		}


	/**
	 *	@return	preliminaryEnquiryElement containing the specified setting	
	 */
	@SuppressWarnings("unchecked")
	public static ConfigurationElement createPreliminaryEnquiryElement(final StudyDefinition hpEntry)
		{
			// Expects a non-null PriorStudiesDefinition, which createConfigurationValue checks
			// before calling. The enabled attribute is always "true", though the parser only needs
			// the tag to be present.
			final ConfigurationElement newElem = new ConfigurationElement(HangingProtocolConstants.PRELIMINARY_ENQUIRY);

			newElem.addAttribute(HangingProtocolConstants.ENABLED, "true");

			final PriorStudiesDefinition priorStudiesDefinition = hpEntry.getPriorStudiesDefinition();
			if (priorStudiesDefinition.getMaxNumberOfStudies() != null)
				newElem.addAttribute(HangingProtocolConstants.MAX_NUM_OF_STUDIES, String.valueOf(priorStudiesDefinition.getMaxNumberOfStudies()));

			if (priorStudiesDefinition.getStartDate() != null)
				newElem.addAttribute(HangingProtocolConstants.STARTING_FROM_DATE, priorStudiesDefinition.getStartDate());

			// Always written, as "true" or "false" through string concatenation.
			newElem.addAttribute(HangingProtocolConstants.LOAD_OLDEST_STUDY, priorStudiesDefinition.isLoadIncludeLastStudy() + "");
			
			if (priorStudiesDefinition.getDateRange() != null)
				newElem.addAttribute(HangingProtocolConstants.DATE_RANGE, priorStudiesDefinition.getDateRange());

			if (priorStudiesDefinition.getPriorStudyAttributes() != null)
				{
					final Vector<StudyAttributes> prioVector = priorStudiesDefinition.getPriorStudyAttributes();
					
					for (int k = 0; k < prioVector.size(); k++)
						{
							final StudyAttributes attr = prioVector.get(k);
							// the constructor attaches the new element to its parent
							final ConfigurationElement loadStudyElem = new ConfigurationElement(HangingProtocolConstants.LOAD_STUDY, newElem);
							// Modality is written raw and the description is HTML-converted, the
							// reverse of the reading in parsePreliminaryEnquiry.
							loadStudyElem.addAttribute(HangingProtocolConstants.MODALITY, attr.getModality());
							loadStudyElem.addAttribute(HangingProtocolConstants.STUDY_DESCRIPTION, StringTool.convertStringToHTML(attr.getStudyDescription()));
						}
				}
			return newElem;
		}
	}
