/*
 * Converts between coded mammography views and short view labels such as "LCC", and corrects how a
 * mammogram is turned on screen. getDescription looks up the code value from the view code
 * sequence in the shared static view table, which the static initializer fills once, and adds
 * prefixes, a replacement view part and suffixes taken from the nested modifier codes.
 * getMammographyAttributesFromViewCode goes the other way and sets laterality, processing and view
 * flags from such a label. The orientation methods pass the patient orientation string through
 * flipRotateOrientation, then rotate or flip an Orientation based on the top and left labels and
 * the laterality. The tomosynthesis check compares plane positions of the first two per-frame
 * items.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * Internal utility class for Mammo Orientation with Code
 */
public class MammoOrientUtil {
    /**
     * Used for the warnings about view labels that cannot be read and for the error when
     * tomosynthesis frame order cannot be found.
     */
    private static final Logger logger = LoggerFactory.getInstance(MammoOrientUtil.class.getSimpleName());

    // Mediolateral
    public static final DicomCode medio_lateral = new DicomCode("R-10224","medio-lateral","SRT","");
    // Mediolateral oblique
    public static final DicomCode medio_lateral_oblique = new DicomCode("R-10226","medio-lateral oblique", "SRT", "");
    // Lateromedial
    public static final DicomCode latero_medial = new DicomCode("R-10228","latero-medial", "SRT", "");
    // Lateromedial oblique
    public static final DicomCode latero_medial_oblique = new DicomCode("R-10230","latero-medial oblique", "SRT", "");
    // Craniocaudal
    public static final DicomCode cranio_caudal = new DicomCode("R-10242","cranio-caudal", "SRT", "");
    // Caudocranial (from below)
    public static final DicomCode caudo_cranial_from_below = new DicomCode("R-10244","caudo-cranial (from below)", "SRT", "");
    // Superolateral to inferomedial oblique
    public static final DicomCode superolateral_to_inferomedial_oblique = new DicomCode("R-102D0","superolateral to inferomedial oblique", "SRT", "");
    // Exaggerated craniocaudal
    public static final DicomCode exaggerated_cranio_caudal = new DicomCode("R-102CF","exaggerated cranio-caudal", "SRT", "");
    // Cranicaudal exaggerated laterally
    public static final DicomCode cranio_caudal_exaggerated_laterally = new DicomCode("R-1024A","cranio-caudal exaggerated laterally", "SRT", "");
    // Cranicaudal exaggerated medially
    public static final DicomCode cranio_caudal_exaggerated_medially = new DicomCode("R-1024B","cranio-caudal exaggerated medially", "SRT", "");

    /**
     * Maps code values to the abbreviations used in labels. Static initialization runs in textual
     * order, so the retired-code fields declared between here and the initializer already exist
     * when it fills this table. Both current and retired exaggerated codes map to XCCL and XCCM,
     * so either one gives the same label. The table is public and mutable, so any change to it
     * alters lookups for every caller.
     */
    public static Hashtable view = new Hashtable();
    // Cranicaudal exaggerated laterally
    public static final DicomCode cranio_caudal_exaggerated_laterally_retired = new DicomCode("Y-X1770","cranio-caudal exaggerated laterally", "SRT", "");
    // Cranicaudal exaggerated medially
    public static final DicomCode cranio_caudal_exaggerated_medially_retired = new DicomCode("Y-X1771","cranio-caudal exaggerated medially", "SRT", "");

