/*
 * Reads a mammography CAD structured report and turns its Image Library into ImageLibraryEntry
 * objects that carry, for each referenced image, the graphic regions found and the detection
 * outcome of each algorithm. The getters locate containers by concept name through
 * findContentItem, using CadCodes constants. getImageLibraryEntries builds and caches the list: it
 * first creates one entry per library item keyed by path, then routes each single image finding
 * region and each detection outcome to the entry whose path matches. findImageLibraryEntry reads
 * that cached list, so the list must be built first.
 */
package com.fenvonor.dicomTk.sr.graphic;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModules;
import com.fenvonor.dicomTk.sr.SRValueFormat;
import com.fenvonor.dicomTk.sr.cad.AlgorithmIdentification;
import com.fenvonor.dicomTk.sr.cad.EvaluationGroup;
import com.fenvonor.dicomTk.sr.cad.ImageRegion;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.dicomTk.sr.cad.SummaryEntry;
import com.fenvonor.dicomTk.sr.cad.breastannotation.EvaluationGroupImpl;
import com.fenvonor.dicomTk.sr.templates.impl.LanguageOfContentItemAndDescendantsImpl;
import com.fenvonor.dicomTk.sr.cad.breastannotation.SummaryEntryImpl;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.util.Vector;

/**
 * Implements the DICOM SR Module "Mammography CAD Structured Report".
 */
public class MammoCadReport extends SRModules {
	/**
	 * 
	 * Entry for the Mammo CAD Image Library.<br>
	 * The Image Library  references all performed analyses of the CAD System.
	 */
	private Vector<ImageLibraryEntry> imageLibraryEntries;
	private boolean enabled;

	/**
	 * The document module goes to SRModules, which supplies the content lookups, SOP common data
	 * and logger used here.
	 */
	public MammoCadReport( DicomModule document ) {
		super( document );
	}

	/**
	 * @return true: CAD  false: CAT
	 */
	public boolean isCad()  {
		// The report code decides when present. Only without one does the SOP class UID decide,
		// and any other UID gives false.
		if( getReportCode()!= null ){
			return getReportCode().isCad();
		}
		// Mammography CAD SR SOP Class UID
		if( "1.2.840.10008.5.1.4.1.1.88.50".equals( getSopCommon().getSopClassUid() ) ){
			return true;
		}
		return false;       
	}

	//  Image Library ----------------------------------------------------------------------------------
	public LanguageOfContentItemsAndDescendants getImageLibraryContent() throws NoValidValueIndexException  {
		// Despite its name, this looks up the language item and wraps its element list, returning
		// null when the report has none.
		ContentItem imageLibraryContent = findContentItem( CadCodes.LANGUAGE_OF_CONTENT );
		if( imageLibraryContent != null )
			return new LanguageOfContentItemAndDescendantsImpl( imageLibraryContent.getDicomElementList() );
		return null;
	}

	//  Mammography CAD Report ----------------------------------------------------------------------------------
	public ContentItem getCatSummary() throws NoValidValueIndexException  {
		return findContentItem( CadCodes.CAT_PROCESSING_SUMMARY );
	}

	public DicomCode getCatSummaryCode() throws NoValidValueIndexException  {
		ContentItem catSummary = findContentItem( CadCodes.CAT_PROCESSING_SUMMARY );
		// Null when the summary item is missing or has no coded value.
		if( catSummary != null && catSummary.getCodedValue() != null )
			return catSummary.getCodedValue().getCode();
		return null;       
	}

	public Vector<SummaryEntry> getSingleImageFindings() throws NoValidValueIndexException  {
		ContentItem catSummary = getCatSummary();
		// Returns an empty vector rather than null when the summary or its matching children are
		// absent, so callers can iterate without a null check.
		if( catSummary == null )
			return  new Vector<>();
		Vector<SummaryEntry> v = new Vector<>();
		Vector<ContentItem> singleImageFindings = catSummary.findContentItems( CadCodes.INDIVIDUAL_IMPRESSION_RECOMMENDATION );
		if( singleImageFindings == null || singleImageFindings.isEmpty() )
			return  new Vector<>();
		for( int i = 0; i < singleImageFindings.size(); i++ )
			v.add( new SummaryEntryImpl( singleImageFindings.get( i ).getDicomElementList()) );
		return v;  
	}

