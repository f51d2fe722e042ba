package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.criteria.Criterion;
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
import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Class for selecting study definitions from a given list that fulfill/are
 * relevant for the current study.
 * 
 */

public class PriorStudySelector
{	
	final public static String SELECTOR_NAME = "StudyDefinitionSelector";
	
	
	/** collects and evaluates criteria and criteria results */
	private final CriterionEvaluator criteriaMatcher;
	private final DicomDataModel studySet;
	private final StudyDefinitionList definitions;
	
	/** data and data values of the current study */
	CriteriaDataList criteriaData;

	/** Logger for logging messages. */
	private final Logger logger;

	/**
	 * holds the studies that were selected for the priors
	 */
	private final PriorStudiesCollection selectedPriorStudies;

	
	/**
	 * constructor.
	 * 
	 * @param logger
	 *            Logger for logging messages.
	 * @param definitions
	 *            a List with all significant study definitions
	 * @param criteriaData
	 *            the provider for criteria data (these are usually values of
	 *            current studies)
	 * @param studySet
	 *            contains a list of all studies with all series and their
	 *            instances attached thereto.
	 */
	public PriorStudySelector(Logger logger, StudyDefinitionList definitions, CriteriaDataList criteriaData,
			DicomDataModel studySet)
	{
		this.logger = logger;

		this.definitions = definitions;
		this.studySet = studySet;
		this.criteriaData = criteriaData;

		criteriaMatcher = new CriterionEvaluator(logger);

		selectedPriorStudies = new PriorStudiesCollection();
	}

	/**
	 * Returns the study definitions as a printable string.
	 * 
	 * @param definitions
	 *            a list with study definitions
	 * 
	 * @return The study definitions listed into a string.
	 */

	public String describeDefinitions(Vector<StudyDefinition> definitions)
	{
		StringBuilder description = new StringBuilder();
		// The count line comes first, followed by each definition dumped at level 1.
		description.append("list of " + definitions.size() + " study definitions\n");

		for (StudyDefinition definition : definitions)
		{
			description.append(definition.dump(1));
		}

		return description.toString();
	}

	/**
	 * Selects the study definitions that match with the clinical information
	 * from the study.
	 * 
	 * @throws InsufficientTypeException
	 * 
	 * @return the selected study definition or null if no study definition was
	 *         selected.
	 */
	public StudyDefinition selectStudyDefinition() throws InsufficientTypeException
	{
		if (logger.debugIsEnabled())
			logger.debug("selectStudyDefinition()");

		if (definitions.size() == 0)
		{
			if (logger.errorIsEnabled())
				logger.error("No study definitions.");
			selectedPriorStudies.clear();

			return null;
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("------------------------------- ALL Study Definitions ----------------------------------------");
			logger.debug(definitions.dump());
		}

		List<StudyDefinition> startDefinitions = definitions.getAllStartStudyDefinitions();

		Map<StudyDefinition, PriorStudiesCollection> matchingDefinitionsMap = MapUtils.newHashMap();

		// The map gets an entry for every definition in the returned list, which is what the null
		// check below relies on.
		Vector<StudyDefinition> matchingDefinitions = filterMatchingDefinitions(startDefinitions, matchingDefinitionsMap);
		StudyDefinition selectedDefinition = pickHighestPriority(matchingDefinitions);

		// take over selected study names
		if (selectedDefinition != null)
		{
			PriorStudiesCollection selectedStudies = matchingDefinitionsMap.get(selectedDefinition);

			if (selectedStudies == null)
				throw new RuntimeException("error in study selection: did not find selected studies for selected study definition!");

			// pickHighestPriority has already cleared this collection. If nothing is selected it
			// stays empty, so it never keeps studies from an earlier call.
			selectedPriorStudies.copyFrom(selectedStudies);

			if (logger.debugIsEnabled())
				logger.debug("selected prior studies: " + getSelectedPriorStudies().getSelectedStudiesWithServer());
		}

		return selectedDefinition;
	}