    static {
        // ML
        view.put(medio_lateral.getValue(), "ML");
        // LM
        view.put(latero_medial.getValue(), "LM");
        // MLO
        view.put(medio_lateral_oblique.getValue(), "MLO");
        // LMO
        view.put(latero_medial_oblique.getValue(), "LMO");
        // CC
        view.put(cranio_caudal.getValue(), "CC");
        // FB
        view.put(caudo_cranial_from_below.getValue(), "FB");
        // SIO
        view.put(superolateral_to_inferomedial_oblique.getValue(), "SIO");
        // XCC
        view.put(exaggerated_cranio_caudal.getValue(), "XCC");
        // XCCL
        view.put(cranio_caudal_exaggerated_laterally.getValue(), "XCCL");
        // XCCM
        view.put(cranio_caudal_exaggerated_medially.getValue(), "XCCM");
        // XCCL
        view.put(cranio_caudal_exaggerated_laterally_retired.getValue(), "XCCL");
        // XCCM
        view.put(cranio_caudal_exaggerated_medially_retired.getValue(), "XCCM");
    }

    // Modificator Codes
    public static final DicomCode cleavage = new DicomCode("R-102D2", "Cleavage (CC)", "SRT", "");

    /**
     * Modifier codes are matched by code value only, in getDescription, hasViewModifier,
     * hasMagnification and the compression checks; meaning and scheme take no part in any
     * comparison.
     */
    public static final DicomCode axillary_Tail = new DicomCode("R-102D1", "Axillary Tail (MLO)", "SRT", "");

    public static final DicomCode rolled_Lateral = new DicomCode("R-102D3", "Rolled Lateral (any)", "SRT", "");

    public static final DicomCode rolled_Medial = new DicomCode("R-102D4", "Rolled Medial (any)", "SRT", "");

    public static final DicomCode rolled_Inferior = new DicomCode("R-102CA", "Rolled Inferior (any)", "SRT", "");

    public static final DicomCode rolled_Superior = new DicomCode("R-102C9", "Rolled Superior (any)", "SRT", "");

    public static final DicomCode implant_Displaced = new DicomCode("R-102D5", "Implant Displaced (any)", "SRT", "");

    public static final DicomCode magnification = new DicomCode("R-102D6", "Magnification (any)", "SRT", "");

    public static final DicomCode spot_Compression = new DicomCode("R-102D7", "Spot Compression (any)", "SRT", "");

    public static final DicomCode tangential = new DicomCode("R-102C2", "Tangential (any)", "SRT", "");

    public static final DicomCode nipple_In_Profile = new DicomCode("R-40AB3", "Nipple in profile (any)", "SRT", "");

    public static final DicomCode anterior_Compression = new DicomCode("P2-00161", "Anterior compression (any)", "SRT", "");

    public static final DicomCode infra_Mammary_Fold = new DicomCode("R-40ABE", "Infra-mammary fold (any)", "SRT", "");

    public static final DicomCode axillary_Tissue = new DicomCode("R-40AB2", "Axillary tissue (any)", "SRT", "");

    /**
     * All members are static, so no instance is ever created.
     */
    private MammoOrientUtil() {
    }

