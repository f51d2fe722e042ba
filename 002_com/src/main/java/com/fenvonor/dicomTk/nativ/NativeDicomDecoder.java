package com.fenvonor.dicomTk.nativ;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.nativ.model.NativeDicomAttribute;
import com.fenvonor.dicomTk.nativ.model.NativeDicomModel;
import com.fenvonor.dicomTk.nativ.model.NativeDicomNameComponents;
import com.fenvonor.dicomTk.nativ.model.NativeDicomPersonName;
import com.fenvonor.dicomTk.nativ.model.NativeDicomSequenceItem;
import com.fenvonor.dicomTk.nativ.model.NativeDicomValue;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only conversion from the native DICOM model into a DicomElementList. The class is
 * abstract, so it is never instantiated.
 */
public abstract class NativeDicomDecoder {

	/**
	 * Generates a DICOM Element List based on the native DICOM model.
	 * @param model cannot be <code>null</code>
	 * @return not <code>null</code>
	 * @throws IllegalArgumentException if the native model is &lt;code&gt;null&lt;/code&gt;
	 * @throws InvalidDataException
	 * @throws ClassCastException 
	 */
	public static DicomElementList decode(NativeDicomModel model) throws InvalidDataException, ClassCastException{
		
		if (model==null)
			throw new IllegalArgumentException("Native model is null.");
		
		DicomElementList elementList = new DicomElementList();
		
		// Attributes are converted and inserted in model order. Sequence attributes recurse
		// through getDicomElement, so nested items are built depth-first.
		List<NativeDicomAttribute> atts = model.getAttributes();
		for (NativeDicomAttribute attribute : atts) {
			DicomElement element = getDicomElement(attribute);
			elementList.insertDicomElement(element);
		}
		return elementList;		
	}
	
	/**
	 * Looks up the element in the dictionary, relies on the given native VR. 
	 * When <code>null</code> the dictionary implicit VR is used.
	 * @param att cannot be <code>null</code>
	 * @return not <code>null</code>
	 * @throws IllegalArgumentException if the given NativeDicomAttribute Element is &lt;code&gt;null&lt;/code&gt; 
	 * @throws InvalidDataException if the element could not be found.
	 * @throws ClassCastException 
	 */
	private static DicomElement getDicomElement(NativeDicomAttribute att) throws InvalidDataException, ClassCastException{
		
		if (att==null)
			throw new IllegalArgumentException("Native DICOM attribute is null.");
		
		
		DicomElement el=null;
		
		DicomTag tag =  getDicomTag(att);
		String vr = att.getVR();
		// An empty or missing VR falls back to the dictionary. A tag that is unknown there leaves
		// el null, which raises InvalidDataException below.
		if (!StringTool.isDefined(vr)){
			// get the VR from the dictionary
			ElementInformation ei = DicomDictionary.instance().searchElement(tag);
			if (ei!=null){
				el = ei.createElement();
			}
		}else {
			// create the element with the given VR
			el = ElementInformation.createElement(vr.toUpperCase(), tag);
			if (el!=null){
				el.setElementName(tag);
			}
		}
		
		
		// Sequences are tested before person names, and only other element types get plain values.
		if (el==null){
			throw new InvalidDataException("Unknown Tag: " + tag + " VR: "+ vr);
		}else if (el instanceof ValueRepSQ) {
			//insert items
			insertItems(att, el);
		}else if (el instanceof ValueRepPN) {
			// set name object
			insertPerson(att, el);
		}else{
			// set Data
			insertValues(att,el);
		}
		
		return el;
	}
	
			
	/**
	 * Converts the 8 character tag string of the native attribute into a DICOM tag.
	 * @param att cannot be <code>null</code>
	 * @return not <code>null</code>
	 * @throws IllegalArgumentException if the native DICOM attribute is &lt;code&gt;null&lt;/code&gt; or the tag string has an invalid format
	 */
	protected static DicomTag getDicomTag(NativeDicomAttribute att){
		if (att==null || att.getTag()==null)
			throw new IllegalArgumentException("Tag is null.");
		
		DicomTag tag=null;
		String t= att.getTag();
		// tag format GGGGEEEE: 4 characters group, 4 characters element number
		if (t.length()!=8)
			throw new IllegalArgumentException("Tag '" + t + "' length invalid " + t.length()+ " != 8: ");
		
		String group= t.substring(0,4);
		String number= t.substring(4,8);
		tag = new DicomTag("("+group+","+number+")");
		return tag;		
	}
	
