package com.fenvonor.dicomTk.transactions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dimse.CFindRP;
import com.fenvonor.dicomTk.util.DicomTagMappingDefinitionItem;
import com.fenvonor.dicomTk.util.DicomTagMappingSequenceItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base class for DICOM transactions, with helpers for building query data
 * and handling query results.
 */
public abstract class CommonDicomTransaction {
	
	private static final Logger logger = LoggerFactory.getInstance("DicomTransaction");
	
	/**
	 * Just convert the given mapping list using the reference object and add the elements to the specified parent list.
	 * @param referenceObject
	 * @param tagList
	 * @param parentList
	 * @throws InvalidDataException
	 */
	static public void handleMappingList(final DicomObject referenceObject, final List<DicomTagMappingDefinitionItem> tagList, final DicomElementList parentList) throws InvalidDataException {
		if (tagList != null && !tagList.isEmpty()) {
		    for (final DicomTagMappingDefinitionItem item: tagList) {
		        if (item instanceof DicomTagMappingSequenceItem seqItem) {
		            final DicomTag sequenceTag = seqItem.getSequenceTag();
		            DicomElementList sequenceItem = new DicomElementList();
		            // The sequence element is inserted while its item list is still empty. The
		            // recursive call below fills sequenceItem, and its sub-items are still read
		            // from the top-level reference object.
		            parentList.insertDicomElement(new ValueRepSQ(sequenceTag, sequenceItem));
		            handleMappingList(referenceObject, seqItem.getItemList(), sequenceItem);
		        } else {
		            final DicomTag sourceTag = item.getSourceTag();
		            final DicomTag destinationTag = item.getDestinationTag();
		            // With no source tag, an empty element for the destination tag is added, so
		            // the query asks for that attribute to be returned.
		            if (sourceTag == null) {
		                final DicomElement de = DicomElement.create(destinationTag);
		                parentList.insertDicomElement(de);
		            } else {
		                // just copy element from reference object
		                transferDicomData(parentList, referenceObject.getDicomElementList(), destinationTag, sourceTag);
		            }
		            // A fixed value replaces whatever was copied, but only on string-based
		            // elements. If the element is missing or has another type, the value is
		            // silently not applied.
		            if (item.getValue() != null) {
		                final DicomElement dicomElement = parentList.getDicomElement(destinationTag);
		                if (dicomElement instanceof StringBasedValueRep) {
		                    ((StringBasedValueRep)dicomElement).setValue(item.getValue());
		                }
		            }
		        }
		    }
		}
	}
	
	/**
	 * Copies one element from source into destination, renamed to destinationTag when that is not
	 * null. A clone is inserted, not the source element itself. If the source has no such element,
	 * nothing is added. Any exception is only logged, so callers cannot tell a failed copy from an
	 * absent one.
	 */
	static public void transferDicomData(final DicomElementList destination, final DicomElementList source, 
			final DicomTag destinationTag, final DicomTag sourceTag) {
		try {
			final DicomElement element = source.getDicomElement(sourceTag);
			if (element != null) {
				final DicomElement newElement = (DicomElement)element.clone();
				if (destinationTag != null) {
					newElement.setElementName(destinationTag);
				}
				destination.insertDicomElement(newElement);
			}
		} catch (final Exception e) {
		    logger.error("Error copying DICOM data.", e);
		}
	}
	
	/**
	 * Convert DICOM query result from vector of CFindRP to vector of DicomElementList.
	 * 
	 * @param result vector of CFindRP
	 * @return vector of DicomElementList
	 */
	static public List<DicomElementList> convertQueryResult(final Vector<CFindRP> result) throws CommonDicomException	{
		// Null input gives null. An empty vector gives an empty list.
		if (result == null)	{
			return null;
		}
		final List<DicomElementList> ret = new ArrayList<DicomElementList>();
		for (CFindRP cFindRP : result) {
			if (cFindRP.hasDataSet()) {
				ret.add(cFindRP.getDataSetAsDicomObject().getDicomElementList());
			}
		}
		return ret;
	}
	
	/**
	 * Filter out CFindRP messages in query result that do not have datasets.
	 */
	static public Vector<CFindRP> removeNoDatasetValues(final Vector<CFindRP> result)	{
		if (result != null && !result.isEmpty()) {
			// Walking backwards keeps the indices of entries not yet checked stable while entries
			// are removed. The passed vector is changed in place, and the same instance is
			// returned.
			for (int i = result.size() - 1; i >= 0; i--) {
				if (!result.get(i).hasDataSet()) {
					result.remove(i);
				}
			}
		}
		return result;
	}

}
