/*
 * Builds C-FIND query datasets from a reference object and a tag mapping list, then sends them to
 * a DICOM node at patient or study level. The level-specific methods pick a query/retrieve
 * presentation context and fill in the query/retrieve level when the caller has not set one. Both
 * then share performQuery, which connects, sends one find request, keeps only responses that carry
 * a dataset and releases the association. Association rejections are logged and raised as
 * CommonDicomException.
 */
package com.fenvonor.dicomTk.transactions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.dimse.FindClassUser;
import com.fenvonor.dicomTk.dimse.FindClassUserFactory;
import com.fenvonor.dicomTk.dimse.queryretrieve.QRModelFind;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.dicomTk.util.DicomTagMappingDefinitionItem;
import com.fenvonor.tools.control.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class CommonQueryTransaction extends CommonDicomTransaction{
	
	/**
	 * Element building is left to handleMappingList on a fresh object, which clones each element
	 * copied from the reference through transferDicomData.
	 */
	static public DicomObject createQueryObject(final DicomObject reference, final List<DicomTagMappingDefinitionItem> mappingList, final Logger logger) throws CommonDicomException {

		final DicomObject resultObject = new DicomObject();
		
		handleMappingList(reference, mappingList, resultObject.getDicomElementList());
		
		// The dump is built only when debug logging is on, and an IOException from dumping is
		// swallowed so logging never stops the query object from being returned.
		if (logger.debugIsEnabled()) {
			try {
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				resultObject.dumpToStream(bos);
				logger.debug("Created query data object:" + new String(bos.toByteArray()));
			} catch (IOException e) {
				// do nothing, ok 
			}
		}
		
		return resultObject;
		
	}
	
	static public Vector<CFindRP> performPatientLevelQuery(final DicomNode target, final DicomObject queryData, final Logger logger) throws DicomULException, CommonDicomException {
		
		if (logger.debugIsEnabled()) {
			logger.debug("Query DICOM node on PATIENT level: " + target.toString());
		}
		
		final String model = "1.2.840.10008.5.1.4.1.2.1.1";
		final PresentationContext pc = PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.1");
		
		// A level already present in queryData is kept, so a caller that has set IMAGE can reuse
		// this method. Otherwise PATIENT is inserted into the caller's own object.
		if (!queryData.existsDicomElement(DicomTagNames.TAG_queryRetrieveLevel)) {
			queryData.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_queryRetrieveLevel, "PATIENT"));
		}
		return performQuery(target, queryData, logger, pc);
		
	}
	
	static public Vector<CFindRP> performStudyLevelQuery(final DicomNode target, final DicomObject queryData, final Logger logger) throws DicomULException, CommonDicomException {
		
		if (logger.debugIsEnabled()) {
			logger.debug("Query DICOM node on STUDY level: " + target.toString());
		}
		
		final String model = "1.2.840.10008.5.1.4.1.2.2.1";
		final PresentationContext pc = PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.1");
		
		// Same rule as the patient query: only a missing level is filled in, here with STUDY.
		if (!queryData.existsDicomElement(DicomTagNames.TAG_queryRetrieveLevel)) {
			queryData.insertDicomElement(new ValueRepSH(DicomTagNames.TAG_queryRetrieveLevel, "STUDY"));
		}
		return performQuery(target, queryData, logger, pc);
		
	}

	/**
	 * Status 0 from connect is the only path that sends a request, and statuses 1 to 3 throw. Any
	 * other status returns the empty vector without sending or releasing anything.
	 */
	private static Vector<CFindRP> performQuery(final DicomNode target, final DicomObject queryData, final Logger logger,
			final PresentationContext pc) throws DicomULException, CommonDicomException {
		
		// create new CFind instance
		final FindClassUser findClassUser = FindClassUserFactory.of(target, new ListPresentationContext(pc));
		
		// attempt to establish association
		String errorMessage = new String();
		final Vector<CFindRP> result = new Vector<CFindRP>();
		boolean release = false;
		// connect runs before the try, so an exception from it propagates with nothing to release.
		final int status = findClassUser.connect(target.timeout);
		try {
		switch(status) {
			case 0:
				// successfully connected
				// The flag is only set on the accepted path, so the finally block below releases the
				// association also when sending or reading responses throws.
				release = true;
				if (logger.debugIsEnabled()) {
					logger.debug("Connection accepted.");
				}
				final QRModelFind qrModel = new QRModelFind(queryData);
				if (logger.debugIsEnabled()) {
					try {
						final ByteArrayOutputStream bos = new ByteArrayOutputStream();
						queryData.dumpToStream(bos);
						logger.debug("Sending data:" + new String(bos.toByteArray()));
					} catch (IOException e) {
						// do nothing, ok 
					}
				}
				findClassUser.sendFindRequest(qrModel);
				// listen for results...
				final Vector<CFindRP> findRPs = findClassUser.handleFindResponse(-1);
				if (logger.debugIsEnabled()) {
					logger.debug("Response Number of datasets: " + (findRPs.size() - 1));
				}
				// Responses without a dataset are dropped here, so result holds only data-bearing
				// responses, in the order they arrived.
				for (CFindRP cFindRP : findRPs) {
					if (cFindRP.hasDataSet()) {
						result.add(cFindRP);
					}
				}
				if (logger.debugIsEnabled()) {
					try {
						int i = 0;
						final StringBuilder sb = new StringBuilder();
						final ByteArrayOutputStream bos = new ByteArrayOutputStream();
						for (CFindRP msg : result) {
							// Resetting the shared buffer keeps each appended dump limited to one
							// result.
							bos.reset();
							msg.getDataSetAsDicomObject().dumpToStream(bos);
							// new String without a charset decodes the dump with the platform
							// default encoding.
							sb.append("Returned result: #" + (i+1) +"\n" + new String(bos.toByteArray()));
							i++;
						}
						logger.debug(sb.toString());
					} catch (IOException e) {
						// do nothing, ok 
					}
				}
				break;
			case 1:
				// connecting rejected temporary
				errorMessage = "Associate Rejected temporary while connecting node: " + target.toString();
				logger.warn(errorMessage);
				// The throw still passes through finally, but release is false there, so no
				// release is attempted on a rejected association.
				throw new CommonDicomException(errorMessage);
			case 2:
				// connecting rejected
				errorMessage = "Associate Rejected while connecting node: " + target.toString();
				logger.warn(errorMessage);
				throw new CommonDicomException(errorMessage);
			case 3:
				// rejected with no matching presentation context
				errorMessage = "Associate Rejected  while connecting node: " + target.aeTitle + ". Accept no presentation context";
				logger.warn(errorMessage);
				throw new CommonDicomException(errorMessage);
		}
		} finally {
		// close association
		try {
			if (release) {
				findClassUser.release();
			}
		} catch (DicomULException e) {
			// ignore exception
			if (logger.debugIsEnabled()) {
				// A failed release is logged only at debug level, so it never replaces the result
				// or an exception already in flight.
				logger.debug("Error while relasing Association", e);
			}
		}
		}
		
		return result;
		
	}
	
}
