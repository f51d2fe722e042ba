/*
 * Describes the view of one mammography image: its laterality, the view flags (CC, ML, oblique and
 * MLO), acquisition flags such as magnified, tomo, false acquisition and for-processing, twenty
 * numbered extra flags and a free-text note. getViewName and computeSortIndex turn these flags
 * into a display name and an integer sort key. matchesView, isCompatibleWith and sameLaterality
 * compare two instances on different subsets of fields. Some setters change more than one flag, so
 * when they overlap the order of calls decides the result, as with setObl after setExtraFlag2.
 */
package com.fenvonor.dicomTk.model;

import java.io.Serializable;

public class MammographyAttributes implements Serializable, ViewConstants2 {

    private static final long serialVersionUID = -1266846732387362734L;

    /**
     * Compared only against LATERALITY_RIGHT and LATERALITY_LEFT, so the one-letter codes count as
     * neither side.
     */
    private String laterality = null;

    private boolean obl = false;
    private boolean falseAcq = false;
    private String viewCode;
    private boolean tomo = false;
    private boolean siemensTomo = false;
    private boolean forProc = false;

    private boolean ml = false;
    /**
     * Kept separate from ml. It feeds hasAnyExtraFlag and isMloOblique but plays no part in
     * getViewName or the view index.
     */
    private boolean mlo = false;

    private boolean cc = false;

    private boolean extraFlag1 = false;
    private boolean extraFlag2 = false;
    private boolean extraFlag3 = false;
    private boolean extraFlag4 = false;
    private boolean extraFlag5 = false;
    private boolean extraFlag6 = false;
    private boolean extraFlag7 = false;
    private boolean extraFlag8 = false;
    private boolean extraFlag9 = false;
    private boolean extraFlag10 = false;
    private boolean extraFlag11 = false;
    private boolean extraFlag12 = false;
    private boolean extraFlag13 = false;

    private boolean magnified = false;
    private boolean extraFlag14 = false;
    private boolean extraFlag15 = false;
    private boolean extraFlag16 = false;
    private boolean extraFlag17 = false;
    private boolean extraFlag18 = false;
    private boolean extraFlag19 = false;
    private boolean extraFlag20 = false;

    /**
     * Starts as an empty string rather than null, because matchesView calls equals on it.
     */
    private String note = "";

    /**
     * Checks the flags in a fixed priority. CC wins even when other flags are set. MLO requires
     * both ml and obl, and the mlo field plays no part. After that comes ML alone, then oblique
     * alone. If none of these is set, the result is an empty string.
     */
    public String getViewName() {
        if (isCc()) {
            return VIEW_CC;
        }
        if (isMlOblique()) {
            return VIEW_MLO;
        }
        if (isMl()) {
            return VIEW_ML;
        }
        if (isObl()) {
            return VIEW_OBL;
        }
        return "";
    }