    /**
     * Parses a label by removing tokens in a fixed order: a laterality letter at the front, then a
     * FOR PROCESSING or FOR PRESENTATION suffix, then one trailing modifier suffix, then the view
     * code, then M and S prefixes. Only the flags set on the returned attributes carry the result,
     * and a null label gives attributes with nothing set. Trace: "LMLO" gives LEFT and leaves
     * "MLO". No suffix matches, so the view step marks it medio-lateral and oblique and not
     * cranio-caudal.
     */
    public static MammographyAttributes getMammographyAttributesFromViewCode(String mvc) {
        MammographyAttributes ma = new MammographyAttributes();
        if (mvc == null) {
            return ma;
        }

        // Only the first character is tested, so any label starting with R or L is read as having
        // laterality; other labels leave laterality unset.
        if (mvc.startsWith("R")) {
            ma.setLaterality("RIGHT");
            mvc = mvc.substring(1);
        } else if (mvc.startsWith("L")) {
            ma.setLaterality("LEFT");
            mvc = mvc.substring(1);
        }

        // search for FOR PROCESSING/ FOR PRESENTATION
        ma.setForProcessing(false);
        // The flag was cleared just above, so only an explicit "FOR PROCESSING" suffix sets it.
        // trim removes the space before the suffix: "RCC FOR PROCESSING" becomes "CC FOR
        // PROCESSING", then "CC " after the cut, then "CC".
        if (mvc.endsWith("FOR PROCESSING")) {
            ma.setForProcessing(true);
            mvc = StringTool.cutRight(mvc, "FOR PROCESSING".length()).trim();
        } else if (mvc.endsWith("FOR PRESENTATION")) {
            mvc = StringTool.cutRight(mvc, "FOR PRESENTATION".length()).trim();
        }

        // strip trailing modifier suffixes
        if (mvc.endsWith("RL")) {
            // The checks form an else-if chain, so at most one of RL, RM, RI, RS or ID is removed.
            // These are among the suffixes getDescription appends: "LCCRL" becomes "CCRL" after
            // the laterality step and "CC" here.
            mvc = StringTool.cutRight(mvc, "RL".length());
        } else if (mvc.endsWith("RM")) {
            mvc = StringTool.cutRight(mvc, "RM".length());
        } else if (mvc.endsWith("RI")) {
            mvc = StringTool.cutRight(mvc, "RI".length());
        } else if (mvc.endsWith("RS")) {
            mvc = StringTool.cutRight(mvc, "RS".length());
        } else if (mvc.endsWith("ID")) {
            mvc = StringTool.cutRight(mvc, "ID".length());
        }

        // search for the view code
        if (mvc.endsWith("CC") && !mvc.endsWith("XCC")) {
            // The XCC exclusion in the condition keeps exaggerated views, which also end in "CC",
            // from being read as plain cranio-caudal; they reach the XCC branch instead.
            ma.setCranioCaudal(true);
            ma.setOblique(false);
            ma.setMedioLateral(false);
            mvc = StringTool.cutRight(mvc, "CC".length());
        } else if (mvc.endsWith("MLO")) {
            ma.setCranioCaudal(false);
            ma.setMedioLateral(true);
            ma.setOblique(true);
            mvc = StringTool.cutRight(mvc, "MLO".length());
        } else if (mvc.endsWith("ML")) {
            ma.setCranioCaudal(false);
            ma.setMedioLateral(true);
            ma.setOblique(false);
            mvc = StringTool.cutRight(mvc, "ML".length());
        } else if (mvc.endsWith("FB")) {
            // FB and CV are both treated as cranio-caudal, and AT as medio-lateral oblique,
            // matching the AT part that getDescription writes only for MLO views.
            ma.setCranioCaudal(true);
            ma.setMedioLateral(false);
            ma.setOblique(false);
            mvc = StringTool.cutRight(mvc, "FB".length());
        } else if (mvc.endsWith("CV")) {
            ma.setCranioCaudal(true);
            ma.setMedioLateral(false);
            ma.setOblique(false);
            mvc = StringTool.cutRight(mvc, "CV".length());
        } else if (mvc.endsWith("AT")) {
            ma.setCranioCaudal(false);
            ma.setMedioLateral(true);
            ma.setOblique(true);
            mvc = StringTool.cutRight(mvc, "AT".length());
        } else if (mvc.endsWith("SIO")) {
            // SIO, XCC, XCCL and XCCM are only logged. SIO still marks the view oblique, while the
            // other three leave every view flag as it was.
            logger.warn("Unable to interpret MammoViewCode: SIO");
            ma.setOblique(true);
            mvc = StringTool.cutRight(mvc, 3);
        } else if (mvc.endsWith("XCC")) {
            logger.warn("Unable to interpret MammoViewCode: XCC");
            mvc = StringTool.cutRight(mvc, 3);
        } else if (mvc.endsWith("XCCL")) {
            logger.warn("Unable to interpret MammoViewCode: XCCL");
            mvc = StringTool.cutRight(mvc, 4);
        } else if (mvc.endsWith("XCCM")) {
            logger.warn("Unable to interpret MammoViewCode: XCCM");
            mvc = StringTool.cutRight(mvc, 4);
        }

        // strip leading magnification / spot compression prefixes
        if (mvc.startsWith("M")) {
            // Removes M and then S, the order in which getDescription writes the magnification and
            // spot compression prefixes.
            mvc = mvc.substring("M".length());
        }
        if (mvc.startsWith("S")) {
            mvc = mvc.substring("S".length());
        }
        return ma;
    }

