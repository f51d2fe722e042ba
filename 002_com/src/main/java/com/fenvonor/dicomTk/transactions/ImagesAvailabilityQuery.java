package com.fenvonor.dicomTk.transactions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ImagesAvailabilityQuery extends CommonQueryTransaction {
	
	/**
	 * Queries at IMAGE level over the study-root model. Because the level is set here,
	 * performStudyLevelQuery keeps it. Retrieve AE title and instance availability are requested
	 * as return keys, and an empty SOP instance UID matches every instance of the series.
	 */
	static public Vector<CFindRP> query(final DicomNode target, final String studyInstanceUID, final String seriesInstanceUID, final Logger logger) throws CommonDicomException {
		
		final DicomObject queryData = new DicomObject();
		
		queryData.getStudyModule().setStudyInstanceUID(studyInstanceUID);
		queryData.getSeriesModule().setSeriesInstanceUID(seriesInstanceUID);

		queryData.addAttribute(DicomTagNames.TAG_retrieveAETitle);
		queryData.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_queryRetrieveLevel, "IMAGE"));
		queryData.addAttribute(DicomTagNames.TAG_instanceAvailability);
		queryData.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_sopInstanceUID, ""));
		
		return CommonQueryTransaction.performStudyLevelQuery(target, queryData, logger);
		
	}
    
    /**
     * Collect the SOP instance UIDs of the results; if an availability is given,
     * only those with a matching instance availability are returned.
     */
    static public List<String> getAvailableImages(final List<DicomElementList> resultList, final String expectedAvailability) {
        final List<String> available = new ArrayList<String>();
        if (resultList != null) {
            for (final DicomElementList dicomElementList: resultList) {
                final DicomModule mod = new DicomModule(dicomElementList);
                final String sopInstanceUID = mod.getString(DicomTagNames.TAG_sopInstanceUID);
                final String availability = mod.getString(DicomTagNames.TAG_instanceAvailability);
                // A blank expected availability disables filtering. Matching ignores case, so
                // "online" matches "ONLINE". When filtering, results without an availability value
                // are dropped.
                if (StringTool.isDefined(expectedAvailability) && !expectedAvailability.equalsIgnoreCase(availability)) {
                    continue;
                }
                available.add(sopInstanceUID);
            }
        }
        return available;
    }
	
}
