/*
 * Mutable settings record for one viewing section. It covers layout, which study, series and image
 * to show, linking, MPR, volume rendering, a custom action, matching criteria, and bookkeeping
 * such as enabled state, identifier, mark and notes. Every property starts as null, meaning unset,
 * and boxed types keep unset distinguishable from false or zero. The copy constructor duplicates a
 * configuration, and toString prints a readable summary in which unset values appear as undefined.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.List;
import java.util.UUID;

/**
 * Konfiguration einer ViewingSection. Nicht gesetzte Eigenschaften sind "null".
 */
public class ViewingSectionConfig {

    /**
     * Unlike the other fields it has no explicit initializer, but it still defaults to null; the
     * copy constructor requires it to be set.
     */
    private MatrixDim matrixDim;
    private String modality = null;
    private String studyDescription = null;
    private String seriesDescription = null;
    private Integer studyIndex = null;
    private Integer seriesIndex = null;
    private Integer imageIndex = null;
    private Boolean linked = null;
    private Boolean createMPR = null;
    private Integer mprType = null;
    private Integer mprOrientation = null;
    private Double mprSlabThickness = null;
    private Boolean alignOblique = null;
    private Integer alignObliqueIndex = null;
    private Boolean createVR = null;
    private String vrPreset = null;
    private Boolean createCustomAction = null;
    private String customAction = null;
    private Integer studyType = null;
    /**
     * Held by reference; the getter and setter pass the list itself, not a copy.
     */
    private List<CriterionResolver> criteria = null;
    private Boolean enabled = null;
    private UUID uuid = null;
    private Boolean marked = null;
    private String notes = null;


    /**
     * Leaves every property unset.
     */
    public ViewingSectionConfig() {}

    public ViewingSectionConfig(ViewingSectionConfig config) {
        // The matrix dimension is rebuilt from its rows and columns, so the copy gets its own
        // MatrixDim; a source without one throws NullPointerException here.
        this.matrixDim = new MatrixDim(config.getMatrixDim().getRows(), config.getMatrixDim().getCols());
        // Each remaining value is copied by reference; Boolean, Integer, Double, String and UUID
        // are immutable, so sharing them keeps the two configurations independent.
        this.modality = config.getModality();
        this.studyDescription = config.getStudyDescription();
        this.seriesDescription = config.getSeriesDescription();
        this.studyIndex = config.getStudyIndex();
        this.seriesIndex = config.getSeriesIndex();
        this.imageIndex = config.getImageIndex();
        this.linked = config.getLinked();
        this.createMPR = config.getCreateMPR();
        this.mprType = config.getMprType();
        this.mprOrientation = config.getMprOrientation();
        this.mprSlabThickness = config.getMprSlabThickness();
        this.alignOblique = config.getAlignOblique();
        this.alignObliqueIndex = config.getAlignObliqueIndex();
        this.createVR = config.getCreateVR();
        this.vrPreset = config.getVrPreset();
        this.createCustomAction = config.getCreateCustomAction();
        this.customAction = config.getCustomAction();
        this.studyType = config.getStudyType();
        // The criteria list is shared, not copied: adding to it or removing from it through one
        // configuration shows in the other.
        this.criteria = config.getCriteria();
        this.enabled = config.isEnabled();
        this.uuid = config.getUuid();
        this.marked = config.isMarked();
        this.notes = config.getNotes();
    }

    public MatrixDim getMatrixDim() {
        return matrixDim;
    }

