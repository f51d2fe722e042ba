package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Bean class that describes updates that must be handled at a JiveX2Client. <br>
 */
public class ClientUpdateItem implements Serializable
{

   // user data
   // ----------

   /**
    * The StudyInstanceUID indicating the study that is affected by the update. <br>
    * If the studyUID is not uniquely indicating the relevant study the other UIDs must be set.
    */
   protected String studyInstanceUID;

   /**
    * The SeriesInstanceUID indicating the series that is affected by the update.
    */
   protected String seriesInstanceUID;

   /**
    * The SOPInstanceUID indicating the instance that is affected by the update.
    */
   protected String sopInstanceUID;

   /**
    * A String describing the DICOM level at which the changes must be made. <br>
    * Possible levels are: DICOMConstants.DICOM_LEVEL_STUDY, DICOMConstants.DICOM_LEVEL_SERIES and
    * DICOMConstants.DICOM_LEVEL_IMAGE.
    */
   protected String dicomLevel;

   /**
    * Contains the names for the data fields that must be changed. <br>
    * The actual values for these names is contained in the values vector.
    */
   protected Vector<String> dataFieldNames;

   /**
    * Contains the values for the data fields that must be changed. <br>
    * The names for these values is contained in the dataFieldNames vector.
    */
   protected Vector<Object> values;

   /**
    * Flag indicating if the values are for a Frame group or to be stored only in the database and
    * not in the dicom file.
    */
   private boolean dbOnlyUpdate;

   /**
    * Flag that is set if the changes are affected by a previous change of studies or series. <br>
    * The study or series that triggered the new ClientUpdateItem is then denoted at the studyUID or
    * seriesUID Slot.
    */
   private boolean triggeredByMerge;

   /**
    * Flag that is set if the changes are affected by a previous synchronization of a study. <br>
    * The UID of the synchronized study is then denoted at the studyUID Slot.
    */
   private boolean triggeredBySync;

   /**
    * If set, the ClientUpdateItem will be applied directly without taking care about matching
    * studies on the client.
    */
   private boolean skipDBCheck = false;

   /**
    * Textual description to use on the UI.
    */
   private String description;

   /**
    * Type of the update. See {@link ClientUpdateItemTypes} for list of valid values
    */
   protected String updateType;

   /**
    * Flag to controll if the client should do its changes directly.
    */
   private boolean performChangesDirectly = false;

   /**
    * These sets are not serialized. After deserialization both are null, and the getters fall back
    * to the study or series UID.
    */
   private transient HashSet<String> notificationStudyUIDs;
   private transient HashSet<String> notificationSeriesUIDs;

   private boolean updateDicomInAnyCase = false;

   private int patientCreationLevel = 0;

   private boolean masterPatientIDUpdate;



   /** Optional new UIDs. */

   /**
    * Map of new series instance uids, identified by the old series instance uid.
    */
   private Map<String, String> newSeriesInstanceUIDMapping;

   /**
    * Map of new sop instance uids, identified by the old sop instance uid.
    */
   private Map<String, String> newSopInstanceUIDMapping;

   private String assigningAuthority;

   private String newAssigningAuthority;

   /**
    * Key objects, identified by the series instance uid they belong to.
    */
   private transient Map<String, IOCMKeyObjectData> iocmKeyObjects;

   /**
    * Not serialized, so it reads 0 after deserialization, although cloneTo copies it.
    */
   private transient long jiveDataChangeID;

   // static
   // ----------

   /**
    * The version identification of the interface.
    */
   private static final long serialVersionUID = 3111976L;

   // constructors
   // ----------

   /**
    * Constructor used by static deserialization methods that require an empty constructor. <br>
    * All member variables are set to null or false. <br>
    * The variables must be set using the setter-method.
    */
   protected ClientUpdateItem()
   {
   }