	/**
	 * Creates the names for a person
	 */
	private static void insertPerson(NativeDicomAttribute att, DicomElement el) throws InvalidDataException, ClassCastException{		 
		if (el==null)
			throw new IllegalArgumentException("DICOM element cannot be null.");
		
		if (att==null)
			return;
		
		List<NativeDicomPersonName> localVal = att.getPersons();
		// getPersons() must not return null. An empty list leaves the element without values.
		if (!localVal.isEmpty()){
			
			ArrayList<String> names  = new ArrayList<>(localVal.size());
			
			for (int i = 0; i < localVal.size(); i++) {
				NativeDicomPersonName ndpn = localVal.get(i);
				// Entries with no name components are skipped, so the element can hold fewer names
				// than the native attribute.
				if (ndpn.getValue()!=null){
					PersonName value = convertPersonValue(ndpn.getValue());
					if (value!=null){
						names.add(value.getDICOMStringShort());
					}
				}
			}			
			
			// Values are set only if at least one name was converted.
			if (!names.isEmpty()){
				el.setElementObjects(names.toArray());
			}
		}
	}	

	/**
	 * Creates the sequence items for a sequence.
	 */
	private static void insertItems(NativeDicomAttribute att, DicomElement el) throws InvalidDataException, ClassCastException{
		if (el==null)
			throw new IllegalArgumentException("DICOM element cannot be null.");
		
		if (att==null)
			return;
		
		List<NativeDicomSequenceItem> localItems = att.getItems();
		if (localItems!=null && !localItems.isEmpty()){			
			for (NativeDicomSequenceItem item : localItems) {
				// One sequence item is created per native item, even when that item has no
				// attributes, so empty items keep their position.
				SequenceItem sqItem = ((ValueRepSQ)el).createNewSequenceItem();
				DicomElementList sqList = sqItem.getDicomElementList();
				List<NativeDicomAttribute> atts = item.getAttributes();
				if (atts!=null && !atts.isEmpty()){					
					for (NativeDicomAttribute attribute : atts) {
						DicomElement element =  getDicomElement(attribute);
						if (element!=null){
							sqList.insertDicomElement(element);
						}
					}					
				}
			}			
		}
	}	
	
	/**
	 * Inserts the plain values into the element.
	 */
	private static void insertValues(NativeDicomAttribute att, DicomElement el) throws InvalidDataException{
		if (el==null)
			throw new IllegalArgumentException("DICOM element cannot be null.");
		
		if (att==null)
			return;
		
		List<NativeDicomValue> localVal = att.getValues();
		// getValues() must not return null. An empty list sets no values.
		if (!localVal.isEmpty()){
			// One slot per native value. Only string, double, int and long element types fill
			// their slot; the other branches leave it null.
			Object s[] = new Object[localVal.size()];
			for (int i = 0; i < localVal.size(); i++) {
				String value = localVal.get(i).getValue();
				if (el.valueIsStringType()){
					s[i] = value;
				}else if (el.valueIsDoubleType()){
					// A null or malformed number string makes the parse throw an unchecked
					// exception, which is not caught here.
					s[i]= Double.parseDouble(value);
				}else if (el.valueIsIntType()){
					s[i]= Integer.parseInt(value);
				}else if (el.valueIsLongType()){
					s[i]= Long.parseLong(value);
				}else if (el.valueIsByteArrayType()){
					// Data
					System.out.println("OB|UN");
				}else if (el.valueIsDateType()){
					System.out.println("DA");
					// Data DA
				}else if (el.valueIsSequenceType()){
					// Sequence SQ
					System.out.println("SQ");
				}else if (el.valueIsShortArrayType()){
					// Data OW
					System.out.println("OW");
				}else if (el.valueIsTimeType()){
					// Data TM
					System.out.println("TM");
				}
			}
			el.setElementObjects(s);
		}
	}	
	
	/**
	 * Returns null only for null input. Each defined component is trimmed before it is set, and
	 * undefined components stay unset, so " Doe " becomes "Doe".
	 */
	public static PersonName convertPersonValue(NativeDicomNameComponents comp) {
		if (comp==null)
			return null;

		// patient name
		PersonName pn = new PersonName();

		if (StringTool.isDefined(comp.getFamilyName()))
			pn.setFamilyName(comp.getFamilyName().trim());
		if (StringTool.isDefined(comp.getGivenName()))
			pn.setGivenName(comp.getGivenName().trim());

		if (StringTool.isDefined(comp.getMiddleName()))
			pn.setMiddleName(comp.getMiddleName().trim());
		if (StringTool.isDefined(comp.getNamePrefix()))
			pn.setNamePrefix(comp.getNamePrefix().trim());
		if (StringTool.isDefined(comp.getNameSuffix()))
			pn.setNameSuffix(comp.getNameSuffix().trim());

		return pn;
	}	
}
