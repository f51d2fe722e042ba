/*
 * Runs a study-level C-FIND keyed by one or more study instance UIDs. The UIDs go into a temporary
 * reference object as one multi-valued element, and the mapping list then copies or adds elements
 * from it into the query. query returns the element list of the first response only.
 */
package com.fenvonor.dicomTk.transactions;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomTagMappingDefinitionItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.List;
import java.util.Vector;

public class QueryForStudy extends CommonQueryTransaction {
	
	static public DicomObject createQueryObject(final String[] studyInstanceUID, final List<DicomTagMappingDefinitionItem> mappingList, final Logger logger) throws CommonDicomException {

		// Throws InvalidDataException when StringTool.existFirst rejects the array, so no
		// reference is built.
		if (!StringTool.existFirst(studyInstanceUID)) {
			throw new InvalidDataException("StudyInstanceUID(s) cannot be null!");
		}
		final DicomObject reference = new DicomObject();
		final ValueRepUI ui = new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID); 
		ui.setValues(studyInstanceUID);
		reference.insertDicomElement(ui);

		// Calls the inherited overload that takes a DicomObject. The UIDs reach the query only if
		// the mapping list uses the study instance UID tag as a source tag.
		return createQueryObject(reference, mappingList, logger);
		
	}
	
	static public DicomElementList query(final DicomNode target, final String[] studyInstanceUID, final List<DicomTagMappingDefinitionItem> mappingList, final Logger logger)
			throws DicomULException, CommonDicomException {

		final DicomObject queryData = createQueryObject(studyInstanceUID, mappingList, logger);
		final Vector<CFindRP> result = performStudyLevelQuery(target, queryData, logger);
		
		if (result != null && !result.isEmpty()) {
			// Only the first response's dataset is returned and any further matches are dropped.
			// An empty result yields null.
			return result.get(0).getDataSetAsDicomObject().getDicomElementList();
		}
		return null;
		
	}
}
