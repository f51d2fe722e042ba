package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.BoundedMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the settings and matrix selection of one numbered viewing section. Most fields are plain
 * properties with wildcard or sentinel defaults.
 */
public class HangingViewingSection {

	private static final String NAME_SUFFIX = ".NAME";
	private BoundedMatrixSelectionModel matrixSelection;
	private int sectionIndex;

	public HangingViewingSection(int index) {
		// Each section owns its own selection model. getMatrixDim and toString read the dimension
		// from it.
		matrixSelection = new BoundedMatrixSelectionModel(1, 1, 16, 16);
		this.sectionIndex = index;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}
	
	/**
	 * This field is declared after the constructor and starts as false.
	 */
	private boolean selected;

	/**
	 * The string settings default to "*" rather than null, so their getters return non-null until
	 * a caller sets null.
	 */
	private String modality = "*";
	private String anatomy = "*";
	/**
	 * -1 is the default for position, priority, minRows and maxRows.
	 */
	private int position = -1;
	private String laterality = "*";
	private int priority = -1;
	private int minRows = -1;
	private int maxRows = -1;
	private boolean autoHang = false;
	private boolean reversed = false;
	private int displayFrame = 0;
	private int orientation = 0;
	/**
	 * NaN is the default for both slice thickness bounds. Every comparison with NaN is false, so
	 * callers must test with Double.isNaN.
	 */
	private double minSliceThickness = Double.NaN;
	private double maxSliceThickness = Double.NaN;
	private boolean compareEnabled = false;
	private int sortOrder = 0;
	private boolean preferred = false;
	private String seriesDescription = null;
	private boolean exclusive = false;
	private String label = null;
	/**
	 * This stays null until setCriteria is called.
	 */
	private List<CriterionResolver> criteria = null;
	private boolean locked = false;
	private String filterName = null;
	private UUID identifier = null;

	/*
	 * The section's settings as the hanging protocol editor edits them (the protocol's viewing section
	 * configuration); -1, NaN and null stand for a value the configuration leaves unset.
	 */
	private String studyDescription = "*";
	private int studyIndex = -1;
	private int seriesIndex = -1;
	private int imageIndex = -1;
	private boolean linked = false;
	private int layoutIndex = -1;
	private boolean createMpr = false;
	private int mprType = 0;
	private int mprOrientation = 0;
	private double mprSlabThickness = Double.NaN;
	private double mprSlabDistance = Double.NaN;
	private boolean alignOblique = false;
	private int alignObliqueIndex = 0;
	private boolean createVr = false;
	private String vrPreset = null;
	private boolean createTimeSeries = false;
	private UUID timeSeriesUuid = null;
	private boolean pointInTimeEnabled = false;
	private String pointInTime = null;
	private boolean createCustomAction = false;
	private String customAction = null;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public MatrixSelectionModel getMatrixSelection() {
		return matrixSelection;
	}

	public MatrixDim getMatrixDim() {
		return matrixSelection.getDim();
	}

	/**
	 * @return the modality
	 */
	public String getModality() {
		return modality;
	}

	/**
	 * @param modality
	 *            the modality to set
	 */
	public void setModality(String modality) {
		this.modality = modality;
	}

	/**
	 * @return the anatomy
	 */
	public String getAnatomy() {
		return anatomy;
	}

	/**
	 * @param anatomy
	 *            the anatomy to set
	 */
	public void setAnatomy(String anatomy) {
		this.anatomy = anatomy;
	}

	/**
	 * @return the laterality
	 */
	public String getLaterality() {
		return laterality;
	}