	/**
	 * Filters the matching definitions.
	 * 
	 * @param allDefinitions
	 *            a list with all definitions.
	 * @param matchingDefinitionsMap
	 *            receives the selected studies for each matching definition
	 * 
	 * @throws InsufficientTypeException
	 * 
	 * @return a list with the filtered definitions.
	 */
	private Vector<StudyDefinition> filterMatchingDefinitions(List<StudyDefinition> allDefinitions, Map<StudyDefinition, PriorStudiesCollection> matchingDefinitionsMap) throws InsufficientTypeException
	{
		Vector<StudyDefinition> matchingDefinitions = new Vector<StudyDefinition>();

		for (StudyDefinition definition : allDefinitions)
		{
			try
			{
				// A fresh collection per definition keeps each map entry limited to the studies
				// claimed by that definition alone.
				PriorStudiesCollection relevantStudies = new PriorStudiesCollection();

				if (matchesCriteria(definition, relevantStudies))
				{
					matchingDefinitions.add(definition);
					matchingDefinitionsMap.put(definition, relevantStudies);
				}
			}
			catch (CriterionNotFoundException ex)
			{
				if (logger.warnIsEnabled())
					logger.warn("Criterion not found", ex);
			}
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("------------------------------- START HPs - CRITERIA ARE MET -------------------");

			if (matchingDefinitions.size() == 0)
				logger.debug("<no HPs>");
			else
				for (StudyDefinition definition : matchingDefinitions)
					logger.debug(definition.getAlias() + " (" + definition.getPriority() + ")");
		}

		return matchingDefinitions;
	}