	public ContentItem getImageLibrary() throws NoValidValueIndexException  {
		return findContentItem( CadCodes.IMAGE_LIBRARY );
	}

	public EvaluationGroup getDetectionsSummary() throws NoValidValueIndexException  {
		ContentItem detectionsSummary = findContentItem( CadCodes.SUMMARY_OF_DETECTIONS );
		if( detectionsSummary != null )
			return new EvaluationGroupImpl( detectionsSummary.getDicomElementList() );
		return null;  
	}

	public ContentItem getAnalysesSummary() throws NoValidValueIndexException {
		return findContentItem( CadCodes.SUMMARY_OF_ANALYSES );
	}

	public Vector<ImageLibraryEntry> getImageLibraryEntries() {
		// After the first call the same vector is returned with its regions already attached, and
		// the document is not read again.
		if ( imageLibraryEntries != null )
			return imageLibraryEntries;

		imageLibraryEntries = new Vector<>();

		ContentItem imageLibrary = null;
		// position of the Image Library among the root items, after the optional Language of Content
		long libraryIndex = 2;
		try {
			imageLibrary = getImageLibrary(); 
			// If getImageLibrary throws, imageLibrary stays null and no entries are built. If only
			// the language lookup throws, libraryIndex stays 2.
			if ( getImageLibraryContent() == null )
				libraryIndex = 1;
		} catch ( NoValidValueIndexException e ) {
			logger.error( "Could not get the CAD image library",e );
		}

		DicomModuleList contentItems = null;
		ContentItem contentItem = null;
		if ( imageLibrary != null ) {
			contentItems = imageLibrary.getContentSequence();
			int size = contentItems.getCount();
			ImageLibraryEntry entry;
			for( int n = 0; n < size; n++ ) {
				entry = new ImageLibraryEntry();
				// Path of the n-th Image Library child, 1-based: the third child (n = 2) gets {1,
				// libraryIndex, 3}. Findings and detections find their entry by comparing against this path.
				entry.setPath( new long[] { 1, libraryIndex, n + 1 } );
				// add the sop instance uid
				try {
					// An exception while reading one item skips that item after a warning. The
					// entry is added only after all reads succeed, and n still advances, so later
					// items keep their own paths.
					contentItem = new ContentItem( contentItems.getModule( n ) );
					entry.setSopInstanceUid( contentItem.getContentValue().getReferencedSop().getSopInstanceUid() );

					// obtain the laterality
					ContentItem valueItem = contentItem.findContentItem( CadCodes.IMAGE_LATERALITY );
					if ( valueItem != null ) 
						entry.setImageLaterality( valueItem.getCodedValue().getCodeMeaning() );

					// obtain the view
					valueItem = contentItem.findContentItem( CadCodes.IMAGE_VIEW );
					if ( valueItem != null ) 
						entry.setImageView( valueItem.getCodedValue().getCodeMeaning() );

					// obtain the patient orientation
					valueItem = contentItem.findContentItem( CadCodes.PATIENT_ORIENTATION_COLUMN );
					if ( valueItem != null ) 
						entry.setPatientOrientation( valueItem.getContentValue().getText() );
					imageLibraryEntries.add( entry );
				} catch( Exception e ) {
					logger.warn( "Could not parse the CAD Image Library Content Node '" + SRValueFormat.joinLongs( entry.getPath(), "." ) + "'" );
				}
			}
		}

		// process findings
		try { processSingleImageFindings(); } catch( InvalidDataException e ) { logger.error( "Could not process the Single Image Findings!!", e ); }

		// process detection preformed summary
		try { processDetectionsSummary(); } catch( InvalidDataException e ) { logger.error( "Could not process the Detections Performed Summary!!", e ); }

		// Regions and outcomes are attached only after every entry exists, because both are
		// matched against the entries' paths.
		return imageLibraryEntries;
	}