	/**
	 * @param laterality
	 *            the laterality to set
	 */
	public void setLaterality(String laterality) {
		this.laterality = laterality;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the minRows
	 */
	public int getMinRows() {
		return minRows;
	}

	/**
	 * @param minRows
	 *            the minRows to set
	 */
	public void setMinRows(int minRows) {
		this.minRows = minRows;
	}

	/**
	 * @return the maxRows
	 */
	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * @param maxRows
	 *            the maxRows to set
	 */
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/**
	 * @return the autoHang
	 */
	public boolean isAutoHang() {
		return autoHang;
	}

	/**
	 * @param autoHang
	 *            the autoHang to set
	 */
	public void setAutoHang(boolean autoHang) {
		this.autoHang = autoHang;
	}

	/**
	 * @return the reversed
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * @param reversed
	 *            the reversed to set
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * @return the displayFrame
	 */
	public int getDisplayFrame() {
		return displayFrame;
	}

	/**
	 * @param displayFrame
	 *            the displayFrame to set
	 */
	public void setDisplayFrame(int displayFrame) {
		this.displayFrame = displayFrame;
	}

	/**
	 * @return the orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *            the orientation to set; 3 is stored as 2
	 */
	public void setOrientation(int orientation) {
		// getOrientation therefore never returns 3. Other values, including negative ones, are
		// stored unchanged.
		this.orientation = orientation == 3 ? 2
				: orientation;
	}

	/**
	 * @return the minSliceThickness
	 */
	public double getMinSliceThickness() {
		return minSliceThickness;
	}

	/**
	 * @param minSliceThickness
	 *            the minSliceThickness to set
	 */
	public void setMinSliceThickness(double minSliceThickness) {
		this.minSliceThickness = minSliceThickness;
	}

	/**
	 * @return the maxSliceThickness
	 */
	public double getMaxSliceThickness() {
		return maxSliceThickness;
	}

	/**
	 * @param maxSliceThickness
	 *            the maxSliceThickness to set
	 */
	public void setMaxSliceThickness(double maxSliceThickness) {
		this.maxSliceThickness = maxSliceThickness;
	}

	/**
	 * @return the compareEnabled
	 */
	public boolean isCompareEnabled() {
		return compareEnabled;
	}

	/**
	 * @param compareEnabled
	 *            the compareEnabled to set
	 */
	public void setCompareEnabled(boolean compareEnabled) {
		this.compareEnabled = compareEnabled;
	}

	/**
	 * @return the sortOrder
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @param sortOrder
	 *            the sortOrder to set
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * @return the preferred
	 */
	public boolean isPreferred() {
		return preferred;
	}

	/**
	 * @param preferred
	 *            the preferred to set
	 */
	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}

	/**
	 * @return the seriesDescription
	 */
	public String getSeriesDescription() {
		return seriesDescription;
	}

	/**
	 * @param seriesDescription
	 *            the seriesDescription to set
	 */
	public void setSeriesDescription(String seriesDescription) {
		this.seriesDescription = seriesDescription;
	}

	/**
	 * @return the exclusive
	 */
	public boolean isExclusive() {
		return exclusive;
	}

	/**
	 * @param exclusive
	 *            the exclusive to set
	 */
	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {

		// The name is the resource text for LABEL_HP_VIEWINGSECTION.NAME, followed by a space and
		// the section index.
		String name = ResourceManager.getRegistry(
				ResourcePath.VB_HANGING_PROTOCOL).getString(
				"LABEL_HP_VIEWINGSECTION" + NAME_SUFFIX)
				+ " " + sectionIndex;

		// Columns come before rows, so a section with 3 columns and 2 rows ends in " | (3x2)".
		return name + " | ("
				+ getMatrixDim().getCols() + "x"
				+ getMatrixDim().getRows() + ")";
	}