    /**
     * A null laterality is treated like any laterality other than RIGHT.
     * toString calls this method too.
     */
    public int computeSortIndex(int leftRight, int cc_ml_obl, boolean first) {
        boolean _cc = isCc();
        boolean _ma = isMagnified();
        boolean _obl = isObl();
        boolean _ml = isMl();

        int index = 0;
        int viewIndex = 0;
        int side;
        // RIGHT goes first
        if (first) {
            // Side 0 sorts ahead of side 1. With first set, RIGHT gets 0 and every other value
            // gets 1, including LEFT, BOTH and null. Without first, the assignment is swapped.
            side = LATERALITY_RIGHT.equals(laterality) ? 0 : 1;
        } else {
            // LEFT goes first
            side = LATERALITY_RIGHT.equals(laterality) ? 1 : 0;
        }

        // The cc_ml_obl constant chooses the order of the three views (see ViewConstants2). If
        // both ml and obl are set, ML is never chosen, because oblique is tested before ML in
        // every branch. An unknown constant, or no view flag at all, leaves the index at 0.
        if (cc_ml_obl == ORIENTATION_ONE) {
            if (_cc) {
                viewIndex = 0;
            } else if (_obl) {
                viewIndex = 1;
            } else if (_ml) {
                viewIndex = 2;
            }
        } else if (cc_ml_obl == ORIENTATION_TWO) {
            if (_obl) {
                viewIndex = 0;
            } else if (_cc) {
                viewIndex = 1;
            } else if (_ml) {
                viewIndex = 2;
            }
        } else if (cc_ml_obl == ORIENTATION_FIVE) {
            if (_cc) {
                viewIndex = 2;
            } else if (_obl) {
                viewIndex = 0;
            } else if (_ml) {
                viewIndex = 1;
            }
        } else if (cc_ml_obl == ORIENTATION_THREE) {
            if (_cc) {
                viewIndex = 0;
            } else if (_obl) {
                viewIndex = 2;
            } else if (_ml) {
                viewIndex = 1;
            }
        } else if (cc_ml_obl == ORIENTATION_SIX) {
            if (_cc) {
                viewIndex = 2;
            } else if (_obl) {
                viewIndex = 1;
            } else if (_ml) {
                viewIndex = 0;
            }
        } else if (cc_ml_obl == ORIENTATION_FOUR) {
            if (_obl) {
                viewIndex = 2;
            } else if (_cc) {
                viewIndex = 1;
            } else if (_ml) {
                viewIndex = 0;
            }
        }
        // magnified views are sorted behind the native ones
        if (_ma) {
            // Adding 8 keeps magnified views clear of the native indexes 0 to 2.
            viewIndex += 8;
        }

        // ORIENTATION_ONE interleaves the two sides. With first set and the CC-first order, this
        // gives RIGHT CC 0, LEFT CC 1 and RIGHT OBL 2. Any other value groups views by side as
        // view + 4 * side, so a LEFT magnified CC scores 8 + 4 = 12. The largest base value is 10
        // * 2 + 1 = 21, which is below 32.
        if (leftRight == ORIENTATION_ONE) {
            index = ((viewIndex * 2) + side);
        } else {
            index = viewIndex + 4 * side;
        }
        // tag for views with extra flags
        if (hasAnyExtraFlag() || isExtraFlag20()) {
            if (first) {
                index += 32;
            } else {
                index -= 32;
            }
        }

        // tag for false acquisition
        if (isFalseAcq()) {
            if (first) {
                index += 64;
            } else {
                index -= 64;
            }
        }
        // tag for for processing
        if (forProc) {
            if (first) {
                index += 128;
            } else {
                index -= 128;
            }
        }
        return index;
    }

    private boolean hasAnyExtraFlag() {
        return isExtraFlag3() || isExtraFlag4() || isExtraFlag5()
                || isExtraFlag1() || isExtraFlag2() || isExtraFlag7() || isExtraFlag6() || isMlo();
    }

    /**
     * Compares laterality, the three view flags, magnification, forProc and note. Tomo, false
     * acquisition, mlo and the extra flags are ignored. equals is called on this object's
     * laterality and note, so both must be non-null here; a null on the other object only makes
     * the result false.
     */
    public boolean matchesView(MammographyAttributes that) {
        if (that == null) {
            return false;
        }
        return this.laterality.equals(that.laterality)
                && this.obl == that.obl
                && this.ml == that.ml
                && this.cc == that.cc
                && this.magnified == that.magnified
                && this.forProc == that.forProc
                && this.getNote().equals(that.getNote());
    }

    /**
     * checks if this view attributes are compatible to that.
     *
     * @param that
     */
    public boolean isCompatibleWith(MammographyAttributes that) {
        // Works like matchesView but ignores laterality, forProc and note, so a left CC and a
        // right CC are compatible.
        if (that == null) {
            return false;
        }
        return (this.obl == that.obl
                && this.cc == that.cc
                && this.ml == that.ml
                && this.magnified == that.magnified);
    }

