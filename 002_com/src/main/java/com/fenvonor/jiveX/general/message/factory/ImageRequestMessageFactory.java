package com.fenvonor.jiveX.general.message.factory;

import com.fenvonor.dicomTk.model.RequestReason;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class for creating a basic {@link ImageRequestMessage}.
 * The basic request object is then filled with additional information 
 * defined in the input {@link ImageRequestInformationContainer}.
 */
public class ImageRequestMessageFactory {

	/**
	 * Creates the hierachy {@link ImageRequestMessage}.
	 * The IDs that are part of the request are taken from the <code>container</code>. 
	 * If flag <code>generateUniqueRequestID</code> is true a new request id is created. 
	 * Otherwise the ID contained in the <code>container</code> is used.
	 * 
	 * @param container - provides all IDs and basic information of this request
	 * @param generateUniqueRequestID - flag to indicate if a new unique ID should be generated for the created request object
	 * @param requestReason - the reason why this images should be loaded
	 * @return ImageRequestMessage that is configured with information of the <code>container</code>
	 */
	public ImageRequestMessage createMessage(final ImageRequestInformationContainer container, final boolean generateUniqueRequestID, final RequestReason requestReason){

		// requestReason must not be null. Its enum name, not the object, goes into the message.
		ImageRequestMessage irm = new ImageRequestMessage(container.getPatientUIDs(), container.getStudyUIDs(), container.getSeriesUIDs(), container.getImageUIDs(), requestReason.name());
		updateAttributes(irm, container, generateUniqueRequestID);

		return irm;
	}

	/**
	 * Creates the hierachy {@link ImageRequestMessage}.
	 * The IDs that are part of the request are taken from the <code>container</code>. 
	 * If flag <code>generateUniqueRequestID</code> is true a new request id is created. 
	 * Otherwise the ID contained in the <code>container</code> is used.
	 * 
	 * @param container - provides all IDs and basic information of this request
	 * @param generateUniqueRequestID - flag to indicate if a new unique ID should be generated for the created request object
	 * @return ImageRequestMessage that is configured with information of the <code>container</code>
	 */
	public ImageRequestMessage createMessage(final ImageRequestInformationContainer container, final boolean generateUniqueRequestID){
		return createMessage(container, generateUniqueRequestID, RequestReason.REQUEST_REASON_UNKNOWN);
	}
	
	/**
	 * Creates the hierachy {@link ImageRequestMessage}.
	 * The IDs that are part of the request are taken from the <code>container</code>. 
	 * If flag <code>generateUniqueRequestID</code> is true a new request id is created. 
	 * Otherwise the ID contained in the <code>container</code> is used.
	 * 
	 * @param container - provides all IDs and basic information of this request
	 * @param generateUniqueRequestID - flag to indicate if a new unique ID should be generated for the created request object
	 * @param requestReason - the reason why this images should be loaded
	 * @return ImageRequestMessage that is configured with information of the <code>container</code>
	 */
	public ImageRequestMessage createMessageSingleID(final ImageRequestInformationContainer container, final boolean generateUniqueRequestID, final RequestReason requestReason){

		ImageRequestMessage irm = new ImageRequestMessage(container.getPatientUID(), container.getStudyUID(), container.getSeriesUID(), container.getImageUID(), requestReason.name());
		updateAttributes(irm, container, generateUniqueRequestID);

		return irm;
	}

	/**
	 * Creates the hierachy {@link ImageRequestMessage}.
	 * The IDs that are part of the request are taken from the <code>container</code>. 
	 * If flag <code>generateUniqueRequestID</code> is true a new request id is created. 
	 * Otherwise the ID contained in the <code>container</code> is used.
	 * 
	 * @param container - provides all IDs and basic information of this request
	 * @param generateUniqueRequestID - flag to indicate if a new unique ID should be generated for the created request object
	 * @return ImageRequestMessage that is configured with information of the <code>container</code>
	 */
	public ImageRequestMessage createMessageAccession(final ImageRequestInformationContainer container, final boolean generateUniqueRequestID){

		// Accession requests take no reason parameter and always carry REQUEST_REASON_UNKNOWN.
		ImageRequestMessage irm = new ImageRequestMessage(container.getAccessionUIDs(), RequestReason.REQUEST_REASON_UNKNOWN.name());
		updateAttributes(irm, container, generateUniqueRequestID);

		return irm;
	}

