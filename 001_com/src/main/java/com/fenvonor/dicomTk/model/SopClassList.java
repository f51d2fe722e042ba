/*
 * Keeps a static list of SOP Class UID strings, filled once when the class loads, and uses it with
 * the checks in SopClassUids to turn a UID into a short category label. classify tries the
 * SopClassUids tests first and then falls back to membership in the list. A UID is labelled
 * "KeyObject", "PS" or "SR", gets null when it is listed, or gets "Instance" when nothing matches.
 * The list is the only state, and every caller shares it through the public static field.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.data.SopClassUids;
import java.util.ArrayList;

/**
 * lookup list for SOPClassUID
 *
 */
public class SopClassList {
	/**
	 * The 100 is only the starting capacity: the static block adds more entries than that, so the
	 * ArrayList grows while loading. Because the field is public and static, any code can read or
	 * change the set of UIDs that classify treats as listed.
	 */
	public static ArrayList<String> sopClassUids = new ArrayList<String>(100);
	static {
		sopClassUids.add("1.2.840.10008.1.9");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
		sopClassUids.add("1.2.840.10008.1.20.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
		sopClassUids.add("1.2.840.10008.5.1.1.15");
		sopClassUids.add("1.2.840.10008.5.1.1.4.1");
		sopClassUids.add("1.2.840.10008.5.1.1.18");
		sopClassUids.add("1.2.840.10008.5.1.1.2");
		sopClassUids.add("1.2.840.10008.5.1.1.1");
		sopClassUids.add("1.2.840.10008.5.1.1.4");
		sopClassUids.add("1.2.840.10008.5.1.1.9");
		sopClassUids.add("1.2.840.10008.5.1.1.24.1");
		sopClassUids.add("1.2.840.10008.1.9");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.4");
		sopClassUids.add("1.2.840.10008.5.1.4.37.2");
		sopClassUids.add("1.2.840.10008.5.1.4.37.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.65");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.69");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.5.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.4.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.4.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.33");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.4");
		sopClassUids.add("1.2.840.10008.3.1.2.6.1");
		sopClassUids.add("1.2.840.10008.3.1.2.1.4");
		sopClassUids.add("1.2.840.10008.3.1.2.1.1");
		sopClassUids.add("1.2.840.10008.3.1.2.5.4");
		sopClassUids.add("1.2.840.10008.3.1.2.5.1");
		sopClassUids.add("1.2.840.10008.3.1.2.5.5");
		sopClassUids.add("1.2.840.10008.3.1.2.3.1");
		sopClassUids.add("1.2.840.10008.3.1.2.2.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.3");
		sopClassUids.add("1.2.840.10008.5.1.4.32.3");
		sopClassUids.add("1.2.840.10008.5.1.4.32.2");
		sopClassUids.add("1.2.840.10008.5.1.4.32.1");
		sopClassUids.add("1.2.840.10008.5.1.4.32");
		sopClassUids.add("1.2.840.10008.5.1.4.37.1");
		sopClassUids.add("1.2.840.10008.5.1.4.43.2");
		sopClassUids.add("1.2.840.10008.5.1.4.43.4");
		sopClassUids.add("1.2.840.10008.5.1.4.43.3");
		sopClassUids.add("1.2.840.10008.5.1.4.38.2");
		sopClassUids.add("1.2.840.10008.5.1.4.38.4");
		sopClassUids.add("1.2.840.10008.5.1.4.38.3");
		sopClassUids.add("1.2.840.10008.1.5.1");
		sopClassUids.add("1.2.840.10008.1.5.3");
		sopClassUids.add("1.2.840.10008.5.1.1.24");
		sopClassUids.add("1.2.840.10008.5.1.4.44.2");
		sopClassUids.add("1.2.840.10008.5.1.4.44.4");
		sopClassUids.add("1.2.840.10008.5.1.4.44.3");
		sopClassUids.add("1.2.840.10008.5.1.4.45.2");
		sopClassUids.add("1.2.840.10008.5.1.4.45.4");
		sopClassUids.add("1.2.840.10008.5.1.4.45.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.70");
		sopClassUids.add("1.2.840.10008.5.1.4.33");
		sopClassUids.add("1.2.840.10008.5.1.1.33");
		sopClassUids.add("1.2.840.10008.1.3.10");
		sopClassUids.add("1.2.840.10008.3.1.2.3.5");
		sopClassUids.add("1.2.840.10008.3.1.2.3.4");
		sopClassUids.add("1.2.840.10008.3.1.2.3.3");
		sopClassUids.add("1.2.840.10008.5.1.4.31");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
		sopClassUids.add("1.2.840.10008.1.5.4");
		sopClassUids.add("1.2.840.10008.1.5.2");
		sopClassUids.add("1.2.840.10008.5.1.1.23");
		sopClassUids.add("1.2.840.10008.5.1.1.14"); 
		sopClassUids.add("1.2.840.10008.5.1.1.26");
		sopClassUids.add("1.2.840.10008.5.1.1.25");
		sopClassUids.add("1.2.840.10008.5.1.1.16.376");
		sopClassUids.add("1.2.840.10008.5.1.1.17.376");
		sopClassUids.add("1.2.840.10008.5.1.1.16");
		sopClassUids.add("1.2.840.10008.5.1.1.17");
		sopClassUids.add("1.2.840.10008.1.40");
		sopClassUids.add("1.2.840.10008.1.40.1");
		sopClassUids.add("1.2.840.10008.5.1.4.41");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.3");
		sopClassUids.add("1.2.840.10008.5.1.1.31");
		sopClassUids.add("1.2.840.10008.5.1.1.32");
		sopClassUids.add("1.2.840.10008.5.1.1.18.1");
		sopClassUids.add("1.2.840.10008.5.1.1.9.1");
		sopClassUids.add("1.2.840.10008.5.1.1.4.2");
		sopClassUids.add("1.2.840.10008.5.1.4.34.8");
		sopClassUids.add("1.2.840.10008.5.1.4.34.2");
		sopClassUids.add("1.2.840.10008.5.1.4.34.9");
		sopClassUids.add("1.2.840.10008.5.1.4.34.3");
		sopClassUids.add("1.2.840.10008.1.20.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
		sopClassUids.add("1.2.840.10008.1.20.2");
		sopClassUids.add("1.2.840.10008.1.20.2.1");
		sopClassUids.add("1.2.840.10008.1.20.1");
		sopClassUids.add("1.2.840.10008.1.20.1.1");
		sopClassUids.add("1.2.840.10008.3.1.2.3.2");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
		sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
		sopClassUids.add("1.2.840.10008.1.42");
		sopClassUids.add("1.2.840.10008.1.42.1");
		sopClassUids.add("1.2.840.10008.5.1.4.42");
		sopClassUids.add("1.2.840.10008.5.1.4.34.6.4");
		sopClassUids.add("1.2.840.10008.5.1.4.34.4.4");
		sopClassUids.add("1.2.840.10008.5.1.4.34.6.3");
		sopClassUids.add("1.2.840.10008.5.1.4.34.4.3");
		sopClassUids.add("1.2.840.10008.5.1.4.34.6.1");
		sopClassUids.add("1.2.840.10008.5.1.4.34.4.1");
		sopClassUids.add("1.2.840.10008.5.1.4.34.6.2");
		sopClassUids.add("1.2.840.10008.5.1.4.34.4.2");
		sopClassUids.add("1.2.840.10008.5.1.4.34.6");
		sopClassUids.add("1.2.840.10008.5.1.4.34.4");
		sopClassUids.add("1.2.840.10008.5.1.4.34.5");
		// From here a few entries use the 1.2.276 root instead of 1.2.840.10008; they are matched
		// like every other entry, by exact text equality.
		sopClassUids.add("1.2.276.0.50.9999");
		sopClassUids.add("1.2.276.0.50.1.33");
		sopClassUids.add("1.2.276.0.50.1.39");
		sopClassUids.add("1.2.276.0.50.1.22");
		sopClassUids.add("1.2.276.0.50.1.37");
		sopClassUids.add("1.2.276.0.50.1.35");
		sopClassUids.add("1.2.276.0.50.1.34");
		sopClassUids.add("1.2.276.0.50.1.36");
		sopClassUids.add("1.2.276.0.50.1.38");
		sopClassUids.add("1.2.840.10008.1.1");
		sopClassUids.add("1.2.840.10008.5.1.1.22");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.67");
		sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.5");
		
	}
	
	/**
	 * Returns a label for the given UID by trying the branches in order, where the first match
	 * wins. A UID that passes one of the SopClassUids checks gets that label even if it is also in
	 * the list. For example, a UID found only in the list yields null, while one found nowhere
	 * yields "Instance".
	 */
	public static String classify(String sopClassUID) {
	  
	  String result = null;
	  // Key object selection is tested before presentation state and structured report. Reordering
	  // these branches would change which label wins for a UID that more than one check accepts.
	  if(SopClassUids.isKeyObjectSelection(sopClassUID)) {
	    result = "KeyObject";
	  }  
	  else if(SopClassUids.isGrayscalePresentationState(sopClassUID)) {
	    result = "PS";
	  }
	  else if(SopClassUids.isStructuredReport(sopClassUID)) {
	    result = "SR";
	  }
	  else if(sopClassUids.contains(sopClassUID)) {
	    // A null result marks a listed UID; callers must tell it apart from the three text labels.
	    result = null;
	  }
	  else {
	    // Reached only when the UID passed none of the SopClassUids checks and is not in the list,
	    // so it is treated as a plain instance.
	    result = "Instance";
	  }
	  

	  // Exactly one branch assigns result, so the value returned is either one of the four fixed
	  // labels or null.
	  return result;
	}
	
}