   /**
    * Constructor with data parameters but without trigger parameters. <br>
    * The update contains only field changes which are stored explictly at the client.
    *
    * @param aStudyUID        The StudyInstanceUID indicating the study that is affected by the
    *                         update.
    * @param aSeriesUID       The SeriesInstanceUID indicating the series that is affected by the
    *                         update.
    * @param anSOPinstanceUID The SOPInstanceUID indicating the instance that is affected by the
    *                         update.
    * @param aDicomLevel      A String indicating the DICOM level where the changes must be made. <br>
    *                         See the constructor for inherited classes for details.
    * @param someDataFieldNames Vector containing the names of the fields that must change. <br>
    *                         See the constructor for inherited classes for details.
    * @param someValues       Vector containing the new values for those fields. <br>
    *                         See the constructor for inherited classes for details.
    */
   public ClientUpdateItem(String aStudyUID, String aSeriesUID, String anSOPinstanceUID,
         String aDicomLevel, Vector<String> someDataFieldNames, Vector<Object> someValues)
   {
      this(aStudyUID, aSeriesUID, anSOPinstanceUID, aDicomLevel, someDataFieldNames, someValues,
            false);
   }

   /**
    * Constructor with data parameters and trigger flag. <br>
    * The trigger flag indicates that the changes are a side effect of another update. <br>
    *
    * @param aStudyUID          The StudyInstanceUID indicating the study that is affected by the
    *                           update.
    * @param aSeriesUID         The SeriesInstanceUID indicating the series that is affected by the
    *                           update.
    * @param anSOPinstanceUID   The SOPInstanceUID indicating the instance that is affected by the
    *                           update.
    * @param aDicomLevel        A String indicating the DICOM level where the changes must be made.
    *                           <br>
    *                           See the constructor for inherited classes for details.
    * @param someDataFieldNames Vector containing the names of the fields that must change. <br>
    *                           See the constructor for inherited classes for details.
    * @param someValues         Vector containing the new values for those fields. <br>
    *                           See the constructor for inherited classes for details.
    * @param isTriggeredByMerge Flag used to indicate that the party that created this update object
    *                           wanted to notidicate that the inherently triggered some update on
    *                           other studies or series. <br>
    *                           The elements triggering the update must be stored in respective
    *                           StudyInstanceUID and SeriesInstanceUID fields.
    */
   public ClientUpdateItem(String aStudyUID, String aSeriesUID, String anSOPinstanceUID,
         String aDicomLevel, Vector<String> someDataFieldNames, Vector<Object> someValues,
         boolean isTriggeredByMerge)
   {
      super();

      studyInstanceUID = aStudyUID;
      seriesInstanceUID = aSeriesUID;
      sopInstanceUID = anSOPinstanceUID;
      dicomLevel = aDicomLevel;
      dataFieldNames = someDataFieldNames;
      values = someValues;
      dbOnlyUpdate = false;
      triggeredByMerge = isTriggeredByMerge;
      // The check runs after the fields are assigned, but the half-built object is never returned.
      // When both are null the message names Values.
      if ((someValues == null) || (someDataFieldNames == null))
      {
         String reason = ((someValues == null) ? "Values" : "DataFieldNames");
         throw new IllegalArgumentException(reason + " must not be null");
      }
   }

   /**
    * Throws if the argument is null or the names vector is empty. The values check only makes sure
    * index 0 can be read there.
    */
   public boolean isFirstFieldEquals(String aFirstDataFieldName)
   {
      return (aFirstDataFieldName.equals(dataFieldNames.get(0)) && (values != null) && !values
            .isEmpty());
   }

   /**
    * Returns the StudyInstanceUID indicating the study that is affected by the update.
    *
    * @return The StudyInstanceUID of the affected study.
    */
   public String getStudyInstanceUID()
   {
      return studyInstanceUID;
   }

