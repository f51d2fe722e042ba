/*
 * Walks a DicomTagPath through a nested DICOM element list, consuming one path part per sequence
 * level, and hands every visit to a DicomTagPathHandler, so one traversal serves several handlers.
 * The public process call brackets the walk with startProcessing and endProcessing. The private
 * process takes the first part, lets preProcess stop or allow it, and dispatches on the part's
 * modifier to a helper that chooses which sequence items to enter. Each helper recurses on the
 * rest of the path with an item's element list, then reports that item and its subtree status
 * through processSequenceItem; postProcess runs after the helper. A TERMINATE from preProcess,
 * from recursion or from an unknown modifier travels back up and skips the remaining items.
 */
package com.fenvonor.dicomTk.sequence.reference;

import static com.fenvonor.dicomTk.sequence.reference.DicomTagPathHandlerResult.CONTINUE;
import static com.fenvonor.dicomTk.sequence.reference.DicomTagPathHandlerResult.TERMINATE;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;

public class DicomTagPathProcessor {

	/**
	 * Receives every callback; the processor keeps no traversal state of its own, so anything the
	 * walk collects or changes lives in the handler.
	 */
	private final DicomTagPathHandler	handler;
	private final Logger				logger;

	private DicomTagPathProcessor( DicomTagPathHandler handler, Logger logger ) {
		this.handler= handler;
		this.logger= logger;
		}
	
	/**
	 * Each processor is bound to one handler, so every operation builds a fresh handler and
	 * processor pair, as findDicomElement does for condition checks.
	 */
	public static DicomTagPathProcessor of( DicomTagPathHandler handler, Logger logger ) {
		return new DicomTagPathProcessor( handler, logger );
		}
	
	/**
	 * startProcessing and endProcessing each run once with the top-level list; the status from the
	 * recursive walk is dropped here, and an exception thrown during the walk skips endProcessing.
	 */
	public void process( DicomTagPath target, DicomElementList dicomObject) throws CommonDicomException {
		logger.debug( "Process: {}", target );
		handler.startProcessing( dicomObject );
		process( target.getReferences(), dicomObject );
		handler.endProcessing( dicomObject );
		} // public void process( DicomTagPath target



