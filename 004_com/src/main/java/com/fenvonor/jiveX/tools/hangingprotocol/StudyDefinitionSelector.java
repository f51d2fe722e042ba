package com.fenvonor.jiveX.tools.hangingprotocol;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.criteria.InsufficientTypeException;
import com.fenvonor.dicomTk.criteria.Criterion;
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
import com.fenvonor.tools.collections.MapUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Selects the study definition with the highest priority whose criteria are
 * met by the current studies.
 */
public class StudyDefinitionSelector  {

	public static final String SELECTOR_NAME = "StudyDefinitionSelector";

	private final CriterionEvaluator criterionEvaluator;

	private final DicomDataModel studies;

	private final StudyDefinitionList definitions;

	private final Logger logger;

	private final SelectedPriorStudiesCollection selectedPriorStudies;

	CriteriaDataList criteriaData;

	public StudyDefinitionSelector(Logger logger, StudyDefinitionList definitions, CriteriaDataList criteriaData, DicomDataModel studies) {
		this.logger = logger;
		this.definitions = definitions;
		this.studies = studies;
		this.criteriaData = criteriaData;
		// One evaluator serves every study and series check. Each check must set its data set
		// first.
		this.criterionEvaluator = new CriterionEvaluator(this.logger);
		this.selectedPriorStudies = new SelectedPriorStudiesCollection();
	}

	public String dumpDefinitions(Vector<StudyDefinition> definitions) {
		StringBuilder sb = new StringBuilder();
		sb.append("list of " + definitions.size() + " study definitions\n");
		for (StudyDefinition def : definitions) {
			sb.append(def.dump(1));
		}
		return sb.toString();
	}