   /**
    * Sets the StudyInstanceUID indicating the study that is affected by the update.
    *
    * @param aStudyUID The StudyInstanceUID of the affected study.
    */
   public void setStudyInstanceUID(String aStudyUID)
   {
      studyInstanceUID = aStudyUID;
   }

   /**
    * Returns the datafield names connected with the update.
    *
    * @return The vector with the datafield names.
    */
   public Vector<String> getDataFieldNames()
   {
      return dataFieldNames;
   }

   /**
    * Sets the datafield names connected with the update.
    *
    * @param someDataFieldNames The new vector with the datafield names.
    */
   public void setDataFieldNames(Vector<String> someDataFieldNames)
   {
      dataFieldNames = someDataFieldNames;
   }

   /**
    * Returns the DicomLevel indicating the dicom level data affected by the update.
    *
    * @return The DICOM-Level of the update.
    */
   public String getDicomLevel()
   {
      return dicomLevel;
   }

   /**
    * Sets the DicomLevel indicating the dicom level the update affects
    *
    * @param aDicomLevel The new DICOM-Level of the update.
    */
   public void setDicomLevel(String aDicomLevel)
   {
      dicomLevel = aDicomLevel;
   }

   /**
    * Returns the SeriesInstanceUID of the affected series if it was defined.
    *
    * @return The SeriesInstanceUID of the affected series. <br>
    *         <code>null</code> if the SeriesInstanceUID was not set.
    */
   public String getSeriesInstanceUID()
   {
      return seriesInstanceUID;
   }

   /**
    * Sets the SeriesInstanceUID of the affected series.
    *
    * @param aSeriesUID The new SeriesInstanceUID of the affected series.
    */
   public void setSeriesInstanceUID(String aSeriesUID)
   {
      seriesInstanceUID = aSeriesUID;
   }

   /**
    * Returns the SopInstanceUID of the affected instance if it was defined.
    *
    * @return The SopInstanceUID of the affected instance. <br>
    *         <code>null</code> if the SopInstanceUID was not set.
    */
   public String getSopInstanceUID()
   {
      return sopInstanceUID;
   }

   /**
    * Sets the SopInstanceUID of the affected instance.
    *
    * @param anSopInstanceUID The new SopInstanceUID of the affected instance.
    */
   public void setSopInstanceUID(String anSopInstanceUID)
   {
      sopInstanceUID = anSopInstanceUID;
   }

   /**
    * Return the values to use for the update of the dicom objects.
    *
    * @return The values to update the objects.
    */
   public Vector<Object> getValues()
   {
      return values;
   }

   /**
    * Set the values to use for the update of the dicom objects.
    *
    * @param someValues The values for to use for the update of the dicom objects.
    */
   public void setValues(Vector<Object> someValues)
   {
      values = someValues;
   }

   /**
    * Returns true if the update concerns only the DB-representation of the study and not the dicom
    * data of the specified object.
    *
    * @return dbOnlyUpdate
    */
   public boolean isDbOnlyUpdate()
   {
      return dbOnlyUpdate;
   }

   /**
    * Define whether the values should be stored only in the database.
    *
    * @param aIsDbOnlyUpdate dbOnlyUpdate
    */
   public void setDbOnlyUpdate(boolean aIsDbOnlyUpdate)
   {
      this.dbOnlyUpdate = aIsDbOnlyUpdate;
   }

   /**
    * Returns true if the update is triggered by preformed merge actions on other objects. <br>
    * Those triggering objects are noted as affected object in the respective StudyInstanceUID and
    * SeriesInstanceUID fields.
    *
    * @return The flag indicating that the update was triggered by merge actions.
    */
   public boolean isTriggeredByMerge()
   {
      return triggeredByMerge;
   }

   /**
    * Sets the flag indicating that the update is caused by a merge process must be set to true.
    *
    * @param aTriggeredByMerge Flag indicating that the update was triggered by a merge process.
    */
   public void setTriggeredByMerge(boolean aTriggeredByMerge)
   {
      this.triggeredByMerge = aTriggeredByMerge;
   }

