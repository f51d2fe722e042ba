/*
 * Prints an SR document as indented text from the command line. main reads the file into a
 * DicomObject, and the constructor does all the work. It checks the SOP Class UID against three SR
 * document classes. For an unknown class it only prints an error. For a known class it prints the
 * class name, a few header fields, and then the content tree depth-first. Each content item
 * becomes one line, indented by its depth and numbered hierarchically (1, 1.1, 1.2, 1.2.1, and so
 * on).
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralDocumentModule;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.ContainerMacro;
import com.fenvonor.tools.io.FileAccess;

import java.util.Hashtable;

public class SRReader extends SRContentNode {

	/**
	 * Maps a SOP Class UID to its display name. The Hashtable is raw, so a lookup returns Object
	 * and has to be cast to String.
	 */
	private static Hashtable sopClasses;

	static {
		sopClasses = new Hashtable();
		sopClasses.put("1.2.840.10008.5.1.4.1.1.88.11", "Basic Text SR Document");
		sopClasses.put("1.2.840.10008.5.1.4.1.1.88.22", "Enhanced SR Document");
		sopClasses.put("1.2.840.10008.5.1.4.1.1.88.33", "Comprehensive SR Document");
	}

	public SRReader(DicomObject dcm) throws NoValidValueIndexException {
		// The superclass is built from the object's element list, so this instance is itself the
		// root content node that dumpSRItems starts from.
		super(dcm.getDicomElementList());

		SOPCommonModule sopCommonModule = new SOPCommonModule(dcm);
		// Only the first value of the SOP Class UID element is checked against the table.
		String sopClassUID = sopCommonModule.getDicomElement(DicomTagNames.TAG_sopClassUID)
										.getValueAsString(0);
		
		// For a UID not in the table, only the error line is printed, and the header and content
		// tree are skipped.
		if(!sopClasses.containsKey(sopClassUID)) {
			System.err.println("DICOM File is not a DICOM SR.");
		}
		else {
			System.out.println((String)sopClasses.get(sopClassUID) + "\n");
			
			dumpHeader(dcm);
			System.out.println("");
			dumpSRItems();
		}
	}

	private void dumpSRItems() throws NoValidValueIndexException {

		// The root is printed at level 1 with number "1", which is the start of every item number
		// below it.
		dumpContentItem(this, 1, "1");
	}

	/**
	 * Prints the item, then recurses into each child in its content sequence, so output is in
	 * pre-order. A child's number is the parent number plus "." plus its 1-based index, and its
	 * level is one deeper. For example, the second child of the root gets "1.2" and two spaces of
	 * indent.
	 */
	private void dumpContentItem(SRContentNode item, int level, String number)
			throws NoValidValueIndexException {

		String spaces = getSpaces(level);
		
		// dump content item
		System.out.println(spaces + createOutputString(item, number));
		
		// get content items mapped
		DicomModuleList contents = item.getContentSequence();
		
		// dump all mapped content items
		if(contents != null && !contents.isEmpty()) {
			for (int i = 0; i < contents.size(); i++) {
				// Each sequence item is wrapped in a new SRContentNode so the recursion can read
				// its content fields the same way it reads the root.
				SRContentNode contentItem = new SRContentNode(contents.getItemAt(i));
				dumpContentItem(contentItem, level + 1, number + "." + String.valueOf(i + 1));
			}
		}
	}
	
	/**
	 * Builds a line of the form number, two spaces, "<", optional lowercase relationship, value
	 * type, ":", concept name, ="value", and ">". The root usually has no relationship type, so
	 * that part is left out. Value types without a branch here, such as DATE or IMAGE, get an
	 * empty value "".
	 */
	private String createOutputString(SRContentNode item, String number) {
		final String valueType = item.getDocumentContentMacroTable().getValueType();
		
		// output start
		StringBuffer out = new StringBuffer(number + "  ");
		out.append("<");
		
		// relationship type exists?
		if(item.getRelationshipType() != null) {
			out.append(item.getRelationshipType().toLowerCase());
			out.append(" ");
		}
		
		out.append(valueType + ":");
		
		// concept name
		out.append(item.getConceptNameSequence());
		
		//value
		String text = "=\"";
		if("TEXT".equals(valueType)) {
			text += item.getDocumentContentMacroTable().getTextValue();
			// The text already starts with the two characters =", so a length over 27 means more
			// than 25 characters of value. For example, a 30-character value gives length 32. It
			// is cut to 24 characters, which is =" plus 22 characters of value, and then "..." is
			// appended, for 27 in total.
			if(text.length() > 27) {
				text = text.substring(0,24) + "...";
			}
		}
		else if("CODE".equals(valueType)) {
			text += item.getConceptCodeSequence().getDicomCode().toString();
		}
		else if("PNAME".equals(valueType)) {
			text += item.getDocumentContentMacroTable().getPersonName();
		}
		else if("UIDREF".equals(valueType)) {
			text += item.getDocumentContentMacroTable().getUID();
		}
		else if("CONTAINER".equals(valueType)) {
			ContainerMacro container = new ContainerMacro(item);
			
			// A container without a template identifier shows an empty value "".
			if(container.getTemplateIdentifier() != null) {
				text += "TID #" + container.getTemplateIdentifier();
			}
		}
		else if("NUM".equals(valueType)) {
			text += item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue();
			// The unit code is appended right after the numeric value, with no separator between
			// them.
			text += item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode();
		}
		
		out.append(text + "\"");
		
		// content continuity flag existing for container content items
		if("CONTAINER".equals(valueType)) {
			// For containers, the continuity-of-content value follows the closing quote after an
			// "=" sign.
			out.append("=" + item.getContinuityOfContent());
		}
		
		// output end
		out.append(">");
		
		return out.toString();
	}

	private void dumpHeader(DicomObject dcm) throws NoValidValueIndexException {
		GeneralDocumentModule doc = new GeneralDocumentModule(dcm);
		GeneralEquipmentModule equipment = new GeneralEquipmentModule(dcm);
		
		// manufacturer
		DicomElement manufact = equipment.getDicomElement(DicomTagNames.TAG_manufacturer);
		// The manufacturer line is printed only when the element has a nonzero length. The three
		// document-flag lines are always printed.
		if (manufact.getElementLength() > 0) {
			System.out.println("Manufacturer:\t\t" + manufact.getValueAsString(0));
		}
		
		System.out.println("Completion Flag:\t" + doc.getCompletionFlag());
		System.out.println("Verification Flag:\t" + doc.getVerificationFlag());
		System.out.println("Content Date/Time:\t" + doc.getContentDate() + " " + doc.getContentTime());
	}

	/**
	 * Returns one space per level. For example, level 3 gives three spaces.
	 */
	private String getSpaces(int level) {
		String spaces = "";
		for(int i = 0; i < level; i++) {
			spaces += " ";
		}
		
		return spaces;
	}

	public static void main(String[] args) throws Exception {
		// Without a file name argument, the program prints usage and exits with status -1.
		if (args.length == 0) {
			System.err.println("usage: filename");
			System.exit(-1);
		}
		
		System.out.println("FileName:" + args[0]);

		byte[] rawBuf = FileAccess.getFileLocal(args[0]);
		// The new instance is not kept, because constructing it does all the printing.
		new SRReader(new DicomObject(rawBuf));
	}
}
