/*
 * Builds and edits the root of a breast imaging structured report on top of SRModules. It can
 * write the file meta header, set up the root CONTAINER, and give access to three child items:
 * language, narrative summary and supplementary data. Each child is cached in a field after the
 * first get, which finds or creates the matching item in the content tree. The language and
 * narrative setters swap items in the content sequence and keep the cache in step.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacro;
import com.fenvonor.dicomTk.macro.ObserverTypeItem;
import com.fenvonor.dicomTk.sr.breastannotation.NarrativeContainer;
import com.fenvonor.dicomTk.sr.breastannotation.SupplementaryDataContainer;
import com.fenvonor.dicomTk.sr.breastannotation.LanguageContentItemImpl;
import com.fenvonor.dicomTk.sr.content.NarrativeContentItem;
import com.fenvonor.dicomTk.sr.content.SupplementaryDataItem;
import com.fenvonor.dicomTk.sr.content.LanguageContentItem;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModules;
import com.fenvonor.dicomTk.util.UidGenerator;

public class SRBreastImaging extends SRModules
{

	/**
	 * Each field is null until its getter or setter runs, and afterwards the getter returns the
	 * cached object without searching the content tree again.
	 */
	private NarrativeContentItem narrativeContentItem;
	private LanguageContentItem languageContentItem;
	private SupplementaryDataItem supplementaryDataItem;
	private final DicomModule dicomModule;
	
	public SRBreastImaging(DicomModule dicomModule)
	{
		super(dicomModule);
		this.dicomModule = dicomModule;
	}

	public void createDefaultFileMetaHeader() throws CommonDicomException
	{
		// A fresh instance UID is generated on each call, together with a fixed SOP class UID and
		// transfer syntax.
		createFileMetaHeader(UidGenerator.generateUniqueUid(), 
				"1.2.840.10008.5.1.4.1.1.88.22", 
				"1.2.840.10008.1.2.1"); // default transfer syntax LittleEndian-ExplicitVR
	}
	
	public void createFileMetaHeader(String instanceUid, String sopClassUid, String transferSyntaxUid) throws CommonDicomException 
	{
		((DicomObject) dicomModule).createFileMetaHeader(instanceUid, sopClassUid, transferSyntaxUid);
	}
	
	public void createRootContainer() throws InvalidDataException
	{
		// The root gets no relationship type because it has no parent item; its observer type is
		// the code "4200".
		setValueType("CONTAINER");
		setRelationshipType((String) null);
		setContinuityOfContent("SEPARATE");	
		setConceptNameCode(new CodeSequenceMacro(BreastImagingCodes.DCM_111400));
		setObserverTypeItem(new ObserverTypeItem("4200"));
	}
	
	public void setLanguageContent(LanguageContentItem languageContentItem)
	{
		DicomModuleList list = getContentSequence(); 
		// When nothing is cached, the item is simply added. When the new item differs by equals,
		// the old one is removed first so only one is present. An equal item changes nothing, so
		// repeated calls add no duplicate.
		if (this.languageContentItem == null)
		{
			list.addModule((ContentItem) languageContentItem);
			this.languageContentItem = languageContentItem;
		}
		else if (!this.languageContentItem.equals(languageContentItem))
		{
			list.removeModule((ContentItem) this.languageContentItem);
			list.addModule((ContentItem) languageContentItem);
			this.languageContentItem = languageContentItem;
		}
	}
	
	public void setNarrativeContent(NarrativeContentItem narrativeContentItem)
	{
		DicomModuleList list = getContentSequence(); 
		if (this.narrativeContentItem == null)
		{
			list.addModule((ContentItem) narrativeContentItem);
			this.narrativeContentItem = narrativeContentItem;
		}
		else if (!this.narrativeContentItem.equals(narrativeContentItem))
		{
			// The narrative item is replaced the same way as the language item: the old entry is
			// removed before the new one is added.
			list.removeModule((ContentItem) this.narrativeContentItem);
			list.addModule((ContentItem) narrativeContentItem);
			this.narrativeContentItem = narrativeContentItem;
		}
	}
	
	public LanguageContentItem getLanguageContent() throws InvalidDataException
	{
		if (this.languageContentItem == null)
		{
			// The item is found or created under the root with this concept, a CODE value type and
			// a HAS CONCEPT MOD relationship, then wrapped over its element list.
			ContentItem item = getOrCreateChildItem(this, BreastImagingCodes.DCM_121049, "CODE", "HAS CONCEPT MOD");		
			languageContentItem = new LanguageContentItemImpl(item.getDicomElementList());
		}
		return languageContentItem;
	}
	
	public NarrativeContentItem getNarrativeContent() throws InvalidDataException
	{
		if (this.narrativeContentItem == null)
		{
			ContentItem item = getOrCreateChildItem(this, BreastImagingCodes.Narrative_Summary, "CONTAINER", "CONTAINS");
			try {
				// SEPARATE is set only when no continuity is present, so a value already in a
				// loaded report is kept.
				if (item.getContinuityOfContent() == null)
				item.setContinuityOfContent("SEPARATE");
			} catch (InvalidDataException e) {
				throw e;
			}
			narrativeContentItem = new NarrativeContainer(item.getDicomElementList());
			// The observer type "4202" is set only when the container is first wrapped, not on
			// later calls that return the cached item.
			narrativeContentItem.setObserverType( "4202" );
		}
		return narrativeContentItem;
	}
	
	public SupplementaryDataItem getSupplementaryData() throws InvalidDataException
	{
		if (supplementaryDataItem == null)
		{
			// The supplementary container is set up like the narrative one, but no observer type
			// is set on it.
			ContentItem item = getOrCreateChildItem(this, BreastImagingCodes.Supplementary_Data, "CONTAINER", "CONTAINS");
			try {
				if (item.getContinuityOfContent() == null)
				item.setContinuityOfContent("SEPARATE");
			} catch (InvalidDataException e) {
				throw e;
			}
			supplementaryDataItem = new SupplementaryDataContainer(item.getDicomElementList());
		}
		return supplementaryDataItem;
	}
	
	public boolean isBreastImagingReport()
	{
		// A missing content template counts as not a breast imaging report.
		if (getContentTemplate() == null) return false;
			else
				return getContentTemplate().isBreastImaging();
	}
}
