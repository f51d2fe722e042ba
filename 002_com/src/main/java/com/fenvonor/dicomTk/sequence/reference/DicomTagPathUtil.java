package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;

/**
 * Static entry points that pair a DicomTagPathProcessor with the handler for one task: get, remove
 * or insert.
 */
public class DicomTagPathUtil {
	
	/**
	 * Holds only static methods and is not instantiated.
	 */
	private DicomTagPathUtil() {}



	/**
	 * Create a new DicomElement matching the last part of the path.
	 * 
	 * The DicomElement will be created without value.
	 * 
	 * @param path DicomTagPath prescribing the type of the new element
	 * @return a new DicomElement prepared for the tag found in the path 
	 */
	public static DicomElement createNewDicomElement( DicomTagPath path ) {
		// Returns null when the path yields no last tag, so callers must check the result.
		DicomElement			element= null;
		DicomTag				tag= path.getLastDicomTag();
		if ( tag!=null )
			element= DicomElement.create( tag );
		return element;
		} // public static DicomElement createNewDicomElement
	
	
	

	/**
	 * Create and insert all elements new elements prescribed in the path
	 * 
	 * @param supplier a {@link DicomTagPathNewValue} that will be called to generate new values
	 * @param path a {@link DicomTagPath} of {@link DicomTagPathPart} elements that define the search
	 * @param dicom a DicomTagObjectList to search for the path
	 * @param newValues a list of DicomElements to be inserted into the DicomObject
	 * @param logger the global trace logger
	 * @throws CommonDicomException in case of mismatches or duplicate tags
	 */
	public static void insertAll( DicomTagPathNewValue supplier, DicomTagPath path,
											DicomElementList dicom, DicomElementList newValues, Logger logger )
																						throws CommonDicomException {
		// One processor per call. The handler carries both supplier and newValues, and the walk
		// starts at the top level of dicom.
		DicomTagPathHandler			handler= new DicomTagPathHandlerInsertSaveSequence( supplier, newValues, logger );
		DicomTagPathProcessor		util= DicomTagPathProcessor.of( handler, logger );
		util.process( path, dicom );
		} // public static void insertAll
	
	
	
	/**
	 * Search in a dicom object for the element(s) defined in the referenceList, under the rule described.
	 * 
	 * Sequences access methods like simple FIRST, LAST, INDEX and CONDITION are searched for in the dicom object.
	 * If found, the {@link DicomTagPathHandlerGet} will add non-SQ elements to the list of found elements. The handler
	 * is called for ALL, GREATER and LESS access methods.
	 * 
	 * @param path a {@link DicomTagPath} of {@link DicomTagPathPart} elements that define the search
	 * @param dicom a DicomTagObjectList to search for the path
	 * @param logger the global trace logger
	 * @return the DicomElement found by the handler, or null if path or dicom is null
	 * @throws CommonDicomException in case of mismatches 
	 */
	public static DicomElement getDicomElement( DicomTagPath path, DicomElementList dicom, Logger logger ) throws CommonDicomException {
		// A null path or null dicom returns null without running a walk.
		if ( path!=null  &&  dicom!=null ) {
			DicomTagPathHandlerGet			handler= new DicomTagPathHandlerGet( logger );
			DicomTagPathProcessor			util= DicomTagPathProcessor.of( handler, logger );
			util.process( path, dicom );
			return handler.getResult();
			}
		
		return null;
		} // public static DicomElement getDicomElement
	
	
	
