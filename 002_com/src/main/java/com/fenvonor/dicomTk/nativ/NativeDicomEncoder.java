/*
 * Converts a DicomElementList into the native DICOM binding model and searches such a model by
 * tag. encode creates an empty model and passes its attribute list to convertDicomElements, which
 * calls createAttribute for each element and then sets private-creator data; createAttribute calls
 * convertDicomElements again for each sequence item, so nested items produce nested attribute
 * lists. The value handling follows the element's value representation: person names become name
 * components, binary types become inline binary or a bulk-data reference depending on the
 * NativeDicomParameter, and other types become numbered string values. getAttribute and
 * containsElement walk the model depth-first through sequence items and stop at the first matching
 * tag.
 */
package com.fenvonor.dicomTk.nativ;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOD;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.nativ.model.NativeDicomAttribute;
import com.fenvonor.dicomTk.nativ.model.NativeDicomBulkData;
import com.fenvonor.dicomTk.nativ.model.NativeDicomInlineBinary;
import com.fenvonor.dicomTk.nativ.model.NativeDicomModel;
import com.fenvonor.dicomTk.nativ.model.NativeDicomNameComponents;
import com.fenvonor.dicomTk.nativ.model.NativeDicomPersonName;
import com.fenvonor.dicomTk.nativ.model.NativeDicomSequenceItem;
import com.fenvonor.dicomTk.nativ.model.NativeDicomValue;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public abstract class NativeDicomEncoder {

	/**
	 * Encodes a dicom element list to a NativeDicomModel.
	 * 
	 * @param del
	 *            the dicom element list. Must not be null.
	 * @return the binding model
	 * @throws InvalidDataException
	 *             if a dicom element has invalid data.
	 */
	public static NativeDicomModel encode(DicomElementList del, NativeDicomParameter codec) throws InvalidDataException {
		// A null list is rejected here, while convertDicomElements on its own would just return
		// and leave the model empty.
		if (del == null) {
			throw new IllegalArgumentException("DicomElementList cannot be null.");
		}
		NativeDicomModel model = new NativeDicomModel();
		// codec may be null; createAttribute then falls back to a default NativeDicomParameter.
		convertDicomElements(model.getAttributes(), del, codec);
		return model;
	}

	/**
	 * Returns the attribute by the given dicom tag.
	 * 
	 * @param model
	 *            the model to search in. If the model is null or empty, null
	 *            is returned.
	 * @param tag
	 *            the dicomTag to search for
	 * @return the attribute or null, if none was found.
	 */
	public static NativeDicomAttribute getAttribute(NativeDicomModel model, DicomTag tag) {
		// A null model or one without attributes gives null without any search.
		if (model != null && !model.getAttributes().isEmpty()) {
			List<NativeDicomAttribute> local = model.getAttributes();
			NativeDicomAttribute att = getAttribute(local, tag);
			if (att != null) {
				return att;
			}
		}
		return null;
	}

	private static NativeDicomAttribute getAttribute(List<NativeDicomAttribute> local, DicomTag tag) {
		if (local != null && !local.isEmpty()) {
			for (NativeDicomAttribute attribute : local) {
				// An attribute's own tag is checked before its items, but the walk goes into a
				// sequence before moving to later siblings. For a list [SQ holding X, X], the X
				// inside the sequence is returned, not the top-level one.
				if (NativeDicomDecoder.getDicomTag(attribute).equals(tag)) {
					return attribute;
				} else {
					if (attribute.hasItems()) {
						List<NativeDicomSequenceItem> items = attribute.getItems();
						for (NativeDicomSequenceItem item : items) {
							NativeDicomAttribute ia = getAttribute(item.getAttributes(), tag);
							if (ia != null) {
								return ia;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks for a dicom tag, if the binding data contains an element with the
	 * specific dicom tag.
	 * 
	 * @param model
	 *            the model to search in. If the model does not contain any
	 *            attributes, false will be returned.
	 * @param tag
	 *            the dicom tag to search for.
	 * @return true, if the model contains the dicom tag. False otherwise.
	 */
	public static boolean containsElement(NativeDicomModel model, DicomTag tag) {
		// model must not be null here because hasAttributes is called on it; a null tag gives
		// false.
		if (tag != null && (model.hasAttributes())) {
			List<NativeDicomAttribute> local = model.getAttributes();
			if (containsElement(local, tag)) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsElement(List<NativeDicomAttribute> local, DicomTag tag) {
		if (local != null && !local.isEmpty()) {
			for (NativeDicomAttribute attribute : local) {
				if (NativeDicomDecoder.getDicomTag(attribute).equals(tag)) {
					return true;
				} else {
					if (attribute.hasItems()) {
						List<NativeDicomSequenceItem> items = attribute.getItems();
						for (NativeDicomSequenceItem item : items) {
							// Items that report no attributes are skipped without a recursive
							// call.
							if (item.hasAttributes()) {
								if (containsElement(item.getAttributes(), tag)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private static void convertDicomElements(final List<NativeDicomAttribute> attributes, final DicomElementList del, NativeDicomParameter codec) throws InvalidDataException {
		// A null or empty list adds nothing to attributes.
		if (del == null || del.getSize() == 0) {
			return;
		}
		for (DicomElement element : del.getDicomElements()) {
			NativeDicomAttribute att = createAttribute(element, codec);
			// A private element takes its creator from element 0x0010 of its own group in the same
			// list. For example, (0029,1010) looks up (0029,0010). If that element is missing, the
			// creator stays "Unknown".
			if (element.isPrivate()) {
				DicomTag parentTag = new DicomTag(element.getDicomTag().getGroupNumber(), 0x0010);
				DicomElement t = del.getDicomElement(parentTag);
				String creator = "Unknown";
				if (t != null) {
					// Only the first value of the creator element is used.
					creator = t.getValueAsString(0);
				}
				att.setPrivateCreator(creator);
			} else if (element.isPrivateCreator()) {
				// Private creator elements themselves carry no name.
				att.setName(null);
			}
			// Attributes are appended in the list's iteration order.
			attributes.add(att);
		}
	}

	private static NativeDicomAttribute createAttribute(DicomElement element, NativeDicomParameter codec) throws InvalidDataException {
		if (element == null) {
			throw new IllegalArgumentException("DICOM element is null.");
		}
		if (codec == null) {
			// The local default is used for this element and is passed down to its sequence items.
			codec = new NativeDicomParameter();
		}
		NativeDicomAttribute att = new NativeDicomAttribute();
		DicomTag dicomTag = element.getDicomTag();
		if(dicomTag == null){
			throw new IllegalArgumentException("Dicom Tag is null.");
		}
		String t = dicomTag.toString();
		// Commas are removed and the eight characters after the first are kept, so a tag string
		// "(0010,0020)" becomes "00100020". The bulk-data URI below reuses this form.
		att.setTag(t.replaceAll(",", "").substring(1, 9));
		att.setVR(element.getValueRepresentation());

		if (element.isPrivate()) {
			// For private elements the dictionary keyword is used even if it is null; there is no
			// fallback to the element name as there is for public ones.
			att.setName(DicomDictionary.instance().getKeyword(dicomTag));
			att.setPrivateCreator("Unknown");

		} else {
			String name = DicomDictionary.instance().getKeyword(dicomTag);
			/*
			 * Without a dictionary keyword, the name is derived from the
			 * element name.
			 */
			if (name == null) {
				// The element name is first split at camel-case boundaries and then joined again
				// as camel case.
				name = StringTool.splitCamelCase(element.getElementName());
				name = StringTool.toCamelCase(name, true, true);
			}
			att.setName(name);
		}
		if (element.valueIsSequenceType()) {
			// The cast assumes valueIsSequenceType is true only for ValueRepSQ instances.
			ValueRepSQ seq = (ValueRepSQ) element;
			for (int i = 0; i < seq.getNumberOfItems(); i++) {
				NativeDicomSequenceItem item = new NativeDicomSequenceItem();
				// Items are numbered from 1 in sequence order.
				item.setNumber(i + 1);
				SequenceItem sequenceItem = seq.getSequenceItemAt(i);
				DicomElementList dicomElementList = sequenceItem.getDicomElementList();
				// Each item's elements are converted with the same codec, so private-creator
				// lookup happens within that item's own list.
				convertDicomElements(item.getAttributes(), dicomElementList, codec);
				att.getItems().add(item);
			}
		} else if (element instanceof ValueRepPN) {
			ValueRepPN pn = (ValueRepPN) element;
			// Each PN value becomes one numbered person name, with only the alphabetic group
			// filled. A null value array adds no persons.
			String[] values = pn.getValues();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					String value = values[i];
					NativeDicomPersonName npn = new NativeDicomPersonName();
					npn.setAlphabetic(convertPN(new PersonName(value)));
					npn.setNumber(i + 1);
					att.getPersons().add(npn);
				}
			}
		} else if (element instanceof ValueRepOB || element instanceof ValueRepOD || element instanceof ValueRepOD || element instanceof ValueRepOW || element instanceof ValueRepUN) {
			// Inline binary needs both the codec flag and a non-zero length. A zero-length binary
			// element gets a bulk-data reference even when inline binary is requested.
			if (codec.isInlineBinary() && element.getElementLength() > 0) {
				NativeDicomInlineBinary bin = new NativeDicomInlineBinary();
				if (element instanceof ValueRepOW) {
					// OW values are serialized through getByteStream with the Implicit VR Little
					// Endian transfer syntax UID. The other binary types use the plain value
					// bytes.
					TransferSyntax ts = TransferSyntax.getTransferSyntax("1.2.840.10008.1.2");
					byte[] raw = element.getByteStream(ts);
					try {
						bin.setValue(new ByteArrayInputStream(raw), raw.length);
					} catch (IOException e) {
					}
				} else {
					bin.setValue(element.getValueAsByteArray());
				}
				att.setInlineBinary(bin);
			} else {
				// bulk data!
				NativeDicomBulkData bulk = new NativeDicomBulkData();
				// With a base URL "B" and tag "7FE00010" the URI is "B/7FE00010". Without one, a
				// random UUID is set, so repeated encodes give different identifiers.
				if (codec.getBaseURL() != null) {
					bulk.setURI(codec.getBaseURL() + "/" + att.getTag());
				} else {
					bulk.setUUID(UUID.randomUUID().toString());
				}
				att.setBulkData(bulk);
			}
		} else if (element instanceof ValueRepST) {
			// ST is tested before the numeric checks, and its values are read one by one up to the
			// value multiplicity rather than through getValues.
			for (int i = 0; i < element.getValueMultiplication(); i++) {
				String value = element.getValueAsString(i);
				att.getValues().add(new NativeDicomValue(i+1, value));
			}
		} else if (element.valueIsDoubleType()) {
			for (int i = 0; i < element.getValueMultiplication(); i++) {
				// String.valueOf gives Java double text, so a value of 2 becomes "2.0".
				att.getValues().add(new NativeDicomValue(i+1, String.valueOf(element.getValueAsDouble(i))));
			}
		} else if (element.valueIsLongType()) {
			for (int i = 0; i < element.getValueMultiplication(); i++) {
				att.getValues().add(new NativeDicomValue(i+1, String.valueOf(element.getValueAsLong(i))));
			}
		} else if (element.valueIsIntType()) {
			for (int i = 0; i < element.getValueMultiplication(); i++) {
				att.getValues().add(new NativeDicomValue(i+1, String.valueOf(element.getValueAsInt(i))));
			}
		} else {
			// Any other type falls back to the raw string values; null gives an attribute with no
			// values.
			String[] values = element.getValues();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					att.getValues().add(new NativeDicomValue(i+1, values[i]));
				}
			}
		}

		return att;
	}

	/**
	 * Only the components that StringTool.isDefined accepts are copied. A null PersonName yields
	 * an empty components object.
	 */
	public static NativeDicomNameComponents convertPN(PersonName pn) {
		NativeDicomNameComponents comp = new NativeDicomNameComponents();
		if (pn != null) {
			if (StringTool.isDefined(pn.getFamilyName())) {
				comp.setFamilyName(pn.getFamilyName());
			}
			if (StringTool.isDefined(pn.getGivenName())) {
				comp.setGivenName(pn.getGivenName());
			}
			if (StringTool.isDefined(pn.getMiddleName())) {
				comp.setMiddleName(pn.getMiddleName());
			}
			if (StringTool.isDefined(pn.getNamePrefix())) {
				comp.setNamePrefix(pn.getNamePrefix());
			}
			if (StringTool.isDefined(pn.getNameSuffix())) {
				comp.setNameSuffix(pn.getNameSuffix());
			}
		}
		return comp;
	}

}