	/**
	 * Each algorithm identification lists the paths of the library items it refers to. Each path
	 * is converted from Long[] to long[] and matched to an entry, which records true for
	 * successful and false for failed detections; paths matching no entry are skipped. Because
	 * addPresentation keeps the first outcome, a success recorded here wins over a later failure
	 * for the same algorithm and entry.
	 */
	private void processDetectionsSummary() throws InvalidDataException  {
		EvaluationGroup detectionsSummary = getDetectionsSummary();
		if ( detectionsSummary != null ) {
			// succeeded detections
			Vector<AlgorithmIdentification> algorithmIdentifications = detectionsSummary.getSuccessfulDetections();
			if ( algorithmIdentifications != null && !algorithmIdentifications.isEmpty() ) {
				for( AlgorithmIdentification algorithmIdentification : algorithmIdentifications ) {
					// get the paths of the referenced nodes
					Vector<Long[]> ancestors = algorithmIdentification.getReferencedPaths();
					Long[] ancestor;
					long[] l;
					ImageLibraryEntry e;
					for( int n = 0; n < ancestors.size(); n++ ) {
						ancestor = ancestors.get( n );
						if ( ancestor != null ) {
							l = ArrayUtils.convertLong( ancestor );
							e = findImageLibraryEntry( l );
							if ( e != null ) 
								e.addPresentation( algorithmIdentification, true );
						}
					}
				}
			}

			// failed detections
			algorithmIdentifications = detectionsSummary.getFailedDetections();
			if ( algorithmIdentifications != null && !algorithmIdentifications.isEmpty() ) {
				for( AlgorithmIdentification algorithmIdentification : algorithmIdentifications ) {
					// get the paths of the referenced nodes
					Vector<Long[]> ancestors = algorithmIdentification.getReferencedPaths();
					Long[] ancestor;
					long[] l;
					ImageLibraryEntry e;
					for( int n = 0; n < ancestors.size(); n++ ) {
						ancestor = ancestors.get( n );
						if ( ancestor != null ) {
							l = ArrayUtils.convertLong( ancestor );
							e = findImageLibraryEntry( l );
							if ( e != null ) 
								e.addPresentation( algorithmIdentification, false );
						}
					}
				}
			}
		}
	}


	/**
	 * Linear search returning the first entry whose path equals the given one. It returns null for
	 * a null path or no match, and needs imageLibraryEntries already built by
	 * getImageLibraryEntries.
	 */
	public ImageLibraryEntry findImageLibraryEntry( long[] path ) {
		if ( path != null ) {
			ImageLibraryEntry entry = null;
			for( int i=0; i < imageLibraryEntries.size() && entry == null; i++ ) {
				ImageLibraryEntry e = imageLibraryEntries.get( i );
				if ( e.matchesPath( path ) )
					entry = e;
			}
			return entry;
		} else {
			return null;
		}
	}


	/**
	 * Every image region of every single image finding goes through processFindingItem, and
	 * composite regions bring in their child regions by recursion.
	 */
	private void processSingleImageFindings() throws InvalidDataException  {
		Vector<SummaryEntry> singleImageFindings = getSingleImageFindings();
		if ( singleImageFindings != null ){
			for( SummaryEntry e : singleImageFindings ) {
				for( ImageRegion imageRegion : e.getImageRegions() ) {
					processFindingItem( imageRegion );
				}
			}
		}
	}

