package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.NoMainStudyDefined;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Filters prior studies contained by the prior studies definition 'filteredPriorStudies' list to those filtered by the HP criteria.
 *
 */
public class PriorStudiesHangingProtocolFilter {
	/** Logger */
	private final Logger logger;
	/** The event selection criteria data */
	private final CriteriaDataList criteriaDataList;
	/** The criterion evaluator instance for HP related criteria */
	private final CriterionEvaluator criteriaEvaluator;
	/** The dicomDataModel used for the calculation */
	private final DicomDataModel dicomDataModel;
	
	/**
	 * Constructor.
	 * 
	 * @param logger the logger
	 * @param criteriaDataList the list of event selection criteria data
	 * @param dicomDataModel the valid dicomDataModel instance 
	 */
	public PriorStudiesHangingProtocolFilter(Logger logger, CriteriaDataList criteriaDataList, DicomDataModel dicomDataModel) {
		// The package-private constructor lets a different evaluator be supplied.
		this(logger, criteriaDataList, dicomDataModel, new CriterionEvaluator(logger));
	}

	/**
	 * Constructor.
	 * 
	 * @param logger the logger
	 * @param criteriaDataList the list of event selection criteria data
	 * @param dicomDataModel the valid dicomDataModel instance 
	 * @param evaluator the valid criteria evaluator instance
	 */
	PriorStudiesHangingProtocolFilter(Logger logger, CriteriaDataList criteriaDataList, DicomDataModel dicomDataModel,
			CriterionEvaluator evaluator) {
		this.logger = logger;
		this.dicomDataModel = dicomDataModel;
		this.criteriaDataList = criteriaDataList;
		this.criteriaEvaluator = evaluator;
	}
	
	/**
	 * Filters all prior studies of the dicom data model according to the hanging protocol selection criteria
	 * and the filter studies criteria of the given study definition. A study is kept if any of these criteria is met.
	 * 
	 * @param studyDefinition the valid study definition
	 */
	public void filterPriorStudiesByMainStudyCriteria(StudyDefinition studyDefinition) throws CriterionNotFoundException {
		logger.debug("Applying HP criteria to the previous examinations");

		List<StudyCriteria> hpCriteria = studyDefinition.getStudySelectionCriteria();
		// With no HP criteria, the filtered prior studies list is left as it is.
		if (hpCriteria.isEmpty()) {
			logger.debug("No HP criteria found. Previous examinations will not be filtered.");
			return;
		}
		// The sort fixes the order of the merged criteria, and with it the order of the resulting
		// UIDs: studies matching an earlier criterion come first.
		Collections.sort(hpCriteria);
		
		Study mainStudy = null;
		try {
			mainStudy = dicomDataModel.getMainStudy();
		} catch (NoMainStudyDefined nmsd) {
			logger.warn("No main study found. Cannot filter prior studies.");
			return;
		}

		// Resolution runs before the null checks below, so an unresolvable criterion throws
		// CriterionNotFoundException even when filtering would then be skipped.
		List<Criterion> mergedCriteria = mergeCriteria(hpCriteria);
		List<String> filteredPreStudiesFilterCriteria = studyDefinition.getPriorStudiesDefinition().getFilterStudiesCriteriaList();
		if (filteredPreStudiesFilterCriteria == null)
		{
			logger.warn("Invalid filter studies criteria list - no filtering of prior studies will be performed.");
			return;
		}
		List<String> studiesToFilter = studyDefinition.getPriorStudiesDefinition().getFilteredPriorStudies();
		if (studiesToFilter == null) {
			logger.warn("Invalid list for filtered prior studies - no filtering of prior studies will be performed.");
			return;
		}

		// add the filter criteria as further top level criteria
		mergeWithFilterCriteria(mergedCriteria, filteredPreStudiesFilterCriteria);
		
		// studies meeting any of the merged criteria
		List<String> filteredPriorStudies = new ArrayList<String>();
		// Gets one entry per criterion and per tested study, so with 2 merged criteria and 3 prior
		// studies the logged total is 6.
		List<String> allTestedPriorStudies = new ArrayList<String>();
		
		Criterion criterion;
		for (int criterionCounter = 0; criterionCounter < mergedCriteria.size(); criterionCounter++) {
			criterion = mergedCriteria.get(criterionCounter);
			// Studies are iterated once per criterion; a study met by any criterion is kept.
			int numberOfStudies = dicomDataModel.getNumberOfStudies();
			for (int studyCounter = 0; studyCounter < numberOfStudies; studyCounter++) {
				Study dis = dicomDataModel.getOrderedStudy(studyCounter);
				criteriaEvaluator.setDataset(dis);
				// The main study is never added to the filtered list.
				if (mainStudy.equals(dis)) {
					continue;
				}
				if (criteriaEvaluator.isCriterionMet2(criterion)) {
					// Each UID is kept once, at the position of the first criterion it met.
					if (!filteredPriorStudies.contains(dis.getStudyInstanceUID())) {
						filteredPriorStudies.add(dis.getStudyInstanceUID());
					}
				}
				allTestedPriorStudies.add(dis.getStudyInstanceUID());
			}
		}
		// Clears and refills the list held by the prior studies definition rather than replacing
		// it, so holders of that list see the new content.
		studyDefinition.getPriorStudiesDefinition().getFilteredPriorStudies().clear();
		studyDefinition.getPriorStudiesDefinition().getFilteredPriorStudies().addAll(filteredPriorStudies);
		logger.debug("Filtered all studies (" + allTestedPriorStudies.size() + " total) to " + filteredPriorStudies.size());
	}
	
	private void mergeWithFilterCriteria(List<Criterion> mergedCriteria, List<String> filteredPreStudiesFilterCriteria) {
		for (String criterionUID : filteredPreStudiesFilterCriteria) {
			// A malformed UID string makes UUID.fromString throw IllegalArgumentException.
			UUID uuid = UUID.fromString(criterionUID);
			Criterion criterion = criteriaDataList.getByUID(uuid);
			// Uses equals, so a filter criterion already present is not tested twice.
			if (!mergedCriteria.contains(criterion)) {
				mergedCriteria.add(criterion);
			}
		}
	}

	/**
	 * Resolves the criteria of each given study criteria and connects those intended for HP selection via AND.
	 * 
	 * @param hpCriteria the list of top level hp selection criteria
	 * @return the list of AND criteria, one for each given study criteria
	 * @throws CriterionNotFoundException if a criterion cannot be resolved
	 */
	List<Criterion> mergeCriteria(List<StudyCriteria> hpCriteria) throws CriterionNotFoundException {
		List<Criterion> result = new ArrayList<Criterion>();
		Vector<Criterion> children;
		Criterion resolvedCriterion;
		for (StudyCriteria currentStudyCriteria : hpCriteria) {
			children = new Vector<Criterion>();
			for (CriterionResolver currentCriterionResolver : currentStudyCriteria.getCriteriaList()) {
				resolvedCriterion = currentCriterionResolver.resolve(criteriaDataList);
				// Criteria whose type is not intended for HP selection are dropped from the AND.
				if (resolvedCriterion.getType().isHpSelection()) {
					children.add(resolvedCriterion);
				}
			}
			// One AND criterion per study criteria, in the order given.
			result.add(new AndCriterion("AND criterion", children));
		}
		return result;
	}
}