	/**
	 * Checks if a definition matches the criteria and collects the study names
	 * of all studies that matche any study criterion into a set.
	 * 
	 * @param definition
	 *            a StudyDefinition
	 * @param selectedStudies A collection of the selected studies.
	 * 
	 * @throws InsufficientTypeException
	 * @throws CriterionNotFoundException
	 * 
	 * @return true if the criteria are met, false otherwise.
	 */
	private boolean matchesCriteria(StudyDefinition definition, PriorStudiesCollection selectedStudies)
		throws InsufficientTypeException, CriterionNotFoundException
	{
		final String LOGGING_PREFIX = StringTool.dupeString(4, " ", null);
		
		if (logger.debugIsEnabled())
		{
			logger.debug("------------------------------- CRITERIA MATCHING ------------------------------");
			logger.debug("areAllStudyAndSeriesCriteriaMet for HP: " + definition.getAlias());
		}
		
		// results cache for pre criteria: has the pre criteria study alrady
		// been used?
		int nStudies = studySet.getNumberOfStudies();
		// One flag per study in the set. Index 0 is the main study and is never marked. Indices 1
		// and up are prior studies, and each can satisfy at most one pre criterion of this
		// definition.
		boolean[] usedPres = new boolean[nStudies];

		// all is false in the beginning
		for (int i = 0; i < usedPres.length; i++)
			usedPres[i] = false;
		
		List<StudyCriteria> studyCriterionList = definition.getStudySelectionCriteria();
		
		if (studyCriterionList.size() == 0)
			throw new CriterionNotFoundException("No criteria in StudyDefinition with alias '"
				+ definition.getAlias()
				+ "'.");
		
		if (logger.debugIsEnabled())
			logger.debug(studyCriterionList.size() + " selection criteria and " + nStudies + " studies");

		// Declined early because there are more criteria than studies. Each pre criterion needs a
		// study of its own, and the main study is only study 0.
		if (studyCriterionList.size() > nStudies)
		{
			if (logger.debugIsEnabled())
				logger.debug("**DECLINED HP: " + definition.getAlias() + ". More selection criteria than studies");
			return false;
		}

		// Criteria claim studies first come, first served, with no backtracking. The sorted order
		// therefore decides which criterion gets a study that several could use.
		Collections.sort(studyCriterionList);
		
		int counter = 0;
		for (StudyCriteria studyCriterion : studyCriterionList)
		{
			if (logger.debugIsEnabled())
				logger.debug("studycriteria #" + ++counter);
						
			/* assemble all criteria to one */
			AndCriterion criterion = assembleCriteriaAsOne(1, studyCriterion);
			
			boolean preStudyFound = false;

			// Main study criteria are always checked against study 0. They do not claim it, so
			// several main criteria may all match the same study.
			if (studyCriterion.isMainStudyCriteria())
			{
				Study currentStudy = studySet.getOrderedStudy(0);

				// Set before the check because the same evaluator was last pointed at another
				// study or series.
				criteriaMatcher.setDataset(currentStudy);

				if (criterion == null || criteriaMatcher.isCriterionMet2(criterion))
				{
					if (logger.debugIsEnabled())
					{
						if (criterion == null)
							logger.debug(LOGGING_PREFIX
								+ "there are no study criteria defined that the main study could met.");
						else
							logger.debug(LOGGING_PREFIX + "main study meets study criteria");
					}

					// Falling through would reach the preStudyFound check below and reject the
					// definition, so a matched main criterion must skip to the next criterion
					// here.
					if (areAllSeriesCriteriaMet(2, studyCriterion.getSeriesCriteriaList(), currentStudy))
						continue;
					else
					{
						if (logger.debugIsEnabled())
							logger.debug("**DECLINED HP: "
								+ definition.getAlias()
								+ ". Main study series do not meet the series criteria");

						return false;
					}
				}
				else
				{
					if (logger.debugIsEnabled())
						logger.debug("**DECLINED HP: "
							+ definition.getAlias()
							+ ". Main study does not meet the study criteria");

					return false;
				}
			}
			else
			{
				if (logger.debugIsEnabled())
					logger.debug(LOGGING_PREFIX + "pre study criteria...");

				for (int i = 1; i < nStudies; i++)
				{
					if (usedPres[i])
						continue;

					Study currentStudy = studySet.getOrderedStudy(i);
					criteriaMatcher.setDataset(currentStudy);

					if (criterion == null || criteriaMatcher.isCriterionMet2(criterion))
					{
						if (logger.debugIsEnabled())
						{
							if (criterion == null)
								logger.debug(LOGGING_PREFIX + "there are no study criteria defined.");
							else
								logger.debug(LOGGING_PREFIX + "pre study " + i + " meets study criteria");
						}

						List<SeriesCriteria> seriesCriterionList = studyCriterion.getSeriesCriteriaList();

						if (areAllSeriesCriteriaMet(2, seriesCriterionList, currentStudy))
						{

							String studyName = currentStudy.getStudyInstanceUID();

							if (logger.debugIsEnabled())
								logger.debug("=> add selected pre study: " + currentStudy.getPatientsName() + "=> "
									+ studyName);

							// The study is claimed even when its UID is not recorded, so other
							// criteria still cannot reuse it.
							if (definition.isLoadCriteriaRelatedStudies())
								selectedStudies.putStudy(currentStudy.getPatientsName(), studyName);

							preStudyFound = true;
							usedPres[i] = true;
							break;
						}
					}
					else
					{
						if (logger.debugIsEnabled())
							logger.debug(LOGGING_PREFIX + "pre study " + i + " does not meet study criteria");
					}
				}
			}

			// if no criterion could be met
			if (!preStudyFound)
			{
				// do not display any studies when demanded pre study criteria
				// are not met in total but reset the selectedStudies collection
				selectedStudies.clear();

				if (logger.debugIsEnabled())
					logger.debug("**DECLINED HP: " + definition.getAlias());

				return false;
			}
		}

		if (logger.debugIsEnabled())
			logger.debug("**ACCEPTED HP: " + definition.getAlias() + ", selected studies: "
				+ selectedStudies.getSelectedStudies().size());

		return true;
	}

	
	/**
	 * Assembles all criteria to one <code>AndCriterion</code>.
	 * 
	 * @param criteria
	 *            a list of criteria
	 * 
	 * @throws InsufficientTypeException
	 * @throws CriterionNotFoundException
	 * 
	 * @return the assembled criterium or <code>null</code> if there are no
	 *         criteria to met.
	 */
	private AndCriterion assembleCriteriaAsOne(int indentLevel, CriteriaSet criteria) throws InsufficientTypeException, CriterionNotFoundException
	{
		// indentLevel only sets the log indent, four spaces per level, so level 2 gives eight
		// spaces.
		final String LOGGING_PREFIX = StringTool.dupeString(indentLevel*4, " ", null);
		final String LOGGING_TAGS = "assembleCriteriaAsOne";

		if (logger.debugIsEnabled())
			logger.debug(LOGGING_PREFIX + LOGGING_TAGS + "()");

		// A null return means "no condition". Callers treat it as met by any dataset.
		if (criteria == null || criteria.getCriteriaList().size() == 0)
		{
			if( logger.debugIsEnabled())
				logger.debug(LOGGING_PREFIX + "no criteria defined");
	
			return null;
		}

		// add all criteria to the list.
		Vector<Criterion> criterionList = new Vector<Criterion>();
		
		for (CriterionResolver resolver : criteria.getCriteriaList())
		{
			Criterion criterion = resolver.resolve(criteriaData);
				
			if (logger.debugIsEnabled())
				logger.debug(LOGGING_PREFIX + "resolved " + (resolver.isNegated()? "negated " : "") + "criterion: "
					+ criterion.toString());

			
			// Every resolved criterion must be an HP selection criterion. Any other type aborts
			// the selection with an exception instead of just declining this definition.
			if(!criterion.getType().isHpSelection()) {
				throw new InsufficientTypeException("Criterion must be of type " + CriterionType.HP_SELECTION);
			}
				
			criterionList.add(criterion);
		}

		if (logger.debugIsEnabled())
			logger.debug(LOGGING_PREFIX + "composing composite AND criterion");

		// make the composite criterion
		AndCriterion compositeCriterion = new AndCriterion("AND criterion", criterionList);

		return compositeCriterion;
	}

