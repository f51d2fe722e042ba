package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.PositionReference;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingGraphicLib;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.dicomTk.sr.content.ReportAnnotationHolder;

/**
 * Implementation for a breast imaging annotations container. Although
 * this template can contain more than one annotation, this implementation limits to
 * one annotation only.
 */
public class BreastImagingAnnotationsTemplate extends ContentItem implements ReportAnnotationHolder {

	public static final String DISPLAY_RELATIVE_UNITS = "displayRelative";
	public static final String PIXEL_RELATIVE_UNITS = "pixelRelative";
	
	/**
	 * Constructs an empty template.
	 */
	public BreastImagingAnnotationsTemplate() {
		// Initialization failures are only logged, so construction always succeeds, possibly with
		// some defaults left unset.
		super();
		try {
			initialize();
		}
		catch( InvalidDataException idEx ) {
			logger.error("Could not initialize the template \"Breast Imaging Annotations\"", idEx );
		}
	}

	/**
	 * Constructs the template by using the data in the list.
	 * <p>
	 * Should be used for constructing template from an existing dataset.
	 * 
	 */
	public BreastImagingAnnotationsTemplate( DicomElementList elementList ) {
		// The list's own values are kept, because initialize fills in only those that are missing.
		super( elementList );
		try {
			initialize();
		}
		catch( InvalidDataException idEx ) {
			logger.error("Could not initialize the template \"Breast Imaging Annotations\"", idEx );
		}
	}

	/**
	 * Constructs any required structure that is not present. For ex. creating
	 * any child elements assumed to be present.
	 * 
	 * @throws InvalidDataException 
	 */
	private void initialize() throws InvalidDataException {
		// Each default is applied only when the value is absent, so a template read from an
		// existing dataset keeps its own value type, relationship and concept name.
		if ( getValueType() == null ) {
			// the annotation is a spatial coordinate item
			setValueType( "SCOORD" );
		}

		if( getRelationshipType() == null ) {
			setRelationshipType( "INFERRED FROM" );
		}
		
		// A concept with a null code value counts as missing and is replaced by the default.
		if (getConceptName() == null || getConceptName().getCodeValue() == null) {
			// default concept name: best illustration
			setConceptName(new CodedConcept(BreastImagingCodes.REF_PURPOSE_BEST_ILLUSTRATION));
		}
	}

	/**
	 * Returns the annotation of this template
	 * @return an instance of {@link IReportAnnotation}.
	 * @throws InvalidDataException
	 */
	@Override
	public IReportAnnotation getAnnotation() throws InvalidDataException {
		// A new annotation is built on each call, so changes to the returned object do not flow
		// back into this template.
		ReportAnnotation annotation = new ReportAnnotation();
		
		// get a content view item reference
		ContentView cvItem = getModules().getContentView();
		// get the graphic type
		String graphicType = cvItem.getGraphicType();
		String graphicMatchingTerm = cvItem.getGraphicMatchingTerm();
		// get the coordinate units
		String coordinateUnits = cvItem.getCoordinateUnits();
		try {
			// set the graphic type, falling back to the matching term
			if ( graphicType != null ) {
				annotation.setAnnotationType( graphicType );
			}
			else {
				// The matching term is passed on as is, even when it is also null.
				annotation.setAnnotationType( graphicMatchingTerm);
			}
			
			// set points and coords system
			annotation.setAnnotationData( toDoubleArray( cvItem.getGraphicData() ));
			annotation.setAnnotationFilled( cvItem.isGraphicFilled() );
			annotation.setAnnotationLayer( cvItem.getGraphicLayer() );
			// Any units that don't match the display-relative label are reported as
			// pixel-relative.
			if ( PositionReference.DISPLAY_RELATIVE.matchesLabel( coordinateUnits) ) {
				annotation.setAnnotationUnits( DISPLAY_RELATIVE_UNITS );
			}
			else {
				annotation.setAnnotationUnits( PIXEL_RELATIVE_UNITS );
			}
			
			// set referenced image identifiers
			ContentItem imgItem = getOrCreateImageItem();
			ReferencedInstanceModule refInstanceModule = imgItem.getModules().getReferencedInstance();
			annotation.setReferencedSOPInstanceUID( refInstanceModule.getReferencedSOPInstanceUID() );
			annotation.setReferencedSOPClassUID( refInstanceModule.getReferencedSOPClassUID() );
		}
		catch( InvalidDataException dicomEx ) {
			throw dicomEx;
		}
		
		return annotation;
	}
	
	@Override
	public void setAnnotation( IReportAnnotation annotation ) throws InvalidDataException {
		// Only a mammilla distance replaces the concept name; otherwise the one set by initialize
		// stays.
		if( annotation.isMamillaDistance() ) {
			setConceptName(new CodedConcept(BreastImagingCodes.REF_DISTANCE));
		}
		
		// connect referenced image item
		ContentItem imgItem = getOrCreateImageItem();
		// getOrCreateImageItem never attaches the item itself, so a new one is attached here.
		if( getContentItems("IMAGE").isEmpty() ) {
			addContentItem( imgItem );
		}
		ReferencedInstanceModule refInstanceModule = imgItem.getModules().getReferencedInstance();
		refInstanceModule.setReferencedSOPClassUID( annotation.getReferencedSOPClassUID() );
		refInstanceModule.setReferencedSOPInstanceUID( annotation.getReferencedSOPInstanceUID() );
		
		// Create an annotation implementation according the annotation type (to access points and coords system)
		addGraphicAnnotation( (AbstractGraphicObject) BreastImagingGraphicLib.createGraphicObject( annotation), annotation.getAnnotationLayer() );
	}
	