    /**
     * Builds a short label from laterality, the coded view and its angulation modifiers.
     * Laterality comes from ImageLaterality when present and is used as read. Otherwise LEFT and
     * RIGHT from the attributes become L and R, and anything else becomes empty. Without a view
     * code sequence the label falls back on the attribute flags. With one, a missing or unknown
     * code value gives just the laterality.
     */
    public static final String getDescription(DicomModule dicomModule, MammographyAttributes mammographyAttributes) {

        String laterality = dicomModule.getString(DicomTagNames.TAG_imageLaterality);

        if (laterality == null) {
            if (mammographyAttributes.getLaterality() != null) {
                if (mammographyAttributes.getLaterality().equals("LEFT")) {
                    laterality = "L";
                } else if (mammographyAttributes.getLaterality().equals("RIGHT")) {
                    laterality = "R";
                } else {
                    laterality = "";
                }
            } else if ("UNKNOWN".equals(laterality)) {
                laterality = "";
            } else {
                laterality = "";
            }
        }

        String latView;
        CodeSequenceMacroTable codeSequenceMacroTable = dicomModule.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);

        if (codeSequenceMacroTable == null) {
            // Cranio-caudal is tested first, so an attribute set with several view flags true is
            // labelled CC.
            if (mammographyAttributes.isCranioCaudal()) {
                return laterality + "CC";
            } else if (mammographyAttributes.isMedioLateralOblique()) {
                return laterality + "MLO";
            } else if (mammographyAttributes.isMedioLateral()) {
                return laterality + "ML";
            }
            return laterality;
        }

        DicomCode viewCode = codeSequenceMacroTable.getDicomCode();
        if (viewCode.getValue() == null) {
            return laterality;
        }

        // An unknown code value makes the lookup return null, and the label is then laterality
        // alone.
        String viewString = (String) view.get(viewCode.getValue());
        if (viewString == null) {
            return laterality;
        } else {
            if (!view.containsKey(viewCode.getValue())) {
                return laterality + viewString;
            }

        }
        // test for modifiers

