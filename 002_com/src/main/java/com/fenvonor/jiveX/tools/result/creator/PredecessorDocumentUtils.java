/*
 * Works with the predecessor documents sequence of a structured report, a three-level hierarchy of
 * study items that hold series references, which in turn hold referenced SOP items.
 * createPredecessorDocumentsSequence rebuilds an old report's sequence and adds a reference to
 * that old report itself. isReferencedFromPrecedessorDocuments checks for one combination of
 * study, series and SOP UIDs, and the two getters flatten the sequence. getStudyMacro finds the
 * study level by UID for the creating and checking paths, while the private copy helpers rebuild
 * the hierarchy one level at a time.
 */
package com.fenvonor.jiveX.tools.result.creator;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.HierarchicalSOPInstanceReferenceMacro;
import com.fenvonor.dicomTk.macro.HierarchicalSeriesReferenceMacro;
import com.fenvonor.jiveX.general.data.UIDTriple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PredecessorDocumentUtils
{

/**
 * Purpose-of-reference code placed on each new SOP reference made by createSOPReferenceItem,
 * looked up once from the codes dictionary under scheme DCM.
 */
private static final DicomCode CODE_REPLACED_REPORT  = DicomCodesDictionary.getInstance().getCode("121360","DCM");


/**
 * This method returns a single elements,the predecessor document sequence and can be added to 
 * a new report object. This method uses for that purpose the previously acquired predecessor document
 * and inserts the new values to the sequence
 * 
 */
public DicomElement createPredecessorDocumentsSequence(DicomObject oldSR) throws InvalidDataException
{
	// The new reference is filed under the old report's own study and series UIDs, so it lands
	// beside any earlier references already held in that study and series.
	String studyInstanceUID = oldSR.getStudyModule().getStudyInstanceUID();
	String seriesInstanceUID = oldSR.getSeriesModule().getSeriesInstanceUID();
	// The sequence may be absent; copyPredecessorDocumentSequence skips a null sequence, so a
	// report without one yields a sequence holding only the reference to itself.
	ValueRepSQ oldSequence = 	(ValueRepSQ)oldSR.getDicomElement(DicomTagNames.TAG_predecessorDocumentsSequence);
							
	
	// Copy the old sequences	
	ValueRepSQ predecessorDocumentSequence = new ValueRepSQ(DicomTagNames.TAG_predecessorDocumentsSequence);
	// The study and series levels are rebuilt as new macros instead of the old items being
	// inserted directly.
	copyPredecessorDocumentSequence(predecessorDocumentSequence,oldSequence);
	
		
	// Example: an old report in study S1, series R1, whose sequence lists S0/R0/A, yields S0/R0/A
	// plus a new S1 item whose series R1 holds the old report's SOP UID.
	HierarchicalSOPInstanceReferenceMacro studyMacro = getStudyMacro(predecessorDocumentSequence, studyInstanceUID);
	if (studyMacro == null)
	{
		studyMacro = new HierarchicalSOPInstanceReferenceMacro();
		studyMacro.setStudyInstanceUID(studyInstanceUID);
		predecessorDocumentSequence.insertNewSequenceItem(studyMacro.getDicomElementList());
		
	}

	// collect the current series macro to add the new instanceUID, if the series
	// is not found a new series is created and added.
	HierarchicalSeriesReferenceMacro seriesMacro = studyMacro.getReferencedSeriesMacro(seriesInstanceUID);
	if (seriesMacro == null)
	{
		seriesMacro = new HierarchicalSeriesReferenceMacro();
		seriesMacro.setSeriesInstanceUID(seriesInstanceUID);
		studyMacro.addHierarchicalSeriesReferenceMacro(seriesMacro);
	}

	// create the new item to add to reference to the new report.
	ReferencedSOPSequenceItem sopItem = createSOPReferenceItem(oldSR);
	// The reference is appended without checking existing references, so a report already listed
	// under this series is added a second time.
	seriesMacro.addReferencedSOPInstance(sopItem);
	
		
	
	
				
	return predecessorDocumentSequence;
}

/**
 * This method check if the object is already referenced in the preeviosly acquired predecessor document.
 * 
 */
public boolean isReferencedFromPrecedessorDocuments(DicomObject srObject, String studyInstanceUID, String seriesInstanceUID, String sopInstanceUID)
																throws InvalidDataException
{
	// No sequence, or no matching study or series level, means the object is not referenced.
	ValueRepSQ preDocSequence = srObject.getSequence(DicomTagNames.TAG_predecessorDocumentsSequence);
	if (preDocSequence == null)
		return false;
	
	HierarchicalSOPInstanceReferenceMacro studyMacro = getStudyMacro(preDocSequence, studyInstanceUID);
	if (studyMacro == null)
		return false;
	
	HierarchicalSeriesReferenceMacro seriesMacro = studyMacro.getReferencedSeriesMacro(seriesInstanceUID);
	if (seriesMacro == null)
		return false;

	List<ReferencedSOPSequenceItem> sopItems = seriesMacro.getAllReferencedSOPInstances();
	for (ReferencedSOPSequenceItem sopItem : sopItems)
	{
		// The UID comparison is exact and case-sensitive, and the first matching SOP item ends the
		// search.
		if (sopItem.getReferencedSOPInstanceUID().equals(sopInstanceUID))
			return true;
	}
	
	return false;					
}

public List<UIDTriple> getPredecessorDocumentsAsTriples(DicomObject srObject) throws InvalidDataException
{
	
	// One triple per referenced SOP item, in study, series and SOP order; a study with two series
	// holding two and one SOP items gives three triples sharing its study UID. The list is empty
	// when the sequence is absent.
	List<UIDTriple> triples = new ArrayList<>();

	ValueRepSQ preDocSequence = srObject.getSequence(DicomTagNames.TAG_predecessorDocumentsSequence);
	if (preDocSequence != null)
	{
		// now differentiate between all the studies inside the predecessor document sequence
		int numberOfItems = preDocSequence.getNumberOfItems();
		for (int i=0;i<numberOfItems;i++)
		{
			SequenceItem item = preDocSequence.getSequenceItemAt(i);
			// Each raw item is wrapped in a study macro so its series and SOP levels can be read
			// through the macro accessors.
			HierarchicalSOPInstanceReferenceMacro studyMacro =  new HierarchicalSOPInstanceReferenceMacro(new DicomModule(item.getDicomElementList()));

			String studyInstanceUID = studyMacro.getStudyInstanceUID();
			List<HierarchicalSeriesReferenceMacro> allSeriesMacros = studyMacro.getAllReferencedSeries();
			for (HierarchicalSeriesReferenceMacro seriesMacro : allSeriesMacros)
			{
				String seriesInstanceUID = seriesMacro.getSeriesInstanceUID();
				List<ReferencedSOPSequenceItem> allSopItems = seriesMacro.getAllReferencedSOPInstances();
				for (ReferencedSOPSequenceItem sopItem : allSopItems)
				{
					String sopInstanceUID = sopItem.getReferencedSOPInstanceUID();
					triples.add(new UIDTriple (studyInstanceUID, seriesInstanceUID, sopInstanceUID));
				}
			}
		}
		
	}	
	
	return triples;					
		
}

public List<String> getPredecessorDocumentsSopUIDs(DicomObject srObject) throws InvalidDataException
{
  // Keeps only the SOP UIDs, in triple order, with duplicates included.
  List<UIDTriple> triples = getPredecessorDocumentsAsTriples(srObject);

  List<String> sopUIDs = new ArrayList<>(triples.size());

  triples.forEach(triple -> sopUIDs.add(triple.getSopInstanceUID()));

  return sopUIDs;
}

private void copyPredecessorDocumentSequence(ValueRepSQ newSequence, ValueRepSQ oldSequence) throws InvalidDataException
{
	
	// A null old sequence leaves the new one empty.
	if (oldSequence != null)
	{
		int numberOfItems = oldSequence.getNumberOfItems();
		for (int i=0;i<numberOfItems;i++)
		{
			SequenceItem oldItem = oldSequence.getSequenceItemAt(i);
			HierarchicalSOPInstanceReferenceMacro currentItem = 
									new HierarchicalSOPInstanceReferenceMacro(new DicomModule(oldItem.getDicomElementList()));
			// A fresh study macro gets only the study UID, then its series are copied one by one,
			// before it is inserted as a new item.
			HierarchicalSOPInstanceReferenceMacro newItem = new HierarchicalSOPInstanceReferenceMacro();
			newItem.setStudyInstanceUID(currentItem.getStudyInstanceUID());
			copyHierarchicalSOPInstanceReferenceMacro(newItem,currentItem);
			newSequence.insertNewSequenceItem(newItem.getDicomElementList());	
		}
	}
				
}

private void copyHierarchicalSOPInstanceReferenceMacro(HierarchicalSOPInstanceReferenceMacro newItem,
											HierarchicalSOPInstanceReferenceMacro oldItem) throws InvalidDataException														
{
	List<HierarchicalSeriesReferenceMacro> allSeriesMacros = oldItem.getAllReferencedSeries();
	for (HierarchicalSeriesReferenceMacro currentSeriesItem : allSeriesMacros)
	{
		// Series keep their order and UIDs, and each gets its SOP items copied before it is added
		// to the study.
		HierarchicalSeriesReferenceMacro newSeriesItem = new HierarchicalSeriesReferenceMacro();
		newSeriesItem.setSeriesInstanceUID(currentSeriesItem.getSeriesInstanceUID());
		copySOPItems(newSeriesItem,currentSeriesItem);
		newItem.addHierarchicalSeriesReferenceMacro(newSeriesItem);
	}
}

private  void copySOPItems(HierarchicalSeriesReferenceMacro seriesMacro ,HierarchicalSeriesReferenceMacro currentSeriesMacro) 
												throws NoValidValueIndexException
{
	// SOP items are added as returned by the old series, not rebuilt field by field as the study
	// and series levels are.
	List<ReferencedSOPSequenceItem> allSOPInstances = currentSeriesMacro.getAllReferencedSOPInstances();
	Iterator<ReferencedSOPSequenceItem> iterator = allSOPInstances.iterator();
	while (iterator.hasNext())
	{
		ReferencedSOPSequenceItem currentSOPItem = iterator.next();
		seriesMacro.addReferencedSOPInstance(currentSOPItem);		
	}
}														
														
/**
 * This method extracts the <code>HierarchicalSOPInstanceReferenceMacro</code> of the study with the specified studyInstanceUID.
 * returns null if no such item is in the sequence.
 * @param predesessorDocumentSequence ValueRepSQ
 * @param studyInstanceUID String
 * @return HierarchicalSOPInstanceReferenceMacro
 * @throws NoValidValueIndexException
 */
private HierarchicalSOPInstanceReferenceMacro getStudyMacro(ValueRepSQ predesessorDocumentSequence, String studyInstanceUID)  throws NoValidValueIndexException
{
			
	// now differentiate between all the studies inside the predecessor document sequence
	int numberOfItems = predesessorDocumentSequence.getNumberOfItems();
	// A linear scan returns the first study item whose UID matches; no match gives null, and a
	// null studyInstanceUID throws NullPointerException at the comparison.
	for (int i=0;i<numberOfItems;i++)
	{
		SequenceItem item = predesessorDocumentSequence.getSequenceItemAt(i);
		HierarchicalSOPInstanceReferenceMacro macro =  new HierarchicalSOPInstanceReferenceMacro(new DicomModule(item.getDicomElementList()));
					
		
		if (studyInstanceUID.equals(macro.getStudyInstanceUID())) 
		{
			return macro;
		}
		


	}
	return null;	

}

private ReferencedSOPSequenceItem createSOPReferenceItem(DicomObject previewsSR) throws InvalidDataException 
{
	// The reference to the old report carries the SOP class and instance UIDs from its SOP common
	// module, plus a purpose-of-reference sequence holding the replaced-report code.
	ReferencedSOPSequenceItem sopItem = new ReferencedSOPSequenceItem();
	CodeSequenceMacroTable codeSeq = new CodeSequenceMacroTable(CODE_REPLACED_REPORT);
	
	sopItem.setReferencedSOPClassUID(previewsSR.getSOPCommonModule().getSOPClassUID());
	sopItem.setReferencedSOPInstanceUID(previewsSR.getSOPCommonModule().getSOPInstanceUID());
	sopItem.insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_purposeOfReferenceCodeSequence,codeSeq.getDicomElementList()));
	
	return sopItem;
}


}
