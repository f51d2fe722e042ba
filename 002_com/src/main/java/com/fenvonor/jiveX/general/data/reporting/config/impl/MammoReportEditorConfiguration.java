package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.model.IReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.IReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportFinding;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportParenchym;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Serializable with a fixed serialVersionUID. Changing the UID or the field layout affects reading
 * instances that were serialized earlier.
 */
public class MammoReportEditorConfiguration implements IReportWorkflowEditorConfiguration,
		MammoReportEditorConfigurationNames, Serializable {
	private static final long serialVersionUID = 321498519;

	/** Contains the previously used range identifiers (key) and their new range name (value) */
	public static final Map<String, String> oldToNewValues = new HashMap<>();
	static {
		oldToNewValues.put("aufnahmequalitaet", RANGE_IMAGE_QUALITY);
		oldToNewValues.put("empfehlung", RANGE_COMMENDATIONS);
		oldToNewValues.put("druesenkoerperdichte", RANGE_PARENCHYM);
		oldToNewValues.put("verdachtsgrad", RANGE_SUSPECT_GRADES);
		oldToNewValues.put("befundtyp_mammo", RANGE_LESION_VALUES);
		oldToNewValues.put("befundtyp_mammo", RANGE_LESION_VALUES);
		oldToNewValues.put("voraufnahmen_nutzung", RANGE_PRIOR_IMAGES_VALUES);
		oldToNewValues.put("lokalisation", RANGE_LOCALISATION_VALUES);
	}
	/**
	 * Index layout after the static block: 0 none, 1 min, 2 avg, 3 max, 4 cc, 5 mlo. Entries are
	 * filled by index, so reordering the assignments does not change the layout.
	 */
	public static final String[] findingSizes = new String[6];
	static {
		findingSizes[0] = "none";
		findingSizes[1] = "min";
		findingSizes[3] = "max";
		findingSizes[2] = "avg";
		findingSizes[5] = "mlo";
		findingSizes[4] = "cc";
	}

	/**
	 * Only these exact strings pass isValidModelVersion, and setModelName rejects anything else.
	 * The default modelName below must stay in this list.
	 */
	private static Vector<String> modelVersions;

	static {
		modelVersions = new Vector<>();
		modelVersions.add("MODEL_MASC_20");
		modelVersions.add("MODEL_MAMMASOFT_13");
		modelVersions.add("MODEL_MAMMASOFT_201");
		modelVersions.add("MODEL_MAMMASOFT_210");
		modelVersions.add("MODEL_VISUS_43");
		modelVersions.add("MODEL_VISUS_431");
	}

	/**
	 * Returns whether the specified String is a valid model version.
	 * 
	 * @param version
	 * @return whether the specified String is a valid model version.
	 */
	public static boolean isValidModelVersion(String version) {
		return modelVersions.contains(version);
	}

	/** Contains the current implementation name as a {@link String} value */
	private String modelName = "MODEL_VISUS_431";

	/** Contains the possible image qualities as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] imageQualities;

	/** Contains the possible findings as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] findingValues;

	/** Contains the possible parenchym values as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] parenchymValues;

	/**
	 * Plain int with no range check in the setter; defaults to 0.
	 */
	private int findingSize = 0;

	/**
	 * Contains the default parenchym settings and values as a {@link List} of elements of type {@link IReportParenchym}
	 */
	private final List<IReportParenchym> defaultParenchyms = new ArrayList<>();

	/**
	 * Contains the default image quality settings and values as a {@link List} of elements of type
	 * {@link IReportImageQuality}
	 */
	private final List<IReportImageQuality> defaultQualities = new ArrayList<>();
	private String parenchymCfg = "both";
	private String qualitiesCfg = "per Image";

	private String priorImagesComment;
	private boolean qualitiesPerImage;

	/** Contains the possible localisation values as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] localisationValues;

	/** Contains the possible suspect grades as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] assessmentValues;

	/** Contains possible recommendation values as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] commendationValues;

	/** Contains the default commendation value as an instance of {@link RangesParameter} */
	private RangesParameter defaultCommendationValue;

	/** Contains the default finding value as an instance of {@link RangesParameter} */
	private RangesParameter defaultFindingValue = null;

	/** Contains the default image quality value as an instance of {@link RangesParameter} */
	private RangesParameter defaultImageQuality;

	/** Contains the default parenchym value as an instance of {@link RangesParameter} */
	private RangesParameter defaultParenchymValue;

	/** Contains the default suspect grade value as an instance of {@link RangesParameter} */
	private RangesParameter defaultAssessmentValue;

	/** Contains the possible prior image usage values as an array of elements of type {@link RangesParameter} */
	private RangesParameter[] priorImageValues;
	private RangesParameter defaultPriorImageValue;
	private RangesParameter[] absenceReasonValues;
	private RangesParameter defaultAbsenceReasonValue;
	private RangesParameter[] lateralityValues;

	/**
	 * Indicates whether the finding data shall be displayed in the authentication tab, if yes, the authenticating user
	 * must still enter the given data during his review
	 */
	private boolean displayResultInSupervision;

	/**
	 * Indicates whether the advanced panel with content specific names (breast, parenchym, ...) shall be shown
	 */
	private boolean displayAdvancedPanelNames;

	/**
	 * Indicates whether the issuer of the first reading can transmit a value / note to the reviewer.
	 */
	private boolean transmitBemerkungBefundung;

	private boolean hideRecommendationValues = false;

	private boolean showAnamnesisData = true;
	private boolean showImageAcquisitionData = false;

	/**
	 * Indicates whether selecting a parenchym value is mandatory.
	 */
	private boolean parenchymValuesMandatory = true;

	/**
	 * Returns the image quality array containing allowed image qualities as {@link RangesParameter} elements.
	 * 
	 * @return the image quality array containing allowed image qualities as {@link RangesParameter} elements.
	 */
	public RangesParameter[] getImageQualityValues() {
		// Every array getter returns a fresh copy through cloneArray. Modifying the result never
		// touches the stored configuration.
		return cloneArray(imageQualities);
	}

	/**
	 * Returns the finding array containing allowed findings as {@link RangesParameter} elements.
	 * 
	 * @return the finding array containing allowed findings as {@link RangesParameter} elements.
	 */
	public RangesParameter[] getFindingValues() {
		return cloneArray(findingValues);
	}

	/**
	 * Returns the default finding value as an {@link RangesParameter} entry.
	 * 
	 * @return the default finding value as an {@link RangesParameter} entry.
	 */
	public RangesParameter getLesionDefaultValue() {
		return defaultFindingValue;
	}

	/**
	 * Returns the parenchyms array containing allowed parenchyms as {@link RangesParameter} elements.
	 * 
	 * @return the parenchyms array containing allowed parenchyms as {@link RangesParameter} elements.
	 */
	public RangesParameter[] getParenchymValues() {
		return cloneArray(parenchymValues);
	}

	/**
	 * Returns the assessment array containing allowed assessments as {@link RangesParameter} elements.
	 * 
	 * @return the assessment array containing allowed assessments as {@link RangesParameter} elements.
	 */
	public RangesParameter[] getAssessmentValues() {
		return cloneArray(assessmentValues);
	}

	/**
	 * Returns the the default image quality value as an {@link RangesParameter} entry.
	 * 
	 * @return the the default image quality value as an {@link RangesParameter} entry.
	 */
	public RangesParameter getImageQualityDefaultValue() {
		return defaultImageQuality;
	}

	/**
	 * Returns the the default parenchym value as an {@link RangesParameter} entry.
	 * 
	 * @return the the default parenchym value as an {@link RangesParameter} entry.
	 */
	public RangesParameter getParenchymDefaultValue() {
		return defaultParenchymValue;
	}

	public boolean isQualityPerImage() {
		return qualitiesPerImage;
	}

	public void setQualitiesPerImage(boolean qualitiesPerImage) {
		this.qualitiesPerImage = qualitiesPerImage;
	}

	public int getFindingSizeConfig() {
		return findingSize;
	}

	public void setFindingSizeConfig(int findingSize) {
		this.findingSize = findingSize;
	}

	public RangesParameter[] getPriorImageUsageValues() {
		return cloneArray(priorImageValues);
	}

	public RangesParameter getPriorImageUsageDefaultValue() {
		return defaultPriorImageValue;
	}

	public RangesParameter[] getLocalisationValues() {
		return cloneArray(localisationValues);
	}

	public RangesParameter[] getCommendationValues() {
		return cloneArray(commendationValues);
	}

	public RangesParameter getCommendationsDefaultValue() {
		return defaultCommendationValue;
	}

	public RangesParameter getAssessmentDefaultValues() {
		return defaultAssessmentValue;
	}

	@Override
	public RangesParameter getAssessmentByDicomCode(DicomCode code) {
		// assessmentValues is the same array that setSuspectGrades fills and the findSuspectGrades
		// methods search.
		return findParameterByDicomCode(assessmentValues, code);
	}

	@Override
	public RangesParameter[] getAbsenceReasonValues() {
		return cloneArray(absenceReasonValues);
	}

	@Override
	public RangesParameter getDefaultAbsenceReasonValue() {
		return defaultAbsenceReasonValue;
	}

	/**
	 * Returns the corresponding {@link RangesParameter} element for the specified parenchym type value.
	 * 
	 * @param value
	 *            the parenchym type value to search for as a {@link String} value
	 * @return the corresponding {@link RangesParameter} element
	 */
	public RangesParameter findParenchymByValue(String value) {
		return findParameterByValue(parenchymValues, value);
	}

	public RangesParameter getCommendationByCode(String code) {
		return findParameterByCode(commendationValues, code);
	}

	public RangesParameter findParenchymByCode(String code) {
		return findParameterByCode(parenchymValues, code);
	}

	public RangesParameter getParenchymByDicomCode(DicomCode code) {
		return findParameterByDicomCode(parenchymValues, code);
	}

	/**
	 * Returns the corresponding {@link RangesParameter} element for the specified image quality type value.
	 * 
	 * @param value
	 *            the image quality type value to search for as a {@link String} value
	 * @return the corresponding {@link RangesParameter} element
	 */
	public RangesParameter findImageQualityByValue(String value) {
		return findParameterByValue(imageQualities, value);
	}

	public RangesParameter findImageQualityByCode(String code) {
		return findParameterByCode(imageQualities, code);
	}

	public RangesParameter findLocalisationByCode(String code) {
		return findParameterByCode(localisationValues, code);
	}

	public RangesParameter findLocalisationByValue(String value) {
		return findParameterByValue(localisationValues, value);
	}

	/**
	 * Returns the corresponding {@link RangesParameter} element for the specified lesion type value.
	 * 
	 * @param value
	 *            the lesion type value to search for as a {@link String} value
	 * @return the corresponding {@link RangesParameter} element
	 */
	public RangesParameter findLesionTypeByValue(String value) {
		// findingValues is the array filled by setLesionValues; "lesion" and "finding" refer to
		// the same data here.
		return findParameterByValue(findingValues, value);
	}

	public RangesParameter findLesionTypeByCode(String code) {
		return findParameterByCode(findingValues, code);
	}

	@Override
	public RangesParameter getFindingByDicomCode(DicomCode code) {
		return findParameterByDicomCode(findingValues, code);
	}

	/**
	 * Returns the corresponding {@link RangesParameter} element for the specified suspect grade type value.
	 * 
	 * @param value
	 *            the suspect grade type value to search for as a {@link String} value
	 * @return the corresponding {@link RangesParameter} element
	 */
	public RangesParameter findSuspectGradesByValue(String value) {
		return findParameterByValue(assessmentValues, value);
	}

	public RangesParameter findSuspectGradesByCode(String code) {
		return findParameterByCode(assessmentValues, code);
	}

	public RangesParameter[] getLateralityValues() {
		return cloneArray(lateralityValues);
	}

	public void setLateralityValues(RangesParameter[] lateralityValues) {
		this.lateralityValues = cloneArray(lateralityValues);
	}

	/**
	 * Returns the corresponding {@link RangesParameter} element for the specified code value.
	 * 
	 * @param array
	 *            the parameters to search for the specified code value
	 * @param code
	 *            the code value to search for as a {@link String} value
	 * @return the corresponding {@link RangesParameter} element
	 */
	@Override
	public RangesParameter findParameterByCode(RangesParameter[] array, String code) {
		// A null array or a null code yields null, and so does no match. When several entries
		// match, the first one in array order wins.
		if (array == null || code == null) {
			return null;
		}
		boolean hasAllreadyBeenFound = false;
		RangesParameter result = null;
		for (int i = 0; i < array.length && !hasAllreadyBeenFound; i++) {
			if (matchesCode(array[i], code)) {
				hasAllreadyBeenFound = true;
				result = array[i];
			}
		}
		return result;
	}

	/**
	 * A parameter matches on its plain code, compared by equalsRangesParameterCode, or on any
	 * defined context code. Context codes need an exact equals and are searched across every
	 * Boolean key and every task.
	 */
	private boolean matchesCode(RangesParameter param, String code) {
		// besides the plain code, the context codes are checked as well
		if (param.getCode() != null
				&& equalsRangesParameterCode(code, param.getCode())) {
			return true;
		}
		if (param.hasContextCode()) {
			@SuppressWarnings("unchecked")
			Map<Boolean, Map<String, String>> contextMap = param.getContextMap();
			Set<Boolean> keySet = contextMap.keySet();
			for (Boolean auffaellig : keySet) {
				Map<String, String> taskMap = contextMap.get(auffaellig);
				Set<String> taskSet = taskMap.keySet();
				for (String task : taskSet) {
					String contextCode = taskMap.get(task);
					// Context codes that StringTool.isDefined rejects are skipped, so they can
					// never match.
					if (StringTool.isDefined(contextCode) && code.equals(contextCode)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares two comma-separated code lists, ignoring order and whitespace around items. For
	 * example "43517009,41861007" equals "41861007 , 43517009". Counts must agree, so "a,a" does
	 * not equal "a,b". String.split drops trailing empty items, so "a," equals "a".
	 */
	private boolean equalsRangesParameterCode(String code, String other) {
		// code is something like "43517009,41861007"
		// other is "43517009 , 41861007"
		String splitter = ",";
		String[] codes = Arrays.stream(code.split(splitter))
				.map(String::trim)
				.toArray(String[]::new);
		String[] others = Arrays.stream(other.split(splitter))
				.map(String::trim)
				.toArray(String[]::new);
		if (others.length != codes.length)
			return false;

		// Sorting both arrays makes the positional comparison order-independent. Both arrays are
		// local copies, so the caller's strings are not affected.
		Arrays.sort(codes);
		Arrays.sort(others);
		for (int i = 0; i < others.length; i++) {
			String candidate = others[i];
			if (!candidate.equals(codes[i]))
				return false;
		}
		return true;
	}

	@Override
	public RangesParameter findParameterByDicomValue(RangesParameter[] array,
			String dicomValue) {
		// Matches on the DicomCode's value string only. Entries without a DicomCode are skipped,
		// and the first match wins.
		if (array == null || dicomValue == null) {
			return null;
		}
		boolean hasAllreadyBeenFound = false;
		RangesParameter result = null;
		for (int i = 0; i < array.length && !hasAllreadyBeenFound; i++) {
			if (array[i].getDicomCode() != null
					&& dicomValue.equals(array[i].getDicomCode().getValue())) {
				hasAllreadyBeenFound = true;
				result = array[i];
			}
		}
		return result;
	}

	@Override
	public RangesParameter findParameterByValue(RangesParameter[] array, String value) {
		if (array == null || value == null) {
			return null;
		}
		boolean hasAllreadyBeenFound = false;
		RangesParameter result = null;
		for (int i = 0; i < array.length && !hasAllreadyBeenFound; i++) {
			if (value.equals(array[i].getValue())) {
				hasAllreadyBeenFound = true;
				result = array[i];
			}
		}
		return result;
	}

	@Override
	public RangesParameter findParameterByDicomCode(RangesParameter[] array,
			DicomCode code) {
		if (array == null || code == null) {
			return null;
		}
		boolean hasAllreadyBeenFound = false;
		RangesParameter result = null;
		for (int i = 0; i < array.length && !hasAllreadyBeenFound; i++) {
			// Uses DicomCode.equals with the argument as receiver, so entries whose DicomCode is
			// null never match.
			if (code.equals(array[i].getDicomCode())) {
				hasAllreadyBeenFound = true;
				result = array[i];
			}
		}
		return result;
	}

	/**
	 * Returns the string representing the actual used implementation.
	 * 
	 * @return the string representing the actual used implementation.
	 */
	@Override
	public String getImplementationName() {
		return modelName;
	}

	/**
	 * Method to set the model name.
	 * 
	 * @param modelName
	 *            the new model name
	 */
	public void setModelName(String modelName) {
		// null is accepted and stored, after which getImplementationName returns null. An unknown
		// non-null name throws before anything is assigned, so the previous name is kept.
		if (modelName != null && !isValidModelVersion(modelName)) {
			throw new IllegalArgumentException("Unknown model name '" + modelName + "'");
		}
		this.modelName = modelName;
	}

	public int getParenchymCount() {
		// Counts the default parenchym entries added through addDefaultParenchym, not the size of
		// parenchymValues.
		return defaultParenchyms.size();
	}

	public void setLesionValues(RangesParameter[] lesionValues) {
		findingValues = cloneArray(lesionValues);
	}

	public void setParenchymValues(RangesParameter[] parenchymValues) {
		this.parenchymValues = cloneArray(parenchymValues);
	}

	/**
	 * @param imageQuality
	 *            The imageQuality to set.
	 */
	public void setImageQuality(RangesParameter[] imageQuality) {
		this.imageQualities = cloneArray(imageQuality);
	}

	/**
	 * @param suspectGrades
	 *            The suspectGrades to set.
	 */
	public void setSuspectGrades(RangesParameter[] suspectGrades) {
		// Suspect grades are stored as assessmentValues.
		assessmentValues = cloneArray(suspectGrades);
	}

	/**
	 * @param commendationValues
	 *            The commendationValues to set.
	 */
	public void setCommendationValues(RangesParameter[] commendationValues) {
		this.commendationValues = cloneArray(commendationValues);
	}

	/**
	 * @param localisationValues
	 *            the localisationValues to set.
	 */
	public void setLocalisationValues(RangesParameter[] localisationValues) {
		this.localisationValues = cloneArray(localisationValues);
	}

	public void setPriorImageValues(RangesParameter[] priorImageValues) {
		this.priorImageValues = cloneArray(priorImageValues);
	}

	public void setAbsenceReasonValues(RangesParameter[] absenceReasons) {
		this.absenceReasonValues = cloneArray(absenceReasons);
	}

	/**
	 * @param defaultImageQuality
	 *            The defaultImageQuality to set.
	 */
	public void setDefaultImageQuality(RangesParameter defaultImageQuality) {
		if (defaultImageQuality == null) {
			this.defaultImageQuality = null;
		} else {
			// The default is stored as a RangesParameter copy, so later changes to the caller's
			// object are not picked up. null clears the default. The other default setters follow
			// the same rule.
			this.defaultImageQuality = new RangesParameter(defaultImageQuality);
		}
	}

	/**
	 * @param defaultParenchymValue
	 *            The defaultParenchymValue to set.
	 */
	public void setDefaultParenchymValue(RangesParameter defaultParenchymValue) {
		if (defaultParenchymValue == null) {
			this.defaultParenchymValue = null;
		} else {
			this.defaultParenchymValue = new RangesParameter(defaultParenchymValue);
		}
	}

	/**
	 * @param defaultSuspectGradeValue
	 *            The defaultSuspectGradeValue to set.
	 */
	public void setDefaultSuspectGradeValue(RangesParameter defaultSuspectGradeValue) {
		if (defaultSuspectGradeValue == null) {
			this.defaultAssessmentValue = null;
		} else {
			this.defaultAssessmentValue = new RangesParameter(defaultSuspectGradeValue);
		}
	}

	/**
	 * @param defaultCommendationValue
	 *            The defaultCommendationValue to set.
	 */
	public void setDefaultCommendationValue(RangesParameter defaultCommendationValue) {
		if (defaultCommendationValue == null) {
			this.defaultCommendationValue = null;
		} else {
			this.defaultCommendationValue = new RangesParameter(defaultCommendationValue);
		}
	}

	public void setDefaultAbsenceReason(RangesParameter defaultAbsenceReason) {
		if (defaultAbsenceReason == null) {
			this.defaultAbsenceReasonValue = null;
		} else {
			this.defaultAbsenceReasonValue = new RangesParameter(defaultAbsenceReason);
		}
	}

	/**
	 * @param defaultLesionValue
	 *            The defaultLesionValue to set.
	 */
	public void setDefaultLesionValue(RangesParameter defaultLesionValue) {
		if (defaultLesionValue == null) {
			this.defaultFindingValue = null;
		} else {
			this.defaultFindingValue = new RangesParameter(defaultLesionValue);
		}
	}

	public void setDefaultPriorImageValue(RangesParameter defaultPriorImageValue) {
		if (defaultPriorImageValue == null) {
			this.defaultPriorImageValue = null;
		} else {
			this.defaultPriorImageValue = new RangesParameter(defaultPriorImageValue);
		}
	}

	/**
	 * Returns a new list of ReportParenchym copies; the stored list itself is never handed out.
	 */
	public List<IReportParenchym> getParenchymsByDefault() {
		List<IReportParenchym> data = new ArrayList<IReportParenchym>();
		for (int i = 0; i < this.defaultParenchyms.size(); i++) {
			IReportParenchym param = this.defaultParenchyms.get(i);
			data.add(new ReportParenchym(param));
		}
		return data;
	}

	public void setParenchymCfg(String parenchymCfg) {
		this.parenchymCfg = parenchymCfg;
	}

	public String getParenchymCfg() {
		return this.parenchymCfg;
	}

	public String getQualitiesCfg() {
		return this.qualitiesCfg;
	}

	public void setQualitiesCfg(String qualitiesCfg) {
		this.qualitiesCfg = qualitiesCfg;
	}

	public void addDefaultParenchym(IReportParenchym parenchym) {
		// Stored as given, without a copy. Copies are only made on read in getParenchymsByDefault.
		this.defaultParenchyms.add(parenchym);
	}

	public void addDefaultQuality(IReportImageQuality quality) {
		this.defaultQualities.add(quality);
	}

	public List<IReportImageQuality> getQualitiesByDefault() {
		List<IReportImageQuality> data = new ArrayList<IReportImageQuality>();
		for (int i = 0; i < this.defaultQualities.size(); i++) {
			// Each stored quality must be a ReportImageQuality. addDefaultQuality accepts any
			// IReportImageQuality, but this cast throws ClassCastException for other
			// implementations.
			ReportImageQuality param = (ReportImageQuality) this.defaultQualities
					.get(i);
			data.add(new ReportImageQuality(param));
		}
		return data;
	}

	public String getPriorImagesComment() {
		return priorImagesComment;
	}

	public void setPriorImagesComment(String comment) {
		priorImagesComment = comment;
	}

	public boolean isDisplayResultInSupervision() {
		return displayResultInSupervision;
	}

	public void setDisplayResultInSupervision(boolean displayResultInSupervision) {
		this.displayResultInSupervision = displayResultInSupervision;
	}

	public boolean isShowAnamnesisData() {
		return showAnamnesisData;
	}

	public void setShowAnamnesisData(boolean showAnamnesisData) {
		this.showAnamnesisData = showAnamnesisData;
	}

	public boolean isShowImageAcquisitionData() {
		return showImageAcquisitionData;
	}

	public void setShowImageAcquisitionData(boolean showImageAcquisitionData) {
		this.showImageAcquisitionData = showImageAcquisitionData;
	}

	/**
	 * Returns a new instance of the given array. Arrays are mutable, making it impossible for the readonly interface to
	 * return the original. Returns <code>null</code> in case the given array is null.
	 */
	private RangesParameter[] cloneArray(RangesParameter[] array) {
		// Returns null for null. Otherwise every element goes through the RangesParameter copy
		// constructor, so neither the array nor its elements are shared with the caller.
		if (array == null) {
			return null;
		}
		RangesParameter[] res = new RangesParameter[array.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = new RangesParameter(array[i]);
		}
		return res;
	}

	/**
	 * Decides from the request list whether a consensus reading is needed. Any request with task
	 * "CC" means no, regardless of the others. The first two "IP" requests count as the first and
	 * second reading, with further ones ignored, and only the first "SV" request is used.
	 */
	@Override
	public boolean shouldCreateConsensus(IReportRequest request, IReportResult result,
			List<IReportRequest> requestList) {
		ArrayList<Integer> assessments = new ArrayList<Integer>();
		IReportRequest fr = null;
		IReportRequest sr = null;
		IReportRequest sv = null;
		boolean isBIRADS_ZERO_Found = false;
		try {
			if (requestList != null && !requestList.isEmpty()) {
				for (int i = 0; i < requestList.size(); i++) {
					IReportRequest temp = requestList.get(i);
					if ("IP".equals(temp.getTask())) {
						if (fr == null) {
							fr = temp;
						} else {
							if (sr == null) {
								sr = temp;
							}
						}
					} else {
						if ("SV".equals(temp.getTask())) {
							if (sv == null) {
								sv = temp;
							}
						} else {
							if ("CC".equals(temp.getTask())) {
								return false;
							}
						}
					}
				}
				// Only requests that already carry a result contribute an assessment.
				if (fr != null && fr.getResult() != null) {
					Integer overall_Assessment = fr.getResult()
							.getOverallAssessment();
					assessments.add(overall_Assessment);
					// An overall assessment of 0 forces a consensus on its own, whatever the
					// highest-ranked assessment is.
					if (!isBIRADS_ZERO_Found && 0 == overall_Assessment.intValue()) {
						isBIRADS_ZERO_Found = true;
					}
				}
				if (sr != null && sr.getResult() != null) {
					Integer overall_Assessment = sr.getResult()
							.getOverallAssessment();
					assessments.add(overall_Assessment);
					if (!isBIRADS_ZERO_Found && 0 == overall_Assessment.intValue()) {
						isBIRADS_ZERO_Found = true;
					}
				}
				if (sv != null && sv.getResult() != null) {
					Integer overall_Assessment = sv.getResult()
							.getOverallAssessment();
					assessments.add(overall_Assessment);
					if (!isBIRADS_ZERO_Found && 0 == overall_Assessment.intValue()) {
						isBIRADS_ZERO_Found = true;
					}
				}
			}
			// Starts at 0 and keeps whichever assessment sits later in ReportFinding.biradValues.
			// If 0 is not in that list, its index is -1, so any listed assessment replaces it.
			// Assessments that are not listed never win.
			Integer overall = new Integer(0);
			Integer temp = null;
			for (int i = 0; i < assessments.size(); i++) {
				temp = assessments.get(i);
				if (ReportFinding.biradValues.indexOf(temp) > ReportFinding.biradValues
						.indexOf(overall)) {
					overall = temp;
				}
			}
			// True when the highest-ranked assessment is one of ReportFinding.assessmentValues, or
			// when any reading reported 0.
			return ReportFinding.assessmentValues.contains(overall) || isBIRADS_ZERO_Found;
		} finally {
			if (fr != null) {
				fr = null;
			}
			if (sr != null) {
				sr = null;
			}
			if (sv != null) {
				sv = null;
			}
			assessments = null;
		}
	}

	@Override
	public String createFreeFieldValue(List<IReportResult> resultList) {
		if (resultList != null && !resultList.isEmpty()) {
			// Starts at -1 and keeps the assessment that sits latest in ReportFinding.biradValues.
			// The result is whatever biradPrefix maps that assessment to, including -1 if nothing
			// ranked higher.
			Integer overall = new Integer(-1);
			for (int i = 0; i < resultList.size(); i++) {
				IReportResult result = resultList.get(i);
				if (ReportFinding.biradValues.indexOf(result.getOverallAssessment()) > ReportFinding.biradValues
						.indexOf(overall)) {
					overall = result.getOverallAssessment();
				}
			}
			return ReportFinding.biradPrefix.get(overall);
		}
		// A null or empty list yields an empty string.
		return "";
	}

	public boolean isDisplayAdvancedPanelNames() {
		return displayAdvancedPanelNames;
	}

	public void setDisplayAdvancedPanelNames(boolean displayAdvancedPanelNames) {
		this.displayAdvancedPanelNames = displayAdvancedPanelNames;
	}

	public boolean isTransmitBemerkungBefundung() {
		return transmitBemerkungBefundung;
	}

	public void setTransmitBemerkungBefundung(boolean transmitBemerkungBefundung) {
		this.transmitBemerkungBefundung = transmitBemerkungBefundung;
	}

	public void setParenchymValuesMandatory(boolean parenchymValuesMandatory) {
		this.parenchymValuesMandatory = parenchymValuesMandatory;
	}

	public boolean areParenchymValuesMandatory() {
		return parenchymValuesMandatory;
	}

	public void setHideRecommendationValues(boolean hide) {
		this.hideRecommendationValues = hide;
	}

	public boolean isHideRecommendationValues() {
		return hideRecommendationValues;
	}

}