    /**
     * equals is called on this object's laterality, so it must be non-null. Lateralities that
     * differ only as "R" versus "RIGHT" do not match.
     */
    public boolean sameLaterality(MammographyAttributes that) {
        if (that == null) {
            return false;
        }
        return this.laterality.equals(that.laterality);
    }

    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    /**
     * Prints the laterality, the named flags and a sort index. The note, view code, mlo and
     * numbered extra flags are not printed, although some extra flags still shift the printed
     * index.
     */
    @Override
    public String toString() {
        // Uses orientation ONE for both arguments with first set.
        return "MammographyAttributes: "
                + laterality + " " + (cc ? "CC " : "")
                + (ml ? "ML " : "")
                + (obl ? "OBL " : "") + (magnified ? "(MAGNIFIED) " : "")
                + (forProc ? "(FOR_PROC) " : "") + (tomo ? "(TOMO) " : "")
                + (siemensTomo ? "(SiemensTOMO) " : "")
                + (falseAcq ? "(FALSE ACQ) " : "") + "S" + computeSortIndex(1, 1, true)
                + " ";
    }

    /**
     * @return the laterality
     */
    public String getLaterality() {
        return laterality;
    }

    /**
     * @param laterality the laterality to set
     */
    public void setLaterality(String laterality) {
        this.laterality = laterality;
    }

    /**
     * @return the cc
     */
    public boolean isCc() {
        return cc;
    }

    /**
     * @param cc the cc to set
     */
    public void setCc(boolean cc) {
        this.cc = cc;
    }

    /**
     * returns if mlo and obl are both set
     */
    public boolean isMloOblique() {
        return isMlo() && isObl();
    }

    /**
     * sets mlo and obl simultaneously
     */
    public void setMloOblique(boolean isMloOblique) {
        // Sets mlo, which counts toward the 32 offset in computeSortIndex, and obl, but leaves ml
        // untouched. As a result getViewName reports OBL rather than MLO unless ml is also set.
        setMlo(isMloOblique);
        setObl(isMloOblique);
    }

    /**
     * returns if ml and obl are both set
     */
    public boolean isMlOblique() {
        return isMl() && isObl();
    }

    /**
     * sets ml and obl simultaneously
     */
    public void setMlOblique(boolean isMlOblique) {
        // Passing false also clears obl, even if obl was set on its own through setObl or
        // setExtraFlag2.
        setMl(isMlOblique);
        setObl(isMlOblique);
    }

    /**
     * @return the extraFlag1
     */
    public boolean isExtraFlag1() {
        return extraFlag1;
    }

    /**
     * @param extraFlag1 the extraFlag1 to set
     */
    public void setExtraFlag1(boolean extraFlag1) {
        this.extraFlag1 = extraFlag1;
    }

    /**
     * @return the extraFlag2
     */
    public boolean isExtraFlag2() {
        return extraFlag2;
    }

    /**
     * sets the extraFlag2 and the oblique flag
     *
     * @param extraFlag2 the extraFlag2 to set
     */
    public void setExtraFlag2(boolean extraFlag2) {
        this.extraFlag2 = extraFlag2;
        // Likewise, setExtraFlag2(false) clears obl. Call setObl afterwards when oblique must stay
        // set.
        setObl(extraFlag2);
    }

    /**
     * @return the extraFlag3
     */
    public boolean isExtraFlag3() {
        return extraFlag3;
    }

    /**
     * @param extraFlag3 the extraFlag3 to set
     */
    public void setExtraFlag3(boolean extraFlag3) {
        this.extraFlag3 = extraFlag3;
    }

    /**
     * @return the extraFlag4
     */
    public boolean isExtraFlag4() {
        return extraFlag4;
    }

    /**
     * @param extraFlag4 the extraFlag4 to set
     */
    public void setExtraFlag4(boolean extraFlag4) {
        this.extraFlag4 = extraFlag4;
    }

    /**
     * @return the extraFlag5
     */
    public boolean isExtraFlag5() {
        return extraFlag5;
    }

    /**
     * @param extraFlag5 the extraFlag5 to set
     */
    public void setExtraFlag5(boolean extraFlag5) {
        this.extraFlag5 = extraFlag5;
    }

    public boolean isExtraFlag6() {
        return extraFlag6;
    }

    public void setExtraFlag6(boolean extraFlag6) {
        this.extraFlag6 = extraFlag6;
    }

    public boolean isObl() {
        return obl;
    }

    public void setObl(boolean obl) {
        this.obl = obl;
    }

