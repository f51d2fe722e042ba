/*
 * Prepares ECG DICOM objects for printing, with all work done by init during construction. For
 * each entry of the image state manager it links the entry's presentation model to this print
 * model. It writes a header tag, patient size and weight, the ECG results and the diagnosis into
 * the entry's DICOM object, then builds an image collection for printing. Only if every entry
 * succeeds is the manager refilled with those collections.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModelManager;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.printing.WaveformPrintModelCreator;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class used SPECIFICALLY for ECG data model printing.
 */
public class WaveformPrintModel implements WaveformConstants, WaveformResources, Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * Number of sheets
	 */
	private int numberOfSheets = 0;

	/**
	 * Manager of the image state models to be printed
	 */
	private ImageStateModelManager imageStateModelManager = null;
	/**
	 * On success init replaces the collection passed to the constructor with the last one it
	 * builds.
	 */
	private ImageCollection imageCollection = null;
	
	/**
	 * Default constructor
	 */
	public WaveformPrintModel(){}

	/**
	 * imageStateModelManager must be non-null, since init reads its map straight away.
	 */
	public WaveformPrintModel( ImageStateModelManager imageStateModelManager, ImageCollection imageCollection ) {

		this.imageStateModelManager = imageStateModelManager;
		this.imageCollection = imageCollection;
		
		init();

	}

	/**
	 * Inserts the print header, patient size and weight, ECG results and diagnosis into each
	 * DICOM object and replaces the managed models by the image collection created for printing.
	 */
	private void init() {

		ImageCollection currentImageCollection = null;
		List<ImageCollection> imageCollections = new ArrayList<ImageCollection>();
		boolean failed = false;
		// Hashtable key order is not defined, so which entry's collection ends up in
		// imageCollection follows that iteration order.
		Hashtable imageStateModels = imageStateModelManager.getMap();
		Set keySet = imageStateModels.keySet();
		Iterator it = keySet.iterator();
		DicomInformation currentDinfo;
		ImageStateModel currentISM;

		while ( it.hasNext() ) {
			
			currentDinfo = (DicomInformation) it.next();
			currentISM = (ImageStateModel) imageStateModels.get( currentDinfo );

			// The link is set before the try, so entries that later fail still point at this print
			// model.
			currentISM.getWaveformPanelPresentationModel().setWaveformPrintModel( this );

			try {

				WaveformEcgIOD waveformIOD = currentISM.getWaveformPanelPresentationModel().getWaveformIOD();

				// Size and weight are cut to four and five characters before they are written as
				// DS values.
				String size = getPatientsSize( waveformIOD );
				String weight = getPatientsWeight( waveformIOD );

				currentDinfo.dicomObj.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusReserveResultTags, "VISUS Health IT GmbH - Germany - Header" ) );
				currentDinfo.dicomObj.insertDicomElement( new ValueRepDS( DicomTagNames.TAG_patientsSize, size ) );
				currentDinfo.dicomObj.insertDicomElement( new ValueRepDS( DicomTagNames.TAG_patientsWeight, weight ) );

				// The diagnosis lines are joined with "<br>" and written after the ECG result
				// elements.
				String currentDiagnosis = waveformIOD.getDiagnosisString( "<br>" );
				insertECGDicomElements( currentDinfo.dicomObj );

				currentDinfo.dicomObj.insertDicomElement( new ValueRepLT( DicomTagNames.TAG_visusWaveformDiagnosis, currentDiagnosis ) );

				currentImageCollection = WaveformPrintModelCreator
						.createImageCollectionForPrinting( currentISM );
				imageCollections.add( currentImageCollection );
				
			}//try
			catch (Exception e) {

				// One failing entry does not stop the loop. Elements already inserted into this
				// and earlier DICOM objects remain there.
				logger.error( "Creation of waveform print model failed.", e );
				failed = true;
			}

		}// while

		// After a failure the manager and the given collection are left as they are. Otherwise the
		// manager is emptied and given every entry's collection; the last one becomes this model's.
		if (failed) {
			return;
		}
		// Clearing before adding leaves the manager holding only the print collections, in the
		// order they were built.
		imageStateModelManager.clear();
		for (ImageCollection collection : imageCollections) {
			imageStateModelManager.add(collection);
		}
		this.imageCollection = currentImageCollection;

	}//END init

	/**
	 * Returns number of sheets
	 */
	public int getNumberOfSheets() {
		return numberOfSheets;
	}
	
	/**
	 * Set number of sheets
	 */
	public void setNumberOfSheets(int numberOfSheets) {
		this.numberOfSheets = numberOfSheets;
	}

	/**
	 * Returns image collection
	 */
	public ImageCollection getImageCollection() {
		return imageCollection;
	}
	
	/**
	 * Set image collection
	 */
	public void setImageCollection( ImageCollection imageCollection ) {
		this.imageCollection = imageCollection;
	}

	/**
	 * Returns the patient's weight, cut to five characters.
	 */
	private String getPatientsWeight( WaveformEcgIOD waveformIOD ) {

		// Returns "" without a patient study module and null if the module returns null. Example:
		// "72.345" becomes "72.34".
		PatientStudyModule patientStudyModule = waveformIOD.getPatientStudyModule();
		String patientsWeight = "";
		if ( patientStudyModule != null ) {

			patientsWeight = patientStudyModule.getPatientsWeight();

			if ( patientsWeight != null && patientsWeight.length() > 5)
				patientsWeight = patientsWeight.substring( 0, 5 );

		}

		return patientsWeight;

	}

	/**
	 * Same rules as the weight but cut to four characters. Example: "1.805" becomes "1.80".
	 */
	private String getPatientsSize( WaveformEcgIOD waveformIOD ) {
	
		PatientStudyModule patientStudyModule = waveformIOD.getPatientStudyModule();
		String patientsSize = "";
		if ( patientStudyModule != null ) {

			patientsSize = patientStudyModule.getPatientsSize();

			if ( patientsSize != null && patientsSize.length() > 4)
				patientsSize = patientsSize.substring( 0, 4 );

		}
		
		return patientsSize;

	}

	/**
	 * Inserts DICOM elements with ECG results to DICOM file.
	 *
	 * @param dicomObject Target DICOM file object
	 * @throws InvalidDataException
	 */
	public final void insertECGDicomElements( DicomObject dicomObject ) throws InvalidDataException {

		// A new IOD is built over the same DICOM object, so the annotations come from that
		// object's current contents.
		WaveformEcgIOD ecgIOD = new WaveformEcgIOD(dicomObject);
		HashMap waveformAnnotations = ecgIOD.getWaveformAnnotations();

		String heartRate[] = WaveformUtils.getHeartRate(waveformAnnotations);
		String prInterval[] = WaveformUtils.getPRInterval(waveformAnnotations);
		String qrsInterval[] = WaveformUtils.getQRSDuration(waveformAnnotations);
		String qtIntervals[] = WaveformUtils.getQTInterval(waveformAnnotations);
		String pqrstAxes[] = WaveformUtils.getAxes(waveformAnnotations);

		// Each result array must have at least three elements; its second and third are joined
		// with a space, and a shorter array throws ArrayIndexOutOfBoundsException.
		dicomObject.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusWaveformHeartRate,heartRate[1] + " " + heartRate[2] ));
		dicomObject.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusWaveformPR, prInterval[1] + " " + prInterval[2] ));
		dicomObject.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusWaveformQRS, qrsInterval[1] + " " + qrsInterval[2] ));
		dicomObject.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusWaveformQTQTC, qtIntervals[1] + " " + qtIntervals[2] ));
		dicomObject.insertDicomElement( new ValueRepLO( DicomTagNames.TAG_visusWaveformPQRSTAxes, pqrstAxes[1] + " " + pqrstAxes[2] ));

	}


}