   /**
    * Returns true if the update is triggered by the synchronisation of an entire study.
    *
    * @return The flag indicating that the update was triggered by study synchronisation.
    */
   public boolean isTriggeredBySync()
   {
      return triggeredBySync;
   }

   /**
    * Sets the flag indicating that the update is caused by a Synchronisation process if sensful.
    *
    * @param aTriggeredBySync Flag indicating that the update was triggered by a study
    *                         synchronisation process.
    */
   public void setTriggeredBySync(boolean aTriggeredBySync)
   {
      this.triggeredBySync = aTriggeredBySync;
   }

   /**
    * Get the level at which patient data should be created if it does not exist in database.
    *
    * @return The level.
    */
   public int getPatientCreationLevel()
   {
      return patientCreationLevel;
   }

   /**
    * Set the level at which patient data should be created if it does not exist in database.
    *
    * @param aPatientCreationLevel Level at which patient data should be created.
    */
   public void setPatientCreationLevel(int aPatientCreationLevel)
   {
      patientCreationLevel = aPatientCreationLevel;
   }

   // object behavior
   // ----------

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      // Presized to 1024 characters; the buffer grows if the attributes need more.
      StringBuilder buffer = new StringBuilder(1024);

      buffer.append("ClientUpdateItem [");
      appendAttributes(buffer);
      buffer.append("]");

