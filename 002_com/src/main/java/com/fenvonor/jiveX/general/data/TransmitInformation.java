/*
 * Carries the details of one transfer as a mutable, serializable set of public fields: connection
 * values (host, port, callingAE, calledAE, transfer syntax, SOP class), receive times, status and
 * archive flags, free study and series slots, mail fields and JiveDataID references. Callers fill
 * the fields directly, either after the no-argument constructor or through the constructor that
 * takes the connection and timing values. getValues copies a subset of the fields into a fresh map
 * keyed by TransmitInformationFields names, and toString renders a wider subset for logging.
 * equals and hashCode compare by value over one shared set of fields. Many fields start with
 * defaults from JiveXSeriesStatus or ReplicationState, and svsLastUpdate is stamped with the
 * creation time.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * No field is private and nothing checks assigned values, so any holder of an instance can change
 * it. Because equals and hashCode read almost every field, an instance stored as a HashMap key or
 * HashSet element must not be changed while it is stored, or the collection can no longer find it.
 */
public class TransmitInformation implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable after edits that Java serialization treats
	 * as compatible; removing or retyping fields still changes what can be read back.
	 */
	private static final long serialVersionUID = -1314719378350634170L;
	public String status;
	public int port;
	public String host;
	public String transferSyntax;
	public String callingAE;
	public String calledAE;
	public String sopClassUID;
	public Date receiveDateEnd;
	public Date receiveDateStart;
	public Date lastDisplayDate;
	public String modalityName;
	public String observerName;
	public double imageOrderValue;
	/**
	 * Included in toString, equals and hashCode, but getValues does not export it.
	 */
	public String studyActionStatus = JiveXSeriesStatus.ACTION_STORING;
	public String free1Study;
	public String free2Study;
	public String free3Study;
	public String free4Study;
	public String free5Study;
	public String free6Study;
	public String free7Study;
	public String free8Study;
	public String free9Study;
	/**
	 * Holds free study slots past the ninth: index 0 is reported as slot 10, index 1 as slot 11,
	 * and so on. It may be null, and every method that reads it checks for null first, so null and
	 * an empty array both add no entries to getValues or toString.
	 */
	public String [] freeXStudy;
	/**
	 * These three default to empty strings rather than null, so getValues reports "" for them and
	 * a fresh instance never equals one in which they were set to null.
	 */
	public String free1Series = "";//for free use
	public String free2Series = "";//for free use
	public String free3Series = "";//for free use
	public String seriesRemoteArchiveFlag = JiveXSeriesStatus.ARCHIVE_NO;
	public String seriesArchiveFlag = JiveXSeriesStatus.ARCHIVE_NO;
	/**
	 * The previous-flag fields start as empty strings, not as ARCHIVE_NO like the current flags,
	 * so a freshly built instance can be told apart from one that has copied real previous values.
	 */
	public String previousSeriesRemoteArchiveFlag = "";
	public String previousSeriesArchiveFlag = "";
	public String previousSeriesErrorFlag = "";
	public String archiveFlag = JiveXSeriesStatus.ARCHIVE_NO;	
	/**
	 * equals compares this field with != (by reference), while hashCode calls its hashCode(); both
	 * agree only while every equal value is the same object.
	 */
	public ReplicationState replicationFlag = ReplicationState.NOT_REPLICATED;
	public String verificationFlag = JiveXSeriesStatus.VERIFICATION_NO;
	public String verificationName;
	public String verificationType = JiveXSeriesStatus.VERIFICATION_TYPE_ENTRY;
	public String cachedStatus = JiveXSeriesStatus.CACHED_CACHED;
	public String mailAddressFrom;
	public String mailAddressTo;
	public String mailParticipantFrom;
	public String mailParticipantTo;
	/**
	 * Starts as "N", the same initial value svsManualUpdate uses; getValues exports it unchanged.
	 */
	public String mailReceptionStatus = "N";	
	public long retentionTime;
	/**
	 * Starts at -1 and takes part in toString, equals and hashCode, but getValues does not export
	 * it.
	 */
	public int forceGroup = -1;
	public String pixelSpacing;
	public String orientation;
	public String pixelRange;
	public String dicomWindow;
	public boolean keyImage;
	public boolean imageDeleted;
	public long bytesMessage;
	public long bytesData;	
	public String service;	
	public JiveDataID jivePatientDataID;
	public JiveDataID jiveStudyDataID;
	public JiveDataID jiveSeriesDataID;
	public boolean newPatient;
	public boolean newStudy;
	public boolean newSeries;
	public boolean newInstance;
	public long jiveTenantID;
	public boolean ignoreArchiveFlag;
	public String mailAddressToSendJob;
	public String mailAddressFromSendJob;
	public boolean resetPatientActionStatus;
	/**
	 * Formatted from the current time when the instance is created. Because it takes part in
	 * equals and hashCode, two instances that are otherwise the same can compare unequal if they
	 * were created far enough apart for the formatted strings to differ. Deserialization restores
	 * the stored string instead of running this initializer again.
	 */
	public String svsLastUpdate = DateUtils.simpleIsoDateTimeSDF.format(new Date());
	public String svsUpdateOriginator;
	public String svsManualUpdate = "N";
	public String imageType;
	/**
	 * Starts at Integer.MAX_VALUE; no method in this class reads it, so it does not affect
	 * equality, hashing, toString or getValues.
	 */
	public int forceReplicationID = Integer.MAX_VALUE;
	/**
	 * Like forceReplicationID, this field is left out of equals, hashCode, toString and getValues,
	 * so changing it never changes equality.
	 */
	public String masterPatientID;
	
	
	/**
	 * Only the field initializers take effect here; every other reference field stays null and
	 * every other number or boolean stays zero or false.
	 */
	public TransmitInformation() {
		super();
	}

	/**
	 * Sets only the nine connection and timing values; all other fields keep their initializer
	 * defaults. The Date arguments are stored as given, not copied, so later changes the caller
	 * makes to those Date objects show through this instance.
	 */
	public TransmitInformation(String status, int port, String host,
			String transferSyntax, String callingAE, String calledAE,
			String sopClassUID, Date receiveDateEnd, Date receiveDateStart) {
		// Chains to the no-argument constructor before assigning; the field initializers have
		// already run by the time the assignments below overwrite their values.
		this();
		this.status = status;
		this.port = port;
		this.host = host;
		this.transferSyntax = transferSyntax;
		this.callingAE = callingAE;
		this.calledAE = calledAE;
		this.sopClassUID = sopClassUID;
		this.receiveDateEnd = receiveDateEnd;
		this.receiveDateStart = receiveDateStart;
	}

	/**
	 * Builds a new HashMap on every call, so the caller may change the result freely without
	 * touching this instance. Primitive fields are boxed (port as Integer, imageOrderValue as
	 * Double, jiveTenantID as Long), and null fields are stored as null values instead of being
	 * left out. Only part of the state is exported: the replication, cached, pixel, byte-count,
	 * identifier and new* fields, and all archive flags except seriesArchiveFlag, do not appear.
	 */
	public Map<String, Object> getValues() {
		final HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(TransmitInformationFields.SERVICE.toString(), service);
		values.put(TransmitInformationFields.PORT.toString(), port);
		values.put(TransmitInformationFields.HOST.toString(), host);
		values.put(TransmitInformationFields.STATUS.toString(), status);
		values.put(TransmitInformationFields.TRANSFERSYNTAX.toString(),
				transferSyntax);
		values.put(TransmitInformationFields.CALLINGAE.toString(), callingAE);
		values.put(TransmitInformationFields.CALLEDAE.toString(), calledAE);
		values.put(TransmitInformationFields.SOPCLASSUID.toString(), sopClassUID);
		values.put(TransmitInformationFields.RECEIVEDATEEND.toString(),
				receiveDateEnd);
		values.put(TransmitInformationFields.RECEIVEDATESTART.toString(),
				receiveDateStart);
		values.put(TransmitInformationFields.MODALITYNAME.toString(),
				modalityName);
		values.put(TransmitInformationFields.OBSERVERNAME.toString(),
				observerName);
		values.put(TransmitInformationFields.IMAGEORDERVALUE.toString(),
				imageOrderValue);
	

		values.put(TransmitInformationFields.FREE1STUDY.toString(), free1Study);
		values.put(TransmitInformationFields.FREE2STUDY.toString(), free2Study);
		values.put(TransmitInformationFields.FREE3STUDY.toString(), free3Study);
		values.put(TransmitInformationFields.FREE4STUDY.toString(), free4Study);
		values.put(TransmitInformationFields.FREE5STUDY.toString(), free5Study);
		values.put(TransmitInformationFields.FREE6STUDY.toString(), free6Study);
		values.put(TransmitInformationFields.FREE7STUDY.toString(), free7Study);
		values.put(TransmitInformationFields.FREE8STUDY.toString(), free8Study);
		values.put(TransmitInformationFields.FREE9STUDY.toString(), free9Study);
		// The extra slots get hand-built keys numbered from 10: with freeXStudy = {"a", "b"} the
		// map gains "FREE10STUDY" -> "a" and "FREE11STUDY" -> "b". A null element is stored as a
		// null value under its key.
		if(freeXStudy != null){
			for(int i = 0 ; i < freeXStudy.length ; i++)
				values.put("FREE" + (10+i) + "STUDY", freeXStudy[i]);				
		}

		values.put(TransmitInformationFields.FREE1SERIES.toString(), free1Series);
		values.put(TransmitInformationFields.FREE2SERIES.toString(), free2Series);
		values.put(TransmitInformationFields.FREE3SERIES.toString(), free3Series);

		// seriesArchiveFlag is the only archive flag exported; archiveFlag,
		// seriesRemoteArchiveFlag and the previous-flag fields stay out of the map.
		values.put(TransmitInformationFields.SERIESARCHIVEFLAG.toString(), seriesArchiveFlag);
		
		values.put(TransmitInformationFields.VERIFICATIONFLAG.toString(),
				verificationFlag);
		values.put(TransmitInformationFields.VERIFICATIONNAME.toString(),
				verificationName);
		values.put(TransmitInformationFields.VERIFICATIONTYPE.toString(),
				verificationType);
		values.put(TransmitInformationFields.MAILADDRESSFROM.toString(),
				mailAddressFrom);
		values.put(TransmitInformationFields.MAILADDRESSTO.toString(),
				mailAddressTo);
		
		values.put(TransmitInformationFields.MAILRECEPTIONSTATUS.toString(), mailReceptionStatus);
		values.put(TransmitInformationFields.MAILPARTICIPANTFROM.toString(),
				mailParticipantFrom);
		values.put(TransmitInformationFields.MAILPARTICIPANTTO.toString(),
				mailParticipantTo);
		// jiveTenantID is boxed to Long, so a consumer reading this entry must cast to Long, not
		// Integer.
		values.put(TransmitInformationFields.JIVETENANTID.toString(),
				jiveTenantID);
		values.put(TransmitInformationFields.MAILADDRESSTOSENDJOB.toString(),
				mailAddressToSendJob);
		values.put(TransmitInformationFields.MAILADDRESSFROMSENDJOB.toString(),
				mailAddressFromSendJob);
		values.put(TransmitInformationFields.SVS_LASTUPDATE.toString(),
				svsLastUpdate);
		values.put(TransmitInformationFields.SVS_UPDATEORIGINATOR.toString(),
				svsUpdateOriginator);
		values.put(TransmitInformationFields.SVS_MANUALUPDATE.toString(),
				svsManualUpdate);
		return values;
	}

	@Override
	public String toString() {
		// A starting capacity of 1024 leaves room for the long output, so the builder rarely has
		// to grow while appending.
		final StringBuilder sb = new StringBuilder(1024);
		sb.append("TransmitInformation[");
		// StringBuilder.append writes "null" for null fields, so every label appears even when its
		// value is unset.
		sb.append("status:").append(status);
		sb.append(",jiveTenantID:").append(jiveTenantID);
		sb.append(",port:").append(port);
		sb.append(",host:").append(host);
		sb.append(",callingAE:").append(callingAE);
		sb.append(",calledAE:").append(calledAE);
		sb.append(",transferSyntax:").append(transferSyntax);
		sb.append(",sopClassUID:").append(sopClassUID);
		// The labels say receivedDate although the fields are receiveDateStart and receiveDateEnd.
		// Dates are rendered with Date.toString, which uses the default time zone.
		sb.append(",receivedDateStart:").append(receiveDateStart);
		sb.append(",receivedDateEnd:").append(receiveDateEnd);
		sb.append(",lastDisplayDate:").append(lastDisplayDate);
		sb.append(",modalityName:").append(modalityName);
		sb.append(",observerName:").append(observerName);
		sb.append(",imageOrderValue:").append(imageOrderValue);
		sb.append(",ignoreArchiveFlag:").append(ignoreArchiveFlag);
		sb.append(",archiveFlag:").append(archiveFlag);
		sb.append(",seriesArchiveFlag:").append(seriesArchiveFlag);
		sb.append(",seriesRemoteArchiveFlag:").append(seriesRemoteArchiveFlag);
		sb.append(",previousSeriesArchiveFlag:").append(previousSeriesArchiveFlag);
		sb.append(",previousSeriesRemoteArchiveFlag:").append(previousSeriesRemoteArchiveFlag);
		sb.append(",previousSeriesErrorFlag:").append(previousSeriesErrorFlag);
		sb.append(",replicationFlag:").append(replicationFlag);
		sb.append(",studyActionStatus:").append(studyActionStatus);
		sb.append(",cachedStatus:").append(cachedStatus);
		sb.append(",verificationFlag:").append(verificationFlag);
		sb.append(",verificationType:").append(verificationType);
		sb.append(",verificationName:").append(verificationName);
		sb.append(",mailAddressFrom:").append(mailAddressFrom);
		sb.append(",mailAddressTo:").append(mailAddressTo);
		sb.append(",retentionTime:").append(retentionTime);
		sb.append(",forceGroup:").append(forceGroup);
		sb.append(",pixelSpacing:").append(pixelSpacing);
		sb.append(",pixelRange:").append(pixelRange);
		sb.append(",dicomWindow:").append(dicomWindow);
		sb.append(",keyImage:").append(keyImage);
		sb.append(",imageDeleted:").append(imageDeleted);
		sb.append(",orientation:").append(orientation);
		sb.append(",freeStudy1:").append(free1Study);
		sb.append(",freeStudy2:").append(free2Study);
		sb.append(",freeStudy3:").append(free3Study);
		sb.append(",freeStudy4:").append(free4Study);
		sb.append(",freeStudy5:").append(free5Study);
		sb.append(",freeStudy6:").append(free6Study);
		sb.append(",freeStudy7:").append(free7Study);
		sb.append(",freeStudy8:").append(free8Study);
		sb.append(",freeStudy9:").append(free9Study);
		// Extra slots are labelled from freeStudy10 upward, matching the numbering getValues uses:
		// a two-element freeXStudy adds ",freeStudy10:..." and ",freeStudy11:...".
		if(freeXStudy != null){
			for(int i = 0 ; i < freeXStudy.length ; i++)
				sb.append(",freeStudy").append(10+i).append(":").append(freeXStudy[i]);		
		}
		sb.append(",freeSeries1:").append(free1Series);
		sb.append(",freeSeries2:").append(free2Series);
		sb.append(",freeSeries3:").append(free3Series);

		sb.append(",bytesMessage:").append(bytesMessage);
		sb.append(",bytesData:").append(bytesData);
		sb.append(",service:").append(service);
		sb.append(",jivePatientDataID:").append(jivePatientDataID);
		sb.append(",jiveStudyDataID:").append(jiveStudyDataID);
		sb.append(",jiveSeriesDataID:").append(jiveSeriesDataID);
		sb.append(",newPatient:").append(newPatient);
		sb.append(",newStudy:").append(newStudy);
		sb.append(",newSeries:").append(newSeries);
		sb.append(",newInstance:").append(newInstance);
		sb.append(",resetPatientActionStatus:").append(resetPatientActionStatus);
		sb.append(",mailAddressToSendJob:").append(mailAddressToSendJob);
		sb.append(",mailAddressFromSendJob:").append(mailAddressFromSendJob);
		sb.append(",mailParticipantFrom:").append(mailParticipantFrom);
		sb.append(",mailParticipantTo:").append(mailParticipantTo);
		sb.append(",mailReceptionStatus:").append(mailReceptionStatus);
		sb.append(",svsLastUpdate:").append(svsLastUpdate);
		sb.append(",svsUpdateOriginator:").append(svsUpdateOriginator);
		sb.append(",svsManualUpdate:").append(svsManualUpdate);
		sb.append(",imageType:").append(imageType);
		return sb.toString();
	}

	/**
	 * Folds each field in turn into result with result = 31 * result + fieldHash. The order of the
	 * steps changes the value, and the set of fields must stay the same as in equals, so a field
	 * added to one method must be added to the other. A null reference field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((archiveFlag == null) ? 0 : archiveFlag.hashCode());
		// A long is folded by XOR-ing its high and low 32 bits, as Long.hashCode does: for
		// bytesData = 5,000,000,000 the high word is 1 and the low word is 705,032,704, giving
		// 705,032,705.
		result = prime * result + (int) (bytesData ^ (bytesData >>> 32));
		result = prime * result + (int) (bytesMessage ^ (bytesMessage >>> 32));
		result = prime * result
				+ ((cachedStatus == null) ? 0 : cachedStatus.hashCode());
		result = prime * result
				+ ((calledAE == null) ? 0 : calledAE.hashCode());
		result = prime * result
				+ ((callingAE == null) ? 0 : callingAE.hashCode());
		result = prime * result
				+ ((dicomWindow == null) ? 0 : dicomWindow.hashCode());
		// Ints such as forceGroup are added directly, so the default -1 adds -1 at this step.
		result = prime * result + forceGroup;
		result = prime * result
				+ ((free1Series == null) ? 0 : free1Series.hashCode());
		result = prime * result
				+ ((free1Study == null) ? 0 : free1Study.hashCode());
		result = prime * result
				+ ((free2Series == null) ? 0 : free2Series.hashCode());
		result = prime * result
				+ ((free2Study == null) ? 0 : free2Study.hashCode());
		result = prime * result
				+ ((free3Series == null) ? 0 : free3Series.hashCode());
		result = prime * result
				+ ((free3Study == null) ? 0 : free3Study.hashCode());
		result = prime * result
				+ ((free4Study == null) ? 0 : free4Study.hashCode());
		result = prime * result
				+ ((free5Study == null) ? 0 : free5Study.hashCode());
		result = prime * result
				+ ((free6Study == null) ? 0 : free6Study.hashCode());
		result = prime * result
				+ ((free7Study == null) ? 0 : free7Study.hashCode());
		result = prime * result
				+ ((free8Study == null) ? 0 : free8Study.hashCode());
		result = prime * result
				+ ((free9Study == null) ? 0 : free9Study.hashCode());
		// Arrays.hashCode hashes by element content and returns 0 for a null array, in line with
		// the content check Arrays.equals makes in equals.
		result = prime * result
				+ Arrays.hashCode(freeXStudy);
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		// Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
		// uses.
		result = prime * result + (ignoreArchiveFlag ? 1231 : 1237);
		result = prime * result + (imageDeleted ? 1231 : 1237);
		long temp;
		// Hashing the raw bit pattern keeps this step consistent with equals, which also compares
		// imageOrderValue through doubleToLongBits.
		temp = Double.doubleToLongBits(imageOrderValue);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime
				* result
				+ ((jivePatientDataID == null) ? 0 : jivePatientDataID
						.hashCode());
		result = prime
				* result
				+ ((jiveSeriesDataID == null) ? 0 : jiveSeriesDataID.hashCode());
		result = prime * result
				+ ((jiveStudyDataID == null) ? 0 : jiveStudyDataID.hashCode());
		result = prime * result
				+ (int) (jiveTenantID ^ (jiveTenantID >>> 32));
		result = prime * result + (keyImage ? 1231 : 1237);
		result = prime * result
				+ ((lastDisplayDate == null) ? 0 : lastDisplayDate.hashCode());
		result = prime * result
		+ ((mailAddressFrom == null) ? 0 : mailAddressFrom.hashCode());
		result = prime
				* result
				+ ((mailAddressFromSendJob == null) ? 0 : mailAddressFromSendJob
						.hashCode());
		result = prime * result
				+ ((mailAddressTo == null) ? 0 : mailAddressTo.hashCode());
		result = prime
				* result
				+ ((mailAddressToSendJob == null) ? 0 : mailAddressToSendJob
						.hashCode());
		result = prime
				* result
				+ ((mailParticipantFrom == null) ? 0 : mailParticipantFrom
						.hashCode());
		result = prime
				* result
				+ ((mailParticipantTo == null) ? 0 : mailParticipantTo
						.hashCode());
		result = prime
				* result
				+ ((mailReceptionStatus == null) ? 0 : mailReceptionStatus
						.hashCode());
		result = prime * result
				+ ((modalityName == null) ? 0 : modalityName.hashCode());
		result = prime * result + (newInstance ? 1231 : 1237);
		result = prime * result + (newPatient ? 1231 : 1237);
		result = prime * result + (newSeries ? 1231 : 1237);
		result = prime * result + (newStudy ? 1231 : 1237);
		result = prime * result
				+ ((observerName == null) ? 0 : observerName.hashCode());
		result = prime * result
				+ ((orientation == null) ? 0 : orientation.hashCode());
		result = prime * result
				+ ((pixelRange == null) ? 0 : pixelRange.hashCode());
		result = prime * result
				+ ((pixelSpacing == null) ? 0 : pixelSpacing.hashCode());
		result = prime * result + port;
		result = prime
				* result
				+ ((previousSeriesArchiveFlag == null) ? 0
						: previousSeriesArchiveFlag.hashCode());
		result = prime * result
				+ ((previousSeriesErrorFlag == null) ? 0 : previousSeriesErrorFlag.hashCode());
		result = prime
				* result
				+ ((previousSeriesRemoteArchiveFlag == null) ? 0
						: previousSeriesRemoteArchiveFlag.hashCode());
		result = prime * result
				+ ((receiveDateEnd == null) ? 0 : receiveDateEnd.hashCode());
		result = prime * result
				+ ((receiveDateStart == null) ? 0 : receiveDateStart.hashCode());
		// Uses replicationFlag.hashCode() even though equals compares this field by reference; see
		// the note on the field.
		result = prime * result
				+ ((replicationFlag == null) ? 0 : replicationFlag.hashCode());
		result = prime * result
				+ (int) (retentionTime ^ (retentionTime >>> 32));
		result = prime
				* result
				+ ((seriesArchiveFlag == null) ? 0 : seriesArchiveFlag
						.hashCode());
		result = prime
				* result
				+ ((seriesRemoteArchiveFlag == null) ? 0
						: seriesRemoteArchiveFlag.hashCode());
		result = prime * result + ((service == null) ? 0 : service.hashCode());
		result = prime * result
				+ ((sopClassUID == null) ? 0 : sopClassUID.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime
				* result
				+ ((studyActionStatus == null) ? 0 : studyActionStatus
						.hashCode());
		result = prime
				* result
				+ ((transferSyntax == null) ? 0 : transferSyntax.hashCode());
		result = prime
				* result
				+ ((verificationFlag == null) ? 0 : verificationFlag.hashCode());
		result = prime
				* result
				+ ((verificationName == null) ? 0 : verificationName.hashCode());
		result = prime
				* result
				+ ((verificationType == null) ? 0 : verificationType.hashCode());
		result = prime * result + ((resetPatientActionStatus) ? 1231 : 1237);
		result = prime * result
				+ ((svsLastUpdate == null) ? 0 : svsLastUpdate.hashCode());
		result = prime * result
				+ ((svsUpdateOriginator == null) ? 0 : svsUpdateOriginator.hashCode());
		result = prime * result
				+ ((svsManualUpdate == null) ? 0 : svsManualUpdate.hashCode());
		result = prime * result + ((imageType == null) ? 0 : imageType.hashCode());
		// Overflow in the multiply-and-add steps wraps silently in int arithmetic, which is
		// expected and harmless for a hash.
		return result;
	}

	/**
	 * Checks the fields one by one and returns false at the first difference. Reference fields use
	 * a null-aware pattern: two nulls match, null against non-null does not, and otherwise String,
	 * Date or JiveDataID equals decides.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain
		// TransmitInformation, even with every field equal.
		if (getClass() != obj.getClass())
			return false;
		TransmitInformation other = (TransmitInformation) obj;
		if (archiveFlag == null) {
			if (other.archiveFlag != null)
				return false;
		} else if (!archiveFlag.equals(other.archiveFlag))
			return false;
		if (bytesData != other.bytesData)
			return false;
		if (bytesMessage != other.bytesMessage)
			return false;
		if (cachedStatus == null) {
			if (other.cachedStatus != null)
				return false;
		} else if (!cachedStatus.equals(other.cachedStatus))
			return false;
		if (calledAE == null) {
			if (other.calledAE != null)
				return false;
		} else if (!calledAE.equals(other.calledAE))
			return false;
		if (callingAE == null) {
			if (other.callingAE != null)
				return false;
		} else if (!callingAE.equals(other.callingAE))
			return false;
		if (dicomWindow == null) {
			if (other.dicomWindow != null)
				return false;
		} else if (!dicomWindow.equals(other.dicomWindow))
			return false;
		if (forceGroup != other.forceGroup)
			return false;
		if (free1Series == null) {
			if (other.free1Series != null)
				return false;
		} else if (!free1Series.equals(other.free1Series))
			return false;
		if (free1Study == null) {
			if (other.free1Study != null)
				return false;
		} else if (!free1Study.equals(other.free1Study))
			return false;
		if (free2Series == null) {
			if (other.free2Series != null)
				return false;
		} else if (!free2Series.equals(other.free2Series))
			return false;
		if (free2Study == null) {
			if (other.free2Study != null)
				return false;
		} else if (!free2Study.equals(other.free2Study))
			return false;
		if (free3Series == null) {
			if (other.free3Series != null)
				return false;
		} else if (!free3Series.equals(other.free3Series))
			return false;
		if (free3Study == null) {
			if (other.free3Study != null)
				return false;
		} else if (!free3Study.equals(other.free3Study))
			return false;
		if (free4Study == null) {
			if (other.free4Study != null)
				return false;
		} else if (!free4Study.equals(other.free4Study))
			return false;
		if (free5Study == null) {
			if (other.free5Study != null)
				return false;
		} else if (!free5Study.equals(other.free5Study))
			return false;
		if (free6Study == null) {
			if (other.free6Study != null)
				return false;
		} else if (!free6Study.equals(other.free6Study))
			return false;
		if (free7Study == null) {
			if (other.free7Study != null)
				return false;
		} else if (!free7Study.equals(other.free7Study))
			return false;
		if (free8Study == null) {
			if (other.free8Study != null)
				return false;
		} else if (!free8Study.equals(other.free8Study))
			return false;
		if (free9Study == null) {
			if (other.free9Study != null)
				return false;
		} else if (!free9Study.equals(other.free9Study))
			return false;
		// Arrays.equals treats two null arrays as equal and otherwise compares length and each
		// element with equals, so arrays with the same content match.
		if(!Arrays.equals(freeXStudy, other.freeXStudy))
			return false;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (ignoreArchiveFlag != other.ignoreArchiveFlag)
			return false;
		if (imageDeleted != other.imageDeleted)
			return false;
		// Comparing bit patterns instead of using == makes NaN equal to NaN and keeps 0.0 and -0.0
		// apart, matching what hashCode computes.
		if (Double.doubleToLongBits(imageOrderValue) != Double
				.doubleToLongBits(other.imageOrderValue))
			return false;
		if (jivePatientDataID == null) {
			if (other.jivePatientDataID != null)
				return false;
		} else if (!jivePatientDataID.equals(other.jivePatientDataID))
			return false;
		if (jiveSeriesDataID == null) {
			if (other.jiveSeriesDataID != null)
				return false;
		} else if (!jiveSeriesDataID.equals(other.jiveSeriesDataID))
			return false;
		if (jiveStudyDataID == null) {
			if (other.jiveStudyDataID != null)
				return false;
		} else if (!jiveStudyDataID.equals(other.jiveStudyDataID))
			return false;
		if (jiveTenantID != other.jiveTenantID)
			return false;
		if (keyImage != other.keyImage)
			return false;
		if (lastDisplayDate == null) {
			if (other.lastDisplayDate != null)
				return false;
		} else if (!lastDisplayDate.equals(other.lastDisplayDate))
			return false;
		if (mailAddressFrom == null) {
			if (other.mailAddressFrom != null)
				return false;
		} else if (!mailAddressFrom.equals(other.mailAddressFrom))
			return false;
		if (mailAddressFromSendJob == null) {
			if (other.mailAddressFromSendJob != null)
				return false;
		} else if (!mailAddressFromSendJob
				.equals(other.mailAddressFromSendJob))
			return false;
		if (mailAddressTo == null) {
			if (other.mailAddressTo != null)
				return false;
		} else if (!mailAddressTo.equals(other.mailAddressTo))
			return false;
		if (mailAddressToSendJob == null) {
			if (other.mailAddressToSendJob != null)
				return false;
		} else if (!mailAddressToSendJob.equals(other.mailAddressToSendJob))
			return false;
		if (mailParticipantFrom == null) {
			if (other.mailParticipantFrom != null)
				return false;
		} else if (!mailParticipantFrom.equals(other.mailParticipantFrom))
			return false;
		if (mailParticipantTo == null) {
			if (other.mailParticipantTo != null)
				return false;
		} else if (!mailParticipantTo.equals(other.mailParticipantTo))
			return false;
		if (mailReceptionStatus == null) {
			if (other.mailReceptionStatus != null)
				return false;
		} else if (!mailReceptionStatus.equals(other.mailReceptionStatus))
			return false;
		if (modalityName == null) {
			if (other.modalityName != null)
				return false;
		} else if (!modalityName.equals(other.modalityName))
			return false;
		if (newInstance != other.newInstance)
			return false;
		if (newPatient != other.newPatient)
			return false;
		if (newSeries != other.newSeries)
			return false;
		if (newStudy != other.newStudy)
			return false;
		if (observerName == null) {
			if (other.observerName != null)
				return false;
		} else if (!observerName.equals(other.observerName))
			return false;
		if (orientation == null) {
			if (other.orientation != null)
				return false;
		} else if (!orientation.equals(other.orientation))
			return false;
		if (pixelRange == null) {
			if (other.pixelRange != null)
				return false;
		} else if (!pixelRange.equals(other.pixelRange))
			return false;
		if (pixelSpacing == null) {
			if (other.pixelSpacing != null)
				return false;
		} else if (!pixelSpacing.equals(other.pixelSpacing))
			return false;
		if (port != other.port)
			return false;
		if (previousSeriesArchiveFlag == null) {
			if (other.previousSeriesArchiveFlag != null)
				return false;
		} else if (!previousSeriesArchiveFlag
				.equals(other.previousSeriesArchiveFlag))
			return false;
		if (previousSeriesErrorFlag == null) {
			if (other.previousSeriesErrorFlag != null)
				return false;
		} else if (!previousSeriesErrorFlag
				.equals(other.previousSeriesErrorFlag))
			return false;
		if (previousSeriesRemoteArchiveFlag == null) {
			if (other.previousSeriesRemoteArchiveFlag != null)
				return false;
		} else if (!previousSeriesRemoteArchiveFlag
				.equals(other.previousSeriesRemoteArchiveFlag))
			return false;
		if (receiveDateEnd == null) {
			if (other.receiveDateEnd != null)
				return false;
		} else if (!receiveDateEnd.equals(other.receiveDateEnd))
			return false;
		if (receiveDateStart == null) {
			if (other.receiveDateStart != null)
				return false;
		} else if (!receiveDateStart.equals(other.receiveDateStart))
			return false;
		// This comparison is by reference, unlike the reference-field comparisons around it, which
		// call equals.
		if (replicationFlag != other.replicationFlag)
			return false;
		if (retentionTime != other.retentionTime)
			return false;
		if (seriesArchiveFlag == null) {
			if (other.seriesArchiveFlag != null)
				return false;
		} else if (!seriesArchiveFlag.equals(other.seriesArchiveFlag))
			return false;
		if (seriesRemoteArchiveFlag == null) {
			if (other.seriesRemoteArchiveFlag != null)
				return false;
		} else if (!seriesRemoteArchiveFlag
				.equals(other.seriesRemoteArchiveFlag))
			return false;
		if (service == null) {
			if (other.service != null)
				return false;
		} else if (!service.equals(other.service))
			return false;
		if (sopClassUID == null) {
			if (other.sopClassUID != null)
				return false;
		} else if (!sopClassUID.equals(other.sopClassUID))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (studyActionStatus == null) {
			if (other.studyActionStatus != null)
				return false;
		} else if (!studyActionStatus.equals(other.studyActionStatus))
			return false;
		if (transferSyntax == null) {
			if (other.transferSyntax != null)
				return false;
		} else if (!transferSyntax.equals(other.transferSyntax))
			return false;
		if (verificationFlag == null) {
			if (other.verificationFlag != null)
				return false;
		} else if (!verificationFlag.equals(other.verificationFlag))
			return false;
		if (verificationName == null) {
			if (other.verificationName != null)
				return false;
		} else if (!verificationName.equals(other.verificationName))
			return false;
		if (verificationType == null) {
			if (other.verificationType != null)
				return false;
		} else if (!verificationType.equals(other.verificationType))
			return false;
		if (resetPatientActionStatus != other.resetPatientActionStatus)
			return false;
		// Because svsLastUpdate is stamped at creation, this check can make fresh instances that
		// are otherwise the same compare unequal when they were created at different times.
		if (svsLastUpdate == null) {
			if (other.svsLastUpdate != null)
				return false;
		} else if (!svsLastUpdate.equals(other.svsLastUpdate))
			return false;
		if (svsUpdateOriginator == null) {
			if (other.svsUpdateOriginator != null)
				return false;
		} else if (!svsUpdateOriginator.equals(other.svsUpdateOriginator))
			return false;
		if (svsManualUpdate == null) {
			if (other.svsManualUpdate != null)
				return false;
		} else if (!svsManualUpdate.equals(other.svsManualUpdate))
			return false;
		// Objects.equals gives the same null-aware result as the hand-written blocks above.
		if (!Objects.equals(imageType, other.imageType))
			return false;
		// Reaching here means every compared field matched; masterPatientID and forceReplicationID
		// were never examined.
		return true;
	}

}
