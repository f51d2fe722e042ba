/*
 * Converts between mammography view descriptions and short view-code strings, and works out
 * display orientation for mammograms. parseViewCode splits a code string into a
 * MammographyAttributes. buildViewCode goes the other way, starting from a module's
 * ImageLaterality and view code sequence and using the static viewAbbreviations table and the
 * modifier DicomCode constants at the bottom. The has… methods read the same view code sequence
 * item to test for particular modifier codes. computeOrientation and applyOrientation turn or flip
 * an ImageState orientation; rotateViewCode tracks where each patient-orientation letter lands
 * after the current orientation is applied. All state is static and fixed once the class is
 * initialised.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * All members are static, and the private constructor below keeps the class from being
 * instantiated.
 */
public class MammoOrientation{
    private MammoOrientation(){
    }

    /**
     * Parses a view-code string by taking pieces off its ends in a fixed order: a leading R or L
     * for laterality, then a trailing FOR PROCESSING or FOR PRESENTATION marker, then one roll or
     * ID suffix, and last the view abbreviation. A null input returns a fresh attributes object
     * with nothing set. Example: "RCC FOR PROCESSING" becomes "CC FOR PROCESSING", then "CC" after
     * the marker is cut and trimmed, giving RIGHT, for-processing and cranio-caudal.
     */
    public static MammographyAttributes parseViewCode(String viewString){
        MammographyAttributes dMam = new MammographyAttributes();
        if(viewString == null){
            return dMam;
        }
        // Any other first letter leaves laterality unset and stays in the string; because only the
        // end of the string is examined afterwards, it does not stop the view from being detected.
        if(viewString.startsWith("R")){
            dMam.setLaterality("RIGHT");
            viewString = viewString.substring(1);
        }else if(viewString.startsWith("L")){
            dMam.setLaterality("LEFT");
            viewString = viewString.substring(1);
        }
        // This is set to false before the checks, so FOR PRESENTATION codes and unmarked codes
        // both report not-for-processing.
        dMam.setForProcessing(false);
        if(viewString.endsWith("FOR PROCESSING")){
            dMam.setForProcessing(true);
            // cutRight removes that many characters from the end, and trim removes the space that
            // separated the marker from the view.
            viewString = StringTool.cutRight(viewString, "FOR PROCESSING".length()).trim();
        }else if(viewString.endsWith("FOR PRESENTATION")){
            viewString = StringTool.cutRight(viewString, "FOR PRESENTATION".length()).trim();
        }
        // Roll and implant-displaced suffixes must be removed first because the view tests below
        // match only the end of the string. At most one of these suffixes is removed. Example:
        // "MLORL" becomes "MLO".
        if(viewString.endsWith("RL")){
            viewString = StringTool.cutRight(viewString, "RL".length());
        }else if(viewString.endsWith("RM")){
            viewString = StringTool.cutRight(viewString, "RM".length());
        }else if(viewString.endsWith("RI")){
            viewString = StringTool.cutRight(viewString, "RI".length());
        }else if(viewString.endsWith("RS")){
            viewString = StringTool.cutRight(viewString, "RS".length());
        }else if(viewString.endsWith("ID")){
            viewString = StringTool.cutRight(viewString, "ID".length());
        }
        // The XCC exclusion keeps exaggerated cranio-caudal codes out of this branch, so they
        // reach the XCC case further down, which sets no flags.
        if(viewString.endsWith("CC") && !viewString.endsWith("XCC")){
            dMam.setCranioCaudal(true);
            dMam.setOblique(false);
            dMam.setMedioLateral(false);
            viewString = StringTool.cutRight(viewString, "CC".length());
        }else if(viewString.endsWith("MLO")){
            dMam.setCranioCaudal(false);
            dMam.setMedioLateral(true);
            dMam.setOblique(true);
            viewString = StringTool.cutRight(viewString, "MLO".length());
        }else if(viewString.endsWith("ML")){
            dMam.setCranioCaudal(false);
            dMam.setMedioLateral(true);
            dMam.setOblique(false);
            viewString = StringTool.cutRight(viewString, "ML".length());
        }else if(viewString.endsWith("FB")){
            dMam.setCranioCaudal(true);
            dMam.setMedioLateral(false);
            dMam.setOblique(false);
            viewString = StringTool.cutRight(viewString, "FB".length());
        }else if(viewString.endsWith("CV")){
            dMam.setCranioCaudal(true);
            dMam.setMedioLateral(false);
            dMam.setOblique(false);
            viewString = StringTool.cutRight(viewString, "CV".length());
        }else if(viewString.endsWith("AT")){
            dMam.setCranioCaudal(false);
            dMam.setMedioLateral(true);
            dMam.setOblique(true);
            viewString = StringTool.cutRight(viewString, "AT".length());
        }else if(viewString.endsWith("SIO")){
            LOG.warn("Unable to interpret MammoViewCode: SIO");
            dMam.setOblique(true);
            viewString = StringTool.cutRight(viewString, "SIO".length());
        }else if(viewString.endsWith("XCC")){
            LOG.warn("Unable to interpret MammoViewCode: XCC");
            viewString = StringTool.cutRight(viewString, "XCC".length());
        }else if(viewString.endsWith("XCCL")){
            LOG.warn("Unable to interpret MammoViewCode: XCCL");
            viewString = StringTool.cutRight(viewString, "XCCL".length());
        }else if(viewString.endsWith("XCCM")){
            LOG.warn("Unable to interpret MammoViewCode: XCCM");
            viewString = StringTool.cutRight(viewString, "XCCM".length());
        }
        if(viewString.startsWith("M")){
            viewString = viewString.substring("M".length());
        }
        if(viewString.startsWith("S")){
            viewString = viewString.substring("S".length());
        }
        return dMam;
    }