	/**
	 * Adds a graphic annotation into the template.
	 * 
	 * @throws InvalidDataException
	 */
	public void addGraphicAnnotation( AbstractGraphicObject graphicObject, String labelText ) throws InvalidDataException {
		// create a new content view
		ContentView cvItem = new ContentView();
		
		try {
			// prepare the content view item to receive the points
			String coordSystem;
			if( graphicObject.isRelativeDisplay() ) {
				coordSystem = PositionReference.PIXEL_RELATIVE.getLabel();
			}
			else {
				coordSystem = PositionReference.DISPLAY_RELATIVE.getLabel(); 
			}
			cvItem.setCoordinateUnits( coordSystem );
			cvItem.setGraphicFilled( graphicObject.isLocked() );
			// set the layer label for the annotation
			cvItem.setGraphicLayer( labelText );
			// keep the original display mode as matching term
			cvItem.setGraphicMatchingTerm( graphicObject.getDisplayMode() );
			
			// Only the graphic type is mapped; the matching term above keeps the unmapped mode, so
			// a DIAMETER is stored with graphic type CIRCLE and matching term DIAMETER.
			String displayType = graphicObject.getDisplayMode();
			try {
				if (	AnnotationType.ANGLE.matchesDicomType( displayType ) ||
						AnnotationType.DISTANCE.matchesDicomType( displayType ) ||
						AnnotationType.DIAMETER.matchesDicomType( displayType ) ||
						AnnotationType.STATISTICS.matchesDicomType( displayType ) ||
						AnnotationType.CIRCLECENTER.matchesDicomType( displayType ) ||
						AnnotationType.CIRCLESTATISTICS.matchesDicomType( displayType ) ||
						AnnotationType.POLYSTATISTICS.matchesDicomType( displayType ) ||
						AnnotationType.OPENANGLE.matchesDicomType( displayType ) ||
						AnnotationType.PARALLEL.matchesDicomType( displayType ) ||
						AnnotationType.PLUMBLINE.matchesDicomType( displayType ) ||
						AnnotationType.CHIROPRACTOR.matchesDicomType( displayType ) ||
						AnnotationType.LINERELATION.matchesDicomType( displayType ) ||
						AnnotationType.THREEANGLE.matchesDicomType( displayType ) ||
						AnnotationType.WAVEFORMMULTIPLE.matchesDicomType( displayType ) ||
						AnnotationType.WAVEFORM_LOCAL_TIMERANGE.matchesDicomType( displayType ) ||
						AnnotationType.WAVEFORM_GLOBAL_TIMERANGE.matchesDicomType( displayType ) ) {
					// these types must be converted to DICOM native type
					if (	AnnotationType.CIRCLESTATISTICS.matchesDicomType( displayType ) ||
							AnnotationType.DIAMETER.matchesDicomType( displayType ) ||
							AnnotationType.CIRCLECENTER.matchesDicomType( displayType )) {
						// circular types become a circle
						displayType = AnnotationType.CIRCLE.getDicomType();
					}
					else {
						// all other measurement types become a polyline
						displayType = AnnotationType.POLYLINE.getDicomType();
					}
				}
			}
			catch( InvalidDataException textEx ) {
				throw textEx;
			}
			// an arrow is passed like a polyline
			if (AnnotationType.ARROW.matchesDicomType(displayType)) {
				displayType = AnnotationType.POLYLINE.getDicomType();
			}
			cvItem.setGraphicType( displayType );
			// Points are narrowed from double to float and may lose precision.
			cvItem.setGraphicData( toFloatArray( graphicObject.getPoints2() ));
	
			// Add the object with its annotation
			getModules().addContentView( cvItem );
		}
		catch( InvalidDataException idEx ) {
			throw idEx;
		}
	}
	
	private ContentItem getOrCreateImageItem() throws InvalidDataException {
		ContentItem imgItem = null;
		// Only the first IMAGE child is used; a newly created one is returned detached and the
		// caller must attach it.
		if( getContentItems("IMAGE").isEmpty() ) {
			// create a new image item
			imgItem = new ContentItem();
			imgItem.setValueType("IMAGE");
			imgItem.setRelationshipType("SELECTED FROM");
		}
		else {
			imgItem = (ContentItem)getContentItems("IMAGE").get(0);
		}
		return imgItem;
	}
	
	private double[] toDoubleArray( float[] dataValues ) {
		double[] outArray = new double[dataValues.length];
		for( int dataIndex = 0; dataIndex < outArray.length; dataIndex++ ) {
			outArray[dataIndex] = dataValues[dataIndex];
		}
		return outArray;
	}
	
	/**
	 * The cast rounds to the nearest float, and magnitudes beyond the float range become infinity.
	 */
	private float[] toFloatArray( double[] dataValues ) {
		float[] outArray = new float[dataValues.length];
		for( int dataIndex = 0; dataIndex < outArray.length; dataIndex++ ) {
			outArray[dataIndex] = (float)dataValues[dataIndex];
		}
		return outArray;
	}
}