	/**
	 * Selects the matching start study definition with the highest priority and
	 * remembers the prior studies that were selected for it.
	 */
	public StudyDefinition selectStudyDefinition2() throws InsufficientTypeException {
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("selectStudyDefinition()");
		}
		if (this.definitions.size() == 0) {
			if (this.logger.errorIsEnabled()) {
				this.logger.error("No study definitions.");
			}
			this.selectedPriorStudies.clear();
			return null;
		}
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("------------------------------- ALL Study Definitions ----------------------------------------");
			this.logger.debug(this.definitions.dump());
		}
		List<StudyDefinition> allStartStudyDefinitions = this.definitions.getAllStartStudyDefinitions();

		Map<StudyDefinition, SelectedPriorStudiesCollection> studiesCollections = MapUtils.newHashMap();

		Vector<StudyDefinition> matchingStudyDefinitions = filterMatchingDefinitions(allStartStudyDefinitions, studiesCollections);
		StudyDefinition chosen = pickHighestPriority(matchingStudyDefinitions);
		if (chosen != null) {
			// Every definition that reached the matching list was also put into the map, so a
			// missing entry means the two structures disagree.
			SelectedPriorStudiesCollection tmpSelectedPriorStudies = studiesCollections.get(chosen);
			if (tmpSelectedPriorStudies == null) {
				throw new RuntimeException("error in study selection: did not find selected studies for selected study definition!");
			}
			// Taken from the chosen definition's own collection; pickHighestPriority has already
			// cleared the previous result.
			this.selectedPriorStudies.copyFrom(tmpSelectedPriorStudies);
			if (this.logger.debugIsEnabled()) {
				this.logger.debug("selected prior studies: " + this.selectedPriorStudies.getSelectedPriorStudiesWithServer());
			}
		}
		return chosen;
	}

	/**
	 * Evaluates the given study definitions against the current studies and
	 * collects the ones whose criteria are met.
	 *
	 * A series may only be used once to meet a series criterion.
	 *
	 * @param definitions
	 * @param selectedPriorStudiesMap receives the studies that were used to determine that one of the definitions matched
	 * @throws InsufficientTypeException
	 */
	private Vector<StudyDefinition> filterMatchingDefinitions(List<StudyDefinition> definitions, Map<StudyDefinition, SelectedPriorStudiesCollection> selectedPriorStudiesMap)
			throws InsufficientTypeException {
		Vector<StudyDefinition> matchingStudyDefinitions = new Vector<StudyDefinition>();
		for (StudyDefinition def : definitions) {
			try {
				// A fresh collection per definition keeps studies picked for one definition out of
				// another's result.
				SelectedPriorStudiesCollection sampleCollection = new SelectedPriorStudiesCollection();
				if (areAllCriteriaMet(def, sampleCollection)) {
					matchingStudyDefinitions.add(def);
					selectedPriorStudiesMap.put(def, sampleCollection);
				}
			}
			catch (CriterionNotFoundException e) {
				if (this.logger.warnIsEnabled()) {
					this.logger.warn("Criterion not found", e);
				}
			}
		}
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("------------------------------- START HPs - CRITERIA ARE MET -------------------");
			if (matchingStudyDefinitions.size() == 0) {
				this.logger.debug("<no HPs>");
			}
			else {
				for (StudyDefinition sd : matchingStudyDefinitions) {
					this.logger.debug("" + sd.getAlias() + " (" + sd.getPriority() + ")");
				}
			}
		}
		return matchingStudyDefinitions;
	}

	private boolean areAllCriteriaMet(StudyDefinition def, SelectedPriorStudiesCollection sampleCollection)
			throws InsufficientTypeException, CriterionNotFoundException {
		String str1 = StringTool.dupeString(4, " ", null);

		if (this.logger.debugIsEnabled()) {
			this.logger.debug("------------------------------- CRITERIA MATCHING ------------------------------");
			this.logger.debug("areAllStudyAndSeriesCriteriaMet for HP: " + def.getAlias());
		}
		
		// One flag per study. Once a study has been taken by a criterion it cannot satisfy a later
		// criterion of the same definition.
		boolean didMatch[] = new boolean[this.studies.getNumberOfStudies()];
		for (int i = 0; i < didMatch.length; ++i) {
			didMatch[i] = false;
		}

		List<StudyCriteria> studyCriteria = def.getStudySelectionCriteria();
		// there must be at least one criterion, otherwise the definition is not valid
		if (studyCriteria.size() == 0) {
			throw new CriterionNotFoundException("No criteria in StudyDefinition with alias '" + def.getAlias() + "'.");
		}
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("" + studyCriteria.size() + " selection criteria and " + this.studies.getNumberOfStudies() + " studies");
		}
		// every selection criterion needs its own study, so more criteria than
		// studies can never be met
		if (studyCriteria.size() > this.studies.getNumberOfStudies()) {
			if (this.logger.debugIsEnabled()) {
				this.logger.debug("**DECLINED HP: " + def.getAlias() + ". More selection criteria than studies");
			}
			return false;
		}

		// Assignment is greedy: each criterion takes the first unused study that matches and is
		// never revisited, so this sort order decides which study each criterion gets. The
		// definition's own list is sorted in place.
		Collections.sort(studyCriteria);

		int alpha = 0;
		// iterate over all study criteria
		Iterator<StudyCriteria> studyCriteriaIterator = studyCriteria.iterator();
		while (studyCriteriaIterator.hasNext()) {
			StudyCriteria sc = studyCriteriaIterator.next();
			if (this.logger.debugIsEnabled()) {
				this.logger.debug("studycriteria #" + ++alpha);
			}
			// Null means the criteria set is empty, and the study criterion then counts as met by
			// any study.
			AndCriterion studyAndCriterion = assembleCriteriaAsOne2(1, sc);
			boolean studyFound = false;
			if (sc.isMainStudyCriteria()) {
				// if the criterion is related to the main study we have to check this
				Study mainStudy = this.studies.getStudy(0);
				this.criterionEvaluator.setDataSet(mainStudy);
				try {
					if ((studyAndCriterion == null)
							|| this.criterionEvaluator.isCriterionMet2(studyAndCriterion)) {
						if (this.logger.debugIsEnabled()) {
							if (studyAndCriterion == null) {
								this.logger.debug(str1 + "there are no study criteria defined that the main study could met.");
							}
							else {
								this.logger.debug(str1 + "main study meets study criteria");
							}
						}
					}
					else {
						if (this.logger.debugIsEnabled()) {
							this.logger.debug("**DECLINED HP: " + def.getAlias() + ". Main study does not meet the study criteria");
						}
						return false;
					}
				}
				catch (InsufficientTypeException e) {
					throw asException(e);
				}
				List<SeriesCriteria> sclist = sc.getSeriesCriteriaList();
				if (!areAllSeriesCriteriaMet2(2, sclist, mainStudy)) {
					if (this.logger.debugIsEnabled()) {
						this.logger.debug("**DECLINED HP: " + def.getAlias() + ". Main study series do not meet the series criteria");
					}
					return false;
				}

				// don't go to studyFound because this one is true only for non-main studies

				continue;

			}

			if (this.logger.debugIsEnabled()) {
				this.logger.debug(str1 + "pre study criteria...");
			}

			// lets first find a pre study that meets all the criteria
			// once a study was selected it is kept out from
			// other test subsets
			List<SeriesCriteria> seriesCriteria = sc.getSeriesCriteriaList();

			// iterate over all studies
			for (int beta = 1; beta < didMatch.length; ++beta) {
				if (didMatch[beta]) {
					continue;
				}
				Study curStudy = this.studies.getStudy(beta);
				// The evaluator is shared, and areAllSeriesCriteriaMet2 points it at a series. The
				// data set must therefore be set again for every study before the study criterion
				// is evaluated.
				this.criterionEvaluator.setDataSet(curStudy);
				try {
					if ((studyAndCriterion == null)
							|| this.criterionEvaluator.isCriterionMet2(studyAndCriterion)) {
						if (this.logger.debugIsEnabled()) {
							if (studyAndCriterion == null) {
								this.logger.debug(str1 + "there are no study criteria defined.");
							}
							else {
								this.logger.debug(str1 + "pre study " + beta + " meets study criteria");
							}
						}
						// the study criterion is met and now the appropriate series criterion must be met
						if (areAllSeriesCriteriaMet2(2, seriesCriteria, curStudy)) {
							String serverName = curStudy.getServerName();
							if (this.logger.debugIsEnabled()) {
								this.logger.debug("=> add selected pre study: " + curStudy.getStudyId() + "=> " + serverName);
							}
							// The study is marked as used either way. It is only recorded for
							// loading when the definition asks for criteria-related studies, so an
							// accepted definition may report zero selected studies.
							if (def.isLoadCriteriaRelatedStudies()) {
								sampleCollection.addSelectedPriorStudy(curStudy.getStudyId(), serverName);
							}
							// the first matching study is taken
							studyFound = true;
							// mark this study as found
							didMatch[beta] = true;
							break;
						}
					}
					else {
						if (this.logger.debugIsEnabled()) {
							this.logger.debug(str1 + "pre study " + beta + " does not meet study criteria");
						}
					}
				}
				catch (InsufficientTypeException e) {
					throw asException(e);
				}

			}
			// end of iteration over all studies

			if (!studyFound) {
				// Drops studies recorded by earlier criteria of this definition, so a declined
				// definition leaves nothing behind.
				sampleCollection.clear();
				if (this.logger.debugIsEnabled()) {
					this.logger.debug("**DECLINED HP: " + def.getAlias());
				}
				return false;
			}

		}
		// end of iteration over criteria studies

		// if all studies could be found then return true because there must be
		// a match between the studies and the criteria
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("**ACCEPTED HP: " + def.getAlias() + ", selected studies: " + sampleCollection.getSelectedPriorStudies().size());
		}
		return true;
	}

	private AndCriterion assembleCriteriaAsOne2(int indentlevel, CriteriaSet criteriaSet)
			throws InsufficientTypeException, CriterionNotFoundException {

		// Log indent of four spaces per level; level 2 gives 8 spaces.
		String str1 = StringTool.dupeString(4 * indentlevel, " ", null);
		if (this.logger.debugIsEnabled()) {
			this.logger.debug(str1 + "assembleCriteriaAsOne()");
		}

		try {
			if ((criteriaSet == null) || (criteriaSet.getCriteriaList().size() == 0)) {
				if (this.logger.debugIsEnabled()) {
					this.logger.debug(str1 + "no criteria defined");
				}
				return null;
			}

			Vector<Criterion> criterionVector = new Vector<Criterion>();

			for (CriterionResolver resolver : criteriaSet.getCriteriaList()) {
				try {
					Criterion curCriterion = resolver.resolve(this.criteriaData);
					if (this.logger.debugIsEnabled()) {
						this.logger.debug(str1 + "resolved " + (resolver.isNegated() ? "negated " : "") + "criterion: " + curCriterion.toString());
					}
					// Only criteria of type HP_SELECTION may take part. Any other type throws,
					// which propagates out of selectStudyDefinition2.
					if (curCriterion.getType().isHpSelection()) {
						criterionVector.add(curCriterion);
					}
					else {
						throw new InsufficientTypeException("Criterion must be of type " + CriterionType.HP_SELECTION);
					}
				}
				catch (CriterionNotFoundException e) {
					throw asException(e);
				}
			}
			if (this.logger.debugIsEnabled()) {
				this.logger.debug(str1 + "composing composite AND criterion");
			}
			// All resolved criteria must hold together; an empty set never gets here because it
			// returns null above.
			return new AndCriterion("AND criterion", criterionVector);
		}
		catch (InsufficientTypeException e) {
			throw asException(e);
		}
	}

	/**
	 * Checks if all series criteria are met. All criteria will be connected with
	 * and.
	 *
	 * @return true if every series criterion is met by its own series of the study
	 * @throws CriterionNotFoundException
	 */
	private boolean areAllSeriesCriteriaMet2(int indentlevel, List<SeriesCriteria> seriesCriteria, Study study)
			throws InsufficientTypeException, CriterionNotFoundException {
		if (seriesCriteria.size() == 0) {
			return true;
		}

		// Reached only with at least one series criterion, which cannot be met by a study with no
		// series.
		if (study.getSeriesCount() == 0) {
			return false;
		}

		String str1 = StringTool.dupeString(4 * indentlevel, " ", null);
		if (this.logger.debugIsEnabled()) {
			this.logger.debug(str1 + "areAllSeriesCriteriaMet()");
		}

		boolean seriesAreUsed[] = new boolean[study.getSeriesCount()];

		// mark all series as unused
		for (int i = 0; i < seriesAreUsed.length; ++i) {
			seriesAreUsed[i] = false;
		}
		// The series criteria list is sorted in place. As with studies, each criterion greedily
		// takes the first unused series that matches.
		Collections.sort(seriesCriteria);
		// iterate over all series criteria
		Iterator<SeriesCriteria> seriesCriteriaIterator = seriesCriteria.iterator();
		while (seriesCriteriaIterator.hasNext()) {
			SeriesCriteria sc = seriesCriteriaIterator.next();

			// all criteria of this series criteria are combined into one AND criterion
			AndCriterion seriesCriterion = assembleCriteriaAsOne2(indentlevel + 1, sc);
			// A null AND criterion means the set has no criteria. It still consumes one series, so
			// three empty series criteria need at least three series.
			if (seriesCriterion == null) {
				boolean unusedSeriesFound = false;
				int unusedSeriesIndex = -1;
				for (int j = 0; j < seriesAreUsed.length; ++j) {
					if (!seriesAreUsed[j]) {
						unusedSeriesFound = true;
						unusedSeriesIndex = j;
						break;
					}
				}
				// a series criterion without criteria takes any unused series,
				// it fails if there is none left
				if (unusedSeriesFound) {
					seriesAreUsed[unusedSeriesIndex] = true;
				}
				else {
					if (this.logger.debugIsEnabled()) {
						this.logger.debug(str1 + "found no series for empty series criteria");
					}
					return false;
				}

			}
			else {
				boolean seriesFound = false;
				// Iterate over all series and check if the criterion is met
				for (int j = 0; j < seriesAreUsed.length; ++j) {
					// a series that is already used cannot be used again
					if (seriesAreUsed[j]) {
						continue;
					}
					Series series = study.getSeries(j);
					this.criterionEvaluator.setDataSet(series);
					try {
						if (this.criterionEvaluator.isCriterionMet2(seriesCriterion)) {
							if (this.logger.debugIsEnabled()) {
								this.logger.debug(str1 + "series " + j + " meets series criteria");
							}
							seriesAreUsed[j] = true;
							seriesFound = true;
							break;
						}

					}
					catch (InsufficientTypeException e) {
						throw asException(e);
					}
				}
				if (!seriesFound) {
					if (this.logger.debugIsEnabled()) {
						this.logger.debug(str1 + "found no series that meets series criteria");
					}
					return false;
				}

			}
		}
		if (this.logger.debugIsEnabled()) {
			this.logger.debug(str1 + "all series criteria could be met through series");
		}
		return true;
	}

	/**
	 * Uses a strict comparison, so on equal priority the earlier definition in the list wins.
	 * Because the start value is -1, a definition with a negative priority is never chosen.
	 * Clearing here means a run without a match leaves the selected prior studies empty.
	 */
	private StudyDefinition pickHighestPriority(Vector<StudyDefinition> matching) {
		StudyDefinition chosen = null;
		this.selectedPriorStudies.clear();
		int priority = -1;
		for (StudyDefinition def : matching) {
			if (def.getPriority() > priority) {
				priority = def.getPriority();
				chosen = def;
			}
		}
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("------------------------------- HP WITH HIGHEST PRIORITY -----------------------");
			if (chosen != null) {
				this.logger.debug("" + chosen.getAlias());
			}
			else {
				this.logger.debug("<no HP>");
			}
		}
		return chosen;
	}

	/**
	 * Builds a model with only a main study. A definition with two or more study criteria is
	 * declined for having more criteria than studies. A single criterion that is not a main study
	 * criterion finds no prior study to search. So only definitions whose single criterion is a
	 * main study criterion can match.
	 */
	public static StudyDefinition selectForStudy(String modality, String description, StudyDefinitionList definitions, Logger logger) {
		DicomDataModel studies = createStudyQuery(modality, description);
		StudyDefinitionSelector selector = new StudyDefinitionSelector(logger, definitions, new CriteriaDataList(), studies);
		try {
			return selector.selectStudyDefinition2();
		}
		catch (InsufficientTypeException e) {
			if (logger.debugIsEnabled()) {
				logger.debug("could not select matching StudyDefinition", e);
			}
			return null;

		}
	}

	private static DicomDataModel createStudyQuery(String modality, String description) {
		DicomDataModel studies = new DicomDataModel();
		Study study = new Study("");
		study.setAttribute(BaseDicomTagNames.TAG_modality.toString(), modality);
		study.setAttribute(BaseDicomTagNames.TAG_studyDescription.toString(), description);
		studies.addStudy(study);
		return studies;
	}

	/**
	 * Returns the internal collection. It holds the prior studies of the last selection, or is
	 * empty if nothing matched.
	 */
	public SelectedPriorStudiesCollection getSelectedPriorStudies() {
		return this.selectedPriorStudies;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Exception> RuntimeException asException(Exception e) throws T {
		throw (T) e;
	}

}