	/**
	 * 
	 * @param seriesCriterionList
	 *            list with series criteria
	 * @param studyToCheck
	 *            current study to check
	 * 
	 * @throws InsufficientTypeException
	 * @throws CriterionNotFoundException
	 * 
	 * @return true if all series criteria could be met, false otherwise
	 */
	private boolean areAllSeriesCriteriaMet(int indentLevel, List<SeriesCriteria> seriesCriterionList, Study studyToCheck) throws InsufficientTypeException, CriterionNotFoundException
	{
		final String LOGGING_PREFIX = StringTool.dupeString(indentLevel*4, " ", null);
		final String LOGGING_TAG = "areAllSeriesCriteriaMet";
		
		// With no series criteria the study passes, even if it has no series at all.
		if(seriesCriterionList.size() == 0) {
			return true;
		}
	
		// if there are no series to fulfill the series criteria return false
		// directly
		int nSeriesInStudy = studyToCheck.getNumberOfSeries();

		// At least one series criterion exists here, so a study without series can never meet it.
		if (nSeriesInStudy == 0)
			return false;

		if(logger.debugIsEnabled()) {
			logger.debug(LOGGING_PREFIX + LOGGING_TAG + "()");
		}
		
		// results cache for series criteria: has the series criteria series
		// alrady been used?
		boolean[] usedSerieses = new boolean[nSeriesInStudy];

		// all is false in the beginning
		for (int i = 0; i < usedSerieses.length; i++)
			usedSerieses[i] = false;

		// sort the series criteria to give the first ones the chance to get
		// the series first (otherwise one could eventually not be fulfilled
		// anymore)
		Collections.sort(seriesCriterionList);

		// go through the (sorted) list
		Iterator<SeriesCriteria> scit = seriesCriterionList.iterator();

		SeriesCriteria currentSeries;

		while (scit.hasNext())
		{
			currentSeries = scit.next();

			AndCriterion criterium = assembleCriteriaAsOne(indentLevel+1, currentSeries);

			// if there is no criterium defined the series does always meet the
			// criteria
			if (criterium == null)
			{
				// set section boolean results: check if there's place left in
				// cache or return false directly
				boolean foundFreeSerie = false;
				int freeSerie = 0;
				int sci = 0;
				for (sci = 0; sci < usedSerieses.length; sci++)
					if (!usedSerieses[sci])
					{
						foundFreeSerie = true;
						freeSerie = sci;
						break;
					}

				if (foundFreeSerie)
					usedSerieses[freeSerie] = true;
				else
				{
					if(logger.debugIsEnabled()) {
						logger.debug(LOGGING_PREFIX + "found no series for empty series criteria");
					}
					return false;
				}

				continue;
			}

			// get series to compare
			boolean seriesFound = false;
			int si = 0;

			for (si = 0; si < nSeriesInStudy; si++)
			{
				// not meet one serie twice
				if (usedSerieses[si])
					continue;

				// Indices follow getSortedSeries, which is the same order the usedSerieses flags
				// refer to.
				Series currentSerie = studyToCheck.getOrderedSeries(si);
				
				// The evaluator is shared by every check in this class, so the dataset has to be
				// set again before each evaluation.
				criteriaMatcher.setDataset(currentSerie);

				if (criteriaMatcher.isCriterionMet2(criterium))
				{
					seriesFound = true;
					if (logger.debugIsEnabled())
						logger.debug(LOGGING_PREFIX + "series " + si + " meets series criteria");

					break;
				}
			}

			if (seriesFound)
				usedSerieses[si] = true;
			else
			{
				if (logger.debugIsEnabled())
					logger.debug(LOGGING_PREFIX + "found no series that meets series criteria");
				return false;
			}
		}

		if (logger.debugIsEnabled())
			logger.debug(LOGGING_PREFIX + "all series criteria could be met through series");

		return true;
	}


