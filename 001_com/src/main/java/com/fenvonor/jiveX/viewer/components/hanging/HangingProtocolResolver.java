/*
 * Resolves a hanging protocol for one DICOM image and caches the result under the image uid. On a
 * cache miss it copies the image's DICOM information into a fresh data model. It then gives the
 * study definitions of the start protocols to a prior-study selector that uses the session's
 * criteria list. The chosen definition is mapped back to a protocol through its alias. If no
 * definition or no protocol with that alias is found, the list's primary protocol is returned
 * uncached, so the next call for that image runs the selection again.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.InsufficientTypeException;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.priorstudies.PriorStudySelector;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The <code>HangingProtocolResolver</code> determines the matching
 * hanging protocol for a given image.
 * Matches are cached by the image uid.
 */
public class HangingProtocolResolver {

	/** The logger */
	protected static Logger logger = LoggerFactory.getInstance("jx.hangingprotocol");

    /** Local cache, containing already determined mappings from image to hanging protocol. */
    private Map<String, HangingProtocol> protocolCache;

    /**
     * An image with a null uid returns null without touching the cache. A cached uid returns the
     * stored protocol without building a data model or running the selector.
     */
    public HangingProtocol findProtocol(DicomImage inputImage, HangingProtocolList protocolList) {
    	HangingProtocol matchingHP = null;

		String uid = inputImage.getUid();
		if (uid != null) {
			if (!getProtocolCache().containsKey(uid)) {
				matchingHP = createProtocol(inputImage, protocolList);
			} else {
				matchingHP = getProtocolCache().get(uid);
			}
		}
		return matchingHP;
	}


	protected HangingProtocol createProtocol(DicomImage inputImage, HangingProtocolList protocolList) {
		// The series is read before filling so it can be assigned back to the image's DICOM
		// information once the model is built.
		Series firstSeries = inputImage.getSeries(); // kept to be restored after filling the data model

		DicomDataModel dataModel  = new DicomDataModel();
		fillCriteria(inputImage, dataModel);

		// Runs after fillCriteria and before selection, so the image's series field holds the
		// value read at the start.
		inputImage.getImageStateModel().getDicomInformation().series = firstSeries; // restoring the original series

		StudyDefinition matchingStudyDefinition = findStudyDefinition(dataModel, protocolList.getProtocols());
		if (matchingStudyDefinition == null) {
			// With no matching study definition, the primary protocol is returned and nothing is
			// cached.
			return protocolList.getPrimaryProtocol(); //we have at least the primary HP for fall-back purpose
		}
		HangingProtocol matchingHP = findProtocolByAlias(protocolList, matchingStudyDefinition);
		if (matchingHP == null) {
			// The definition matched, but no protocol in the list carries its alias, so the
			// primary protocol is used, again without caching.
			return protocolList.getPrimaryProtocol();
		}
		getProtocolCache().put(inputImage.getUid(), matchingHP); //we only store results in case, we find a better solution than the primary HP
		if (isDebugEnabled()) {
			logger.debug("Using primary HP: " + protocolList.getPrimaryProtocol().getAlias() + " and as matching hp for modality: " + inputImage.modality + " and series description: " + inputImage.seriesDescription + "secondary HP: " + matchingHP.getAlias());
		}
		return matchingHP;
	}


	protected StudyDefinition findStudyDefinition(DicomDataModel inputDoc, Vector<HangingProtocol> protocols) {
		StudyDefinitionList studyDefListStart = buildStartList(protocols);
		return chooseStudyDefinition(inputDoc, studyDefListStart);
	}


	protected StudyDefinition chooseStudyDefinition(DicomDataModel dataModel, StudyDefinitionList studyDefinitionList) {
		StudyDefinition bestStudyDefinition = null;
		// A new selector, with its own logger instance, is built on every cache miss from the
		// candidate definitions, the session's criteria list and this image's data model.
		PriorStudySelector selector = new PriorStudySelector(LoggerFactory.getInstance("StudyDefinitionSelector"), studyDefinitionList, getCriteriaList(), dataModel);
		try {
			bestStudyDefinition = runSelector(selector);
		} catch (InsufficientTypeException e) {
			// ignored, no study definition is returned
		}
		// Null here, including after an InsufficientTypeException, makes createProtocol fall back
		// to the primary protocol.
		return bestStudyDefinition;
	}


	protected StudyDefinitionList buildStartList(Vector<HangingProtocol> protocols) {
		StudyDefinitionList studyDefinitionListStart = new StudyDefinitionList();
		for (HangingProtocol proto : protocols) {
			// Only start protocols become candidates. If none are flagged, the selector gets an
			// empty list.
			if (proto.isStartHP()) {
				studyDefinitionListStart.addStudyDefinition(proto.getStudyDefinition());
			}
		}
		return studyDefinitionListStart;
	}


	protected HangingProtocol findProtocolByAlias(HangingProtocolList protocolList, StudyDefinition matchingStudyDefinition) {
		return protocolList.findByAlias(matchingStudyDefinition.getAlias());
	}


	protected boolean isDebugEnabled() {
		return logger.debugIsEnabled();
	}


	protected StudyDefinition runSelector(PriorStudySelector selector) throws InsufficientTypeException {
		return selector.selectStudyDefinition();
	}


	protected void fillCriteria(DicomImage inputImage, DicomDataModel dataModel) {
		dataModel.insertImage(inputImage.getImageStateModel().getDicomInformation());
	}


	protected CriteriaDataList getCriteriaList() {
		return CriteriaSession.getInstance().getDataList();
	}


	/** Empty local hanging protocol cache */
	public void clearCache() {
		getProtocolCache().clear();
    }


	public Map<String, HangingProtocol> getProtocolCache() {
		// The map is created lazily, so it also exists after setProtocolCache(null): the next
		// access creates a new empty map.
		if (protocolCache == null) {
			protocolCache = new HashMap<>();
		}
		return protocolCache;
	}


	public void setProtocolCache(Map<String, HangingProtocol> protocolCache) {
		// The given map is used as it is, not copied, so later puts and clear calls act on the
		// caller's map.
		this.protocolCache = protocolCache;
	}
}