	public String describe() {

		// This builds the same name as toString, without the matrix size.
		String name = ResourceManager.getRegistry(
				ResourcePath.VB_HANGING_PROTOCOL).getString(
				"LABEL_HP_VIEWINGSECTION" + NAME_SUFFIX)
				+ " " + sectionIndex;

		return name;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the criteria
	 */
	public List<CriterionResolver> getCriteria() {
		// Returns the stored list itself, so changes made through it alter this section. It is
		// null until setCriteria is called.
		return criteria;
	}

	/**
	 * @param criteria the criteria to set
	 */
	public void setCriteria(List<CriterionResolver> criteria) {
		// The given list is copied, so later changes to it do not reach this section. A null
		// argument throws NullPointerException.
		this.criteria = new ArrayList<CriterionResolver>(criteria);
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return the filterName
	 */
	public String getFilterName() {
		return filterName;
	}

	/**
	 * @param filterName the filterName to set
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * @return the identifier
	 */
	public UUID getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(UUID identifier) {
		this.identifier = identifier;
	}
	public String getStudyDescription() {
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription) {
		this.studyDescription = studyDescription;
	}

	public int getStudyIndex() {
		return studyIndex;
	}

	public void setStudyIndex(int studyIndex) {
		this.studyIndex = studyIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public int getLayoutIndex() {
		return layoutIndex;
	}

	public void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	}

	public boolean isCreateMpr() {
		return createMpr;
	}

	public void setCreateMpr(boolean createMpr) {
		this.createMpr = createMpr;
	}

	public int getMprType() {
		return mprType;
	}

	public void setMprType(int mprType) {
		this.mprType = mprType;
	}

	public int getMprOrientation() {
		return mprOrientation;
	}

	public void setMprOrientation(int mprOrientation) {
		this.mprOrientation = mprOrientation;
	}

	public double getMprSlabThickness() {
		return mprSlabThickness;
	}

	public void setMprSlabThickness(double mprSlabThickness) {
		this.mprSlabThickness = mprSlabThickness;
	}

	public double getMprSlabDistance() {
		return mprSlabDistance;
	}

	public void setMprSlabDistance(double mprSlabDistance) {
		this.mprSlabDistance = mprSlabDistance;
	}

	public boolean isAlignOblique() {
		return alignOblique;
	}

	public void setAlignOblique(boolean alignOblique) {
		this.alignOblique = alignOblique;
	}

	public int getAlignObliqueIndex() {
		return alignObliqueIndex;
	}

	public void setAlignObliqueIndex(int alignObliqueIndex) {
		this.alignObliqueIndex = alignObliqueIndex;
	}

	public boolean isCreateVr() {
		return createVr;
	}

	public void setCreateVr(boolean createVr) {
		this.createVr = createVr;
	}

	public String getVrPreset() {
		return vrPreset;
	}

	public void setVrPreset(String vrPreset) {
		this.vrPreset = vrPreset;
	}

	public boolean isCreateTimeSeries() {
		return createTimeSeries;
	}

	public void setCreateTimeSeries(boolean createTimeSeries) {
		this.createTimeSeries = createTimeSeries;
	}

	public UUID getTimeSeriesUuid() {
		return timeSeriesUuid;
	}

	public void setTimeSeriesUuid(UUID timeSeriesUuid) {
		this.timeSeriesUuid = timeSeriesUuid;
	}

	public boolean isPointInTimeEnabled() {
		return pointInTimeEnabled;
	}

	public void setPointInTimeEnabled(boolean pointInTimeEnabled) {
		this.pointInTimeEnabled = pointInTimeEnabled;
	}

	public String getPointInTime() {
		return pointInTime;
	}

	public void setPointInTime(String pointInTime) {
		this.pointInTime = pointInTime;
	}

	public boolean isCreateCustomAction() {
		return createCustomAction;
	}

	public void setCreateCustomAction(boolean createCustomAction) {
		this.createCustomAction = createCustomAction;
	}

	public String getCustomAction() {
		return customAction;
	}

	public void setCustomAction(String customAction) {
		this.customAction = customAction;
	}

	/**
	 * Sets the dimension of the section's matrix selection.
	 */
	public void setMatrixSelection(MatrixDim dim) {
		matrixSelection.setDim(dim);
	}
}
