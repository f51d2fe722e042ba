package com.fenvonor.dicomTk.sr.mammocat;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionPerformed;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionsPerformed;
import com.fenvonor.dicomTk.sr.templates.MammoCADIndividualImpression;
import com.fenvonor.dicomTk.sr.templates.MammoCADSingleImageFinding;
import com.fenvonor.dicomTk.sr.templates.impl.LanguageOfContentItemAndDescendantsImpl;
import com.fenvonor.dicomTk.sr.templates.impl.MammoCADDetectionsPerformedImpl;
import com.fenvonor.dicomTk.sr.templates.impl.MammoCADIndividualImpressionImpl;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.util.List;
import java.util.Vector;

public class SRMammoCat extends SRContentRootNode {

	/**
	 * CAD image library entries, built lazily
	 */
	private Vector<CADImageLibraryEntry> cadImageLibrary;

	/**
	 * Is the SRMammocat currently active
	 */
	private boolean active;

	public SRMammoCat(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Checks if the root content item conform to the constraints of a MammoCAT
	 * structured report
	 */
	public boolean isDefaultMammoCATTemplate() {

		// check root content item
		// ----------------------------
		// check mammocat code exists
		if (getContentTemplateSequence() != null) {
			// When a template sequence is present, its answer is final, even if the SOP class UID
			// below would match.
			return getContentTemplateSequence().isMammoCATTemplate();
		}

		// check if the SOPClassUID is performing a MammoCat
		if ("1.2.840.10008.5.1.4.1.1.88.50".equals(getSOPCommonModule().getSOPClassUID())) {
			return true;
		}

		return false;
	}

	/***************************************************************************
	 * Language of Content Item and Descendants
	 **************************************************************************/
	/**
	 * Gets the LanguageOfContentItemsAndDescendants
	 * @throws NoValidValueIndexException
	 */
	public LanguageOfContentItemsAndDescendants getLanguageContentItem() throws NoValidValueIndexException {
		// Returns null when the report has no language content item.
		SRContentNode node = getContentSequenceItem(MammoCatCodes.languageContentItem);
		LanguageOfContentItemsAndDescendants item = null;
		if (node != null) {
			item = new LanguageOfContentItemAndDescendantsImpl(node.getDicomElementList());
		}
		return item;
	}

	/***************************************************************************
	 * Processing and Findings Summary Codes
	 **************************************************************************/
	/**
	 * Gets the processing and findings summary
	 * @throws NoValidValueIndexException
	 */
	public SRContentNode getProcessingAndFindingsSummary() throws NoValidValueIndexException {
		return getContentSequenceItem(MammoCatCodes.processingAndFindingsSummary);
	}

	public DicomCode getProcessingAndFindingsSummaryCode() throws NoValidValueIndexException {
		SRContentNode node = getContentSequenceItem(MammoCatCodes.processingAndFindingsSummary);

		// Returns null when the summary item or its concept code sequence is absent.
		if (node != null && node.getConceptCodeSequence() != null) {
			return node.getConceptCodeSequence().getDicomCode();
		}

		return null;
	}

	/***************************************************************************
	 * All findings - Individual Impressions / Recommendations (multiple)
	 **************************************************************************/

	/**
	 * Gets all the individual impression / recommendation items from the
	 * processing and findings summary
	 * @throws NoValidValueIndexException
	 */
	public Vector<MammoCADIndividualImpression> getAllIndividualImpressionRecommendation()
			throws NoValidValueIndexException {
		Vector<MammoCADIndividualImpression> items;
		Vector<SRContentNode> nodes;

		// all findings
		SRContentNode node = getProcessingAndFindingsSummary();
		if (node == null) {
			return new Vector<MammoCADIndividualImpression>();
		}

		items = new Vector<MammoCADIndividualImpression>();

		// individual
		nodes = node.getContentItemsByConceptName(MammoCatCodes.individualImpressionRecommendation);
		if (nodes == null || nodes.isEmpty()) {
			return new Vector<MammoCADIndividualImpression>();
		}

		for (int i = 0; i < nodes.size(); i++) {
			items.add(new MammoCADIndividualImpressionImpl(nodes.get(i).getDicomElementList()));
		}

		return items;
	}

	/**
	 * Gets the image library content item
	 * @throws NoValidValueIndexException 
	 */
	public SRContentNode getImageLibrary() throws NoValidValueIndexException {
		return getContentSequenceItem(MammoCatCodes.imageLibrary);
	}

	/***************************************************************************
	 * Summary of detections
	 **************************************************************************/
	/**
	 * Gets the summary of detections
	 * @throws NoValidValueIndexException
	 */
	public MammoCADDetectionsPerformed getSummaryOfDetections() throws NoValidValueIndexException {
		SRContentNode node = null;

		// summary of detections
		node = getContentSequenceItem(MammoCatCodes.summaryOfDetections);

		MammoCADDetectionsPerformed item = null;
		// Returns null when the report has no summary of detections item.
		if (node != null) {
			item = new MammoCADDetectionsPerformedImpl(node.getDicomElementList());
		}

		return item;
	}

	/**
	 * Gets the summary of analyses content item
	 * @throws NoValidValueIndexException
	 */
	public SRContentNode getSummaryOfAnalyses() throws NoValidValueIndexException {
		return getContentSequenceItem(MammoCatCodes.summaryOfAnalyses);
	}

	/***************************************************************************
	 * CADImageLibrary
	 **************************************************************************/
	public List<CADImageLibraryEntry> getCADImageLibrary() {
		// The list is assigned before parsing and before findings are attached, so
		// getImageReference sees a non-null list during tryProcessAllFindings and
		// tryProcessDetectionsSummary. The build runs only once, so entries that failed to parse
		// are never retried.
		if (cadImageLibrary == null) {
			cadImageLibrary = new Vector<CADImageLibraryEntry>();
			SRContentNode node = null;
			// one-based position of the image library among the root items
			long libraryIndex = 0;

			// gets the image library
			try {
				node = getImageLibrary();
				for (int k = 0; node != null && k < getContentSequence().getNumberOfItems(); k++) {
					if (getContentSequence().getItemAt(k) == node.getDicomElementList()) {
						libraryIndex = k + 1;
					}
				}
			} catch (NoValidValueIndexException e) {
				logger.error("Could not get the CAD image library", e);
			}
			CADImageLibraryEntry cadImageLibraryEntry = null;
			if (node != null) {

				DicomModuleList cadImageLibraryContentSequence = node.getContentSequence();
				int countCadImageLibraryItems = cadImageLibraryContentSequence.getNumberOfItems();
				for (int i = 0; i < countCadImageLibraryItems; i++) {
					cadImageLibraryEntry = new CADImageLibraryEntry();
					// The third path element is the one-based item index, so the third library
					// item gets path 1.n.3, where n is the library position. Findings and detections
					// are later matched against this path through checkPath.
					cadImageLibraryEntry.setPath(new long[] { 1, libraryIndex, (i + 1) });

					// parse node
					try {
						SRContentNode cadImageLibraryChild = new SRContentNode(
								cadImageLibraryContentSequence.getItemAt(i));

						// Any exception while filling the entry drops it from the library. It is
						// logged with its dotted path, and later references to that path resolve
						// to null.
						fillImageLibraryEntry(cadImageLibraryChild, cadImageLibraryEntry);
						cadImageLibrary.add(cadImageLibraryEntry);
					} catch (Exception e) {
						logger.warn("Could not parse the CAD Image Library Content Node '"
								+ SRUtils.concatLongs(cadImageLibraryEntry.getPath(), ".") + "'");
					}
				}
			}

			// The library entries must exist before these calls, because both attach graphics and
			// detections by looking up entries in cadImageLibrary. Their errors are logged, not
			// thrown, so a partly filled library is still returned.
			tryProcessAllFindings();
			tryProcessDetectionsSummary();
		}

		return cadImageLibrary;
	}

	/**
	 * Fills the content of a CAD image library entry
	 * @param cadImageLibraryChild
	 * @param cadImageLibraryEntry
	 * @throws NoValidValueIndexException
	 */
	private void fillImageLibraryEntry(SRContentNode cadImageLibraryChild, CADImageLibraryEntry cadImageLibraryEntry)
			throws NoValidValueIndexException {
		SRContentNode node = null;
		// sop instance UID
		cadImageLibraryEntry.setSopInstanceUID(parseReferencedSOPInstanceUID(cadImageLibraryChild));
		cadImageLibraryEntry.setFrameNumber(parseReferencedFrameNumber(cadImageLibraryChild));

		// image Laterality Column
		node = cadImageLibraryChild.getContentSequenceItem(MammoCatCodes.imageLaterality);
		if (node != null) {
			// A laterality or view item without a concept code sequence throws here. The caller
			// catches it and drops the whole entry.
			cadImageLibraryEntry.setImageLaterality(node.getConceptCodeSequence().getCodeMeaning());
		}

		// image View Column
		node = cadImageLibraryChild.getContentSequenceItem(MammoCatCodes.imageView);
		if (node != null) {
			cadImageLibraryEntry.setImageView(node.getConceptCodeSequence().getCodeMeaning());
		}

		// patient Orientation Column
		node = cadImageLibraryChild.getContentSequenceItem(MammoCatCodes.patientOrientationColumn);
		if (node != null) {
			cadImageLibraryEntry.setPatientOrientation(node.getDocumentContentMacroTable().getTextValue());
		}

	}

	/**
	 * Searches the referenced sop instance UID
	 * @param cadImageLibraryChild
	 */
	private String parseReferencedSOPInstanceUID(SRContentNode cadImageLibraryChild) {
		String result;
		result = cadImageLibraryChild.getDocumentContentMacroTable().getImageReferenceMacroTable()
				.getReferencedSOPInstanceUID();
		return result;
	}

	/**
	 * Searches the referenced frame number
	 * @param cadImageLibraryChild
	 * @return the zero-based frame number, or -1 if it cannot be parsed
	 */
	private int parseReferencedFrameNumber(SRContentNode cadImageLibraryChild) {
		try {
			// The stored frame number is one-based and is turned zero-based: "1" becomes 0. A
			// missing or non-numeric value gives -1, and so does a stored "0".
			return Integer.parseInt(cadImageLibraryChild.getDocumentContentMacroTable().getImageReferenceMacroTable()
					.getReferencedFrameNumber()) - 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/***************************************************************************
	 * Private functions
	 **************************************************************************/
	/**
	 * Tries to process the all findings
	 */
	private void tryProcessAllFindings() {
		try {
			processAllFindings();
		} catch (InvalidDataException e) {
			logger.error("Could not process the Single Image Findings!!", e);
		}
	}

	/**
	 * Tries to process the detections summary
	 */
	private void tryProcessDetectionsSummary() {
		try {
			processDetectionsSummary();
		} catch (InvalidDataException e) {
			logger.error("Could not process the Detections Performed Summary!!", e);
		}
	}

	/**
	 * Processes the detections summary
	 */
	@SuppressWarnings("unchecked")
	private void processDetectionsSummary() throws InvalidDataException {

		MammoCADDetectionsPerformed detectionSummary = getSummaryOfDetections();
		if (detectionSummary != null) {
			// gets the successful detections
			Vector<MammoCADDetectionPerformed> detections;
			detections = detectionSummary.getSuccessfulDetections();
			CADImageLibraryEntry imageReference;
			Long[] referencedImages = null;
			// go through each successful detection
			if (detections != null && !detections.isEmpty()) {
				// Each detection is attached to every library entry it references. Successful
				// detections are flagged true and failed ones false. Null references and unmatched
				// paths are skipped without logging.
				for (MammoCADDetectionPerformed currentDetection : detections) {
					// process the detection performed item
					// through all the images that it is related to
					Vector<Long[]> images = currentDetection.getReferencedImages();
					for (int i = 0; i < images.size(); i++) {
						referencedImages = images.get(i);
						// we create a container for the detection in each
						// image referenced.
						if (referencedImages != null) {
							imageReference = getImageReference(ArrayUtils.convertLong(referencedImages));
							if (imageReference != null) {
								imageReference.addDetectionPerformed(currentDetection, true);
							}
						}
					}
				}
			}

			// gets the failed detections
			detections = detectionSummary.getFailedDetections();
			// go through each failed detection
			if (detections != null && !detections.isEmpty()) {
				for (MammoCADDetectionPerformed currentDetection : detections) {
					// process the detection performed item
					// through all the images that it is related to
					Vector<Long[]> images = currentDetection.getReferencedImages();
					for (int i = 0; i < images.size(); i++) {

						referencedImages = images.get(i);

						// we create a container for the detection in each
						// image referenced.
						if (referencedImages != null) {
							imageReference = getImageReference(ArrayUtils.convertLong(referencedImages));
							if (imageReference != null) {
								imageReference.addDetectionPerformed(currentDetection, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gets an image reference from the path
	 * @param imageReference
	 */
	public CADImageLibraryEntry getImageReference(long[] imageReference) {

		// This reads cadImageLibrary directly, so the library must already have been built by
		// getCADImageLibrary. The first entry whose path matches wins. A null path or no match
		// gives null.
		if (imageReference != null) {
			CADImageLibraryEntry item = null;
			for (int i = 0; i < cadImageLibrary.size() && item == null; i++) {
				CADImageLibraryEntry temp = cadImageLibrary.get(i);
				if (temp.checkPath(imageReference)) {
					item = temp;
				}
			}
			return item;
		}
		return null;
	}

	/**
	 * Processes all findings
	 * @throws InvalidDataException
	 */
	private void processAllFindings() throws InvalidDataException {
		Vector<MammoCADIndividualImpression> individualItems = getAllIndividualImpressionRecommendation();
		Vector<MammoCADSingleImageFinding> singleImageItems;

		if (individualItems == null) {
			return;
		}

		// go through each individual impression
		for (MammoCADIndividualImpression item : individualItems) {
			singleImageItems = item.getSingleImageFindingItems();

			// go trough each Single Image Finding item process each one
			for (MammoCADSingleImageFinding image : singleImageItems) {
				processSingleImageFinding(image);
			}
		}

	}

	/**
	 * Process each singleImageFinding
	 * @throws InvalidDataException
	 */
	private void processSingleImageFinding(MammoCADSingleImageFinding singleImage) throws InvalidDataException {
		// Only calcification clusters recurse into their child single image findings. Children of
		// the other finding kinds are not processed.
		if (singleImage.isCalcificationCluster()) {
			CADImageLibraryEntry imageReference = getImageReference(singleImage.getImageReferenceDirect());
			MammograpyCatGeometry geometry;

			if (imageReference == null) {
				// An unmatched reference skips this finding and all its children, since the
				// recursion below is never reached.
				logger.warn("Could not determine the image reference '" + singleImage.getImageReference() + "'");
				return;
			}

			geometry = new MammograpyCatGeometry(singleImage);
			geometry.setType(singleImage.getOutlineType());
			geometry.setOutline(SRUtils.convertFloatToDouble(singleImage.getOutlineCoords()));
			geometry.setCenter(SRUtils.getPoint(singleImage.getCenterCoords()));
			imageReference.add(singleImage.getImageReferenceDirect(), geometry);

			// now add the child single finding items
			Vector<MammoCADSingleImageFinding> tmp = singleImage.getSingleImageFindingItems();

			for (int i = 0; i < tmp.size(); i++) {
				processSingleImageFinding(tmp.get(i));
			}
		} else
		// if is a breast graphic
		if (singleImage.isBreastGeometry()) {
			MammograpyCatGeometry geometry;
			long[] graphicReference = null;
			// breast outline
			graphicReference = singleImage.getBreastOutlineReference();
			if (graphicReference == null) {
				graphicReference = singleImage.getImageReferenceDirect();
			}

			CADImageLibraryEntry imageReference = getImageReference(graphicReference);
			if (imageReference != null) {
				// add breast outline graphic
				geometry = new MammograpyCatGeometry(singleImage);
				geometry.setType("POLYLINE");
				geometry.setOutline(SRUtils.convertFloatToDouble(singleImage.getBreastOutline()));
				geometry.setCenter(SRUtils.getPoint(singleImage.getCenterCoords()));
				imageReference.add(graphicReference, geometry);
			} else {
				logger.warn("Could not determine the breast outline image reference '"
						+ singleImage.getImageReference() + "'");
			}

			// pectoralis outline
			float[] pectoralisOutline = singleImage.getPectoralisOutline();
			// The pectoralis outline is optional. It is added only when it has at least one
			// coordinate, and it may point at a different image than the breast outline.
			if (pectoralisOutline != null && pectoralisOutline.length > 0) {
				graphicReference = singleImage.getPectoralisOutlineReference();
				if (graphicReference == null) {
					graphicReference = singleImage.getImageReferenceDirect();
				}

				imageReference = getImageReference(graphicReference);
				if (imageReference != null) {
					geometry = new MammograpyCatGeometry(singleImage);
					geometry.setType("POLYLINE");
					geometry.setOutline(SRUtils.convertFloatToDouble(pectoralisOutline));
					geometry.setCenter(SRUtils.getPoint(singleImage.getCenterCoords()));
					imageReference.add(graphicReference, geometry);
				} else {
					logger.warn(
							"Could not determine the pectoralis outline image reference '" + singleImage.getImageReference() + "'");
				}
			}
		} else { // other single image findings
			CADImageLibraryEntry imageReference = getImageReference(singleImage.getImageReferenceDirect());
			MammograpyCatGeometry geometry;

			if (imageReference == null) {
				logger.warn("Could not determine the image reference '" + singleImage.getImageReference() + "'");
				return;
			}

			geometry = new MammograpyCatGeometry(singleImage);
			geometry.setType(singleImage.getOutlineType());
			geometry.setOutline(SRUtils.convertFloatToDouble(singleImage.getOutlineCoords()));
			geometry.setCenter(SRUtils.getPoint(singleImage.getCenterCoords()));
			imageReference.add(singleImage.getImageReferenceDirect(), geometry);
		}
	}

	/***************************************************************************
	 * toString
	 **************************************************************************/
	@Override
	public String toString() {
		String cr;
		StringBuffer sb = new StringBuffer();
		sb.append("SRMammoCad sopInstanceUID=" + getSOPCommonModule().getSOPInstanceUID() + "\n");
		// The first call builds the CAD image library as a side effect, so calling toString can
		// log parsing errors.
		if (getCADImageLibrary().isEmpty()) {
			sb.append("  CAD ImageLibrary is empty !!");
		} else {
			for (int i = 0; i < getCADImageLibrary().size(); i++) {
				cr = (i == getCADImageLibrary().size() - 1) ? "" : "\n";
				CADImageLibraryEntry entry = getCADImageLibrary().get(i);
				sb.append("  ImageLibraryEntry #" + (i + 1) + ",sopInstanceUID=" + entry.getSopInstanceUID()
						+ ", findings=" + entry.getGraphics().size() + cr);
			}
		}

		return sb.toString();
	}

	/***************************************************************************
	 * Getter & Setter
	 **************************************************************************/

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *           the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

}
