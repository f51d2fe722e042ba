/*
 * Base class for SR template nodes built on SRContentNode. It reads and writes the template
 * identifier held in the content template sequence. It also gives subclasses protected helpers
 * that find or create child content items by concept name code, or find them by value type.
 * getTemplateContentItem creates a child through addTemplateContentItem and
 * createNewContentSequenceItem only when no child with that code exists. Repeated calls with the
 * same code therefore reuse the existing child instead of adding another.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Vector;

public class DicomSRTemplate extends SRContentNode implements DicomSRTemplateInterface
{
public DicomSRTemplate() {
		super();
	}
public DicomSRTemplate(DicomElementList contentSeq) {
		super(contentSeq);
	}
public DicomSRTemplate(DicomModule module) {
		super(module);
}

	public void setTemplateIdentifier(String template) throws InvalidDataException
	{
		// Replaces any content template sequence set before with one built from the given
		// identifier string.
		this.getDocumentRelationShipMacroTable().setContentTemplateSequence(new TemplateIdentificationMacro(template));
	}
	public String getTemplateIdentifier() throws InvalidDataException
	{
    // Returns null when there is no relationship macro table or no content template sequence, so
    // callers must handle a missing identifier.
    if (getDocumentRelationShipMacroTable()!=null && getDocumentRelationShipMacroTable().getContentTemplateSequence()!=null)
      return getDocumentRelationShipMacroTable().getContentTemplateSequence().getString(DicomTagNames.TAG_templateIdentifier);
    else return null;
	}
	
	public String getValueType()
	{
		return super.getValueType();
	}
	public String getRelationshipType()
	{
		return super.getRelationshipType();
	}
	public DicomCode getConceptNameCode() 
	{
    // Null when the node has no concept name sequence.
    if (getConceptNameSequence()!=null)
      return getConceptNameSequence().getDicomCode();
    else return null;
	}
	
	
	protected SRContentNode createNewContentSequenceItem(DicomCode code, String value_type, String relationship)
		throws InvalidDataException
	{
		// create a new Content Sequence Item
		SRContentNode newItem   = new SRContentNode();
		// Sets the concept name, relationship type and value type on a fresh node that has no
		// parent yet; addTemplateContentItem is what attaches it.
		newItem.getDocumentContentMacroTable().setConceptNameCodeSequence(new CodeSequenceMacroTable(code));
		newItem.setRelationshipType(relationship);
		newItem.getDocumentContentMacroTable().setValueType(value_type);
		
		return newItem;
		
	}
	

	
	protected SRContentNode createNewContentSequenceItem(DicomCode code, DicomCode conceptCode, String relationship)
	throws InvalidDataException
	{
		// The value type is fixed to CODE, and the concept code sequence then carries the coded
		// value: an item named by code whose value is conceptCode.
		SRContentNode newItem = createNewContentSequenceItem(code,"CODE",relationship);
		newItem.setConceptCodeSequence(new CodeSequenceMacroTable(conceptCode));
		return newItem;
	}
	
		
	/*
	 * finds the selected Code in the ContentSequence
	 * if it already exists as ConceptName then return the Node
	 * if it doesn't exist create a new node and return it
	 */
protected SRContentNode getTemplateContentItem(SRContentNode segmentNode,DicomCode code, String valtyp, String relationshipName ) throws InvalidDataException
{
	
	// Both null checks throw, whereas getTemplateContentItems returns null for null arguments.
	if (segmentNode==null)
	{
		throw new InvalidDataException("Content node code cant be null.");
	}
	if (code==null)
	{
		throw new InvalidDataException("Concept name code cant be null.");
	}
	

	// When a match exists the lookup runs twice, once for the test and once for the result.
	if (segmentNode.getContentSequenceItem(code)==null) // createNew
	{
    return addTemplateContentItem(segmentNode,code,valtyp, relationshipName);
  }
	else
  {
    return segmentNode.getContentSequenceItem(code);
  }
	
}

	protected SRContentNode addTemplateContentItem(SRContentNode parent, DicomCode code, String valueTyp,String relationshipName ) throws InvalidDataException
	{
		// Create a new Content Item
    SRContentNode tcNode = createNewContentSequenceItem(code,valueTyp,relationshipName);
		// add it to parent node
		parent.insertContentItem(tcNode);
		return tcNode;
	}
	
	protected Vector getTemplateContentItems(SRContentNode segmentNode,
			DicomCode tcd) throws InvalidDataException
	{

		// Null arguments give null, but a lookup that finds nothing gives an empty Vector, so
		// callers can tell bad input from no matches.
		if (segmentNode==null || tcd==null)
		{
			return null;
		}
		Vector es = segmentNode.getContentItemsByConceptName(tcd);
    if (es==null)
      return new Vector();
		else return es;
	}
	
	protected static SRContentNode getTemplateContentItemByValue(SRContentNode segmentNode,String value_type) throws InvalidDataException
	{
	  
	  if (segmentNode==null)
    {
      throw new InvalidDataException("Content node cant be null.");
    }
   DicomModuleList x = segmentNode.getContentSequence();
   // An empty content sequence or a null value type gives null; otherwise the first matching item
   // wins, e.g. items TEXT, CODE, CODE searched for CODE return the second item.
   if (x.isEmpty() || value_type ==null)
     return null;
   else
     for(int i=0; i < x.size(); i++)
     {
         // Each item is wrapped in a new SRContentNode for the test, and that wrapper is what the
         // caller receives.
         SRContentNode sn = new SRContentNode(x.getItemAt(i));
       // equals is called on value_type, known non-null here, so an item with no value type simply
       // fails to match.
       if (value_type.equals(sn.getValueType())) return sn;
     }
	  return null;
	}
	
	protected Vector getTemplateContentItemsByValue(SRContentNode segmentNode,String value_type) 
	{
    Vector es;
		// Same contract as getTemplateContentItems: null for null arguments, and an empty Vector
		// when nothing matches.
		if (segmentNode==null || value_type ==null)
		{
			return null;
		}
    es=segmentNode.getContentItemsByValueType(value_type);
    if (es==null) return new Vector();
    else return es;
	}
	
	

}
