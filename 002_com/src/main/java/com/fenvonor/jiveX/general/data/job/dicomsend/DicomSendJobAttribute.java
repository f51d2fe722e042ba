/*
 * Holds a DICOM send job as entries in the inherited values map: the UID keys and roots to send,
 * their DICOM level, the target, a compression entry and three option flags. The full constructor
 * rejects a missing or empty key list and stores each of the three flags as "N". Flags live in the
 * map as the strings "Y" and "N". The addCaptures entry can instead hold a list of capture tickets
 * joined with backslashes. The getters for the image counters return 0 instead of null.
 * getJobSpecificKeyData joins the keys, level, compression and target into one pipe-separated
 * identity string.
 */
package com.fenvonor.jiveX.general.data.job.dicomsend;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

/**
 * Send Job which will be stored into the data base.
 */
public class DicomSendJobAttribute extends JiveXJobAttribute implements Cloneable, DicomSendJobConst,
		JiveXJobAttributeKey {

	// -----------------------------------------------------------------------------------------------------------------
	// Statics
	// -----------------------------------------------------------------------------------------------------------------
	static final long serialVersionUID = 2222281913206532864L;

	/**
	 * Some stored key names differ from the constant names: compression is stored under
	 * transferSyntaxList and the sent counter under imagesSent, so data written under the other
	 * spelling is not found.
	 */
	public static final String DB_dicomLevel = "dicomLevel";
	public static final String DB_keys = "dicomKeys";
	public static final String DB_root = "root";
	public static final String DB_deleteImages = "deleteImages";
	public static final String DB_target = "target";
	public static final String DB_compression = "transferSyntaxList";
	public static final String DB_numberOfImages = "numberOfImages";
	public static final String DB_sendedImages = "imagesSent";
	public static final String DB_instantAutoRouting = "instantAutoRouting";
	public static final String DB_anonymize = "anonymize";
	public static final String DB_addCaptures = "addCaptures";
	public static final String DB_customProperties = "customProperties";

	// -----------------------------------------------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------------------------------------------
	public DicomSendJobAttribute() {
	}

	/**
	 * Any of dicomLevel, root, target or compression may be null, which simply leaves that key
	 * absent, while keys must hold at least one entry.
	 */
	public DicomSendJobAttribute(String dicomLevel, String[] root, String[] keys, String target,
		boolean deleteImages, String compression, String loginName, JobProcessorDescription jobProcessorDescription,
		Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);

		// The check runs after the superclass constructor but before any field is stored, so a
		// rejected call throws IllegalArgumentException without setting any send field.
		if ((keys == null) || (keys.length == 0))
			throw new IllegalArgumentException(
					"Illegal Value for keys. Value ist null or with length 0");

		this.setDicomLevel(dicomLevel);
		this.setRoot(root);
		this.setTarget(target);
		this.setKeys(keys);
		this.setDeleteImages(deleteImages);
		this.setCompression(compression);

		// All three flags are written explicitly as "N", so a job built this way never has these
		// keys absent.
		this.setInstantAutoRouting(false);
		this.setAnonymize(false);
		this.setAddCaptures(false);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Clone
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public Object clone() {
		// Starts from an empty instance and lets copyAttributes carry the inherited state; the
		// arrays for root and keys are passed across as the same references.
		DicomSendJobAttribute job = new DicomSendJobAttribute();
		this.copyAttributes(job);

		// -----
		job.setDicomLevel(this.getDicomLevel());
		job.setRoot(this.getRoot());
		job.setTarget(this.getTarget());
		job.setKeys(this.getKeys());
		job.setDeleteImages(this.getDeleteImages());
		job.setCompression(this.getCompression());
		// getNumberOfImages and getSendedImages return 0 for an absent entry, so the clone always
		// stores both counters, 0 when the original had none.
		job.setNumberOfImages(this.getNumberOfImages());
		job.setSendedImages(this.getSendedImages());
		// The flags pass through boolean setters, so an absent entry in the original becomes "N"
		// in the clone.
		job.setInstantAutoRouting(this.isInstantAutoRouting());
		job.setAnonymize(this.isAnonymize());
		// getAddCaptures returns a String, which selects the String overload, so a ticket list is
		// copied unchanged and not reduced to "Y".
		job.setAddCaptures(this.getAddCaptures());

		return job;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// DICOM level
	// -----------------------------------------------------------------------------------------------------------------
	/**
	 * Will be: <br/>
	 * - PATIENT <br/>
	 * - STUDY <br/>
	 * - SERIES <br/>
	 * - IMAGE .
	 * @return String
	 */
	public String getDicomLevel() {
		return (String) values.get(DB_dicomLevel);
	}

	public void setDicomLevel(String dicomLevel) {
		if (dicomLevel != null)
			values.put(DB_dicomLevel, dicomLevel);
		else
			values.remove(DB_dicomLevel);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Keys (UIDs)
	// -----------------------------------------------------------------------------------------------------------------
	public String[] getKeys() {
		return (String[]) values.get(DB_keys);
	}

	/**
	 * As with the other object setters, null removes the entry rather than storing null.
	 */
	public void setKeys(String[] keys) {
		if (keys != null)
			values.put(DB_keys, keys);
		else
			values.remove(DB_keys);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Root (e.g. 1.2.3)
	// -----------------------------------------------------------------------------------------------------------------
	public String[] getRoot() {
		return (String[]) values.get(DB_root);
	}

	public void setRoot(String[] root) {
		if (root != null)
			values.put(DB_root, root);
		else
			values.remove(DB_root);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Delete images
	// -----------------------------------------------------------------------------------------------------------------
	public Boolean getDeleteImages() {
		return (Boolean) values.get(DB_deleteImages);
	}

	public void setDeleteImages(boolean deleteImages) {
		values.put(DB_deleteImages, deleteImages);
	}

	public void setDeleteImages(Boolean deleteImages) {
		if (deleteImages != null)
			values.put(DB_deleteImages, deleteImages);
		else
			values.remove(DB_deleteImages);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// AE Title (target in DB)
	// -----------------------------------------------------------------------------------------------------------------
	public String getTarget() {
		return (String) values.get(DB_target);
	}

	public void setTarget(String target) {
		if (target != null)
			values.put(DB_target, target);
		else
			values.remove(DB_target);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// toString
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		StringBuilder rs = new StringBuilder(500);
		rs.append(super.toString());

		rs.append("\nTarget: ").append(this.getTarget());
		rs.append(", deleteImages: ").append(this.getDeleteImages());
		rs.append(", compression: ").append(this.getCompression());
		rs.append(", anonymize: ").append(this.isAnonymize());
		rs.append(", addCaptures: ").append(this.getAddCaptures());
		rs.append(", dicomLevel: ").append(this.getDicomLevel());

		// ---------- Root
		String[] root = this.getRoot();

		// Lists the first entry after the label and each further entry after a comma; a null or
		// empty array prints NULL.
		if ((root != null) && (root.length > 0)) {
			rs.append(", root: ").append(root[0]);

			for (int i = 1; i < root.length; i++)
				rs.append(", ").append(root[i]);
		}
		else
			rs.append(", root: NULL");

		// ---------- Keys
		String[] keys = this.getKeys();

		if ((keys != null) && (keys.length > 0)) {
			rs.append(", keys: ").append(keys[0]);

			for (int i = 1; i < keys.length; i++)
				rs.append(", ").append(keys[i]);
		}
		else
			rs.append(", keys: NULL");

		rs.append(", InstantAutoRouting: ").append(this.isInstantAutoRouting());
		rs.append(", TotalImages: ").append(this.getNumberOfImages());
		rs.append(", ImagesSent: ").append(this.getSendedImages());

		return rs.toString();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Compression
	// -----------------------------------------------------------------------------------------------------------------
	public String getCompression() {
		return (String) values.get(DB_compression);
	}

	public void setCompression(String compression) {
		if (compression != null)
			values.put(DB_compression, compression);
		else
			values.remove(DB_compression);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// instantAutoRouting
	// -----------------------------------------------------------------------------------------------------------------
	public void setInstantAutoRouting(boolean enabled) {
		// Stored as the strings "Y" or "N" rather than a Boolean, and the two is methods read that
		// string back.
		values.put(DB_instantAutoRouting, enabled ? "Y" : "N");
	}

	public boolean isInstantAutoRouting() {
		String value = (String) values.get(DB_instantAutoRouting);
		// Only the exact string "Y" counts as enabled; an absent entry or any other text reads as
		// false.
		return ((value != null) && (value.equals("Y") == true)) ? true : false;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// anonymize
	// -----------------------------------------------------------------------------------------------------------------
	public void setAnonymize(boolean enabled) {
		values.put(DB_anonymize, enabled ? "Y" : "N");
	}

	public boolean isAnonymize() {
		String value = (String) values.get(DB_anonymize);
		return ((value != null) && (value.equals("Y") == true)) ? true : false;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// addCaptures ("Y", "N" or backslash separated capture tickets)
	// -----------------------------------------------------------------------------------------------------------------
	public void setAddCaptures(boolean enabled) {
		values.put(DB_addCaptures, enabled ? "Y" : "N");
	}

	/**
	 * The tickets are joined by StringTool.createString with a backslash separator and replace any
	 * earlier "Y" or "N" flag under the same key.
	 */
	public void setCaptureTickets(String[] tickets) {
		values.put(DB_addCaptures, StringTool.createString(tickets, "\\"));
	}

	/**
	 * Stores the raw value unchecked, so it may be "Y", "N" or a ticket list written earlier.
	 */
	public void setAddCaptures(String value) {
		values.put(DB_addCaptures, value);
	}

	public boolean isAddCaptures() {
		String value = (String) values.get(DB_addCaptures);
		// Anything other than null or "N" counts as enabled, so both "Y" and a ticket list make
		// this true.
		return ((value != null) && (value.equals("N") == false)) ? true : false;
	}

	public boolean hasCaptureTickets() {
		String value = (String) values.get(DB_addCaptures);
		// True only when the stored text is neither "Y" nor "N", so a single ticket spelled Y or N
		// cannot be told apart from the flag.
		return ((value != null) && (value.equals("N") == false) && (value.equals("Y") == false)) ? true : false;
	}

	public String[] getCaptureTickets() {
		String value = (String) values.get(DB_addCaptures);
		// For "Y", "N" or an absent entry an empty array comes back; otherwise the stored text is
		// split by StringTool.createStringArray at backslashes.
		return ((value != null) && (value.equals("N") == false) && (value.equals("Y") == false)) ? StringTool
				.createStringArray(value, "\\") : (new String[0]);
	}

	public String getAddCaptures() {
		return (String) values.get(DB_addCaptures);
	}

	@Deprecated
	public String[] getTransferSyntaxList() {
		// Always returns a new empty array; it does not read the stored transferSyntaxList entry.
		return (new String[0]);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// NumberOfImages
	// -----------------------------------------------------------------------------------------------------------------
	public Integer getNumberOfImages() {
		// An absent count reads as 0, so the null checks in the counter methods below never see
		// null.
		if (values.get(DB_numberOfImages) == null)
			return 0;
		else
			return (Integer) values.get(DB_numberOfImages);
	}

	/**
	 * The getter already turns a missing count into 0, so the first call stores 1; int arithmetic
	 * wraps past Integer.MAX_VALUE.
	 */
	public void increaseNumberOfImages() {
		Integer i = this.getNumberOfImages();

		if (i == null)
			i = 0;

		this.setNumberOfImages(i + 1);
	}

	/**
	 * Negative values are accepted and lower the count.
	 */
	public void addNumberOfImages(int value) {
		Integer i = this.getNumberOfImages();

		if (i == null)
			i = 0;

		this.setNumberOfImages(i + value);
	}

	public void setNumberOfImages(int numberOfImages) {
		values.put(DB_numberOfImages, numberOfImages);
	}

	public void setNumberOfImages(Integer numberOfImages) {
		if (numberOfImages != null)
			values.put(DB_numberOfImages, numberOfImages);
		else
			values.remove(DB_numberOfImages);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// ImageSent
	// -----------------------------------------------------------------------------------------------------------------
	public Integer getSendedImages() {
		if (values.get(DB_sendedImages) == null)
			return 0;
		else
			return (Integer) values.get(DB_sendedImages);
	}

	public void setSendedImages(int sendedImages) {
		values.put(DB_sendedImages, sendedImages);
	}

	public void setSendedImages(Integer sendedImages) {
		if (sendedImages != null)
			values.put(DB_sendedImages, sendedImages);
		else
			values.remove(DB_sendedImages);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// customProperties
	// -----------------------------------------------------------------------------------------------------------------
	public String getCustomProperties() {
		return (String) values.get(DB_customProperties);
	}

	public void setCustomProperties(String customProperties) {
		// Writes through the inherited setValue instead of writing values directly, so clearing on
		// null depends on that method.
		this.setValue(DB_customProperties, customProperties);
	}

	public void increaseSendedImages() {
		Integer i = this.getSendedImages();

		if (i == null)
			i = 0;

		this.setSendedImages(i + 1);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// JiveXJobAttributeKey
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public StringBuilder getJobSpecificKeyData() {
		// Builds the job's identity from the keys joined with "|" followed by the level,
		// compression and target; root, the flags and the counters do not take part.
		StringBuilder key = new StringBuilder();

		key.append(StringTool.createString(this.getKeys(), "|"));
		// StringBuilder writes an absent entry as the text null, so keys {"1.2"}, level STUDY, no
		// compression and target AE1 give 1.2|STUDY|null|AE1 when StringTool.createString adds no
		// separator to a single key.
		key.append("|").append(this.getDicomLevel());
		key.append("|").append(this.getCompression());
		key.append("|").append(this.getTarget());

		return key;
	}
}
