/*
 * Static helpers that read structured-report values from a DicomModule: code and image-reference
 * sequences, the graphic type, the graphic data as doubles or as a first point, and referenced
 * content item identifiers. They keep no state, so they can be called in any order.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;

import java.awt.geom.Point2D;

public class ModuleUtils {

	public static final CodeSequenceMacroTable getCodeSequenceMacro(DicomModule dicomModule, DicomTag dicomTag) {
		return dicomModule.getCodeSequenceMacroTable(dicomTag);
	}

	public static final ImageReferenceMacroTable getImageReferenceMacroTable(DicomModule dicomModule,
			DicomTag dicomTag) {
		return new ImageReferenceMacroTable(dicomModule.getDicomModuleFromSequence(dicomTag));
	}

	public static final String getGraphicType(DicomModule dicomModule){
		if (dicomModule == null) return null;
		return dicomModule.getString(DicomTagNames.TAG_graphicType);
	}

	/**
	 * Widens each float of the graphic data to a double, so {1.5, 2.0} becomes {1.5, 2.0} as
	 * doubles; a module without graphic data gives null.
	 */
	public static final double[] getGraphicData(DicomModule dicomModule){

		ValueRepFL currentElement =
				(ValueRepFL) dicomModule.getDicomElement(DicomTagNames.TAG_graphicData);
		if (currentElement == null) return null;
		float[] f = currentElement.getDirect();
		double[] d = new double[f.length];
		for ( int i = 0; i < f.length; i++ ) {
			d[i] = f[i];
		}
		return d;
	}

	/**
	 * Uses only the first two values as x and y, so data {10, 20, 30, 40} gives (10, 20); fewer
	 * than two values gives null.
	 */
	public static final Point2D.Double getPoint(DicomModule dicomModule){
		ValueRepFL currentElement =
				(ValueRepFL) dicomModule.getDicomElement(DicomTagNames.TAG_graphicData);
		if (currentElement == null) return null;

		float[] f = currentElement.getDirect();

		if (f == null || f.length < 2) {
			return null;
		} else {
			return new Point2D.Double(f[0], f[1]);
		}
	}

	/**
	 * Gives null, not an empty array, when the identifier element is absent.
	 */
	public static final long[] getReferencedItemIDs(DicomModule dicomModule) {
		if (dicomModule.existsDicomElement(DicomTagNames.TAG_referencedContentItemIdentifier)) {
			ValueRepUL value = (ValueRepUL) dicomModule.getDicomElement(
					DicomTagNames.TAG_referencedContentItemIdentifier);
			return value.getValueDirect();
		}
		return null;
	}
}
