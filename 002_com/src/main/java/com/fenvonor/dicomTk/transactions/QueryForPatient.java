/*
 * Runs a patient-level C-FIND. It builds the query from the reference through the mapping list,
 * sends it with performPatientLevelQuery, and strips responses without a dataset from the returned
 * vector in place.
 */
package com.fenvonor.dicomTk.transactions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomTagMappingDefinitionItem;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;
import java.util.Vector;

public class QueryForPatient extends CommonQueryTransaction {
	
	static public Vector<CFindRP> query(final DicomNode target, final DicomObject reference, final List<DicomTagMappingDefinitionItem> mappingList, final Logger logger)
			throws DicomULException, CommonDicomException {

		final DicomObject queryData = createQueryObject(reference, mappingList, logger);
		final Vector<CFindRP> result = performPatientLevelQuery(target, queryData, logger);
		// removeNoDatasetValues returns the same vector it was given, after removing entries from
		// it.
		return CommonQueryTransaction.removeNoDatasetValues(result);
		
	}
	
}