      return buffer.toString();
   }

   /**
    * Protected so subclasses can add their own attributes inside the brackets that toString
    * writes. A null type prints as <not specified>, not as UNKNOWN.
    */
   protected void appendAttributes(StringBuilder buffer)
   {
      buffer.append("description=");
      buffer.append(description);
      buffer.append(", updateType=");
      if (updateType == null)
         buffer.append("<not specified>");
      else
         buffer.append(updateType);
      buffer.append(", triggeredByMerge=");
      buffer.append(triggeredByMerge);
      buffer.append(", triggeredBySync=");
      buffer.append(triggeredBySync);
      buffer.append(", performChangesDirectly=");
      buffer.append(performChangesDirectly);
      buffer.append(", dbOnlyUpdate=");
      buffer.append(dbOnlyUpdate);
      buffer.append(", skipDBCheck=");
      buffer.append(skipDBCheck);
      buffer.append(", dicomLevel=");
      buffer.append(dicomLevel);
      buffer.append(", seriesInstanceUID=");
      buffer.append(seriesInstanceUID);
      buffer.append(", sopInstanceUID=");
      buffer.append(sopInstanceUID);
      buffer.append(", studyInstanceUID=");
      buffer.append(studyInstanceUID);
      buffer.append(", newStudyInstanceUID=");
      buffer.append(newStudyInstanceUID);
      buffer.append(", dataFieldNames=");
      buffer.append(dataFieldNames);
      buffer.append(", values=");
      buffer.append(values);
      buffer.append(", patientCreationLevel=");
      buffer.append(patientCreationLevel);
      buffer.append(", newSeriesInstanceUIDMapping=");
      buffer.append(newSeriesInstanceUIDMapping);
      buffer.append(", newSopInstanceUIDMapping=");
      buffer.append(newSopInstanceUIDMapping);
      buffer.append(", iocmKeyObjects=");
      buffer.append(iocmKeyObjects);
   }

   /**
    * Returns a copy of this object with the data from the original.
    *
    * @return The Clone-Object.
    *
    * @throws CloneNotSupportedException Exception if cloning was not possible.
    */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // Object.clone is not used here. A new base ClientUpdateItem is built, so a subclass keeps
      // its type only by passing its own instance to cloneTo.
      return cloneTo(null);
   }

   /**
    * Copies into the given target, or into a new item when it is null. The name and value vectors
    * and the UID maps get new containers holding the same elements. Notification UID sets, the
    * master patient flag and both assigning authorities are not set here and keep the target's
    * values.
    */
   public ClientUpdateItem cloneTo(ClientUpdateItem clone)
   {
      if (clone == null)
         clone = new ClientUpdateItem();

      clone.setStudyInstanceUID(studyInstanceUID);
      clone.setSeriesInstanceUID(seriesInstanceUID);
      clone.setSopInstanceUID(sopInstanceUID);
      clone.setDicomLevel(dicomLevel);
      if (dataFieldNames != null)
         clone.setDataFieldNames((Vector<String>) dataFieldNames.clone());
      else
         clone.setDataFieldNames(null);
      if (values != null)
         clone.setValues((Vector<Object>) values.clone());
      else
         clone.setValues(null);
      clone.setTriggeredBySync(triggeredBySync);
      clone.setTriggeredByMerge(triggeredByMerge);
      clone.setDbOnlyUpdate(dbOnlyUpdate);
      clone.setSkipDBCheck(skipDBCheck);

      // Runs after studyInstanceUID is copied, because the setter compares against it and may
      // switch performChangesDirectly on.
      clone.setNewStudyInstanceUID(newStudyInstanceUID);

      // Assigned directly so a null type stays null, rather than becoming UNKNOWN through the
      // getter.
      clone.description = this.description;
      clone.updateType = this.updateType;

      // Must follow setNewStudyInstanceUID, which can force the flag to true; this line restores
      // the source's own value.
      clone.setPerformChangesDirectly(performChangesDirectly);
      clone.setUpdateDicomInAnyCase(updateDicomInAnyCase);
      clone.setPatientCreationLevel(patientCreationLevel);
      clone.setNewSeriesInstanceUIDMapping(newSeriesInstanceUIDMapping != null ? new HashMap<String, String>(
            newSeriesInstanceUIDMapping)
         : null);
      clone.setNewSopInstanceUIDMapping(newSopInstanceUIDMapping != null ? new HashMap<String, String>(
            newSopInstanceUIDMapping)
         : null);

      // New map, same IOCMKeyObjectData instances, so the key object data is shared with the
      // source.
      clone.iocmKeyObjects = (iocmKeyObjects == null) ? null : new HashMap<String, IOCMKeyObjectData>(
            iocmKeyObjects);

      clone.jiveDataChangeID = jiveDataChangeID;

      return clone;
   }

   private String newStudyInstanceUID;

   public boolean isChangeStudyInstanceUID()
   {
      return StringTool.isDefined(newStudyInstanceUID);
   }

   public String getNewStudyInstanceUID()
   {
      return newStudyInstanceUID;
   }

   /**
    * Set studyInstanceUID first, because the comparison uses its current value. A differing UID
    * switches performChangesDirectly on. Null or an equal UID leaves the flag as it was, and this
    * setter never turns it off.
    */
   public void setNewStudyInstanceUID(String aNewStudyInstanceUID)
   {
      newStudyInstanceUID = aNewStudyInstanceUID;
      if (newStudyInstanceUID != null && !newStudyInstanceUID.equals(studyInstanceUID))
         performChangesDirectly = true;
   }

   public boolean isSkipDBCheck()
   {
      return skipDBCheck;
   }

   public void setSkipDBCheck(boolean aSkipDBCheck)
   {
      skipDBCheck = aSkipDBCheck;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String aDescription)
   {
      description = aDescription;
   }

   public String getUpdateType()
   {
      // A null or undefined type reports UNKNOWN, which is not among
      // ClientUpdateItemTypes.VALID_VALUES.
      if (!StringTool.isDefined(updateType))
         return ClientUpdateItemTypes.UNKNOWN;
      return updateType;
   }

   public void setUpdateType(String anUpdateType)
   {
      updateType = anUpdateType;
   }

   public void addNotificationStudyUID(String aStudy)
   {
      // Created lazily with room for two entries. Once any UID is added, the getter returns only
      // the added ones.
      if (notificationStudyUIDs == null)
      {
         notificationStudyUIDs = new HashSet<String>(2);
      }
      notificationStudyUIDs.add(aStudy);
   }

   public void addNotificationSeriesUID(String aSeries)
   {
      if (notificationSeriesUIDs == null)
      {
         notificationSeriesUIDs = new HashSet<String>(2);
      }
      notificationSeriesUIDs.add(aSeries);
   }

   public Collection<String> getNotificationStudyUIDs()
   {
      // Without added UIDs, a new one-element list holding the study UID is returned, even when
      // that UID is null. Otherwise the internal set itself is returned, so changes to it reach
      // this item.
      if (notificationStudyUIDs == null)
      {
         return Lists.newArrayList(studyInstanceUID);
      }

      return notificationStudyUIDs;
   }

   public Collection<String> getNotificationSeriesUIDs()
   {
      if (notificationSeriesUIDs == null)
      {
         // Unlike the study fallback, a missing series UID yields an empty list instead of a null
         // entry.
         if (seriesInstanceUID == null)
         {
            return Lists.newArrayList();
         }
         return Lists.newArrayList(seriesInstanceUID);
      }

      return notificationSeriesUIDs;
   }

   /**
    * Returns true if value for dataFieldName is set.
    */
   public boolean hasValue(String aDataFieldName)
   {
      // Checks names only; the stored value may still be null. Names and values are parallel
      // vectors matched by index.
      return dataFieldNames.contains(aDataFieldName);
   }

   public Object getValue(String aDataFieldName)
   {
      // The first occurrence wins. Null is returned both for a missing name and for a stored null;
      // use hasValue to tell them apart.
      int ix = dataFieldNames.indexOf(aDataFieldName);
      if (ix != -1)
         return values.get(ix);
      return null;
   }

   public String getStringValue(String aDataFieldName)
   {
      return getStringValue(aDataFieldName, null);
   }

   public String getStringValue(String aDataFieldName, String defaultValue)
   {
      int ix = dataFieldNames.indexOf(aDataFieldName);
      return getStringValue(ix, defaultValue);
   }

   public String getStringValue(int anIndex)
   {
      return getStringValue(anIndex, null);
   }

   public String getStringValue(int anIndex, String defaultValue)
   {
      // Also covers the -1 from indexOf. Out-of-range indexes and null entries give the default;
      // anything else goes through String.valueOf, e.g. Integer 5 gives "5".
      if ((values.size() > anIndex) && (anIndex > -1))
      {
         Object object = values.get(anIndex);
         if (object != null)
            return String.valueOf(object);
      }
      return defaultValue;
   }

   /**
    * Get many string values for dataFieldName. If field occurs multiple times, all values are
    * returned in corresponding order.
    */
   public List<String> getStringValues(String aDataFieldName)
   {
      List<String> list = Lists.newArrayList();
      // Names may repeat, and nulls are kept as null entries, so the result holds one element per
      // occurrence. Example: names [A, B, A] with values [1, 2, null] give ["1", null] for A.
      for (int i = 0, size = dataFieldNames.size(); i < size; i++)
      {
         if (aDataFieldName.equals(dataFieldNames.get(i)))
         {
            Object o = values.get(i);
            if (o == null)
            {
               list.add(null);
            }
            else
               list.add(String.valueOf(o));
         }
      }
      return list;
   }

   /**
    * Appends many string values for dataFieldName, each as a separate entry.
    */
   public void appendStringValues(String aDataFieldName, List<String> someNewValues)
   {
      // Adds to both vectors in step to keep the indexes aligned, without removing existing
      // entries for the name. An empty list changes nothing.
      for (String next : someNewValues)
      {
         dataFieldNames.add(aDataFieldName);
         values.add(next);
      }
   }

   /**
    * Sets a string value for the given dataField name.
    */
   public void setStringValue(String aDataFieldName, String aNewValue)
   {
      // Replaces only the first occurrence; later duplicates keep their values. An absent name is
      // appended at the end.
      int index = dataFieldNames.indexOf(aDataFieldName);
      if (index != -1)
      {
         values.set(index, aNewValue);
         return;
      }
      dataFieldNames.add(aDataFieldName);
      values.add(aNewValue);
   }

   public boolean performChangesDirectly()
   {
      return performChangesDirectly;
   }

   public void setPerformChangesDirectly(boolean aPerformChangesDirectly)
   {
      performChangesDirectly = aPerformChangesDirectly;
   }

   public boolean hasNewSeriesInstanceUIDMapping()
   {
      // An empty map counts as no mapping.
      return newSeriesInstanceUIDMapping != null && !newSeriesInstanceUIDMapping.isEmpty();
   }

   public Map<String, String> getNewSeriesInstanceUIDMapping()
   {
      return newSeriesInstanceUIDMapping;
   }

   public void setNewSeriesInstanceUIDMapping(Map<String, String> someNewSeriesInstanceUIDMapping)
   {
      newSeriesInstanceUIDMapping = someNewSeriesInstanceUIDMapping;
   }

   public boolean hasNewSopInstanceUIDMapping()
   {
      return newSopInstanceUIDMapping != null && !newSopInstanceUIDMapping.isEmpty();
   }

   public Map<String, String> getNewSopInstanceUIDMapping()
   {
      return newSopInstanceUIDMapping;
   }

   public void setNewSopInstanceUIDMapping(Map<String, String> someNewSopInstanceUIDMapping)
   {
      newSopInstanceUIDMapping = someNewSopInstanceUIDMapping;
   }

   public void addIOCMKeyObject(String aSeriesInstanceUID, byte[] aKeyObject)
   {
      if (iocmKeyObjects == null)
      {
         iocmKeyObjects = new HashMap<String, IOCMKeyObjectData>();
      }
      // One key object per series: adding again for the same series UID replaces the earlier one.
      iocmKeyObjects.put(aSeriesInstanceUID, new IOCMKeyObjectData(aSeriesInstanceUID, aKeyObject));
   }

   public void addIOCMKeyObjects(Collection<IOCMKeyObjectData> someIocmKeyObjects)
   {
      if (someIocmKeyObjects == null)
         return;

      for (IOCMKeyObjectData iocmKeyObjectData : someIocmKeyObjects)
      {
         // Each entry is rewrapped in a new IOCMKeyObjectData. With duplicate series UIDs, the
         // last one wins.
         addIOCMKeyObject(iocmKeyObjectData.getSeriesInstanceUID(), iocmKeyObjectData.getKeyObject());
      }
   }

   public Collection<IOCMKeyObjectData> getIocmKeyObjects()
   {
      // Null when nothing was ever added; otherwise a live view of the map's values, in no fixed
      // order.
      return iocmKeyObjects == null ? null : iocmKeyObjects.values();
   }

   @Override
   public int hashCode()
   {
      // UID mappings, key objects, patient creation level, notification sets, the
      // DICOM-in-any-case flag, the master patient flag, the authorities and the change ID take no
      // part in the hash or in equals. 1231 and 1237 are the values Boolean.hashCode uses.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((dataFieldNames == null) ? 0 : dataFieldNames.hashCode());
      result = prime * result + (dbOnlyUpdate ? 1231 : 1237);
      result = prime * result + ((description == null) ? 0 : description.hashCode());
      result = prime * result + ((dicomLevel == null) ? 0 : dicomLevel.hashCode());
      result = prime * result + ((newStudyInstanceUID == null) ? 0 : newStudyInstanceUID.hashCode());
      result = prime * result + (performChangesDirectly ? 1231 : 1237);
      result = prime * result + ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
      result = prime * result + (skipDBCheck ? 1231 : 1237);
      result = prime * result + ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
      result = prime * result + ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
      result = prime * result + (triggeredByMerge ? 1231 : 1237);
      result = prime * result + (triggeredBySync ? 1231 : 1237);
      result = prime * result + getUpdateType().hashCode();
      result = prime * result + ((values == null) ? 0 : values.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Requires an exact class match, so a subclass instance never equals a base item, even with
      // the same data.
      if (getClass() != obj.getClass())
         return false;
      ClientUpdateItem other = (ClientUpdateItem) obj;
      if (dataFieldNames == null)
      {
         if (other.dataFieldNames != null)
            return false;
      }
      else
         if (!dataFieldNames.equals(other.dataFieldNames))
            return false;
      if (dbOnlyUpdate != other.dbOnlyUpdate)
         return false;
      if (description == null)
      {
         if (other.description != null)
            return false;
      }
      else
         if (!description.equals(other.description))
            return false;
      if (dicomLevel == null)
      {
         if (other.dicomLevel != null)
            return false;
      }
      else
         if (!dicomLevel.equals(other.dicomLevel))
            return false;
      if (newStudyInstanceUID == null)
      {
         if (other.newStudyInstanceUID != null)
            return false;
      }
      else
         if (!newStudyInstanceUID.equals(other.newStudyInstanceUID))
            return false;
      if (performChangesDirectly != other.performChangesDirectly)
         return false;
      if (seriesInstanceUID == null)
      {
         if (other.seriesInstanceUID != null)
            return false;
      }
      else
         if (!seriesInstanceUID.equals(other.seriesInstanceUID))
            return false;
      if (skipDBCheck != other.skipDBCheck)
         return false;
      if (sopInstanceUID == null)
      {
         if (other.sopInstanceUID != null)
            return false;
      }
      else
         if (!sopInstanceUID.equals(other.sopInstanceUID))
            return false;
      if (studyInstanceUID == null)
      {
         if (other.studyInstanceUID != null)
            return false;
      }
      else
         if (!studyInstanceUID.equals(other.studyInstanceUID))
            return false;
      if (triggeredByMerge != other.triggeredByMerge)
         return false;
      if (triggeredBySync != other.triggeredBySync)
         return false;

      // Compared through the getter, so an unset type and UNKNOWN count as equal here.
      if (!getUpdateType().equals(other.getUpdateType()))
         return false;
      if (values == null)
      {
         if (other.values != null)
            return false;
      }
      else
         if (!values.equals(other.values))
            return false;
      return true;
   }

   public boolean isUpdateDicomInAnyCase()
   {
      return updateDicomInAnyCase;
   }

   public void setUpdateDicomInAnyCase(boolean updateDicomInAnyCase)
   {
      this.updateDicomInAnyCase = updateDicomInAnyCase;
   }

   /**
    * Stores into masterPatientIDUpdate, which isMasterPatientIDUpdate reads back.
    */
   public void setTriggeredByMasterPatientIdUpdate(boolean triggeredByMasterPatientIdUpdate)
   {
      this.masterPatientIDUpdate = triggeredByMasterPatientIdUpdate;
   }

   public boolean isMasterPatientIDUpdate()
   {
      return masterPatientIDUpdate;
   }

   public String getAssigningAuthority()
   {
      return assigningAuthority;
   }

   public void setAssigningAuthority(String assigningAuthority)
   {
      this.assigningAuthority = assigningAuthority;
   }

   public String getNewAssigningAuthority()
   {
      return newAssigningAuthority;
   }

   public void setNewAssigningAuthority(String newAssigningAuthority)
   {
      this.newAssigningAuthority = newAssigningAuthority;
   }

   public long getJiveDataChangeID()
   {
      return jiveDataChangeID;
   }

   public void setJiveDataChangeID(long aJiveDataChangeID)
   {
      jiveDataChangeID = aJiveDataChangeID;
   }
}