    public boolean isForProc() {
        return forProc;
    }

    public void setForProc(boolean forProc) {
        this.forProc = forProc;
    }

    public boolean isFalseAcq() {
        return falseAcq;
    }

    public void setFalseAcq(boolean falseAcq) {
        this.falseAcq = falseAcq;
    }

    public void setTomo(boolean tomo) {
        this.tomo = tomo;
    }

    public boolean isTomo() {
        return tomo;
    }

    public boolean isMl() {
        return ml;
    }

    /**
     * returns if the view is right lateralised
     */
    public boolean isRight() {
        // Only the full word matches, so the code "R" returns false.
        if (laterality == null) {
            return false;
        }

        return laterality.equals(LATERALITY_RIGHT);
    }

    /**
     * returns if the view is left lateralised
     */
    public boolean isLeft() {
        if (laterality == null) {
            return false;
        }
        return laterality.equals(LATERALITY_LEFT);
    }

    public void setMl(boolean ml) {
        this.ml = ml;

    }

    public boolean isMlo() {
        return mlo;
    }

    public void setMlo(boolean mlo) {
        this.mlo = mlo;
    }

    public boolean isSiemensTomo() {
        return siemensTomo;
    }

    public void setSiemensTomo(boolean siemensTomo) {
        this.siemensTomo = siemensTomo;
    }

    public boolean isExtraFlag7() {
        return extraFlag7;
    }

    public void setExtraFlag7(boolean extraFlag7) {
        this.extraFlag7 = extraFlag7;
    }

    public boolean isExtraFlag8() {
        return extraFlag8;
    }

    public void setExtraFlag8(boolean extraFlag8) {
        this.extraFlag8 = extraFlag8;
    }

    public boolean isExtraFlag9() {
        return extraFlag9;
    }

    public void setExtraFlag9(boolean extraFlag9) {
        this.extraFlag9 = extraFlag9;
    }

    public boolean isExtraFlag10() {
        return extraFlag10;
    }

    public void setExtraFlag10(boolean extraFlag10) {
        this.extraFlag10 = extraFlag10;
    }

    public boolean isExtraFlag11() {
        return extraFlag11;
    }

    public void setExtraFlag11(boolean extraFlag11) {
        this.extraFlag11 = extraFlag11;
    }

    public boolean isExtraFlag12() {
        return extraFlag12;
    }

    public void setExtraFlag12(boolean extraFlag12) {
        this.extraFlag12 = extraFlag12;
    }

    public boolean isExtraFlag13() {
        return extraFlag13;
    }

    public void setExtraFlag13(boolean extraFlag13) {
        this.extraFlag13 = extraFlag13;
    }

    public boolean isMagnified() {
        return magnified;
    }

    public void setMagnified(boolean b) {
        this.magnified = b;
    }

    public boolean isExtraFlag14() {
        return extraFlag14;
    }

    public void setExtraFlag14(boolean extraFlag14) {
        this.extraFlag14 = extraFlag14;
    }

    public boolean isExtraFlag15() {
        return extraFlag15;
    }

    public void setExtraFlag15(boolean extraFlag15) {
        this.extraFlag15 = extraFlag15;
    }

    public boolean isExtraFlag16() {
        return extraFlag16;
    }

    public void setExtraFlag16(boolean extraFlag16) {
        this.extraFlag16 = extraFlag16;
    }

    public boolean isExtraFlag17() {
        return extraFlag17;
    }

    public void setExtraFlag17(boolean extraFlag17) {
        this.extraFlag17 = extraFlag17;
    }

    public boolean isExtraFlag18() {
        return extraFlag18;
    }

    public void setExtraFlag18(boolean extraFlag18) {
        this.extraFlag18 = extraFlag18;
    }

    public boolean isExtraFlag19() {
        return extraFlag19;
    }

    public void setExtraFlag19(boolean extraFlag19) {
        this.extraFlag19 = extraFlag19;
    }

    public boolean isExtraFlag20() {
        return extraFlag20;
    }

    public void setExtraFlag20(boolean extraFlag20) {
        this.extraFlag20 = extraFlag20;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