	/**
	 * Remove all DicomElements prescribed by the references in the removeList
	 * 
	 * This method calls {@link #removeDicomElements(DicomElementList, DicomTagPath, Logger)} for every path.
	 * 
	 * @param dicom a DicomObject to process, maybe null, which is handled lie an empty dicom
	 * @param removeList a list of DicomTagPath defining all tags to be removed
	 * @param logger the global trace logger
	 * @throws CommonDicomException in case of mismatches 
	 */
	public static void removeDicomElements( DicomObject dicom, List<DicomTagPath> removeList, Logger logger ) throws CommonDicomException {
		if ( dicom==null ) {
			logger.debug( "Skip removing tags, no dicom object" );
			return;
			}
			
		if ( removeList==null || removeList.isEmpty()) {
			logger.debug( "Skip removing tags, empty list" );
			return;
			}
			
		// Paths are applied one after another to the same top-level list, so each later path sees
		// the removals made by earlier ones.
		for ( DicomTagPath reference: removeList )
			removeDicomElements( dicom.getDicomElementList(), reference, logger );
		} // public static void removeDicomElements()


	
	/**
	 * Remove all DicomElements prescribed by the reference
	 * 
	 * Sequences access methods like simple FIRST, LAST, INDEX and CONDITION are searched for in the dicom object.
	 * If found, the {@link DicomTagPathHandlerRemove} will remove DicomElements and sequence items recursively.
	 * 
	 * @param dicom a DicomTagObjectList specifying the top level of the search, maybe null, which is handled lie an empty dicom
	 * @param path a {@link DicomTagPath} of {@link DicomTagPathPart} elements that define the search
	 * @param logger the global trace logger
	 * @throws CommonDicomException in case of mismatches 
	 */
	public static void removeDicomElements( DicomElementList dicom, DicomTagPath path, Logger logger ) throws CommonDicomException {
		// A null dicom or path is a no-op logged at debug, not an error.
		if ( dicom==null ) {
			logger.debug( "Skip removing tags, no dicom object" );
			return;
			}
			
		if ( path==null ) {
			logger.debug( "Skip removing tags, no path" );
			return;
			}
			
		// A new handler is created per path, so no handler state carries over between the paths of
		// one removeList.
		DicomTagPathHandler  			handler= new DicomTagPathHandlerRemove( logger );
		DicomTagPathProcessor			util= DicomTagPathProcessor.of( handler, logger );
		logger.info( "Remove tag {}", path );
		util.process( path, dicom );
		} // public static void removeDicomElements()
	
	
	
	
	
	
	/**
	 * Insert a DicomElement according to the prescriptions in the DicomTagPath
	 * 
	 * Missing parts in the path will be inserted when necessary. If the tag result with a sequence object, 
	 * one empty sequence item will be created without content.
	 * 
	 * Missing levels in a sequence will not be filled, so an access method "FIRST" will fail even if the item is
	 * intended to be added by the new sequence item. If multiple items are required, they must be added separately
	 * to the DicomObject.
	 * 
	 * @param supplier a {@link DicomTagPathNewValue} that will be called to generate new values
	 * @param references a {@link DicomTagPath} of {@link DicomTagPathPart} elements that define the search
	 * @param dicom a DicomTagObjectList to search for the path
	 * @param logger the global trace logger
	 * @throws CommonDicomException in case of mismatches 
	 */
	public static void insertNoSaveSequence( DicomTagPathNewValue supplier, DicomTagPath references, DicomElementList dicom, Logger logger )
																	throws CommonDicomException {
		// Create handler to perform the actual insert or replace.
		DicomTagPathHandler			handler= new DicomTagPathHandlerInsert( supplier, logger );
		
		// Process list of references with the handler
		DicomTagPathProcessor		util= DicomTagPathProcessor.of( handler, logger );
		util.process( references, dicom );
		} // public static void insertNoSaveSequence
	
	
	
	/**
	 * Insert DicomElements according to the prescriptions in the DicomTagPath
	 * 
	 * ALL replaces existing elements or adds if no element is found.
	 * GREATER and LESS also add new elements, but INDEX access only will replace existing elements. 
	 * Nothing will be added even if other sequence items are intended to contain the target.
	 * 
	 * @param supplier a {@link DicomTagPathNewValue} that will be called to generate new values
	 * @param references a {@link DicomTagPath} of {@link DicomTagPathPart} elements that define the search
	 * @param dicom a DicomTagObjectList to search for the path
	 * @param logger the global trace logger
	 * @throws CommonDicomException in case of mismatches 
	 */
	public static void insertAllNoSaveSequence( DicomTagPathNewValue supplier, DicomTagPath references, DicomElementList dicom, Logger logger )
																	throws CommonDicomException {
		// The false flag is the only difference from insertAllNoSaveSequenceOnlyOverwriteExisting.
		DicomTagPathHandler				handler= new DicomTagPathHandlerInsertAll( supplier, false, logger );
		DicomTagPathProcessor				util= DicomTagPathProcessor.of( handler, logger );
		util.process( references, dicom );
		}
	
	
	// Same as insertAllNoSaveSequence, with the handler's overwrite-existing flag set
	public static void insertAllNoSaveSequenceOnlyOverwriteExisting( DicomTagPathNewValue supplier, DicomTagPath references, DicomElementList dicom, Logger logger )
			throws CommonDicomException {
		
		DicomTagPathHandler				handler= new DicomTagPathHandlerInsertAll( supplier, true, logger );
		DicomTagPathProcessor				util= DicomTagPathProcessor.of( handler, logger );
		util.process( references, dicom );
		}
	
	
	} // public class DicomTagPathUtil