	/**
	 * Chooses by region kind. Composite regions attach their own graphic and then recurse into
	 * their children; breast geometry attaches up to two polyline regions; any other region
	 * attaches its graphic data.
	 */
	private void processFindingItem( ImageRegion finding ) throws InvalidDataException {
		long[] path = null;
		ImageLibraryEntry entry;
		GraphicRegion region;

		if( finding.isComposite() ) {
			entry = findImageLibraryEntry( finding.getImageReferencePath() );
			// Returning here also skips the composite's child regions, even those whose own paths
			// would match an entry.
			if ( entry == null ) {
				logger.warn( "Could not determine the image reference '" + finding.getImageReference() + "'" );
				return;
			}
			region = new GraphicRegion( finding );
			// Selected only when the rendering intent equals PRESENTATION_REQUIRED; any other
			// intent or none leaves it unselected.
			region.setSelected( CadCodes.PRESENTATION_REQUIRED.equals( finding.getRenderingIntent() ) );
			region.setOutlineType( finding.getGraphicType() );
			region.setOutline( SRValueFormat.toDoubleArray( finding.getGraphicData() ) );
			region.setOutlineType( SRValueFormat.formatPersonName( finding.getLabel() ) );
			entry.addFinding( finding.getImageReferencePath(), region );

			Vector<ImageRegion> grandChilds = finding.getChildRegions();
			for( int c = 0; c < grandChilds.size(); c++ ) {
				processFindingItem( grandChilds.get( c ) );
			}
		} else if( finding.isBreastGeometry() ) {
			// Without its own reference path, the breast outline uses the finding's image
			// reference path, and the pectoral outline below falls back the same way.
			path = finding.getBreastOutlinePath();
			if ( path == null )
				path = finding.getImageReferencePath();
			entry = findImageLibraryEntry( path );
			if ( entry != null ) {
				region = new GraphicRegion( finding );
				region.setSelected( CadCodes.PRESENTATION_REQUIRED.equals( finding.getRenderingIntent() ) );
				region.setOutlineType( "POLYLINE" );
				region.setOutline( SRValueFormat.toDoubleArray( finding.getBreastOutline() ) );
				region.setOutlineType( SRValueFormat.formatPersonName( finding.getLabel() ) );
				// Passing the same path that found the entry makes addFinding's path check
				// succeed.
				entry.addFinding( path, region );
			}	else {
				logger.warn( "Could not determine the breast outline image reference '" + finding.getImageReference() + "'" );
			}

			// Pectoral Muscle Outline
			float[] floats = finding.getPectoralMuscleOutline();
			// The pectoral outline becomes a second region only when it has at least one value,
			// and this happens even if the breast outline's entry was not found.
			if ( floats != null && floats.length > 0 ) {
				path = finding.getPectoralMuscleOutlinePath();
				if ( path == null )
					path = finding.getImageReferencePath();
				entry = findImageLibraryEntry( path );
				if ( entry != null ) {
					region = new GraphicRegion( finding );
					region.setSelected( CadCodes.PRESENTATION_REQUIRED.equals( finding.getRenderingIntent() ) );
					region.setOutlineType( "POLYLINE" );
					region.setOutline( SRValueFormat.toDoubleArray( floats ) );
					region.setOutlineType( SRValueFormat.formatPersonName( finding.getLabel() ) );
					entry.addFinding( path, region );
				}	else {
					logger.warn( "Could not determine the pectoralis outline image reference '" + finding.getImageReference() + "'" );
				}
			}
		} else {
			entry = findImageLibraryEntry( finding.getImageReferencePath() );
			if ( entry == null ) {
				logger.warn( "Could not determine the image reference '" + finding.getImageReference() + "'" );
				return;
			}
			region = new GraphicRegion( finding );
			region.setSelected( CadCodes.PRESENTATION_REQUIRED.equals( finding.getRenderingIntent() ) );
			region.setOutlineType( finding.getGraphicType() );
			region.setOutline( SRValueFormat.toDoubleArray( finding.getGraphicData() ) );
			region.setOutlineType( SRValueFormat.formatPersonName( finding.getLabel() ) );
			entry.addFinding( finding.getImageReferencePath(), region );
		}
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append( "SRMammoCad sopInstanceUID=" + getSopCommon().getSopInstanceUid() + "\n" );
		// Calling getImageLibraryEntries here means the first toString parses the report and
		// attaches regions before printing one line per entry.
		if ( getImageLibraryEntries().isEmpty() ) {
			strBuf.append( "  CAD ImageLibrary is empty !!" );
		} else {
			ImageLibraryEntry entry;
			for(int i=0; i < getImageLibraryEntries().size(); i++ ) {
				// No newline follows the last entry, so the result does not end with a line break.
				String lf = ( i == getImageLibraryEntries().size() - 1 ? "" : "\n" );
				entry = getImageLibraryEntries().get( i );
				strBuf.append( "  ImageLibraryEntry #" + (i+1) + ",sopInstanceUID=" 
						+ entry.getSopInstanceUid() + ", findings=" + entry.getFindings().size() + lf );
			}
		}

		return strBuf.toString();
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled( boolean b ) {
		enabled = b;
	}

}
