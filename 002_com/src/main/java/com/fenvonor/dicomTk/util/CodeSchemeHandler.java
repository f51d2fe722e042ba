/*
 * Moves coding-scheme details out of the code items of a chosen sequence into the module's coding
 * scheme identification sequence, keeping one entry per designator. reorganizeCodeSchemeDesignator
 * first indexes the existing valid scheme entries by designator, reading them through
 * getAllSchemes. It then walks the defined codes returned by getAllCodes and creates a scheme
 * entry for any designator not yet indexed. For each code it moves the scheme-describing elements
 * into the matching entry with moveElement, and finally rebuilds the identification sequence
 * sorted by designator.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.BaseDicomModule;
import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.CodingSchemes;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.CodingSchemeIdentificationMacro;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeSchemeHandler {
	public static void reorganizeCodeSchemeDesignator(DicomElementList del, DicomTag sequenceToCheck, Logger logger) {
		if (del == null)
			return;
		if ((del.hasDicomElement(sequenceToCheck) == false))
			return;

		// put all coding scheme identification sequences found
		// and coding scheme identification items found in sequences
		// in a data structure for easy retrieval and analysis
		DicomModule mod = new DicomModule(del);

		// Guarantees the identification sequence exists, so the getSequence call below never
		// yields a missing sequence; it stays empty if no schemes are found later.
		if (mod.existsSequence(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence) == false)
			mod.insertDicomElement(new ValueRepSQ(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence));

		Map<String, CodingSchemeIdentificationMacro> designators = new HashMap<String, CodingSchemeIdentificationMacro>();

		ValueRepSQ schemesSequence = mod.getSequence(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);
		List<CodingSchemeIdentificationMacro> schemes = getAllSchemes(schemesSequence, logger);
		// The first valid entry seen for a designator wins; later duplicates are ignored.
		for (CodingSchemeIdentificationMacro macro : schemes)
			if ((macro.isValid()) && (designators.containsKey(macro.getCodingSchemeDesignator()) == false))
				designators.put(macro.getCodingSchemeDesignator(), macro);

		List<CodeSequenceMacroTable> codes = getAllCodes(mod.getSequence(sequenceToCheck), logger);
		for (CodeSequenceMacroTable codeMacro : codes) {
			if (DicomModule.isDefined(codeMacro.getCodingSchemeDesignator())
					&& (designators.containsKey(codeMacro.getCodingSchemeDesignator()) == false)) {
				// if this designator doesn't exists, create a new entry
				try {
					// A new entry takes its designator from the code, its version only when
					// defined, and the code's own UID element if present, otherwise a UID looked
					// up from the designator.
					CodingSchemeIdentificationMacro newscheme = new CodingSchemeIdentificationMacro();
					newscheme.setCodingSchemeDesignator(codeMacro.getCodingSchemeDesignator());

					if (DicomModule.isDefined(codeMacro.getCodingSchemeVersion()))
						newscheme.setCodingSchemeVersion(codeMacro.getCodingSchemeVersion());

					if (codeMacro.existsDicomElement(BaseDicomTagNames.TAG_codingSchemeUID))
						newscheme.insertDicomElement(codeMacro.getDicomElement(BaseDicomTagNames.TAG_codingSchemeUID));
					else
						newscheme.setCodingSchemeUID(CodingSchemes.findCodingSchemeUID(newscheme.getCodingSchemeDesignator()));

					designators.put(newscheme.getCodingSchemeDesignator(), newscheme);
				} catch (InvalidDataException e) {
					// If building the entry fails, nothing is stored for that designator, so the
					// lookup below returns null.
					logger.error(e, e);
				}
			}

			// Can be null when the code's designator is undefined or entry creation failed;
			// moveElement then does nothing because of its null checks, and the code item keeps
			// its elements.
			CodingSchemeIdentificationMacro scheme = designators.get(codeMacro.getCodingSchemeDesignator());

			try {
				moveElement(BaseDicomTagNames.TAG_codingSchemeExternalID, codeMacro, scheme);
				moveElement(BaseDicomTagNames.TAG_codingSchemeName, codeMacro, scheme);
				moveElement(BaseDicomTagNames.TAG_codingSchemeRegistry, codeMacro, scheme);
				moveElement(BaseDicomTagNames.TAG_codingSchemeResponsibleOrganization, codeMacro, scheme);
				// For a freshly created entry the UID was already inserted above, so this step
				// only strips the UID from the code item.
				moveElement(BaseDicomTagNames.TAG_codingSchemeUID, codeMacro, scheme);
			} catch (InvalidDataException e) {
				logger.error(e, e);
			}
		}

		// now only put again all the coding schemes
		ValueRepSQ newSchemesSequence = new ValueRepSQ(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);

		List<String> keys = new ArrayList<String>(designators.keySet());
		// Sorting makes the rebuilt order independent of map order, for example "DCM" before
		// "SRT".
		Collections.sort(keys);
		for (String designator : keys) {
			CodingSchemeIdentificationMacro scheme = designators.get(designator);
			newSchemesSequence.insertNewSequenceItem(scheme.getDicomElementList());
		}

		// With no designators at all, the empty sequence added at the start is left in place.
		if (newSchemesSequence.getNumberOfItems() > 0) {
			// remove old sequence, insert new sequence
			mod.insertDicomElement(newSchemesSequence);
		}
	}

	private static void moveElement(DicomTag tag, BaseDicomModule source, BaseDicomModule target) throws InvalidDataException {
		// Copies the value only when the target has none, so an existing scheme value wins over
		// the code's. The source element is removed either way.
		if ((tag != null) && (source != null) && (target != null) && (source.existsDicomElement(tag))) {
			String value = source.getString(tag);

			if (target.getString(tag) == null) {
				// The dictionary entry supplies an element with the right representation for the
				// tag before the string value is set.
				ElementInformation ei = DicomDictionary.instance().searchElement(tag);
				DicomElement element = ei.createElement();
				element.setElementObjects(new Object[] { value });
				target.insertDicomElement(element);
			}

			source.removeDicomElement(tag);
		}
	}

	/**
	 * Get a list of all coding scheme identification macros inside a sequence
	 * 
	 * @param sequence
	 *            coding scheme identification sequence
	 * @param logger
	 *            logger instance
	 * @return List with all coding schemes found
	 */
	public static List<CodingSchemeIdentificationMacro> getAllSchemes(ValueRepSQ sequence, Logger logger) {
		List<CodingSchemeIdentificationMacro> list = new ArrayList<CodingSchemeIdentificationMacro>();

		if (sequence != null) {
			int itemCount = sequence.getNumberOfItems();
			for (int i = 0; i < itemCount; i++) {
				try {
					SequenceItem item = sequence.getSequenceItemAt(i);
					if (item.getDicomElementList().getSize() > 0) {
						CodingSchemeIdentificationMacro macro = new CodingSchemeIdentificationMacro(item.getDicomElementList());
						// Invalid items and items already in the list, as judged by contains, are
						// dropped; empty items never become macros.
						if (macro.isValid() && (list.contains(macro) == false))
							list.add(macro);
					}
				} catch (NoValidValueIndexException nvie) {
					// A failing item is logged and skipped, and the loop continues with the next
					// one.
					logger.error("Unable to get the DICOM coding scheme from sequence " + sequence.getDicomTag() + " out of item #" + itemCount, nvie);
				}
			}
		}

		return list;
	}

	public static List<CodeSequenceMacroTable> getAllCodes(ValueRepSQ sequenceWithCodes, Logger logger) {
		List<CodeSequenceMacroTable> list = new ArrayList<CodeSequenceMacroTable>();

		// A null or itemless sequence gives an empty list rather than null.
		if ((sequenceWithCodes == null) || (sequenceWithCodes.getNumberOfItems() <= 0))
			return list; // return empty list

		int itemCount = sequenceWithCodes.getNumberOfItems();
		for (int i = 0; i < itemCount; i++) {
			try {
				SequenceItem item = sequenceWithCodes.getSequenceItemAt(i);
				if (item.getDicomElementList().getSize() > 0) {
					CodeSequenceMacroTable macro = new CodeSequenceMacroTable(item.getDicomElementList());
					// Items whose code value is undefined are left out, so callers only see usable
					// codes.
					if (DicomModule.isDefined(macro.getCode()))
						// only add defined codes
						list.add(macro);
				}
			} catch (NoValidValueIndexException nvie) {
				logger.error("Unable to get the DICOM code from sequence " + sequenceWithCodes.getDicomTag() + " out of item #" + itemCount, nvie);
			}
		}

		return list;
	}
}
