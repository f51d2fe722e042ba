/*
 * Folds assessment statuses up from instances to series and study. For a series, it reads each
 * DicomInformation's property under ASSESSMENT_STATUS_PROPERTY_KEY, treats a missing one as NONE,
 * and merges them pairwise with combine. A study merges its series results the same way, and
 * combineList does this for any list. Because NONE is the identity of combine, each fold starts
 * from NONE.
 */
package com.fenvonor.dicomTk.ihe.aira;

import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.List;

/**
 * The Class AssessmentStatusUtil.
 */
public class AssessmentStatusUtil {

	/**
	 * Instantiates a new assessment status util.
	 */
	private AssessmentStatusUtil() {
		// prevent instantiation
	}

	/**
	 * A series without images returns NONE without reading any properties.
	 */
	public static AssessmentStatusType getCurrentAssessmentStatus(Series series) {
		AssessmentStatusType result = AssessmentStatusType.ASSESSMENT_STATUS_NONE;
		if (!series.hasImages()) {
			return result;
		}

		for (DicomInformation dinfo : series.getVector()) {
			// The cast assumes the property holds an AssessmentStatusType.
			AssessmentStatusType assessmentStatus = (AssessmentStatusType) dinfo.properties.get(AssessmentConstants.ASSESSMENT_STATUS_PROPERTY_KEY);
			if (assessmentStatus == null) {
				assessmentStatus = AssessmentStatusType.ASSESSMENT_STATUS_NONE;
			}
			result = combine(assessmentStatus, result);
		}

		return result;
	}

	/**
	 * A study with no series yields NONE.
	 */
	public static AssessmentStatusType getCurrentAssessmentStatus(Study study) {
		AssessmentStatusType result = AssessmentStatusType.ASSESSMENT_STATUS_NONE;

		for (Series series : study.getAllSeries()) {
			AssessmentStatusType assessmentStatus = getCurrentAssessmentStatus(series);
			result = combine(assessmentStatus, result);
		}

		return result;
	}

	public static AssessmentStatusType combineList(List<AssessmentStatusType> statusList) {
		// A null or empty list yields NONE, and null elements are skipped.
		if (statusList == null || statusList.isEmpty()) {
			return AssessmentStatusType.ASSESSMENT_STATUS_NONE;
		}
		AssessmentStatusType result = AssessmentStatusType.ASSESSMENT_STATUS_NONE;
		for (AssessmentStatusType status : statusList) {
			if (status != null) {
				result = combine(status, result);
			}
		}
		return result;
	}

	/**
	 * The result is symmetric in its arguments; for example, IN_PROGRESS with RELEASED gives
	 * PARTIALLY_RELEASED, and NONE with any status gives that status.
	 */
	public static AssessmentStatusType combine(AssessmentStatusType statusA, AssessmentStatusType statusB) {
		if (statusA == statusB) {
			return statusA;
		} else {

			// Equal inputs returned above, and ranks are unique, so here lowerStatus always ranks
			// strictly below higherStatus.
			AssessmentStatusType lowerStatus = statusA.getOrder() < statusB.getOrder() ? statusA : statusB;
			AssessmentStatusType higherStatus = statusA.getOrder() >= statusB.getOrder() ? statusA : statusB;

			if (lowerStatus == AssessmentStatusType.ASSESSMENT_STATUS_NONE) {
				return higherStatus;
			} else if (lowerStatus == AssessmentStatusType.ASSESSMENT_STATUS_IN_PROGRESS) {
				if (higherStatus == AssessmentStatusType.ASSESSMENT_STATUS_WAITING_FOR_RELEASE) {
					return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE;
				} else if (higherStatus == AssessmentStatusType.ASSESSMENT_STATUS_RELEASED) {
					return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_RELEASED;
				} else {
					// The higher status here is PARTIALLY_WAITING_FOR_RELEASE or
					// PARTIALLY_RELEASED, which already describe a mix and are kept.
					return higherStatus;
				}
			} else if (lowerStatus == AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE) {
				if (higherStatus == AssessmentStatusType.ASSESSMENT_STATUS_WAITING_FOR_RELEASE) {
					return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE;
				} else if (higherStatus == AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_RELEASED) {
					return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE;
				} else if (higherStatus == AssessmentStatusType.ASSESSMENT_STATUS_RELEASED) {
					return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_RELEASED;
				} else {
					return higherStatus;
				}
			} else {
				// The lower status is WAITING_FOR_RELEASE or PARTIALLY_RELEASED, so the higher is
				// rank 4 or 5; for example, WAITING_FOR_RELEASE with RELEASED gives
				// PARTIALLY_RELEASED.
				return AssessmentStatusType.ASSESSMENT_STATUS_PARTIALLY_RELEASED;
			}
		}
	}

}