    /**
     * Stores the given instance as is; later changes to that object are seen through this
     * configuration.
     */
    public void setMatrixDim(MatrixDim matrixDim) {
        this.matrixDim = matrixDim;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public Integer getStudyIndex() {
        return studyIndex;
    }

    public void setStudyIndex(Integer studyIndex) {
        this.studyIndex = studyIndex;
    }

    public Integer getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(Integer imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String studyDescription) {
        this.studyDescription = studyDescription;
    }

    public Integer getSeriesIndex() {
        return seriesIndex;
    }

    public void setSeriesIndex(Integer seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    /**
     * Returns null when unset; unboxing that in a condition throws NullPointerException, so
     * callers must test for null first.
     */
    public Boolean getLinked() {
        return linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    public Boolean getCreateMPR() {
        return createMPR;
    }

    public void setCreateMPR(Boolean createMPR) {
        this.createMPR = createMPR;
    }

    public Integer getMprType() {
        return mprType;
    }

    public void setMprType(Integer mprType) {
        this.mprType = mprType;
    }

    public Integer getMprOrientation() {
        return mprOrientation;
    }

    public void setMprOrientation(Integer mprOrientation) {
        this.mprOrientation = mprOrientation;
    }

    /**
     * Null when unset, like every property here; a set value is kept exactly as passed, with no
     * range check.
     */
    public Double getMprSlabThickness() {
        return mprSlabThickness;
    }

    public void setMprSlabThickness(Double mprSlabThickness) {
        this.mprSlabThickness = mprSlabThickness;
    }

    public Boolean getAlignOblique() {
        return alignOblique;
    }

    public void setAlignOblique(Boolean alignOblique) {
        this.alignOblique = alignOblique;
    }

    public Integer getAlignObliqueIndex() {
        return alignObliqueIndex;
    }

    public void setAlignObliqueIndex(Integer alignObliqueIndex) {
        this.alignObliqueIndex = alignObliqueIndex;
    }

    public Boolean getCreateVR() {
        return createVR;
    }

    public void setCreateVR(Boolean createVR) {
        this.createVR = createVR;
    }

    public String getVrPreset() {
        return vrPreset;
    }

    public void setVrPreset(String vrPreset) {
        this.vrPreset = vrPreset;
    }

    /**
     * createCustomAction and customAction are separate fields; nothing here ties one to the other.
     */
    public Boolean getCreateCustomAction() {
        return createCustomAction;
    }

    public void setCreateCustomAction(Boolean createCustomAction) {
        this.createCustomAction = createCustomAction;
    }

    public String getCustomAction() {
        return customAction;
    }

    public void setCustomAction(String customAction) {
        this.customAction = customAction;
    }

    public Integer getStudyType() {
        return studyType;
    }

    public void setStudyType(Integer studyType) {
        this.studyType = studyType;
    }

    public List<CriterionResolver> getCriteria() {
        return criteria;
    }

    public void setCriteria(List<CriterionResolver> criteria) {
        this.criteria = criteria;
    }

    /**
     * Named like a boolean getter but returns Boolean, which may be null.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Accepts null, which returns the property to unset.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * No identifier is generated here; the UUID stays null until it is set.
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Boolean isMarked() {
        return marked;
    }

    public void setMarked(Boolean value) {
        this.marked = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        // Lists only the layout, selection, linking, MPR, volume rendering and custom action
        // properties, with studyType printed after studyIndex; criteria, enabled, uuid, marked and
        // notes are left out.
        StringBuffer sb = new StringBuffer("ViewingSectionConfiguration[");
        // For a fresh instance every entry reads undefined, giving
        // ViewingSectionConfiguration[matrixDim:undefined;modality:undefined;...;customAction:undefined].
        sb.append("matrixDim:").append(describe(matrixDim)).append(";")
          .append("modality:").append(describe(modality)).append(";")
          .append("studyDescription:").append(describe(studyDescription)).append(";")
          .append("seriesDescription:").append(describe(seriesDescription)).append(";")
          .append("studyIndex:").append(describe(studyIndex)).append(";")
          .append("studyType:").append(describe(studyType)).append(";")
          .append("seriesIndex:").append(describe(seriesIndex)).append(";")
          .append("imageIndex:").append(describe(imageIndex)).append(";")
          .append("linked:").append(describe(linked)).append(";")
          .append("createMPR:").append(describe(createMPR)).append(";")
          .append("mprType:").append(describe(mprType)).append(";")
          .append("mprOrientation:").append(describe(mprOrientation)).append(";")
          .append("mprSlabThickness:").append(describe(mprSlabThickness)).append(";")
          .append("alignOblique:").append(describe(alignOblique)).append(";")
          .append("alignObliqueIndex:").append(describe(alignObliqueIndex)).append(";")
          .append("createVR:").append(describe(createVR)).append(";")
          .append("vrPreset:").append(describe(vrPreset)).append(";")
          .append("createCustomAction:").append(describe(createCustomAction)).append(";")
          .append("customAction:").append(describe(customAction)).append("]");
        return sb.toString();
    }

    private static String describe(Object obj) {
        // Null becomes the word undefined; anything else uses its own toString, so matrixDim
        // prints however MatrixDim formats itself.
        return (obj == null) ? "undefined" : obj.toString();
    }
}