        Vector modifyCodesVetor = codeSequenceMacroTable.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);

        // Keyed by code value, so a modifier repeated in the sequence counts once; null items and
        // codes without a value are skipped.
        Hashtable modifyCodes = new Hashtable();

        if (modifyCodesVetor != null) {

            for (int j = 0; j < modifyCodesVetor.size(); j++) {
                codeSequenceMacroTable = (CodeSequenceMacroTable) modifyCodesVetor.elementAt(j);
                if (codeSequenceMacroTable != null) {
                    DicomCode code = codeSequenceMacroTable.getDicomCode();
                    if (code.getValue() != null) {
                        modifyCodes.put(code.getValue(), code);
                    }
                }
            }
        }

        if (!modifyCodes.isEmpty()) {
            // M and then S go between laterality and view. Example: left CC with spot compression
            // and rolled medial gives "L" + "S" + "CC" + "RM" = "LSCCRM".
            String prefix = "";
            if (modifyCodes.containsKey(magnification.getValue())) {
                prefix += "M";
            }
            if (modifyCodes.containsKey(spot_Compression.getValue())) {
                prefix += "S";
            }

            // The middle part is chosen in priority order: cleavage, then axillary tail (only on
            // an MLO view), then tangential, then the plain view. Cleavage writes CV in place of
            // the view and drops the laterality when it is "B".
            if (modifyCodes.containsKey(cleavage.getValue())) {
                if (laterality.equals("B")) {
                    latView = prefix + "CV";
                } else {
                    latView = laterality + prefix + "CV";
                }
            } else if (modifyCodes.containsKey(axillary_Tail.getValue()) && viewString.equals("MLO")) {
                // The axillary tail result keeps the laterality, for example "RMAT". A tangential
                // result carries none, for example "TAN".
                latView = laterality + prefix + "AT";
            } else if (modifyCodes.containsKey(tangential.getValue())) {
                latView = prefix + "TAN";
            } else {
                latView = laterality + prefix + viewString;
            }
            // Suffixes are appended in this fixed order whatever their order in the sequence, so
            // anterior compression with rolled inferior always ends in "ACRI".
            if (modifyCodes.containsKey(anterior_Compression.getValue())) {
                latView += "AC";
            }
            if (modifyCodes.containsKey(axillary_Tissue.getValue())) {
                latView += "AX";
            }
            if (modifyCodes.containsKey(implant_Displaced.getValue())) {
                latView += "ID";
            }
            if (modifyCodes.containsKey(infra_Mammary_Fold.getValue())) {
                latView += "IMF";
            }
            if (modifyCodes.containsKey(nipple_In_Profile.getValue())) {
                latView += "NP";
            }
            if (modifyCodes.containsKey(rolled_Inferior.getValue())) {
                latView += "RI";
            }
            if (modifyCodes.containsKey(rolled_Lateral.getValue())) {
                latView += "RL";
            }
            if (modifyCodes.containsKey(rolled_Medial.getValue())) {
                latView += "RM";
            }
            if (modifyCodes.containsKey(rolled_Superior.getValue())) {
                latView += "RS";
            }
        } else {
            // With no modifier values the label is laterality plus abbreviation, for example "R"
            // and MLO give "RMLO".
            latView = laterality + viewString;
        }

        return latView;
    }

    /**
     * Reports whether the angulation modifier sequence under the view code holds any of the
     * modifier codes defined above. Other codes are ignored, and the view code itself is not
     * checked against the view table. A missing view code sequence gives false.
     */
    public static boolean hasViewModifier(DicomModule dicomModule) {
        CodeSequenceMacroTable codeSequenceMacroTable = dicomModule.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);

        if (codeSequenceMacroTable == null) {
            return false;
        }

        // test for modifiers
        Vector modifyCodesVetor = codeSequenceMacroTable.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);

        Hashtable modifyCodes = new Hashtable();

        if (modifyCodesVetor != null) {
            for (int j = 0; j < modifyCodesVetor.size(); j++) {
                codeSequenceMacroTable = (CodeSequenceMacroTable) modifyCodesVetor.elementAt(j);
                if (codeSequenceMacroTable != null) {
                    DicomCode code = codeSequenceMacroTable.getDicomCode();
                    if (code.getValue() != null) {
                        modifyCodes.put(code.getValue(), code);
                    }
                }
            }
        }


        if (!modifyCodes.isEmpty()) {

            boolean hasLeadingModifier = modifyCodes.containsKey(magnification.getValue())
                    || modifyCodes.containsKey(spot_Compression.getValue());

            boolean hasCleavageOrAxillaryTailModifier = modifyCodes.containsKey(cleavage.getValue())
                    || modifyCodes.containsKey(axillary_Tail.getValue());

            boolean hasTangentialModifier = modifyCodes.containsKey(tangential.getValue());

            boolean hasTrailingModifier =
                    modifyCodes.containsKey(anterior_Compression.getValue())
                            || modifyCodes.containsKey(axillary_Tissue.getValue())
                            || modifyCodes.containsKey(implant_Displaced.getValue())
                            || modifyCodes.containsKey(infra_Mammary_Fold.getValue())
                            || modifyCodes.containsKey(nipple_In_Profile.getValue())
                            || modifyCodes.containsKey(rolled_Inferior.getValue())
                            || modifyCodes.containsKey(rolled_Lateral.getValue())
                            || modifyCodes.containsKey(rolled_Medial.getValue())
                            || modifyCodes.containsKey(rolled_Superior.getValue());

            // The four groups follow the positions getDescription writes: prefix, replaced view,
            // tangential and suffix. Any one of them present is enough.
            if (hasLeadingModifier || hasCleavageOrAxillaryTailModifier || hasTangentialModifier || hasTrailingModifier) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when the view code is a known view and its angulation modifiers include
     * magnification or spot compression, the two codes that produce a prefix in getDescription. A
     * missing sequence, code or value, or an unknown view, gives false.
     */
    public static boolean hasMagnification(DicomModule dicomModule) {
        CodeSequenceMacroTable codeSequenceMacroTable = dicomModule.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);

        if (codeSequenceMacroTable == null) {
            return false;
        }

        DicomCode viewCode = codeSequenceMacroTable.getDicomCode();
        if (viewCode == null) {
            return false;
        }
        if (viewCode.getValue() == null) {
            return false;
        }

        if (!view.containsKey(viewCode.getValue())) {
            return false;
        }

        // test for modifiers

        Vector modifyCodesVetor = codeSequenceMacroTable.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);

        Hashtable modifyCodes = new Hashtable();

        if (modifyCodesVetor != null) {

            for (int j = 0; j < modifyCodesVetor.size(); j++) {
                codeSequenceMacroTable = (CodeSequenceMacroTable) modifyCodesVetor.elementAt(j);
                if (codeSequenceMacroTable != null) {
                    DicomCode code = codeSequenceMacroTable.getDicomCode();
                    if (code.getValue() != null) {
                        modifyCodes.put(code.getValue(), code);
                    }
                }
            }
        }

        if (!modifyCodes.containsKey(magnification.getValue())
                && !modifyCodes.containsKey(spot_Compression.getValue())) {
            return false;
        }

        return true;
    }

    /**
     * corrects Image Orientation only if mammography attributes are enabled
     * in the DicomInformation; the input image state model will be modified
     * to the corrected orientation
     *
     * @return true if a correction was made
     */
    public static boolean correctImageOrientation(DicomInformation dinfo, ImageStateModel imageStateModel) {

        // Returns false without touching the model when either argument is null or mammography
        // attributes are disabled.
        if (imageStateModel == null || dinfo == null || !dinfo.isEnableMammographyAttributes()) {
            return false;
        }

        // getCorrectedOrientation does the work without side effects. Any non-null result is
        // written back even if it equals the current orientation, so true means an orientation was
        // assigned.
        Orientation newOrientation = getCorrectedOrientation(dinfo, imageStateModel);
        if (newOrientation != null) {
            imageStateModel.setOrientation(newOrientation);
            return true;
        }
        return false;
    }

    /**
     * corrects Image Orientation without modifying the input image state model,
     * only if mammography attributes are enabled in the DicomInformation; returns
     * corrected orientation or null if no correction necessary
     */
    public static Orientation getCorrectedOrientation(DicomInformation dinfo, ImageStateModel imageStateModel) {
        if (imageStateModel == null || dinfo == null || !dinfo.isEnableMammographyAttributes()) {
            return null;
        }

        MammographyAttributes mammographyAttributes = dinfo.getMammographyAttributes();

        // patientOrientation is read as a string of at least four characters: position 0 is top, 1
        // right, 2 bottom and 3 left. It is first mapped through the current rotation and flip, so
        // the checks see the labels as displayed.
        if (dinfo.patientOrientation != null) {
            String laterality = mammographyAttributes.getLaterality();
            Orientation orientation = imageStateModel.getOrientation();
            // The current rotation must be 0, 90, 180, 270 or 360, since other values make
            // flipRotateOrientation return null.
            String oristr = flipRotateOrientation(dinfo.patientOrientation, orientation.getRotation(),
                    orientation.isFlipped());
            String left = "" + oristr.charAt(3), top = "" + oristr.charAt(0);

            // If P or A is at the top, a quarter turn moves it to a side: counter-clockwise for P,
            // clockwise for A. The string is rebuilt so that the next test reads the new top and
            // left.
            if ("P".equals(top)) {
                orientation = orientation.rotateCounterClockwise();
                oristr = flipRotateOrientation(dinfo.patientOrientation, orientation.getRotation(),
                        orientation.isFlipped());
                top = "" + oristr.charAt(0);
                left = "" + oristr.charAt(3);
            } else if ("A".equals(top)) {
                orientation = orientation.rotateClockwise();
                oristr = flipRotateOrientation(dinfo.patientOrientation, orientation.getRotation(),
                        orientation.isFlipped());
                top = "" + oristr.charAt(0);
                left = "" + oristr.charAt(3);
            }

            // A left breast with A on the left edge, or a right breast with P on the left edge, is
            // flipped horizontally. It is turned 180 degrees instead when the top label is F, or
            // is R (left breast) or L (right breast). Example: LEFT with top F and left A gives
            // rotate180; with any other top it gives flip.
            if ("LEFT".equals(laterality) && "A".equals(left)) {
                if (!"F".equals(top) && !"R".equals(top)) {
                    orientation = orientation.flip();
                } else {
                    orientation = orientation.rotate180();
                }
            } else if ("RIGHT".equals(laterality) && "P".equals(left)) {
                if (!"F".equals(top) && !"L".equals(top)) {
                    orientation = orientation.flip();
                } else {
                    orientation = orientation.rotate180();
                }
            }

            // Returned even when no step above changed it, so a non-null result does not by itself
            // mean the orientation differs.
            return orientation;
        } else if (imageStateModel.getOrientation().isIdentity() == false) {
            // Without a patient orientation, a non-identity orientation is reset to the default,
            // and an identity one gives null, meaning no change.
            return Orientation.getDefault();
        }
        return null;
    }

    // if (hflip) horizontally flip image

    public static String flipRotateOrientation(String trbl, int rotation, boolean hflip) {
        // Rotates a top-right-bottom-left string by the given degrees, then swaps right and left
        // when hflip is set. Rotation 90 moves the old left label to the top: "ARPL" becomes
        // "LARP". 180 gives "PLAR" and 270 gives "RPLA". Any other rotation returns null, whether
        // or not hflip is set.
        String result = null;
        if (rotation == 0 || rotation == 360) {
            result = trbl;
        } else if (rotation == 90) {
            result = "" + trbl.charAt(3) + trbl.charAt(0) + trbl.charAt(1) + trbl.charAt(2);
        } else if (rotation == 180) {
            result = "" + trbl.charAt(2) + trbl.charAt(3) + trbl.charAt(0) + trbl.charAt(1);
        } else if (rotation == 270) {
            result = "" + trbl.charAt(1) + trbl.charAt(2) + trbl.charAt(3) + trbl.charAt(0);
        }

        /* hflip */
        if (hflip && result != null) {
            // A horizontal flip keeps top and bottom and swaps positions 1 and 3, so "ARPL"
            // becomes "ALPR".
            result = "" + result.charAt(0) + result.charAt(3) + result.charAt(2) + result.charAt(1);
        }

        return result;
    }

    /**
     * Compares one ImagePositionPatient coordinate of per-frame items 0 and 1: the third
     * coordinate (index 2) for cranio-caudal views and the first otherwise. Lateral views are
     * tested before cranio-caudal, so a set with both flags follows the lateral rule. Null means
     * no attributes, a lateral view whose laterality is neither LEFT nor RIGHT, or neither view
     * flag set. Example: CC with values 10.0 and 12.5 gives min 10.0, the first value, so true.
     * Equal values give true in every branch.
     */
    public static Boolean isTomosynthesisFrameOrientationInverted(DicomInformation dinfo) {
        if (dinfo.getMammographyAttributes() == null) {
            return null;
        }
        final String laterality = dinfo.getMammographyAttributes().getLaterality();
        final boolean isCranioCaudal = dinfo.getMammographyAttributes().isCranioCaudal();
        final boolean isMedioLateralOblique = dinfo.getMammographyAttributes().isMedioLateralOblique() || dinfo.getMammographyAttributes().isMedioLateral();

        final int xyzIndex = isCranioCaudal ? 2 : 0;
        final double valueFirstItem = getImagePositionPatientFromPerFrameSequence(dinfo, 0, xyzIndex);
        final double valueLastItem = getImagePositionPatientFromPerFrameSequence(dinfo, 1, xyzIndex);

        // A null laterality throws inside this try; the exception is logged and the method returns
        // null. Missing positions arrive as 0 from the helper.
        try {
            double minValue;
            if (isMedioLateralOblique) {
                if (laterality.equalsIgnoreCase("LEFT")) {
                    // The larger value is taken here, so a LEFT lateral view gives true when the
                    // first value is at least the second. RIGHT and cranio-caudal give true when
                    // the first value is at most the second.
                    minValue = Math.max(valueFirstItem, valueLastItem);
                    return minValue == valueFirstItem;
                } else if (laterality.equalsIgnoreCase("RIGHT")) {
                    minValue = Math.min(valueFirstItem, valueLastItem);
                    return minValue == valueFirstItem;
                } else {
                    return null;
                }
            }
            if (isCranioCaudal) {
                minValue = Math.min(valueFirstItem, valueLastItem);
                return minValue == valueFirstItem;
            }
        } catch (Exception e) {
            logger.error("Tomosynthesis Orientation could not be determined");
        }
        return null;
    }

    /**
     * Reads one coordinate of ImagePositionPatient from the plane position sequence inside the
     * given per-frame item. A missing item, a missing plane position or an invalid index all give
     * 0, the same value as a real zero coordinate.
     */
    private static double getImagePositionPatientFromPerFrameSequence(DicomInformation dinfo, int frame, int xyzIndex) {
        DicomModule perFrameFunctionGroup = dinfo.dicomObj.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, frame);
        if (perFrameFunctionGroup != null) {
            DicomModule framePlanePosition = perFrameFunctionGroup.getDicomModuleFromSequence(DicomTagNames.TAG_planePositionSequence);
            if (framePlanePosition != null) {
                final DicomElement imagePositionPatient = framePlanePosition.getDicomElement(DicomTagNames.TAG_imagePositionPatient);
                try {
                    return imagePositionPatient.getValueAsDouble(xyzIndex);
                } catch (NoValidValueIndexException e) {
                    return 0;
                }
            }

        }
        return 0;
    }

    public static boolean hasSpotCompression(DicomModule dicomModule) {
        // Like hasAnteriorCompression below, this looks in the view modifier sequence, not in the
        // angulation modifier sequence used by getDescription and hasViewModifier.
        return hasViewModifierCodeSequenceValue(dicomModule, MammoOrientUtil.spot_Compression.getValue());
    }

    public static boolean hasAnteriorCompression(DicomModule dicomModule) {
        return hasViewModifierCodeSequenceValue(dicomModule, MammoOrientUtil.anterior_Compression.getValue());
    }

    /**
     * Scans the view modifier sequence nested under the view code and returns true at the first
     * item whose code value equals targetValue. Objects.equals lets a null code value be compared
     * without throwing. A missing view code sequence or modifier sequence gives false.
     */
    private static boolean hasViewModifierCodeSequenceValue(DicomModule dicomModule, String targetValue) {
        final CodeSequenceMacroTable viewCodeSequence = dicomModule.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);
        if (viewCodeSequence == null) {
            return false;
        }

        final Vector<CodeSequenceMacroTable> viewModifierSequence = viewCodeSequence.getCodeSequenceMacroTables(DicomTagNames.TAG_viewModifierCodeSequence);
        if (viewModifierSequence != null) {
            for (int j = 0; j < viewModifierSequence.size(); j++) {
                final CodeSequenceMacroTable viewModifierCodeSequence = viewModifierSequence.elementAt(j);
                if (viewModifierCodeSequence != null) {
                    DicomCode code = viewModifierCodeSequence.getDicomCode();
                    if (Objects.equals(targetValue, code.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