	/**
	 * Selects the relevant definition with the highest priority. The list
	 * passed as a parameter has to contain only relevant definitions.
	 * 
	 * @param filteredDefinitions
	 *            a list with definitions
	 * 
	 * @return the relevant definition with the highest priority
	 */
	private StudyDefinition pickHighestPriority(Vector<StudyDefinition> filteredDefinitions)
	{
		StudyDefinition bestDefinition = null;

		// reset the study names of the selected definition
		selectedPriorStudies.clear();
		// Starting at -1 means a definition with a negative priority is never picked. Because the
		// comparison is strict, the first of several equal-priority definitions wins.
		int maxPrio = -1;

		for (StudyDefinition definition : filteredDefinitions)
		{
			if (definition.getPriority() > maxPrio)
			{
				maxPrio = definition.getPriority();
				bestDefinition = definition;
			}
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("------------------------------- HP WITH HIGHEST PRIORITY -----------------------");
			if (bestDefinition != null)
				logger.debug("" + bestDefinition.getAlias());
			else
				logger.debug("<no HP>");
		}

		return bestDefinition;
	}

	
	/**
	 * Selects a study definition for the specified study.
	 * In case that no relevant StudyDefinition is found, <code>null</code> is returned.
	 * 
	 * @param modality Modality of the study.
	 * @param studyDescription Description of the study.
	 * @param studyDefinitions All available StudyDefinitions that could be selected.
	 * @param logger Logger passed by the application.
	 * 
	 * @return StudyDefinition that is relevant for <code>studyDescription</code>.
	 */
	public static StudyDefinition selectForStudy(String modality, String studyDescription,
		StudyDefinitionList studyDefinitions, Logger logger)
	{
		// The model holds a single study. Only main study criteria can match, and any definition
		// with more than one study criterion is declined by the count check.
		DicomDataModel studyCriteria = buildSearchCriteria(modality,
			studyDescription);

		// The criteria data list is empty, so resolvers get no values from a current study.
		PriorStudySelector selector = new PriorStudySelector(logger,
			studyDefinitions, new CriteriaDataList(), studyCriteria);
		
		StudyDefinition invokedBy = null;
		
		try
		{
			invokedBy = selector.selectStudyDefinition();
		}
		catch (InsufficientTypeException e)
		{
			// Missing criteria are already handled per definition, so only a type error reaches
			// here, and it yields null.
			if (logger.debugIsEnabled())
				logger.debug("could not select matching StudyDefinition", e);
		}
		
		return invokedBy;
	}
	
	/**
	 * Builds the search criteria from a modality and a study description.
	 * 
	 * @param modality Modality of the search criteria.
	 * @param studyDescription Study description of the search criteria.
	 * 
	 * @return DicomDataModel that holds a study with modality and study description.
	 */
	private static DicomDataModel buildSearchCriteria(String modality, String studyDescription)
	{
		DicomDataModel dicomDataModel = new DicomDataModel();
		
		Study study = new Study("");
		
		// The study carries only modality and study description, so criteria on any other
		// attribute are checked against a study that lacks it.
		study.addValue(BaseDicomTagNames.TAG_modality.toString(), modality);
		study.addValue(BaseDicomTagNames.TAG_studyDescription.toString(), studyDescription);
		
		dicomDataModel.insertStudy(study);
				
		return dicomDataModel;
	}
	
	/**
	 * returns a collection of studies that were selected for this StudyDefinition.
	 * @return collection of selected studies
	 */
	public PriorStudiesCollection getSelectedPriorStudies()
	{
		return selectedPriorStudies;
	}
}
