package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.criteria.InsufficientTypeException;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.criteria.CriteriaSet;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.SeriesCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.tools.collection.Maps;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Contains the logic for selecting an appropriate "Hanging Protocol" using PriorStudies.
 * <br/><br/>
 * It depends on the requirements of a current study if there is a matching "Hanging Protocol" in a set configured 
 * "Hanging Protocols". A matching "Hanging Protocol" is the one with the highest priority if the current study meets
 * all the defined requirements.
 * <br/><br/>
 * Furthermore, the selector collects the prior studies selected for the chosen "Hanging Protocol".
 */
public class StudyDefinitionSelector {
	public static final String LOGGER_NAME = "StudyDefinitionSelector";
	
	
	CriteriaDataList criteriaDataList;
	private final DicomDataModel dicomDataModel;

	/**
	 * One evaluator is reused for studies and series. It holds the current model, so
	 * setDataset must come before every isCriterionMet2 call.
	 */
	private final CriterionEvaluator criteriaEvaluator;
	/**
	 * Holds the result of the last selectStudyDefinition call. It is cleared on each selection and
	 * filled only when a definition was chosen.
	 */
	private final SelectedPriorStudiesCollection priorStudiesCollection;
	private final Logger logger;
	private final StudyDefinitionList studyDefinitionList;
	
	public StudyDefinitionSelector(final Logger logger, final StudyDefinitionList studyDefinitionList, 
			final CriteriaDataList criteriaDataList, final DicomDataModel dataModel) {
		this.logger = logger;
		this.studyDefinitionList = studyDefinitionList;
		dicomDataModel = dataModel;
		this.criteriaDataList = criteriaDataList;

		criteriaEvaluator = new CriterionEvaluator(this.logger);
		priorStudiesCollection = new SelectedPriorStudiesCollection();
	}

	/**
	 * Writes a count header, then each definition at dump indentation level 1.
	 */
	public String dump(final Vector<StudyDefinition> all) {
		final StringBuilder toString = new StringBuilder();
		toString.append("list of " + all.size() + " study definitions\n");
		for (final StudyDefinition hangingProtocol : all) {
			toString.append(hangingProtocol.dump(1));
		}
		return toString.toString();
	}
	
	/***************************************************************************************************
	 * MAIN SELECTION
	 ***************************************************************************************************/
	public StudyDefinition selectStudyDefinition() throws InsufficientTypeException {
		// Runs one full selection: keep the start definitions whose criteria are all met, pick the
		// one with the highest priority, then copy its prior-study picks into
		// priorStudiesCollection. Returns null when nothing matches. An InsufficientTypeException
		// from any definition aborts the whole selection.
		if (logger.debugIsEnabled()) logger.debug("selectStudyDefinition()");
		if (studyDefinitionList.size() == 0) {
			if (logger.errorIsEnabled()) logger.error("No study definitions."); 
			priorStudiesCollection.clearSelectedPreStudies();
			return null;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("------------------------------- ALL Study Definitions ----------------------------------------");
			logger.debug(studyDefinitionList.dump());
		}

		
		// get all start study definitions
		final List<StudyDefinition> allStartHPs = studyDefinitionList.getAllStartStudyDefinitions();
		
		// Each matching definition keeps its own prior-study picks, because one study may be
		// picked by several definitions and only the winner's picks are kept.
		final Map<StudyDefinition, SelectedPriorStudiesCollection>  allMatchingHPsWithPriorStudies = 
				Maps.newHashMap();
		final Vector<StudyDefinition> allHPsWithAllCriteriaMet = getAllStudyDefinitionsWithAllCriteriaMet(
				allStartHPs, allMatchingHPsWithPriorStudies);
		
		final StudyDefinition studyDefinitionWithHighestPriority = getStudyDefinitionWithHighestPriority(allHPsWithAllCriteriaMet);


		// copy corresponding prior studies collection from matching hanging protocols 
		//  results to selected hanging protocol results
		if (studyDefinitionWithHighestPriority != null) {
			final SelectedPriorStudiesCollection selectedPriorStudiesForStudyDefinition = 
					allMatchingHPsWithPriorStudies.get(studyDefinitionWithHighestPriority);
			// Every definition in the met list was put into this map at the same time, so a miss
			// here means that pairing was broken.
			if (selectedPriorStudiesForStudyDefinition == null) {
				throw new RuntimeException(
						"error in study selection: did not find selected studies for selected study definition!");
			}
			priorStudiesCollection.copySelectionFrom(selectedPriorStudiesForStudyDefinition);
			if (logger.debugIsEnabled()) {logger.debug("selected prior studies: " 
					+ priorStudiesCollection.getSelectedPreStudiesWithServers()); };
		}
		
		return studyDefinitionWithHighestPriority;
	}

