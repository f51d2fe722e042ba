/*
 * Checks that a finding's laterality code agrees with the laterality of its annotations.
 * validateLateralityOfResult walks a result's findings and runs checkFindingForLaterality on each
 * finding where isBiradGreater(1) is true and the annotation list is non-empty. It turns any
 * failure into a RemoteException with one fixed message.
 */
package com.fenvonor.jiveX.tools.reporting;

import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.tools.lang.StringTool;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

public class ReportingUtils {

	public ReportingUtils() {
	}

	/**
	 * Accepts one or two annotations. LATERALITY_LEFT needs every annotation to report LEFT,
	 * LATERALITY_RIGHT needs RIGHT, and any other defined code fails. Example: code
	 * LATERALITY_LEFT with annotations LEFT then RIGHT sets the mismatch message on the second
	 * annotation and throws.
	 */
	public static void checkFindingForLaterality(IReportFinding finding, List annoList) throws Exception {
		// Stays empty unless a check fails; the isDefined test at the end decides whether to
		// throw.
		String errMsg = "";
		String lateralityCode = finding.getLateralityCode();

		if (!StringTool.isDefined(lateralityCode)) {
			errMsg = "Laterality could not be determined!";
		} else if ((annoList.size() < 1) || (annoList.size() > 2)) {
			errMsg = "The amount of annotations (" + annoList.size() +
					 ") regarded for determination is invalid!";
		} else {
			Iterator iter = annoList.iterator();
			ReportAnnotation annotation = null;

			// errMsg is never cleared inside the loop, so a mismatch on any annotation still
			// causes the throw even if a later one matches.
			while (iter.hasNext()) {
				annotation = (ReportAnnotation) iter.next();

				if ("LATERALITY_LEFT".equals(lateralityCode)) {
					if (!"LEFT".equals(annotation.getLaterality())) {
						errMsg = "The determined finding laterality differs from the laterality of the annotation!";
					}
				} else if ("LATERALITY_RIGHT".equals(lateralityCode)) {
					if (!"RIGHT".equals(annotation.getLaterality())) {
						errMsg = "The determined finding laterality differs from the laterality of the annotation!";
					}
				} else {
					errMsg = "Laterality could not be determined! Laterality in the finding: " +
							 lateralityCode;

				}
			}

		}

		if (StringTool.isDefined(errMsg)) {
			throw new Exception(
					"An error occured during determination of location and schema of the finding:\n" +
					errMsg);
		}
	}

	/**
	 * A null findings list returns without checking; the caught exception's own message is
	 * replaced by the fixed text.
	 */
	public static void validateLateralityOfResult(IReportResult result) throws RemoteException {
		if (result.getFindings() != null) {
			Iterator it = result.getFindings().iterator();

			while (it.hasNext()) {
				IReportFinding finding = (IReportFinding) it.next();

				if (finding.isBiradGreater(1) && finding.getAnnotations() != null &&
					!finding.getAnnotations().isEmpty()) {
					try {
						checkFindingForLaterality(finding, finding.getAnnotations());
					} catch (Exception e) {
						throw new RemoteException(
								"411:Fehler bei der Übertragung des Befundes.\nDie Seite des Befundes stimmt nicht mit der Seite der Annotation überein.");
					}
				}
			}
		}
	}
}
