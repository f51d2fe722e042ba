/*
 * Concrete content item that adds tree-building helpers to ContentItem. newItem and newCodeItem
 * build detached children carrying a concept name, a value type and a relationship type. addItem
 * attaches such a child to a parent, and findOrAddItem first reuses a child already matched by
 * concept. The lookup helpers return null when their inputs are null and an empty Vector when
 * nothing matches. findChildByValueType instead throws on a null node.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.TemplateIdentifierModule;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;

import java.util.Vector;

public class ContentItemBase extends ContentItem implements IContentItem 
{
	public ContentItemBase()
	{
		super();
	}
	public ContentItemBase(DicomElementList view)
	{
		super(view);
	}
	
	public ContentItemBase(DicomModule module)
	{
		super(module);
	}
	
	@Override
	public void setTextValue(String value) throws InvalidDataException 
	{
		// The given text goes into a new TemplateIdentifierModule that replaces the item's
		// template module, not into a text value field.
		getTemplateModule().setTemplateModule(new TemplateIdentifierModule(value));
	}
	
	@Override
	public String getTemplateIdentifier() throws InvalidDataException 
	{
		// Returns null when there is no template module or that module has no item list.
		if ((getTemplateModule() != null) && (getTemplateModule().getItemList() != null))
			return getTemplateModule().getItemList().getString(DicomTagNames.TAG_templateIdentifier);
		
		return null;
	}
	
	@Override
	public String getValueType() 
	{
		return super.getValueType();
	}
	
	@Override
	public String getRelationshipType() 
	{
		return super.getRelationshipType();
	}
	
	@Override
	public DicomCode getConceptName()
	{
		// The concept name is taken from the item's reference code, so an item without a reference
		// yields null.
		if (getReference() != null)
			return getReference().getReferenceCode();
		
		return null;
	}
	
	/**
	 * The child is built detached: it has no parent until addItem or the caller attaches it.
	 */
	protected ContentItem newItem(DicomCode conceptName, String valueType, String relationshipType) throws InvalidDataException
	{
		ContentItem child = new ContentItem();
		// The DicomCode is wrapped in a CodedConcept before it becomes the concept name.
		child.getValueModule().setConceptName(new CodedConcept(conceptName));
		child.setRelationshipType(relationshipType);
		child.getValueModule().setValueType(valueType);
		return child;
	}
	
	protected ContentItem newCodeItem(DicomCode conceptName, DicomCode conceptValue, String relationshipType) throws InvalidDataException 
	{
		// The value type is fixed to CODE, and the second code, wrapped in a CodedConcept, becomes
		// the coded value.
		ContentItem child = newItem(conceptName, "CODE", relationshipType);
		child.setCodedValue(new CodedConcept(conceptValue));
		return child;
	}
	
	protected ContentItem findOrAddItem(ContentItem node, DicomCode concept, String valueType, String relationshipType) throws InvalidDataException 
	{
		ContentItem returnItem = null;
		
		// Both a null node and a null concept throw InvalidDataException rather than returning
		// null.
		if (node != null)
		{
			if (concept != null)
			{
				// On a hit, findItemByConcept runs twice, once to test and once to fetch. On a
				// miss, a new child is created with the given value type and relationship type and
				// appended to node.
				if (node.findItemByConcept(concept) != null)
					returnItem = node.findItemByConcept(concept);
				else
					returnItem = addItem(node, concept, valueType, relationshipType);
			}
			else
				throw new InvalidDataException("Concept name code cant be null.");
		}
		else
			throw new InvalidDataException("Content node code cant be null.");
		
		return returnItem;
	}
	
	protected ContentItem addItem(ContentItem parent, DicomCode concept, String valueType, String relationshipType) throws InvalidDataException 
	{
		ContentItem child = newItem(concept, valueType, relationshipType);
		parent.addChild(child);
		return child;
	}
	
	/**
	 * Returns null if node or concept is null, otherwise never null, because an empty search
	 * result becomes an empty Vector.
	 */
	protected Vector getItemsByConcept(ContentItem node, DicomCode concept) throws InvalidDataException
	{
		Vector returnVector = null;
		
		if ((node != null) && (concept != null))
		{
			returnVector = node.findItemsByConcept(concept);
			
			if (returnVector == null)
				returnVector = new Vector();
		}
		
		return returnVector;
	}
	
	protected static ContentItem findChildByValueType(ContentItem node, String valueType) throws InvalidDataException 
	{
		ContentItem item = null;
		
		if (node == null)
			throw new InvalidDataException("Content node cant be null.");
		
		DicomSequence children = node.getChildren();
		
		// An empty child sequence or a null valueType leaves the result null.
		if (!children.isEmpty() && (valueType != null))
		{
			ContentItem dicomItem = null;
			
			for (int i=0; i < children.count(); i++)
			{
				// Each sequence entry is wrapped in a new ContentItem view. The first one whose
				// value type equals valueType exactly (case-sensitive) is returned as that
				// wrapper.
				dicomItem = new ContentItem(children.getItem(i));
				
				if (valueType.equals(dicomItem.getValueType()))
				{
					item = dicomItem;
					break;
				}
			}
		}
		
		return item;
	}
	
	/**
	 * Same contract as getItemsByConcept: null inputs give null, and no matches give an empty
	 * Vector.
	 */
	protected Vector getChildrenByType(ContentItem node, String valueType) 
	{
		Vector children = null;
		
		if ((node != null) && (valueType != null))
		{
			children = node.getChildrenOfType(valueType);
			
			if (children == null)
				children = new Vector();
		}
		
		return children;
	}
	
}
