/*
 * Holds the breast side and a set of independent view flags for one mammography image, and turns
 * them into a view position string, equality checks between images and an integer sort key.
 * Setters only store values, with three exceptions: the two combined oblique setters and setSIO
 * also write the shared oblique flag. A later call to one of those can therefore clear a flag that
 * an earlier call set. getMammoSortValue reads the flags at call time. It packs view rank,
 * magnification and side into the low bits, then adds fixed offsets of 32, 64 and 128 for
 * non-standard or modified views, false acquisitions and for-processing images.
 */
package com.fenvonor.dicomTk.model;

import java.io.Serializable;

/**
 * Implements the constants interface so LEFT, RIGHT, the view position strings and the order codes
 * can be used unqualified.
 */
public class MammographyAttributes
        implements Serializable, MammographyConstants
{
    /**
     * Fixed value, so serialized instances keep deserializing after recompiles as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1266846732387362734L;

    /**
     * Compared against the LEFT and RIGHT words by isRight, isLeft and the sort key. It may be
     * null there, and any value other than RIGHT sorts as the left side.
     */
    private String laterality = null;

    /**
     * Shared by the medio-lateral oblique, latero-medial oblique and SIO setters, so each of them
     * writes this flag as well.
     */
    private boolean isOblique = false;
    private boolean isFalseAcquisition = false;
    private String description;
    private boolean isTomosynthesis = false;
    private boolean isSiemensCTTomosynthesis = false;
    private boolean isForProcessing = false;

    private boolean isMedioLateral = false;
    private boolean isLateroMedial = false;

    private boolean isCranioCaudal = false;
    private boolean isFromBelow = false;
    private boolean isSuperolateralToInferomedialOblique = false;

    private boolean isXCC = false;
    private boolean isXCCL = false;
    private boolean isXCCM = false;

    private boolean isTissueSpecimenFromBreast = false;

    private boolean isCleavage = false;
    private boolean isAxillaryTail = false;

    private boolean isRolledLateral = false;
    private boolean isRolledMedial = false;
    private boolean isRolledInferior = false;
    private boolean isRolledSuperior = false;

    private boolean isImplantDisplaced = false;
    private boolean isMagnification = false;
    private boolean isSpotCompression = false;
    private boolean isTangential = false;
    private boolean isNippleInProfile = false;
    private boolean isAnteriorCompression = false;
    private boolean isInfraMammaryFold = false;
    private boolean isAxillaryTissue = false;

    /**
     * Set only through its setter and never derived from the modifier flags above. When true,
     * getMammoSortValue adds the non-standard offset.
     */
    private boolean hasViewModifier = false;

    /**
     * Starts non-null so isSameView can call equals on it for a freshly created object.
     */
    private String completeViewString = "";

    /**
     * @return "CC","MLO","ML","OBL" or ""
     */
    public String getViewPositionString()
    {
        // The checks run in this order. A view flagged both cranio-caudal and oblique therefore
        // reports CC. MLO needs both the medio-lateral and the oblique flag, so it wins over plain
        // ML. An oblique-only view, as after setSIO(true), gives OBL.
        if (isCranioCaudal())
        {
            return VIEWPOSITION_CC;
        }
        if (isMedioLateralOblique())
        {
            return VIEWPOSITION_MLO;
        }
        if (isMedioLateral())
        {
            return VIEWPOSITION_ML;
        }
        if (isOblique())
        {
            return VIEWPOSITION_OBL;
        }
        return "";
    }

    /**
     * Sort value for mammography images, combining side and view (CC, MLO, ML).
     * 
     * @param imageOrder
     * @param acquisitionOrder
     * @param ascending
     * @return
     */
     public int getMammoSortValue(int imageOrder, int acquisitionOrder, boolean ascending) {
        // The flags are read once into locals. Every rank chain below tests oblique before
        // medio-lateral, so an MLO image, which has both flags set, never takes the ML rank.
        boolean isCranioCaudal = isCranioCaudal();
        boolean isMagnif = isMagnification();
        boolean isOblique = isOblique();
        boolean isMedioLateral = isMedioLateral();

        // Side bit: in ascending mode RIGHT is 0 and everything else, a null laterality included,
        // is 1. Descending mode swaps the two.
        int orderSide = 0;
        if (ascending) {
            orderSide = (RIGHT.equals(laterality)) ? 0 : 1;
        } else {
            orderSide = (RIGHT.equals(laterality)) ? 1 : 0;
        }

        int result = 0;
        // Each branch maps the three views to ranks 0 to 2 in the order its constant names; for
        // example MAMMO_MLO_CC_ML gives MLO 0, CC 1 and ML 2. An unknown order code, or a view
        // with none of the three flags, keeps rank 0.
        if (acquisitionOrder == MAMMO_CC_MLO_ML)
        {
            if (isCranioCaudal)
            {
                result = 0;
            }
            else if (isOblique)
            {
                result = 1;
            }
            else if (isMedioLateral)
            {
                result = 2;
            }
        }
        else if (acquisitionOrder == MAMMO_MLO_CC_ML)
        {
            if (isOblique)
            {
                result = 0;
            }
            else if (isCranioCaudal)
            {
                result = 1;
            }
            else if (isMedioLateral)
            {
                result = 2;
            }
        }
        else if (acquisitionOrder == MAMMO_MLO_ML_CC)
        {
            if (isCranioCaudal)
            {
                result = 2;
            }
            else if (isOblique)
            {
                result = 0;
            }
            else if (isMedioLateral)
            {
                result = 1;
            }
        }
        else if (acquisitionOrder == MAMMO_CC_ML_MLO)
        {
            if (isCranioCaudal)
            {
                result = 0;
            }
            else if (isOblique)
            {
                result = 2;
            }
            else if (isMedioLateral)
            {
                result = 1;
            }
        }
        else if (acquisitionOrder == MAMMO_ML_MLO_CC)
        {
            if (isCranioCaudal)
            {
                result = 2;
            }
            else if (isOblique)
            {
                result = 1;
            }
            else if (isMedioLateral)
            {
                result = 0;
            }
        }
        else if (acquisitionOrder == MAMMO_ML_CC_MLO)
        {
            if (isOblique)
            {
                result = 2;
            }
            else if (isCranioCaudal)
            {
                result = 1;
            }
            else if (isMedioLateral)
            {
                result = 0;
            }
        }

        // Adding 8 before the side is folded in makes every magnified view sort after every
        // unmagnified view of either side. The largest unmagnified value is 5 in alternating order
        // and 6 in grouped order.
        if (isMagnif)
        {
            result += 8;
        }

        if (imageOrder == MAMMO_RL_RL) {
            // Alternating order doubles the rank and puts the side bit in the low bit. Ascending
            // with CC_MLO_ML gives R-CC 0, L-CC 1, R-MLO 2 and L-MLO 3, and a magnified L-CC gives
            // (0+8)*2+1 = 17.
            result = (result * 2) + orderSide;
        } else {
            // Grouped order shifts every left image by 4, which is above the largest rank of 2.
            // Ascending with CC_MLO_ML gives R-CC 0, R-MLO 1, R-ML 2, L-CC 4 and L-MLO 5.
            result += (4*orderSide);
        }

        // The largest value before this step is 21, a magnified rank 2 with side 1 in alternating
        // order, so the 32, 64 and 128 offsets form separate bands. Descending mode subtracts the
        // offsets, so these images go to the low end instead of the high end.
        if (isNonStandardView() || hasViewModifier())
        {
            if (ascending)
            {
                result += 32;
            }
            else
            {
                result -= 32;
            }
        }

        if (isFalseAcquisition())
        {
            if (ascending)
            {
                result += 64;
            }
            else
            {
                result -= 64;
            }
        }

        if (isForProcessing)
        {
            if (ascending)
            {
                result += 128;
            }
            else
            {
                result -= 128;
            }
        }

        return result;
    }

    /**
     * Counts the exaggerated cranio-caudal variants and the from-below, SIO, cleavage, specimen
     * and latero-medial views as non-standard. Rolled, spot compression and the other modifier
     * flags are not tested here; they affect the sort key only through hasViewModifier.
     */
    private boolean isNonStandardView()
    {
        boolean isExaggeratedView = isXCC() || isXCCL() || isXCCM();
        boolean isNonStandardView =
                (isFromBelow() || isSIO() || isCleavage()
                        || isTissueSpecimenFromBreast() || isLateroMedial());

        return isExaggeratedView || isNonStandardView;
    }

    /**
     * Stricter than isSameViewPosition: it also requires equal laterality, for-processing flag and
     * complete view string. The tomosynthesis, false-acquisition and modifier flags are not
     * compared.
     */
    public boolean isSameView(MammographyAttributes mAttr)
    {
        if (mAttr == null)
        {
            return false;
        }
        return (laterality.equals(mAttr.laterality)
                && isOblique == mAttr.isOblique && isMedioLateral == mAttr.isMedioLateral
                && isCranioCaudal == mAttr.isCranioCaudal
                && isMagnification == mAttr.isMagnification
                && isForProcessing == mAttr.isForProcessing
                && getCompleteViewString().equals(mAttr.getCompleteViewString()));
    }

    /**
     * Compares only the oblique, cranio-caudal, medio-lateral and magnification flags, so the left
     * and right images of one view match.
     */
    public boolean isSameViewPosition(MammographyAttributes mAttr)
    {
        if (mAttr == null)
        {
            return false;
        }
        if (isOblique == mAttr.isOblique && isCranioCaudal == mAttr.isCranioCaudal
                && isMedioLateral == mAttr.isMedioLateral
                && isMagnification == mAttr.isMagnification)
        {
            return true;
        }
        return false;
    }

    public boolean isSameLaterality(MammographyAttributes mAttr)
    {
        if (mAttr == null)
        {
            return false;
        }
        return laterality.equals(mAttr.laterality);
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        // Appends the sort key computed in ascending mode with code 1 for both orders, which is
        // alternating sides and CC-MLO-ML.
        return "MammographyAttributes: " + laterality + " "
                + (isCranioCaudal ? "CC " : "") + (isMedioLateral ? "ML " : "")
                + (isOblique ? "OBL " : "") + (isMagnification ? "(MAGNIFIED) " : "")
                + (isForProcessing ? "(FOR_PROC) " : "")
                + (isTomosynthesis ? "(TOMO) " : "")
                + (isSiemensCTTomosynthesis ? "(SiemensTOMO) " : "")
                + (isFalseAcquisition ? "(FALSE ACQ) " : "") + "S"
                + getMammoSortValue(1, 1, true) + " ";
    }

    public String getLaterality()
    {
        return laterality;
    }

    public void setLaterality(String laterality)
    {
        this.laterality = laterality;
    }

    public boolean isCranioCaudal()
    {
        return isCranioCaudal;
    }

    public void setCranioCaudal(boolean cranioCaudal)
    {
        this.isCranioCaudal = cranioCaudal;
    }

    /**
     * True only when both underlying flags are set, because this view has no field of its own.
     */
    public boolean islateroMedialOblique()
    {
        return isLateroMedial() && isOblique();
    }

    /**
     * Writes both the latero-medial flag and the shared oblique flag. Passing false therefore also
     * clears an oblique flag set earlier by setMedioLateralOblique or setSIO.
     */
    public void setLateroMedialOblique(boolean islateroMedialOblique)
    {
        setLateroMedial(islateroMedialOblique);
        setOblique(islateroMedialOblique);
    }

    public boolean isMedioLateralOblique()
    {
        return isMedioLateral() && isOblique();
    }

    /**
     * Passing false also clears the shared oblique flag. Passing true makes getViewPositionString
     * return MLO unless the cranio-caudal flag is also set.
     */
    public void setMedioLateralOblique(boolean isMedioLateralOblique)
    {
        setMedioLateral(isMedioLateralOblique);
        setOblique(isMedioLateralOblique);
    }

    public boolean isFromBelow()
    {
        return isFromBelow;
    }

    public void setFromBelow(boolean fromBelow)
    {
        this.isFromBelow = fromBelow;
    }

    public boolean isSIO()
    {
        return isSuperolateralToInferomedialOblique;
    }

    public void setSIO(boolean sio)
    {
        this.isSuperolateralToInferomedialOblique = sio;
        // Because this also sets the oblique flag, an SIO view reports OBL and takes the oblique
        // rank in the sort key. setSIO(false) clears oblique as well.
        setOblique(sio);
    }

    public boolean isXCC()
    {
        return isXCC;
    }

    public void setXCC(boolean isExaggeratedCranioCaudal)
    {
        this.isXCC = isExaggeratedCranioCaudal;
    }

    public boolean isXCCL()
    {
        return isXCCL;
    }

    public void setXCCL(boolean isCranioCaudalExaggeratedLaterally)
    {
        this.isXCCL = isCranioCaudalExaggeratedLaterally;
    }

    public boolean isXCCM()
    {
        return isXCCM;
    }

    public void setXCCM(boolean isCranioCaudalExaggeratedMedially)
    {
        this.isXCCM = isCranioCaudalExaggeratedMedially;
    }

    public boolean isTissueSpecimenFromBreast()
    {
        return isTissueSpecimenFromBreast;
    }

    public void setTissueSpecimenFromBreast(boolean isTissueSpecimenFromBreast)
    {
        this.isTissueSpecimenFromBreast = isTissueSpecimenFromBreast;
    }

    public boolean isOblique()
    {
        return isOblique;
    }

    public void setOblique(boolean oblique)
    {
        this.isOblique = oblique;
    }

    public boolean isForProcessing()
    {
        return isForProcessing;
    }

    public void setForProcessing(boolean forProcessing)
    {
        this.isForProcessing = forProcessing;
    }

    public boolean isFalseAcquisition()
    {
        return isFalseAcquisition;
    }

    public void setFalseAcquisition(boolean falseAcquisition)
    {
        this.isFalseAcquisition = falseAcquisition;
    }

    public void setTomosynthesis(boolean tomosynthesis)
    {
        this.isTomosynthesis = tomosynthesis;
    }

    public boolean isTomosynthesis()
    {
        return isTomosynthesis;
    }

    public boolean isMedioLateral()
    {
        return isMedioLateral;
    }

    /**
     * Returns false for a null laterality instead of failing. Only the exact RIGHT word matches,
     * so a one-letter code such as R gives false.
     */
    public boolean isRight()
    {
        if (laterality == null)
        {
            return false;
        }
        return laterality.equals(RIGHT);
    }

    public boolean isLeft()
    {
        if (laterality == null)
        {
            return false;
        }
        return laterality.equals(LEFT);
    }

    public void setMedioLateral(boolean medioLateral)
    {
        this.isMedioLateral = medioLateral;
    }

    public boolean isLateroMedial()
    {
        return isLateroMedial;
    }

    public void setLateroMedial(boolean lateroMedial)
    {
        this.isLateroMedial = lateroMedial;
    }

    public boolean isSiemensCTTomosynthesis()
    {
        return isSiemensCTTomosynthesis;
    }

    public void setSiemensCTTomosynthesis(boolean isSiemensCTTomosynthesis)
    {
        this.isSiemensCTTomosynthesis = isSiemensCTTomosynthesis;
    }

    public boolean isCleavage()
    {
        return isCleavage;
    }

    public void setCleavage(boolean cleavage)
    {
        this.isCleavage = cleavage;
    }

    public boolean isAxillaryTail()
    {
        return isAxillaryTail;
    }

    public void setAxillaryTail(boolean isAxillaryTail)
    {
        this.isAxillaryTail = isAxillaryTail;
    }

    public boolean isRolledLateral()
    {
        return isRolledLateral;
    }

    public void setRolledLateral(boolean isRolledLateral)
    {
        this.isRolledLateral = isRolledLateral;
    }

    public boolean isRolledMedial()
    {
        return isRolledMedial;
    }

    public void setRolledMedial(boolean isRolledMedial)
    {
        this.isRolledMedial = isRolledMedial;
    }

    public boolean isRolledInferior()
    {
        return isRolledInferior;
    }

    public void setRolledInferior(boolean isRolledInferior)
    {
        this.isRolledInferior = isRolledInferior;
    }

    public boolean isRolledSuperior()
    {
        return isRolledSuperior;
    }

    public void setRolledSuperior(boolean isRolledSuperior)
    {
        this.isRolledSuperior = isRolledSuperior;
    }

    public boolean isImplantDisplaced()
    {
        return isImplantDisplaced;
    }

    public void setImplantDisplaced(boolean isImplantDisplaced)
    {
        this.isImplantDisplaced = isImplantDisplaced;
    }

    public boolean isMagnification()
    {
        return isMagnification;
    }

    public void setMagnification(boolean isMagnification)
    {
        this.isMagnification = isMagnification;
    }

    public boolean isSpotCompression()
    {
        return isSpotCompression;
    }

    public void setSpotCompression(boolean isCompression)
    {
        this.isSpotCompression = isCompression;
    }

    public boolean isTangential()
    {
        return isTangential;
    }

    public void setTangential(boolean isTangential)
    {
        this.isTangential = isTangential;
    }

    public boolean isNippleInProfile()
    {
        return isNippleInProfile;
    }

    public void setNippleInProfile(boolean isNippleInProfile)
    {
        this.isNippleInProfile = isNippleInProfile;
    }

    public boolean isAnteriorCompression()
    {
        return isAnteriorCompression;
    }

    public void setAnteriorCompression(boolean isAnteriorCompression)
    {
        this.isAnteriorCompression = isAnteriorCompression;
    }

    public boolean isInfraMammaryFold()
    {
        return isInfraMammaryFold;
    }

    public void setInfraMammaryFold(boolean isInfraMammaryFold)
    {
        this.isInfraMammaryFold = isInfraMammaryFold;
    }

    public boolean isAxillaryTissue()
    {
        return isAxillaryTissue;
    }

    public void setAxillaryTissue(boolean isAxillaryTissue)
    {
        this.isAxillaryTissue = isAxillaryTissue;
    }

    public boolean hasViewModifier()
    {
        return hasViewModifier;
    }

    public void setHasViewModifier(boolean hasViewModifier)
    {
        this.hasViewModifier = hasViewModifier;
    }

    public String getCompleteViewString()
    {
        return completeViewString;
    }

    public void setCompleteViewString(String completeViewString)
    {
        this.completeViewString = completeViewString;
    }

}