	/**
	 * Process a list of sequence part references.
	 * 
	 * This method processes a list of sequence references and calls the registered handler 
	 * on each sequence part. 
	 * This method can also at some point call itself again to process sub-levels.
	 * 
	 * The pre-processing handler is called for the first part in the reference list.
	 * Depending on the operator, the method performs the appropriate functionality.
	 * 
	 * Access helper methods that in principle might access sub-levels will call process() again.
	 * So the provided list and objects at different level will differ.
	 * 
	 * @param references sequence part key
	 * @param dicom searched context, either the dicom object or a sub-list of items
	 * @return a value to terminate processing or continue with the next reference 
	 * @throws CommonDicomException
	 */
	private DicomTagPathHandlerResult process( List<DicomTagPathPart> references, DicomElementList dicom ) throws CommonDicomException {
		// Ends the recursion: helpers pass subList(1, size), so after the last part has been used
		// the next call receives an empty list.
		if ( references.isEmpty() ) {
			logger.info( "Empty sequence reference list" );
			return CONTINUE;
			}

		DicomTagPathHandlerResult			status;
		
		DicomTagPathPart seqRef= references.get( 0 );
		// Only TERMINATE and CONTINUE are acted on; any other status skips the modifier dispatch
		// and postProcess and falls through to return CONTINUE.
		status= handler.preProcess( seqRef, dicom );
		logger.debug( "pre process: {}; status: {}", seqRef, status );
		if ( status==TERMINATE )
			return status;
			
		if ( status==CONTINUE ) {
			DicomTagPathModifierType			operator= seqRef.getModifier();
			switch ( operator ) {
				// An unknown modifier stops the whole walk without calling postProcess.
				default -> { 
					logger.warn( "Unknown sequence modifier! {} ", seqRef );
					return TERMINATE;
					}
					
				// NONE does not recurse: the handler works on this part's tag directly in the
				// current list, and parts after index 0 are not visited by the processor.
				case NONE -> {
					status= handler.processNone( seqRef, dicom );
					// postProcess runs even when the helper returned TERMINATE, so the handler
					// sees the end of this part before the status propagates upward.
					handler.postProcess( seqRef, dicom );
					return status;
					} // case NONE
					
				case NEW -> {
					status= processNew( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}
					
				case FIRST -> {
					status= processIndexFirst( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}

				case LAST -> {
					status= processIndexLast( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}

				case GREATER -> {
					status= processGreater( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}
					
				case LESS -> {
					status= processLess( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}
					
				case ALL -> {
					status= processAll( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}

				case CONDITION -> {
					status= processCondition( seqRef, references, dicom );
					handler.postProcess( seqRef, dicom );
					return status;
					}
				} // switch
			} // if status==CONTINUE
		
		return CONTINUE;
		} // private DicomTagPathHandlerResult process


	protected DicomTagPathHandlerResult processAll( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
															throws CommonDicomException {
		// A missing tag gives an element that fails instanceof just as a non-SQ element does, so
		// both cases only log and continue.
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ sq ) {
			int						numberOfItems= sq.getNumberOfItems();
			if ( numberOfItems>=1 ) {
				// View of the remaining parts, shared by every item's recursion; it is only read,
				// never modified.
				List<DicomTagPathPart>	partialPath= references.subList( 1, references.size() );
				DicomElementList		item;
				DicomTagPathHandlerResult			status;
				for ( int i= 0; i<numberOfItems; i++ ) {
					SequenceItem			sequenceItem= sq.getSequenceItemAt( i );
					item= sequenceItem.getDicomElementList();
					status= process( partialPath, item );
					logger.debug( "Process sequence: {}; index: {}; status: {}", seqRef, i, status );
					// Called after the item's subtree has been processed, with that subtree's
					// status, so the handler can act on the item afterwards.
					handler.processSequenceItem( seqRef, sq, i, item, status );
					// The first terminating item stops the loop; with three items where item 1
					// terminates, item 2 is never visited.
					if ( status==TERMINATE )
						return status;
					} // for i
				}
			else
				logger.debug( "Process sequence: {}; No items in sequence", seqRef );
			}
		else
			logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
			
		return CONTINUE;
		} // protected DicomTagPathHandlerResult processAll	
	
	
	
	protected DicomTagPathHandlerResult processNew( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
																						throws CommonDicomException {
		DicomTagPathHandlerResult			status;
		// Only NEW creates the sequence tag when it is absent; the other modifiers just log and
		// continue on a missing tag.
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element==null ) {
			logger.debug( "Process sequence: {}; add sequence tag", seqRef );
			element= DicomElement.create( seqRef.getDicomTag() );
			dicomObject.insertDicomElement( element );
			}
		
		if ( element instanceof ValueRepSQ sq ) {
			// The index is the current item count, the position a new item would take; with 2
			// existing items the new item is reported as index 2.
			int						index= sq.getNumberOfItems();
			List<DicomTagPathPart>	partialPath= references.subList( 1, references.size() );
			// The fresh list is not attached to sq here; only the handler's processSequenceItem
			// receives it along with the index.
			DicomElementList		item= new DicomElementList();
			status= process( partialPath, item );
			logger.debug( "Process sequence: {}; index: {}; status: {}", seqRef, index, status );
			handler.processSequenceItem( seqRef, sq, index, item, status );
			if ( status==TERMINATE )
				return TERMINATE;
			
			}
		else {
			logger.debug( "Process sequence: {}; Not ValueRepSQ but: {}", seqRef, element );
			// Unlike the other helpers, a non-SQ element under the tag stops the entire walk.
			return TERMINATE;
			}
		

		return CONTINUE;
		} // protected DicomTagPathHandlerResult processNew	
	
	
	
	protected DicomTagPathHandlerResult processIndexFirst( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
															throws CommonDicomException {
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ ) {
			// FIRST counts the offset from the start: offset 0 selects item 0 and offset 2 selects
			// item 2.
			int						index= seqRef.getOffset();
			return processIndexAccess( seqRef, references, (ValueRepSQ)element, index );
			}
		
		logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
		return CONTINUE;
		} // protected DicomTagPathHandlerResult processIndexFirst
	
	
	protected DicomTagPathHandlerResult processIndexAccess( DicomTagPathPart seqRef, List<DicomTagPathPart> references,
																ValueRepSQ sq, int index )
																			throws CommonDicomException {
		DicomTagPathHandlerResult			status;
		int						numberOfItems= sq.getNumberOfItems();
		// Out-of-range indexes, including -1 from getIndexOf, are skipped with CONTINUE, and the
		// handler gets no processSequenceItem call for this part.
		if ( index>=0 && index<numberOfItems) {
			SequenceItem			sequenceItem= sq.getSequenceItemAt( index );
			DicomElementList		item= sequenceItem.getDicomElementList();
			List<DicomTagPathPart>	partialPath= references.subList( 1, references.size() );
			status= process( partialPath, item );
			logger.debug( "Process sequence: {}; index {}; status: {}", seqRef, index, status );
			handler.processSequenceItem( seqRef, sq, index, item, status );
			if ( status==TERMINATE )
				return TERMINATE;
			return CONTINUE;
			}
		else {
			logger.debug( "Process sequence: {}; invalid index {}; available: {}", seqRef, index, numberOfItems );
			}
		
		return CONTINUE;
		} // protected DicomTagPathHandlerResult processIndexAccess()
	
	
	
	protected DicomTagPathHandlerResult processIndexLast( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
															throws CommonDicomException {
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ sq ) {
			int						numberOfItems= sq.getNumberOfItems();
			// LAST adds the offset to the last index: with 5 items, offset 0 gives 4 and offset -1
			// gives 3; a positive offset lands past the end and is rejected in processIndexAccess.
			int						index= numberOfItems-1+seqRef.getOffset();
			return processIndexAccess( seqRef, references, sq, index );
			}
		
		logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
		return CONTINUE;
		} // protected DicomTagPathHandlerResult processIndexLast	
	
	
	
	protected DicomTagPathHandlerResult processGreater( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
															throws CommonDicomException {
		DicomTagPathHandlerResult			status;
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ sq ) {
			int						numberOfItems= sq.getNumberOfItems();
			// GREATER selects the items strictly after the offset: offset 1 with 4 items gives
			// startIndex 2, so items 2 and 3 are visited.
			int						startIndex= seqRef.getOffset()+1;
			// startIndex equal to numberOfItems passes this check, but the loop below then visits
			// nothing.
			if ( startIndex>numberOfItems ) {
				logger.debug( "Process sequence: {}; invalid index {}; available: {}", seqRef, startIndex, numberOfItems );
				return CONTINUE;
				}
			
			SequenceItem			sequenceItem;
			List<DicomTagPathPart>	partialPath= references.subList( 1, references.size() );
			DicomElementList		item;
			// Every item is fetched from 0, but only those at startIndex or later are processed;
			// an offset of -1 gives startIndex 0 and therefore all items.
			for ( int i= 0; i<numberOfItems; i++ ) {
				sequenceItem= sq.getSequenceItemAt( i );
				item= sequenceItem.getDicomElementList();

				if ( i>=startIndex ) {
					status= process( partialPath, item );
					logger.debug( "Process sequence: {}; index {}; status: {}", seqRef, i, status );
					handler.processSequenceItem( seqRef, sq, i, item, status );
					if ( status==TERMINATE )
						return TERMINATE;
					} // if i>=startIndex
				} // for i
			}
		else {
			logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
			return CONTINUE;
			}
		
		return CONTINUE;
		} // protected DicomTagPathHandlerResult processGreater	
	
	
	
	private DicomTagPathHandlerResult processLess( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
																				throws CommonDicomException {
		DicomTagPathHandlerResult			status;
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ sq ) {
			int						numberOfItems= sq.getNumberOfItems();
			if ( numberOfItems<1 ) {
				logger.debug( "Process sequence: {}; available: {}", seqRef, numberOfItems );
				return CONTINUE;
				}
			
			// LESS selects the items strictly before the offset, capped by the count: offset 3
			// with 5 items visits 0 to 2, offset 10 visits all 5, and offset 0 or less visits
			// none.
			int						max= Math.min( numberOfItems, seqRef.getOffset() );
			SequenceItem			sequenceItem;
			List<DicomTagPathPart>	partialPath= references.subList( 1, references.size() );
			DicomElementList		item;
			for ( int i= 0; i<max; i++ ) {
				sequenceItem= sq.getSequenceItemAt( i );
				item= sequenceItem.getDicomElementList();

				status= process( partialPath, item );
				logger.debug( "Process sequence: {}; index {}; status: {}", seqRef, i, status );
				handler.processSequenceItem( seqRef, sq, i, item, status );
				if ( status==TERMINATE )
					return TERMINATE;
				} // for i
			}
		else {
			logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
			return CONTINUE;
			}
		
		return CONTINUE;
		} // private DicomTagPathHandlerResult processLess
	
	
	
	private DicomTagPathHandlerResult processCondition( DicomTagPathPart seqRef, List<DicomTagPathPart> references, DicomElementList dicomObject )
																				throws CommonDicomException {
		DicomElement			element= dicomObject.getDicomElement( seqRef.getDicomTag() );
		if ( element instanceof ValueRepSQ sq ) {
			int						numberOfItems= sq.getNumberOfItems();
			if ( numberOfItems<1 ) {
				logger.debug( "Process sequence: {}; available: {}", seqRef, numberOfItems );
				return CONTINUE;
				}
			
			// Only the first matching item is entered; getIndexOf returns -1 when none match,
			// which processIndexAccess skips.
			int						index= getIndexOf( seqRef, sq );
			return processIndexAccess( seqRef, references, sq, index );
			}
		else {
			logger.debug( "Process sequence: {}; Not ValueRepSQ", seqRef );
			}

		return CONTINUE;
		} // private DicomTagPathHandlerResult processCondition
	
	
	private int getIndexOf( DicomTagPathPart seqRef, ValueRepSQ sq ) throws CommonDicomException {
		DicomTagPathCondition			condition= seqRef.getIndexCondition();
		// The condition path is assumed to be non-empty, because the target path is seeded from
		// its element at index 0.
		List<DicomTagPathPart>			path= condition.getPath();
		int								numberOfItems= sq.getNumberOfItems();
		String							expected= condition.getValue();
		
		// Rebuilds a DicomTagPath from the condition's parts, so each item can be searched with
		// the normal processor.
		DicomTagPath					target= DicomTagPath.of( path.get( 0 ) );
		for ( int i= 1; i<path.size(); i++ )
			target= target.append( path.get( i ) );
	
		DicomElementList				dicom;
		DicomElement					element;
		for ( int i= 0; i<numberOfItems; i++ ) {
			// Each item is tested on its own, and the first item whose lookup yields an element
			// wins; if items 0 and 2 both match, the result is 0.
			dicom= sq.getDicomElementList( i );
			element= findDicomElement( target, dicom, expected );
			if ( element!=null )
				return i;
			} // for i
		
		return -1;
		} // private int getIndexOf

	
	// Condition path values always compared as String values
	private DicomElement findDicomElement( DicomTagPath path, DicomElementList dicom, String expected ) 
																							throws CommonDicomException {
		// The nested walk uses its own Get handler, built with the expected value, so the outer
		// handler's state is untouched; a null result means this item did not match.
		final var			handlerGet= new DicomTagPathHandlerGet( true, expected, logger );
		var					util= DicomTagPathProcessor.of( handlerGet, logger );
		util.process( path, dicom );
		return handlerGet.getResult();
		} // private DicomElement findDicomElement
	
	
	} // public class DicomTagPathProcessor