    /**
     * Builds a view code from four parts in order: laterality, an optional compression prefix (M
     * for magnification, S for spot), the view abbreviation, and modifier suffixes. Example:
     * laterality R, a medio-lateral oblique view, and modifiers magnification, spot compression
     * and rolled lateral give "R" + "MS" + "MLO" + "RL" = "RMSMLORL".
     */
    public static final String buildViewCode(DicomModule module, MammographyAttributes tomoAttrib){
        // The stored ImageLaterality string is used as it stands, so a value such as B reaches the
        // cleavage test below unchanged.
        String viewCode = module.getString(DicomTagNames.TAG_imageLaterality);
        // tomoAttrib is consulted only when the tag is absent, and it must then be non-null. A
        // laterality other than LEFT or RIGHT, or none at all, gives an empty prefix.
        if(viewCode == null){
            if(tomoAttrib.getLaterality() != null){
                if(tomoAttrib.getLaterality().equals("LEFT")){
                    viewCode = "L";
                }else if(tomoAttrib.getLaterality().equals("RIGHT")){
                    viewCode = "R";
                }else{
                    viewCode = "";
                }
            }else{
                if("UNKNOWN".equals(viewCode)){
                    viewCode = "";
                }else{
                    viewCode = "";
                }
            }
        }
        CodeSequenceMacroTable viewCodeSequenceItemMacro = module.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);
        // Without a view code sequence, the view comes from the attribute flags, checked in the
        // order cranio-caudal, oblique, medio-lateral. If none is set, only the laterality is
        // returned.
        if(viewCodeSequenceItemMacro == null){
            if(tomoAttrib.isCranioCaudal()){
                viewCode += "CC";
            }else if(tomoAttrib.isMedioLateralOblique()){
                viewCode += "MLO";
            }else if(tomoAttrib.isMedioLateral()){
                viewCode += "ML";
            }
            return viewCode;
        }
        DicomCode viewCodeSequenceCode = viewCodeSequenceItemMacro.getDicomCode();
        // A view code without a value, or one not found in viewAbbreviations, returns only the
        // laterality part.
        if(viewCodeSequenceCode.getValue() == null){
            return viewCode;
        }
        String shortCode = viewAbbreviations.get(viewCodeSequenceCode.getValue());
        if(shortCode == null){
            return viewCode;
        }
        if(!viewAbbreviations.containsKey(viewCodeSequenceCode.getValue())){
            return viewCode + shortCode;
        }
        // Modifier codes are gathered into a table keyed by code value, so duplicates collapse
        // into one entry and each test below is a single lookup. Null items and codes without a
        // value are skipped.
        Vector<CodeSequenceMacroTable> viewAngulationModifierCodeSequencVector = viewCodeSequenceItemMacro.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);
        Hashtable<String, DicomCode> viewAngulationModifierCodeSequence = new Hashtable<>();
        if(viewAngulationModifierCodeSequencVector != null){
            for(int i = 0; i < viewAngulationModifierCodeSequencVector.size(); ++i){
                CodeSequenceMacroTable element = viewAngulationModifierCodeSequencVector.elementAt(i);
                if(element != null){
                    DicomCode code = element.getDicomCode();
                    if(code.getValue() != null){
                        viewAngulationModifierCodeSequence.put(code.getValue(), code);
                    }
                }
            }
        }
        // With no usable modifiers the result is laterality plus abbreviation, for example "L" +
        // "CC" = "LCC".
        if(viewAngulationModifierCodeSequence.isEmpty()){
            return viewCode + shortCode;
        }
        // M and S are placed in front of the view part, in that order, so both together give "MS".
        String compressionType = "";
        if(viewAngulationModifierCodeSequence.containsKey(magnification.getValue())){
            compressionType += "M";
        }
        if(viewAngulationModifierCodeSequence.containsKey(spotCompression.getValue())){
            compressionType += "S";
        }
        // Only one of cleavage, axillary tail or tangential shapes the view part, tested in that
        // order. Cleavage gives CV, and a laterality of B is replaced rather than prefixed.
        // Axillary tail gives AT only for an MLO view. Tangential replaces the whole code and
        // drops laterality, so magnification plus tangential gives "MTAN".
        if(viewAngulationModifierCodeSequence.containsKey(cleavage.getValue())){
            if(viewCode.equals("B")){
                viewCode = compressionType + "CV";
            }else{
                viewCode += compressionType + "CV";
            }
        }else if(viewAngulationModifierCodeSequence.containsKey(axillaryTail.getValue()) && shortCode.equals("MLO")){
            viewCode += compressionType + "AT";
        }else if(viewAngulationModifierCodeSequence.containsKey(tangential.getValue())){
            viewCode = compressionType + "TAN";
        }else{
            // Otherwise the abbreviation is kept, for example "L" + "S" + "CC" = "LSCC".
            viewCode += compressionType + shortCode;
        }
        // The remaining modifiers are appended independently in this fixed order, so several
        // suffixes can follow one another, such as "LCCIDRL".
        if(viewAngulationModifierCodeSequence.containsKey(anteriorCompression.getValue())){
            viewCode += "AC";
        }
        if(viewAngulationModifierCodeSequence.containsKey(axillaryTissue.getValue())){
            viewCode += "AX";
        }
        if(viewAngulationModifierCodeSequence.containsKey(implantDisplaced.getValue())){
            viewCode += "ID";
        }
        if(viewAngulationModifierCodeSequence.containsKey(infraMammaryFold.getValue())){
            viewCode += "IMF";
        }
        if(viewAngulationModifierCodeSequence.containsKey(nippleInProfile.getValue())){
            viewCode += "NP";
        }
        if(viewAngulationModifierCodeSequence.containsKey(rolledInferior.getValue())){
            viewCode += "RI";
        }
        if(viewAngulationModifierCodeSequence.containsKey(rolledLateral.getValue())){
            viewCode += "RL";
        }
        if(viewAngulationModifierCodeSequence.containsKey(rolledMedial.getValue())){
            viewCode += "RM";
        }
        if(viewAngulationModifierCodeSequence.containsKey(rolledSuperior.getValue())){
            viewCode += "RS";
        }
        return viewCode;
    }

    /**
     * Reports whether the view code sequence item has any of the modifier codes that buildViewCode
     * knows about in its angulation modifier sequence. It collects codes the same way
     * buildViewCode does. It returns false when the sequence item is missing, when no modifiers
     * are collected, or when only unrecognised codes are present.
     */
    public static boolean hasAngulationModifier(DicomModule module){
        CodeSequenceMacroTable viewCodeSequenceItemMacro = module.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);
        if(viewCodeSequenceItemMacro == null){
            return false;
        }
        Vector<CodeSequenceMacroTable> viewAngulationModifierCodeSequencVector = viewCodeSequenceItemMacro.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);
        Hashtable<String, DicomCode> viewAngulationModifierCodeSequence = new Hashtable<>();
        if(viewAngulationModifierCodeSequencVector != null){
            for(int i = 0; i < viewAngulationModifierCodeSequencVector.size(); ++i){
                CodeSequenceMacroTable element = viewAngulationModifierCodeSequencVector.elementAt(i);
                if(element != null){
                    DicomCode code = element.getDicomCode();
                    if(code.getValue() != null){
                        viewAngulationModifierCodeSequence.put(code.getValue(), code);
                    }
                }
            }
        }
        if(viewAngulationModifierCodeSequence.isEmpty()){
            return false;
        }
        // The four groups follow buildViewCode's handling: compression prefixes, cleavage or
        // axillary tail, tangential, and appended suffixes. Only whether any group matched affects
        // the result.
        boolean hasTypeI = viewAngulationModifierCodeSequence.containsKey(magnification.getValue()) || viewAngulationModifierCodeSequence.containsKey(spotCompression.getValue());
        boolean hasTypeII = viewAngulationModifierCodeSequence.containsKey(cleavage.getValue()) || viewAngulationModifierCodeSequence.containsKey(axillaryTail.getValue());
        boolean hasTypeIII = viewAngulationModifierCodeSequence.containsKey(tangential.getValue());
        boolean hasTypeIV = viewAngulationModifierCodeSequence.containsKey(anteriorCompression.getValue()) || viewAngulationModifierCodeSequence.containsKey(axillaryTissue.getValue()) || viewAngulationModifierCodeSequence.containsKey(implantDisplaced.getValue()) || viewAngulationModifierCodeSequence.containsKey(infraMammaryFold.getValue()) || viewAngulationModifierCodeSequence.containsKey(nippleInProfile.getValue()) || viewAngulationModifierCodeSequence.containsKey(rolledInferior.getValue()) || viewAngulationModifierCodeSequence.containsKey(rolledLateral.getValue()) || viewAngulationModifierCodeSequence.containsKey(rolledMedial.getValue()) || viewAngulationModifierCodeSequence.containsKey(rolledSuperior.getValue());
        return hasTypeI || hasTypeII || hasTypeIII || hasTypeIV;
    }

    /**
     * True only when the item's view code is a key of viewAbbreviations and its angulation
     * modifier sequence holds magnification or spot compression.
     */
    public static boolean hasMagnificationOrSpotModifier(DicomModule module){
        CodeSequenceMacroTable viewCodeSequenceItemMacro = module.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);
        if(viewCodeSequenceItemMacro == null){
            return false;
        }
        DicomCode viewCodeSequenceCode = viewCodeSequenceItemMacro.getDicomCode();
        // A null code, a code without a value, or a view not in the table returns false before any
        // modifiers are read.
        if((viewCodeSequenceCode != null && viewCodeSequenceCode.getValue() != null) && viewAbbreviations.containsKey(viewCodeSequenceCode.getValue())){
            Vector<CodeSequenceMacroTable> viewAngulationModifierCodeSequencVector = viewCodeSequenceItemMacro.getCodeSequenceMacroTables(DicomTagNames.TAG_viewAngulationModifierCodeSequence);
            Hashtable<String, DicomCode> viewAngulationModifierCodeSequence = new Hashtable<>();
            if(viewAngulationModifierCodeSequencVector != null){
                for(int i = 0; i < viewAngulationModifierCodeSequencVector.size(); ++i){
                    CodeSequenceMacroTable element = viewAngulationModifierCodeSequencVector.elementAt(i);
                    if(element != null){
                        DicomCode code = element.getDicomCode();
                        if(code.getValue() != null){
                            viewAngulationModifierCodeSequence.put(code.getValue(), code);
                        }
                    }
                }
            }
            boolean hasMagnification = viewAngulationModifierCodeSequence.containsKey(magnification.getValue());
            boolean hasSpot = viewAngulationModifierCodeSequence.containsKey(spotCompression.getValue());
            return hasMagnification || hasSpot;
        }
        return false;
    }

    /**
     * Stores the orientation from computeOrientation into state and returns true whenever one is
     * produced, even if it equals the current orientation. Returns false for null arguments, when
     * mammography attributes are disabled, or when computeOrientation returns null.
     */
    public static boolean applyOrientation(DicomImage dImage, ImageState state){
        if((state == null) || (dImage == null)){
            return false;
        }
        if(!dImage.getImageStateModel().getDicomInformation().isEnableMammographyAttributes()){
            return false;
        }
        Orientation orient = computeOrientation(dImage, state);
        if(orient != null){
            state.setOrientation(orient);
            return true;
        }
        return false;
    }

    /**
     * Starts from the state's current orientation and adjusts it by a quarter turn, a half turn or
     * a flip, based on how the patient-orientation code reads once that orientation is applied.
     * The patient orientation needs at least four characters, and the rotation must be 0, 90, 180,
     * 270 or 360, because rotateViewCode returns null for any other value.
     */
    public static Orientation computeOrientation(DicomImage dImage, ImageState state){
        if((state == null) || (dImage == null)){
            return null;
        }
        if(!dImage.getImageStateModel().getDicomInformation().isEnableMammographyAttributes()){
            return null;
        }
        MammographyAttributes dMammograph = dImage.getMammographyAttributes();
        // With no patient orientation, a non-identity state is reset to the default orientation,
        // while an identity state returns null so nothing is applied.
        if(dImage.getPatientOrientation() == null){
            if(!state.getOrientation().isIdentity()){
                return Orientation.getDefault();
            }
            return null;
        }
        String laterality = dMammograph.getLaterality();
        Orientation o = state.getOrientation();
        // Position 0 of the rotated code is read as the head letter and position 3 as the chest
        // letter.
        String viewCode = MammoOrientation.rotateViewCode(dImage.getPatientOrientation(), o.getRotation(), o.isFlipped());
        String chest = "" + viewCode.charAt(3);
        String head = "" + viewCode.charAt(0);
        // A head letter of P gives one counter-clockwise step and A gives one clockwise step; the
        // code is then recomputed so head and chest describe the adjusted orientation.
        if("P".equals(head)){
            o = o.rotateCounterClockwise();
            viewCode = MammoOrientation.rotateViewCode(dImage.getPatientOrientation(), o.getRotation(), o.isFlipped());
            head = "" + viewCode.charAt(0);
            chest = "" + viewCode.charAt(3);
        }else if("A".equals(head)){
            o = o.rotateClockwise();
            viewCode = MammoOrientation.rotateViewCode(dImage.getPatientOrientation(), o.getRotation(), o.isFlipped());
            head = "" + viewCode.charAt(0);
            chest = "" + viewCode.charAt(3);
        }
        // A left image with A in the chest position, or a right image with P there, is corrected.
        // It gets a half turn when the head letter is F or the side letter (R for left, L for
        // right), and a flip otherwise. Any other combination returns the orientation from the
        // step above.
        if(("LEFT".equals(laterality)) && ("A".equals(chest))){
            if(("F".equals(head)) || ("R".equals(head))){
                o = o.rotate180();
            }else{
                o = o.flip();
            }
        }else if(("RIGHT".equals(laterality)) && ("P".equals(chest))){
            if(("F".equals(head)) || ("L".equals(head))){
                o = o.rotate180();
            }else{
                o = o.flip();
            }
        }
        return o;
    }

    // Rotates the four-character orientation code by quarter turns and optionally mirrors it
    public static String rotateViewCode(String viewCode, int rotation, boolean flip){
        // Each quarter turn moves the last character to the front: "abcd" becomes "dabc" at 90,
        // "cdab" at 180 and "bcda" at 270. Any other rotation leaves the result null, and the flip
        // step is then skipped.
        String rotMammoPosition = null;
        if((rotation == 0) || (rotation == 360)){
            rotMammoPosition = viewCode;
        }else if(rotation == 90){
            rotMammoPosition = "" + viewCode.charAt(3) + viewCode.charAt(0) + viewCode.charAt(1) + viewCode.charAt(2);
        }else if(rotation == 180){
            rotMammoPosition = "" + viewCode.charAt(2) + viewCode.charAt(3) + viewCode.charAt(0) + viewCode.charAt(1);
        }else if(rotation == 270){
            rotMammoPosition = "" + viewCode.charAt(1) + viewCode.charAt(2) + viewCode.charAt(3) + viewCode.charAt(0);
        }
        // The flip keeps position 0 and reverses positions 1 to 3, so "dabc" becomes "dcba".
        if((flip) && (rotMammoPosition != null)){
            rotMammoPosition = "" + rotMammoPosition.charAt(0) + rotMammoPosition.charAt(3) + rotMammoPosition.charAt(2) + rotMammoPosition.charAt(1);
        }
        return rotMammoPosition;
    }

    /**
     * Gives a three-state answer by comparing one ImagePositionPatient component taken from the
     * first and second per-frame functional group items. It returns null when mammography
     * attributes are missing, when the view is neither medio-lateral nor cranio-caudal, when a
     * medio-lateral view's laterality is neither LEFT nor RIGHT, or when the comparison throws.
     */
    public static Boolean isTomosynthesisLeftOrientation(DicomImage image){
        if(image.getMammographyAttributes() == null){
            return null;
        }
        String mammoLaterality = image.getMammographyAttributes().getLaterality();
        // isTomosynthesis holds the cranio-caudal flag, which also picks the component that is
        // compared.
        boolean isTomosynthesis = image.getMammographyAttributes().isCranioCaudal();
        boolean isMediolat = false;
        if((image.getMammographyAttributes().isMedioLateralOblique()) || (image.getMammographyAttributes().isMedioLateral())){
            isMediolat = true;
        }
        int index = 0;
        // Component 2 (z in patient coordinates) is read for cranio-caudal views, and component 0
        // (x) otherwise.
        if(isTomosynthesis){
            index = 2;
        }
        // imPosition_x comes from frame item 0 and imPosition_y from frame item 1, both at the
        // same component; missing data reads as 0.0.
        double imPosition_x = getImagePositionCoordinate(image, 0, index);
        double imPosition_y = getImagePositionCoordinate(image, 1, index);
        // A null laterality on a medio-lateral view makes equalsIgnoreCase throw a
        // NullPointerException, which the catch turns into a logged error and a null result.
        try{
            if(isMediolat){
                // Left views answer true when the first frame's value is at least the second's;
                // right and cranio-caudal views answer true when it is at most. Equal values
                // therefore give true in every branch. Example: 10.0 and 12.5 give false for a
                // left medio-lateral view and true for a right one.
                if(mammoLaterality.equalsIgnoreCase("LEFT")){
                    return Math.max(imPosition_x, imPosition_y) == imPosition_x;
                }else if(mammoLaterality.equalsIgnoreCase("RIGHT")){
                    return Math.min(imPosition_x, imPosition_y) == imPosition_x;
                }
                return null;
            }else if(isTomosynthesis){
                return Math.min(imPosition_x, imPosition_y) == imPosition_x;
            }
            return null;
        }catch(Exception e){
            LOG.error("Tomosynthesis Orientation could not be determined");
            return null;
        }
    }

    /**
     * Follows per-frame functional group item itemIndex, then its plane position item, to the
     * ImagePositionPatient element and returns the value at index. A missing item at either level,
     * or an index the element cannot supply, gives 0.0.
     */
    private static double getImagePositionCoordinate(DicomImage image, int itemIndex, int index){
        DicomModule item = image.dataset.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, itemIndex);
        if(item != null){
            item = item.getDicomModuleFromSequence(DicomTagNames.TAG_planePositionSequence);
            if(item != null){
                DicomElement imgPostitionPatient = item.getDicomElement(DicomTagNames.TAG_imagePositionPatient);
                try{
                    return imgPostitionPatient.getValueAsDouble(index);
                }catch(NoValidValueIndexException e){
                    return 0.0;
                }
            }
        }
        return 0.0;
    }

    /**
     * Unlike hasMagnificationOrSpotModifier, this looks in the view modifier sequence and does not
     * require a recognised view code.
     */
    public static boolean hasSpotCompression(DicomModule module){
        return hasModifierCode(module, spotCompression.getValue());
    }

    public static boolean hasAnteriorCompression(DicomModule module){
        return hasModifierCode(module, anteriorCompression.getValue());
    }

    /**
     * Scans the view modifier sequence, not the angulation modifier sequence used by the other
     * checks, for an item whose code value equals codeValue, and stops at the first match.
     * Objects.equals lets a null code value be compared without throwing.
     */
    private static boolean hasModifierCode(DicomModule module, String codeValue){
        CodeSequenceMacroTable viewCodeSequenceItemMacro = module.getCodeSequenceMacroTable(DicomTagNames.TAG_viewCodeSequence);
        if(viewCodeSequenceItemMacro == null){
            return false;
        }
        Vector<CodeSequenceMacroTable> viewModifierCodeSequencVector = viewCodeSequenceItemMacro.getCodeSequenceMacroTables(DicomTagNames.TAG_viewModifierCodeSequence);
        if(viewModifierCodeSequencVector != null){
            for(int i = 0; i < viewModifierCodeSequencVector.size(); ++i){
                CodeSequenceMacroTable element = viewModifierCodeSequencVector.elementAt(i);
                if(element != null && Objects.equals(codeValue, element.getDicomCode().getValue())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared logger for the warnings in parseViewCode and the error in
     * isTomosynthesisLeftOrientation.
     */
    private static final Logger LOG = LoggerFactory.getInstance("MammoOrientUtil");

    /**
     * View codes whose values are the keys of viewAbbreviations; buildViewCode and
     * hasMagnificationOrSpotModifier recognise a view by looking its code value up there.
     */
    public static final DicomCode mediolateral = new DicomCode("R-10224", "medio-lateral", "SRT", "");
    public static final DicomCode mediolateralOblique = new DicomCode("R-10226", "medio-lateral oblique", "SRT", "");
    public static final DicomCode latero_medial = new DicomCode("R-10228", "latero-medial", "SRT", "");
    public static final DicomCode lateromedialOblique = new DicomCode("R-10230", "latero-medial oblique", "SRT", "");
    public static final DicomCode craniocaudal = new DicomCode("R-10242", "cranio-caudal", "SRT", "");
    public static final DicomCode caudocranial = new DicomCode("R-10244", "caudo-cranial (from below)", "SRT", "");
    public static final DicomCode superolateralToInferomedialOblique = new DicomCode("R-102D0", "superolateral to inferomedial oblique", "SRT", "");
    public static final DicomCode exaggeratedCraniocaudal = new DicomCode("R-102CF", "exaggerated cranio-caudal", "SRT", "");
    public static final DicomCode craniocaudalExaggeratedLaterally = new DicomCode("R-1024A", "cranio-caudal exaggerated laterally", "SRT", "");
    public static final DicomCode craniocaudalExaggeratedMedially = new DicomCode("R-1024B", "cranio-caudal exaggerated medially", "SRT", "");
    /**
     * Maps a view code value to the abbreviation that buildViewCode emits; it is filled by the
     * static block below.
     */
    public static Hashtable<String, String> viewAbbreviations = new Hashtable<>();

    /**
     * Alternate code values that map to the same XCCL and XCCM abbreviations as the codes above.
     */
    public static final DicomCode legacyCraniocaudalExaggeratedLaterally = new DicomCode("Y-X1770", "cranio-caudal exaggerated laterally", "SRT", "");
    public static final DicomCode legacyCraniocaudalExaggeratedMedially = new DicomCode("Y-X1771", "cranio-caudal exaggerated medially", "SRT", "");

    static{
        // Static initialisers run in textual order, so every code used here must be declared above
        // this block; a code declared below it would still be null when this block runs.
        viewAbbreviations.put(mediolateral.getValue(), "ML");
        viewAbbreviations.put(latero_medial.getValue(), "LM");
        viewAbbreviations.put(mediolateralOblique.getValue(), "MLO");
        viewAbbreviations.put(lateromedialOblique.getValue(), "LMO");
        viewAbbreviations.put(craniocaudal.getValue(), "CC");
        viewAbbreviations.put(caudocranial.getValue(), "FB");
        viewAbbreviations.put(superolateralToInferomedialOblique.getValue(), "SIO");
        viewAbbreviations.put(exaggeratedCraniocaudal.getValue(), "XCC");
        viewAbbreviations.put(craniocaudalExaggeratedLaterally.getValue(), "XCCL");
        viewAbbreviations.put(craniocaudalExaggeratedMedially.getValue(), "XCCM");
        viewAbbreviations.put(legacyCraniocaudalExaggeratedLaterally.getValue(), "XCCL");
        viewAbbreviations.put(legacyCraniocaudalExaggeratedMedially.getValue(), "XCCM");
    }

    /**
     * Modifier codes looked up by value among the collected angulation modifiers. Magnification
     * and spot compression become prefixes; cleavage, axillary tail and tangential replace the
     * view part; the rest become suffixes.
     */
    public static final DicomCode cleavage = new DicomCode("R-102D2", "Cleavage (CC)", "SRT", "");

    public static final DicomCode axillaryTail = new DicomCode("R-102D1", "Axillary Tail (MLO)", "SRT", "");

    public static final DicomCode rolledLateral = new DicomCode("R-102D3", "Rolled Lateral (any)", "SRT", "");
    public static final DicomCode rolledMedial = new DicomCode("R-102D4", "Rolled Medial (any)", "SRT", "");
    public static final DicomCode rolledInferior = new DicomCode("R-102CA", "Rolled Inferior (any)", "SRT", "");
    public static final DicomCode rolledSuperior = new DicomCode("R-102C9", "Rolled Superior (any)", "SRT", "");

    public static final DicomCode implantDisplaced = new DicomCode("R-102D5", "Implant Displaced (any)", "SRT", "");

    public static final DicomCode magnification = new DicomCode("R-102D6", "Magnification (any)", "SRT", "");
    /**
     * spotCompression and anteriorCompression are also matched against the view modifier sequence
     * by hasSpotCompression and hasAnteriorCompression.
     */
    public static final DicomCode spotCompression = new DicomCode("R-102D7", "Spot Compression (any)", "SRT", "");
    public static final DicomCode tangential = new DicomCode("R-102C2", "Tangential (any)", "SRT", "");

    public static final DicomCode nippleInProfile = new DicomCode("R-40AB3", "Nipple in profile (any)", "SRT", "");
    public static final DicomCode anteriorCompression = new DicomCode("P2-00161", "Anterior compression (any)", "SRT", "");
    public static final DicomCode infraMammaryFold = new DicomCode("R-40ABE", "Infra-mammary fold (any)", "SRT", "");

    public static final DicomCode axillaryTissue = new DicomCode("R-40AB2", "Axillary tissue (any)", "SRT", "");

    private static final int indexZero = 0;
    private static final int indexOne = 1;
    private static final int indexTwo = 2;
    private static final int indexThree = 3;
}