	/**
	 * Shared by all three builders. Arrays and the database map are assigned by reference, so
	 * message and container share them.
	 */
	private void updateAttributes(final ImageRequestMessage irm, final ImageRequestInformationContainer container, final boolean createUniqueRequestID){

		// Must run before flavors are copied below, or the message would keep the unpruned list.
		cleanUpImageFlavors(container);

		irm.senderID = container.getSenderID();
		irm.flavors = container.getFlavors();
		irm.setDatabase(container.getDatabaseName());
		irm.setLocalDatabase(container.isLocal());
		irm.keyImages = container.isKeyImages();
		irm.acceptDicomPre = container.isAcceptDicomPre();
		irm.allowClientDataChange = container.isAllowClientDataChange();
		irm.abortAfterDicomPre = container.isAbortAfterDicomPre();
		irm.setRequestFrames(container.isRequestFrames());
		irm.setLoadCapture(container.isLoadCaptures());
		irm.uidDatabaseMap = container.getDatabaseMap();
		irm.abortAfterDicomPrePrelim = container.isAbortAfterDicomPrePrelim();
		irm.skipFirstImages = container.getSkipFirstImages();
		irm.instanceType = container.getInstanceType();
		irm.setNumberOfRequest(container.getNumberOfRequests());
		irm.setRequestNumber(container.getRequestNumber());
		irm.setJiveServer(container.getJiveServer());
		irm.keepConnection = container.isKeepConnection();
		irm.reloadImages = container.isReloadImages();
		irm.dontUpdateSendOrder = container.isDontUpdateSendOrder();
		irm.jiveImageNumber = container.getJiveImageNumber();
		irm.jiveSeriesDataID = container.getJiveSeriesDataID();
		irm.setAssigningAuthorityNamespaceID(container.getAssigningAuthorityNamespaceID());
		irm.setAssigningAuthorityUniversalID(container.getAssigningAuthorityUniversalID());
		irm.setAssigningAuthorityUniversalIDType(container.getAssigningAuthorityUniversalIDType());
		// Taken from the single patientUID even in the array and accession paths. There it is null
		// unless that field was also set.
		irm.patientID = container.getPatientUID();
		irm.setRequestHP(container.isRequestHP());

		// A generated ID is not written back, so the container's requestID keeps its old value.
		if(createUniqueRequestID){
			irm.setRequestID(createUniqueRequestID());
		}
		else {
			irm.setRequestID(container.getRequestID());
		}

		irm.setShowMRMFindings(container.isShowMRMFindings());
	}

	private void cleanUpImageFlavors(ImageRequestInformationContainer container) {

		// A null flavors array makes Arrays.asList throw here.
		if (container.isRequestFrames() == false) {
			// Copied into an ArrayList because the fixed-size list from Arrays.asList throws
			// UnsupportedOperationException once removeAll finds a match.
			List<String> flavors = new ArrayList<>(Arrays.asList(container.getFlavors()));

			// Removes every occurrence of each listed type and keeps the rest in order. Pruning an
			// already pruned container leaves the contents unchanged.
			flavors.removeAll(ImageType.COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL);

			container.setFlavors(flavors.toArray(new String[0]));
		}
	}

	/**
	 * The result is the decimal string of a new key from the UniqueKeyCreator singleton.
	 */
	String createUniqueRequestID(){
		return Long.toString(UniqueKeyCreator.getInstance().createKey());
	}
}
