/*
 * Mutable settings for one viewing section. It holds a matrix size plus optional values for image
 * selection (modality, descriptions, study, series and image index), MPR, volume rendering, a
 * custom action, criteria, default layout, session and time series. Every field starts as null,
 * and getters return null for anything left unset. The copy constructor builds its own matrix
 * dimension but shares the criteria list with the source. toString reports unset values as
 * "undefined".
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.List;
import java.util.UUID;

public class ViewingSectionConfiguration {

	/**
	 * Has no initialiser. The copy constructor requires it to be non-null on the source.
	 */
	private MatrixDim matrixDim;

	private String modality = null;
	private String studyDescription = null;
	private String seriesDescription = null;
	/**
	 * Boxed indexes, so null can mean "not configured" separately from any number.
	 */
	private Integer studyIndex = null;
	private Integer seriesIndex = null;
	private Integer imageIndex = null;
	/**
	 * Three-valued: null leaves linking unspecified, TRUE or FALSE set it explicitly.
	 */
	private Boolean linked = null;

	/**
	 * The MPR values below are stored independently of this flag; setting one does not change the
	 * others.
	 */
	private Boolean createMPR = null;
	private Integer mprType = null;
	private Integer mprOrientation = null;
	private Double mprSlabThickness = null;
	private Double mprSlabDistance = null;
	private Boolean alignOblique = null;
	private Integer alignObliqueIndex = null;

	private Boolean createVR = null;
	private String vrPreset = null;

	private Boolean createCustomAction = null;
	private String customAction = null;

	private Integer studyType = null;

	/**
	 * Copies share this list instance, see the copy constructor.
	 */
	private List<CriterionResolver> criteria = null;

    private Boolean useDefaultLayout = null;

	/**
	 * Copied by reference; UUID is immutable, so sharing it is harmless.
	 */
	private UUID sessionUuid = null;

	/**
	 * State for reusing a previously created viewing configuration.
	 */
	private Boolean reusePrevious = null;

	/**
	 * Title for Viewing Section Composite Item.
	 */
	private String title = null;

	/*
	 * The time series the section creates (from the time series criterion of the given id) and the point in
	 * time it shows; null when the configuration leaves them unset.
	 */
	private Boolean createTimeSeries = null;
	private UUID timeSeriesUuid = null;
	private Boolean pointInTimeEnabled = null;
	private String pointInTime = null;

	public ViewingSectionConfiguration() {

	}

	/**
	 * Precondition: config and its matrix dimension are non-null, otherwise NullPointerException.
	 * Boxed numbers, Strings, Booleans and UUIDs are immutable, so only the criteria list is
	 * shared mutably.
	 */
	public ViewingSectionConfiguration(ViewingSectionConfiguration config) {
		// A new MatrixDim built from rows and columns, so the copy does not hold the source's
		// instance.
		matrixDim = new MatrixDim(config.getMatrixDim().getRows(), config.getMatrixDim().getCols());
		modality = config.getModality();
		studyDescription = config.getStudyDescription();
		seriesDescription = config.getSeriesDescription();
		studyIndex = config.getStudyIndex();
		studyType = config.getStudyType();
		seriesIndex = config.getSeriesIndex();
		imageIndex = config.getImageIndex();
		linked = config.getLinked();

		createMPR = config.getCreateMPR();
		mprType = config.getMprType();
		mprOrientation = config.getMprOrientation();
		mprSlabThickness = config.getMprSlabThickness();
		mprSlabDistance = config.getMprSlabDistance();
		alignOblique = config.getAlignOblique();
		alignObliqueIndex = config.getAlignObliqueIndex();

		createVR = config.getCreateVR();
		vrPreset = config.getVrPreset();

		createCustomAction = config.getCreateCustomAction();
		customAction = config.getCustomAction();

		// The same list instance as the source. Adding or removing criteria through either
		// configuration affects both.
		criteria = config.getCriteria();
        useDefaultLayout = config.getUseDefaultLayout();
        this.sessionUuid = config.getSessionUuid();
		this.reusePrevious = config.getReusePrevious();
		this.title = config.getTitle();
		createTimeSeries = config.getCreateTimeSeries();
		timeSeriesUuid = config.getTimeSeriesUuid();
		pointInTimeEnabled = config.getPointInTimeEnabled();
		pointInTime = config.getPointInTime();
	}

	public MatrixDim getMatrixDim() {
		return matrixDim;
	}

	/**
	 * Stored as given, including null, which later makes the copy constructor fail for this
	 * instance.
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

	public Boolean getLinked() {
		return linked;
	}

	public void setLinked(Boolean linked) {
		this.linked = linked;
	}

	public Boolean getCreateMPR() {
		return createMPR;
	}

	public void setCreateMPR(Boolean createMpr) {
		this.createMPR = createMpr;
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

	public Double getMprSlabThickness() {
		return mprSlabThickness;
	}

	public void setMprSlabThickness(Double mprSlabThickness) {
		this.mprSlabThickness = mprSlabThickness;
	}

	public Double getMprSlabDistance() {
		return mprSlabDistance;
	}

	public void setMprSlabDistance(Double mprSlabDistance) {
		this.mprSlabDistance = mprSlabDistance;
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

	public void setCreateVR(Boolean createVr) {
		this.createVR = createVr;
	}

	public String getVrPreset() {
		return vrPreset;
	}

	public void setVrPreset(String vrPreset) {
		this.vrPreset = vrPreset;
	}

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

	/**
	 * Returns the stored list itself, so callers can change it in place.
	 */
	public List<CriterionResolver> getCriteria() {
		return criteria;
	}

	public void setCriteria(List<CriterionResolver> criteria) {
		this.criteria = criteria;
	}

    public Boolean getUseDefaultLayout() {
        return useDefaultLayout;
    }

    public void setUseDefaultLayout(Boolean useDefaultLayout) {
        this.useDefaultLayout = useDefaultLayout;
    }

    public void setSessionUuid(UUID sessionUuid) {
		this.sessionUuid = sessionUuid;
	}

	public UUID getSessionUuid() {
		return sessionUuid;
	}

	public Boolean getReusePrevious() {
		return reusePrevious;
	}

	public void setReusePrevious(Boolean reusePrevious) {
		this.reusePrevious = reusePrevious;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public Boolean getCreateTimeSeries() {
		return createTimeSeries;
	}

	public void setCreateTimeSeries(Boolean createTimeSeries) {
		this.createTimeSeries = createTimeSeries;
	}

	public UUID getTimeSeriesUuid() {
		return timeSeriesUuid;
	}

	public void setTimeSeriesUuid(UUID timeSeriesUuid) {
		this.timeSeriesUuid = timeSeriesUuid;
	}

	public Boolean getPointInTimeEnabled() {
		return pointInTimeEnabled;
	}

	public void setPointInTimeEnabled(Boolean pointInTimeEnabled) {
		this.pointInTimeEnabled = pointInTimeEnabled;
	}

	public String getPointInTime() {
		return pointInTime;
	}

	public void setPointInTime(String pointInTime) {
		this.pointInTime = pointInTime;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("ViewingSectionConfiguration[");
		sb.append("matrixDim:").append(stringOf(matrixDim));
		sb.append(";modality:").append(stringOf(modality));
		sb.append(";studyDescription:").append(stringOf(studyDescription));
		sb.append(";seriesDescription:").append(stringOf(seriesDescription));
		sb.append(";studyIndex:").append(stringOf(studyIndex));
		sb.append(";studyType:").append(stringOf(studyType));
		sb.append(";seriesIndex:").append(stringOf(seriesIndex));
		sb.append(";imageIndex:").append(stringOf(imageIndex));
		sb.append(";linked:").append(stringOf(linked));
		sb.append(";createMPR:").append(stringOf(createMPR));
		sb.append(";mprType:").append(stringOf(mprType));
		sb.append(";mprOrientation:").append(stringOf(mprOrientation));
		sb.append(";mprSlabThickness:").append(stringOf(mprSlabThickness));
		sb.append(";mprSlabDistance:").append(stringOf(mprSlabDistance));
		sb.append(";alignOblique:").append(stringOf(alignOblique));
		sb.append(";alignObliqueIndex:").append(stringOf(alignObliqueIndex));
		sb.append(";createVR:").append(stringOf(createVR));
		sb.append(";vrPreset:").append(stringOf(vrPreset));
		sb.append(";createCustomAction:").append(stringOf(createCustomAction));
		sb.append(";customAction:").append(stringOf(customAction));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Example: a null modality prints as "modality:undefined" rather than "modality:null".
	 */
	private static String stringOf(Object obj) {
		return obj != null ? obj.toString() : "undefined";
	}

}
