/*
 * Turns a list of DICOM elements into template values. createContext clears the map, adds the
 * default entries, then writes one entry per element, keyed by its tag or by a compacted element
 * name depending on useTextKeys. Dates and times are formatted with the inherited sdf and stf
 * formats, person names become family,given, and other values are joined with commas. Sequences
 * become arrays of child contexts filled by the same recursive walk.
 */
package com.fenvonor.jiveX.tools.documents.context;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DateTimeBasedValueRep;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;
import java.util.Vector;

public class DicomBasedContext extends SimpleDocumentContext {

  /**
   * Element list read on each createContext call; a module is reduced to its element list at
   * construction.
   */
  private DicomElementList elementList;

  public DicomBasedContext(DicomModule dicomModule) {
    this(dicomModule.getDicomElementList());
  }

  public DicomBasedContext(DicomElementList dicomElementList) {
    elementList = dicomElementList;
  }

  public void createContext() throws InvalidDataException {
    // Clearing first drops the entries of an earlier run, so calling this again rebuilds the
    // context instead of adding to it.
    context.clear();
    createDefaultContext();
    createContext(this, elementList);
  }

  /**
   * The context parameter hides the inherited map field, so the puts here go to the given context.
   * useTextKeys, sdf and stf still come from this outer object, also for sequence items.
   */
  private void createContext(IDocumentTemplateContext context, DicomElementList dicomElementList)
      throws InvalidDataException {
    Vector dicomElements = dicomElementList.getDicomElements();
    for (int i = 0; i < dicomElements.size(); i++) {
      DicomElement elem = (DicomElement) dicomElements.get(i);
      // Parentheses are stripped, so a tag printed as (0010,0010) gives the key 0010,0010.
      String key = elem.getDicomTag().toString().replaceAll("\\(|\\)", "");
      String elemName = elem.getElementName().replaceAll(" ", "").replaceAll("'", "")
          .replaceAll("\\[\\*\\]", "");
      // Spaces, apostrophes and [*] are removed and the first letter is lowered, e.g. Patient's
      // Name becomes patientsName. Names starting with SOP keep their case, so SOP Class UID
      // becomes SOPClassUID.
      if (!elemName.startsWith("SOP")) {
        elemName = elemName.substring(0, 1).toLowerCase() + elemName.substring(1, elemName.length());
      }
      Object insertValue = null;
      if (elem instanceof DateTimeBasedValueRep) {
        Date value = ((DateTimeBasedValueRep) elem).getDate(0);
        if (value != null) {
          // Only the DT, TM and DA subtypes write a value here; a non-null date of any other
          // date-based type adds no entry.
          if (elem instanceof ValueRepDT) {
            context.put(useTextKeys ? elemName : key, sdf.format(value) + " " + stf.format(value));
          } else if (elem instanceof ValueRepTM) {
            context.put(useTextKeys ? elemName : key, stf.format(value));
          } else if (elem instanceof ValueRepDA) {
            context.put(useTextKeys ? elemName : key, sdf.format(value));
          }
        } else {
          // A missing first date is shown as the placeholder ---.
          insertValue = "---";
          context.put(useTextKeys ? elemName : key, insertValue);
        }
      } else {
        if (elem instanceof ValueRepSQ) {
          ValueRepSQ sequence = (ValueRepSQ) elem;
          // One child context per sequence item, each filled recursively. The whole array is
          // stored, so isMultipleContext is true for this key even with zero or one item.
          SimpleDocumentContext[] sequenceContext = new SimpleDocumentContext[sequence
              .getNumberOfItems()];
          for (int j = 0; j < sequenceContext.length; j++) {
            sequenceContext[j] = new SimpleDocumentContext();
            createContext(sequenceContext[j], sequence.getSequenceItemAt(j).getDicomElementList());
          }
          // put the complete array to the context
          insertValue = sequenceContext;
        } else if (elem instanceof ValueRepPN) {
          ValueRepPN rep = (ValueRepPN) elem;
          // With no value, insertValue stays null and is still put, so contains finds the key but
          // isSimpleVariable does not.
          if (rep.getValueMultiplication() > 0) {
            PersonName pn = new PersonName(rep.getValueAsString(0));
            String name = pn.getFamilyName();
            // A family part A with a given part B gives A,B; without a given part the result is
            // only A.
            if (StringTool.isDefined(pn.getGivenName())) {
              name += "," + pn.getGivenName();
            }
            insertValue = StringTool.isDefined(name) ? name.trim() : "";
          }
        } else {
          String[] values = elem.getValues();
          // value is array
          if (values != null && values.length > 0) {
            // Multiple values are joined with commas, e.g. values 1 and 2 give 1,2; an element
            // with no values gives ---.
            insertValue = StringTool.concat(values, ",").trim();
          } else {
            insertValue = "---";
          }
        }
        context.put(useTextKeys ? elemName : key, insertValue);
      }
    }
  }
}