	/**
	 * A CriterionNotFoundException, such as a definition without criteria, only drops that
	 * definition. An InsufficientTypeException propagates to the caller.
	 */
	private Vector<StudyDefinition> getAllStudyDefinitionsWithAllCriteriaMet(final List<StudyDefinition> allStartHPs, 
			final Map<StudyDefinition, SelectedPriorStudiesCollection> allMatchingHPsWithPriorStudies) 
					throws InsufficientTypeException {
		final Vector<StudyDefinition> allHPsWithAllCriteriaMet = new Vector<StudyDefinition>();
		
		final Iterator<StudyDefinition> it = allStartHPs.iterator();
		while (it.hasNext()) {
			final StudyDefinition hangingProtocol = it.next();
			try {
				// Fresh per definition, so picks from another or a declined definition never mix
				// in.
				final SelectedPriorStudiesCollection spsc = new SelectedPriorStudiesCollection();
				if (areAllStudyAndSeriesCriteriaMet(hangingProtocol, spsc)) {
					allHPsWithAllCriteriaMet.add(hangingProtocol);
					allMatchingHPsWithPriorStudies.put(hangingProtocol, spsc);
				}
			} 
			catch (final CriterionNotFoundException e) {
				if (logger.warnIsEnabled()) logger.warn("Criterion not found", e);
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug("------------------------------- START HPs - CRITERIA ARE MET -------------------");
			if (allHPsWithAllCriteriaMet.size() == 0) logger.debug("<no HPs>"); 

			for (final StudyDefinition hangingProtocol : allHPsWithAllCriteriaMet) {
				logger.debug(hangingProtocol.getAlias() + " (" + hangingProtocol.getPriority() + ")");
			}
		}
		
		return allHPsWithAllCriteriaMet;
	}
	
	/**
	 * Matches criteria against the ordered studies. Study 0 is the main study and 1..n-1 are
	 * priors. Each prior study can satisfy at most one criterion, and the first unused study that
	 * passes is taken, with no backtracking. Throws CriterionNotFoundException when the definition
	 * has no criteria.
	 */
	private boolean areAllStudyAndSeriesCriteriaMet(final StudyDefinition studyDefinition, 
			final SelectedPriorStudiesCollection priorStudies) 
					throws InsufficientTypeException, CriterionNotFoundException {
		final String tab = StringTool.dupeString(4, " ", null);

		if (logger.debugIsEnabled()) {
			logger.debug("------------------------------- CRITERIA MATCHING ------------------------------");
			logger.debug("areAllStudyAndSeriesCriteriaMet for HP: " + studyDefinition.getAlias());
		}
		final int numberOfStudies = dicomDataModel.getNumberOfStudies(); 
		// skipStudy[i] marks study i as already claimed by an earlier criterion of this
		// definition.
		final boolean[] skipStudy = new boolean[numberOfStudies];
		for (int i = 0; i < skipStudy.length; ++i) skipStudy[i] = false;
				
				
		// fetch all hanging protocol selection criteria...
		final List<StudyCriteria> hpSelectionCriteria = studyDefinition.getStudySelectionCriteria();
		if (hpSelectionCriteria.size() == 0) {
			throw new CriterionNotFoundException(
					"No criteria in StudyDefinition with alias '" + studyDefinition.getAlias() + "'.");
		}
		
		/** 
		 * check, if there are some criteria left that could potentially be never met because there 
		 * are not enough studies to apply to all those study criteria.
		 */
		if (logger.debugIsEnabled()) {
			logger.debug(
					hpSelectionCriteria.size() + " selection criteria and " + numberOfStudies + " studies");
		}
		// Each criterion needs its own study, and the main study counts as one. For example, 3
		// criteria with 2 studies can never all be met.
		if (hpSelectionCriteria.size() > numberOfStudies) {
			if (logger.debugIsEnabled()) 
				logger.debug("**DECLINED HP: " + studyDefinition.getAlias() + ". More selection criteria than studies");
			return false;
		}

		
		// sort the criteria of the Hanging Protocol into their natural order
		Collections.sort(hpSelectionCriteria);

		// over all criteria, that have to be met...
		int sc = 0;
		// Iterates in the order set by Collections.sort above, which sorts the returned list in
		// place. That order decides which criterion claims a prior study first.
		final Iterator<StudyCriteria> it1 = hpSelectionCriteria.iterator();
		while (it1.hasNext()) {
			final StudyCriteria studyCriteria = it1.next();
			
			if (logger.debugIsEnabled()) logger.debug("studycriteria #" + (++sc));
			
			// assemble selection criteria:
			final Criterion studyCriterion = assembleCriteriaAsOne(1, studyCriteria);
			boolean studyMeetsCriteria = false;
			
			// TODO?? prior studies criteria atm also have to contain a criterion for modality (and maybe other things)
			// 	otherwise every prior study will match "no matter" a "no criterion" criterion. 
			
			
			
			// MAIN STUDY ------------------------------------------------------------------------------------
			if (studyCriteria.isMainStudyCriteria()) {
				// Main study criteria are checked against study 0 only. A null criterion means
				// there is no study-level condition, but the series criteria still apply.
				final Study study = dicomDataModel.getOrderedStudy(0);
				criteriaEvaluator.setDataset(study);
				if ((studyCriterion != null) && !criteriaEvaluator.isCriterionMet2(studyCriterion)) {
					if (logger.debugIsEnabled()) {
						logger.debug("**DECLINED HP: " + studyDefinition.getAlias() 
								+ ". Main study does not meet the study criteria");
					}
					return false;
				}
				if (logger.debugIsEnabled()) {
					if (studyCriterion != null) {
						logger.debug(tab + "main study meets study criteria");
					}
					else {
						logger.debug(tab + "there are no study criteria defined that the main study could met.");
					}
				}
				
				if (!areAllSeriesCriteriaMet(2, studyCriteria.getSeriesCriteriaList(), study)) {
					if (logger.debugIsEnabled()) {
						logger.debug("**DECLINED HP: " + studyDefinition.getAlias() 
								+ ". Main study series do not meet the series criteria");
					}
					return false;
				}
			}
			// PRIOR STUDIES ---------------------------------------------------------------------------------
			else {
				if (logger.debugIsEnabled()) logger.debug(tab + "pre study criteria...");
				
				// check all prior studies, if one is suitable...
				for (int studyIndex = 1; studyIndex < numberOfStudies; ++studyIndex)  {
					// Index 0 is the main study and is never offered to prior criteria.
					if (skipStudy[studyIndex])
						continue;

					final Study study = dicomDataModel.getOrderedStudy(studyIndex);
					criteriaEvaluator.setDataset(study);
					if ((studyCriterion != null) && !criteriaEvaluator.isCriterionMet2(studyCriterion)) {
						if (logger.debugIsEnabled()) logger.debug(tab + "pre study " + studyIndex 
								+ " does not meet study criteria");
						continue;
					}
					if (logger.debugIsEnabled()) {
						if (studyCriterion != null) {
							logger.debug(tab + "pre study " + studyIndex + " meets study criteria");
						}
						else {
							logger.debug(tab + "there are no study criteria defined.");
						}
					}

					// A study that passes the study criterion but not its series criteria stays
					// free for later criteria.
					if (!areAllSeriesCriteriaMet(2, studyCriteria.getSeriesCriteriaList(), study)) {
						continue;
					}

					final String jiveServer = study.getJiveServer();
					if (logger.debugIsEnabled()) logger.debug("=> add selected pre study: " + study.getStudyInstanceUID() + 
							"=> " + jiveServer);
					// The study is marked taken below even when it is not recorded, so it still
					// cannot serve a second criterion.
					if (studyDefinition.isLoadCriteriaRelatedStudies()) {
						priorStudies.addSelectedPreStudy(study.getStudyInstanceUID(), jiveServer);
					}
					
					studyMeetsCriteria = true;
					skipStudy[studyIndex] = true;
					break;
				}
				if (!studyMeetsCriteria) {
					// Partial picks from earlier criteria are dropped along with the declined
					// definition.
					priorStudies.clearSelectedPreStudies();
					if (logger.debugIsEnabled()) logger.debug("**DECLINED HP: " + studyDefinition.getAlias());
					return false;
				}
			}
		}
		if (logger.debugIsEnabled()) logger.debug("**ACCEPTED HP: " + studyDefinition.getAlias() + ", selected studies: " 
				+ priorStudies.getSelectedPreStudies().size());
		return true;
	}
	
	/**
	 * Assembles all the given criteria as one compound criterion using the logical AND operator (all criteria
	 * in <tt>CriteriaSet</tt> have to be fulfilled by a study/series).
	 * 
	 * @param nestingLevel	indentation level of the debug output
	 * @param criteria		the criteria to combine
	 * 
	 * @return	compound criterion;
	 * 			<code>null</code> if <code>criteria</code> is <code>null</code> or has no criteria 
	 * 			to be combined
	 * 
	 * @throws InsufficientTypeException 	if a resolved criterion is not intended for HP selection
	 * @throws CriterionNotFoundException 
	 */
	private AndCriterion assembleCriteriaAsOne(
			final int nestingLevel, final CriteriaSet criteria) 
			throws InsufficientTypeException, CriterionNotFoundException {
		// Four spaces per nesting level, so level 2 gives 8.
		final String tab = StringTool.dupeString(nestingLevel * 4, " ", null);

		if (logger.debugIsEnabled()) logger.debug(tab + "assembleCriteriaAsOne()");
			
		// Callers treat null as "no condition": it is met by any study, or by any free series.
		if ((criteria == null) || (criteria.getCriteriaList().size() == 0)) {
			if (logger.debugIsEnabled()) logger.debug(tab + "no criteria defined");
			return null;
		}
		
		final Vector<Criterion> criteriaVector = new Vector<Criterion>();
		
		// resolve all criteria
		final Iterator<CriterionResolver> it = criteria.getCriteriaList().iterator();
		while (it.hasNext()) {
			final CriterionResolver appliedCriterion = it.next();
			final Criterion resolvedCriterion = appliedCriterion.resolve(criteriaDataList);
			
			if (logger.debugIsEnabled()) {
				logger.debug(tab + "resolved " + (appliedCriterion.isNegated() ? "negated " : "") 
						+ "criterion: " + resolvedCriterion.toString());
			}
			
			// A criterion of the wrong type aborts the whole check rather than being skipped.
			if (!resolvedCriterion.getType().isHpSelection()) {
				throw new InsufficientTypeException("Criterion must be of type " + CriterionType.HP_SELECTION);
			}
			criteriaVector.add(resolvedCriterion);
		}
		if (logger.debugIsEnabled()) logger.debug(tab + "composing composite AND criterion");
		// For example, a set with a modality and a description criterion yields one criterion that
		// is met only when both are.
		final AndCriterion compositeCriterion = new AndCriterion("AND criterion", criteriaVector);
		
		return compositeCriterion;		
	}

	
	/**
	 * Each series can serve only one criterion. An empty list is met even by a study without
	 * series, while a non-empty list fails on such a study.
	 */
	private boolean areAllSeriesCriteriaMet(
			final int nestingLevel, final List<SeriesCriteria> seriesCriteria, final Study study) 
			throws InsufficientTypeException, CriterionNotFoundException {
		if (seriesCriteria.size() == 0) return true;
		final int numberOfSeries = study.getNumberOfSeries();
		if (numberOfSeries == 0) return false;
		final String tab = StringTool.dupeString(nestingLevel * 4, " ", null);

		if (logger.debugIsEnabled()) logger.debug(tab + "areAllSeriesCriteriaMet()");

		final boolean[] skipSeries = new boolean[numberOfSeries];
		for (int k = 0; k < skipSeries.length; ++k) skipSeries[k] = false;

		// sort the series criteria into their natural order
		Collections.sort(seriesCriteria);


		final Iterator<SeriesCriteria> it = seriesCriteria.iterator();
		while (it.hasNext()) {
			final SeriesCriteria seriesCriteriaObj = it.next();
			final Criterion seriesCriterion = assembleCriteriaAsOne(nestingLevel + 1, seriesCriteriaObj);
			
			if (seriesCriterion == null) {
				// an empty series criterion is met by any series not yet taken
				boolean foundSeries = false;
				// Claims the first free series. With series 0 taken, series 1 is claimed.
				int k = -1;
				for (k = 0; k < skipSeries.length; ++k) {
					if (!skipSeries[k]) {
						foundSeries = true;
						break;
					}
				}
				if (foundSeries) {
					skipSeries[k] = true;
					continue;
				}
				if (logger.debugIsEnabled()) {
					logger.debug(tab + "found no series for empty series criteria");
				}
				return false;
			}

			boolean seriesMeetsCriteria = false;
			// Claims the first free series that meets the criterion. Earlier claims are never
			// revisited, so one criterion can take a series a later one needed.
			for (int seriesIndex = 0; seriesIndex < numberOfSeries; ++seriesIndex) {
				if (skipSeries[seriesIndex])
					continue;
				
				final Series series = study.getOrderedSeries(seriesIndex);
				criteriaEvaluator.setDataset(series);
				if (criteriaEvaluator.isCriterionMet2(seriesCriterion)) {
					if (logger.debugIsEnabled()) {
						logger.debug(tab + "series " + seriesIndex + " meets series criteria");
					}
					seriesMeetsCriteria = true;
					skipSeries[seriesIndex] = true;
					break;
				}
			}
			if (!seriesMeetsCriteria) {
				if (logger.debugIsEnabled()) {
					logger.debug(tab + "found no series that meets series criteria");
				}
				return false;
			}
		}
		if (logger.debugIsEnabled()) logger.debug(tab + "all series criteria could be met through series");
		return true;
	}
	
	/**
	 * If there was more then one Hanging Protocol that has met all their criteria, the best will be 
	 * returned. By the best it means the one which has the highest priority number. If there are no
	 * Hanging Protocols in the list, null is returned.
	 * 
	 * @param hangingProtocols	the Hanging Protocols that have met all their criteria
	 * 
	 * @return	the Hanging Protocol with the highest priority or <code>null</code>
	 */
	private StudyDefinition getStudyDefinitionWithHighestPriority(final Vector<StudyDefinition> hangingProtocols) {
		StudyDefinition selectedHP = null;
		
		// clear previously selected prior studies
		priorStudiesCollection.clearSelectedPreStudies();
		
		int highestPriority = -1;
		Iterator<StudyDefinition> it = hangingProtocols.iterator();
		while (it.hasNext()) {
			final StudyDefinition hangingProtocol = it.next();
			// Strict comparison means the earlier definition in the list wins on equal priority:
			// priorities 3, 5, 5 pick the first 5. Starting from -1, a definition needs priority 0
			// or more to be chosen.
			if (hangingProtocol.getPriority() > highestPriority) {
				highestPriority = hangingProtocol.getPriority();
				selectedHP = hangingProtocol;
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug("------------------------------- HP WITH HIGHEST PRIORITY -----------------------");
			if (selectedHP != null) {
				logger.debug("" + selectedHP.getAlias());
			}
			else {
				logger.debug("<no HP>");
			}
		}	
		return selectedHP;
	}
	
	/************************************************************************************************
	 * STATIC HELPERS
	 ************************************************************************************************/
	public static StudyDefinition getBestMatchFor(final String modality, final String des, 
			final StudyDefinitionList sdl, final Logger logger) {
		// The model holds only the main study with modality and description. Given the criteria
		// count check, only a definition with a single, main-study criterion can match.
		final DicomDataModel dataModel = assembleDataModel(modality, des);
	
		final StudyDefinitionSelector sds = 
				new StudyDefinitionSelector(logger, sdl, new CriteriaDataList(), dataModel);
		
		try {
			return sds.selectStudyDefinition();
		} 
		catch (final InsufficientTypeException e) {
			if (logger.debugIsEnabled()) {
				logger.debug("could not select matching StudyDefinition", e);
			}
			return null;
		}
	}
	
	private static DicomDataModel assembleDataModel(final String modality, final String studyDescription) {
		final DicomDataModel dataModel = new DicomDataModel();
		// add current study
		final Study studyData = new Study("");
		studyData.addValue(BaseDicomTagNames.TAG_modality.toString(), modality);
		studyData.addValue(BaseDicomTagNames.TAG_studyDescription.toString(), studyDescription);
		dataModel.insertStudy(studyData);
		return dataModel;
	}

	
	/***********************************************************************************************
	 * GETTERS
	 ***********************************************************************************************/
	
	public SelectedPriorStudiesCollection getPriorStudiesCollection() {
		return priorStudiesCollection;
	}


}
