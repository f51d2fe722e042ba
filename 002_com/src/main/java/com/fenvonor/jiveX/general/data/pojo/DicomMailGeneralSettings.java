/*
 * Holds one settings record whose values live in the inherited base class, keyed by the
 * column-name constants. Every typed getter and setter reads or writes through setValue and the
 * get…Value helpers with one of those keys. COLUMN_NAMES lists the nineteen columns in a fixed
 * order, and that order drives the case-insensitive name lookup, the column-by-column isModified
 * comparison and the toString output. The no-argument constructor seeds four columns, and the
 * getters for those same columns pass matching fallbacks. equals and hashCode rest only on
 * jiveMailSettingsID, and an ID of zero makes an instance equal to nothing but itself.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the non-static, non-transient fields of the class hierarchy rather
 * than the getter and setter pairs, so the static column constants below are never bound.
 */
@XmlRootElement(name = "DicomMailGeneralSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailGeneralSettings extends DatabaseBaseData {

   /**
    * Changing this value makes instances serialized under the old value fail to deserialize with
    * InvalidClassException.
    */
   private static final long serialVersionUID = 7271932886576536155L;

   public static final String TABLE_NAME = "DicomMailGeneralSettings";
   /**
    * Each constant is both the key passed to setValue and the get…Value helpers and an entry in
    * COLUMN_NAMES. Editing a string therefore changes where the value is stored, the name
    * getCaseSensitiveName returns and the label toString prints.
    */
   public static final String JIVE_MAIL_SETTINGS_ID = "jiveMailSettingsID";
   public static final String STORE_SCP_SERVICE_NAME = "storeSCPServiceName";
   public static final String AE_TITLE = "aeTitle";
   public static final String OVERWRITE_RESULTS = "overwriteResults";
   public static final String MAX_RETRY_COUNT = "maxRetryCount";
   public static final String MAX_MESSAGE_SIZE = "maxMessageSize";
   public static final String MAX_MESSAGE_GRACE_PERIOD_DAYS = "maxMessageGracePeriodDays";
   public static final String MAX_MESSAGE_RETREIVE_THREADS = "maxMessageRetreiveThreads";
   public static final String MAX_MESSAGE_PROCESSING_THREADS = "maxMessageProcessingThreads";
   public static final String SUBJECT = "subject";
   public static final String UA_HOST_NAME = "uaHostName";
   public static final String DIRECTORY_MESSAGES = "directoryMessages";
   public static final String DIRECTORY_NON_DICOM = "directoryNonDicom";
   public static final String DIRECTORY_TEMPORARY = "directoryTemporary";
   public static final String MESSAGE_SET_TIMEOUT = "messageSetTimeout";
   public static final String START_ONLY_ON_HOST = "startOnlyOnHost";
   public static final String RMI_CLIENT_PORT = "rmiClientPort";
   public static final String RMI_SERVER_PORT = "rmiServerPort";
   public static final String DELETE_STATISTICS_AFTER_DAYS = "deleteStatisticsAfterDays";

   /**
    * A CopyOnWriteArrayList lets callers iterate without locking, and each add copies the backing
    * array. That copying costs little here because the static block below fills the list once,
    * when the class is initialised.
    */
   public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

   static {
      // The order of these adds is the search order of getCaseSensitiveName and the line order of
      // toString. A new column needs its constant, an add here, its accessors and a matching check
      // in isModified.
      COLUMN_NAMES.add(JIVE_MAIL_SETTINGS_ID);
      COLUMN_NAMES.add(STORE_SCP_SERVICE_NAME);
      COLUMN_NAMES.add(AE_TITLE);
      COLUMN_NAMES.add(OVERWRITE_RESULTS);
      COLUMN_NAMES.add(MAX_RETRY_COUNT);
      COLUMN_NAMES.add(MAX_MESSAGE_SIZE);
      COLUMN_NAMES.add(MAX_MESSAGE_GRACE_PERIOD_DAYS);
      COLUMN_NAMES.add(MAX_MESSAGE_RETREIVE_THREADS);
      COLUMN_NAMES.add(MAX_MESSAGE_PROCESSING_THREADS);
      COLUMN_NAMES.add(SUBJECT);
      COLUMN_NAMES.add(UA_HOST_NAME);
      COLUMN_NAMES.add(DIRECTORY_MESSAGES);
      COLUMN_NAMES.add(DIRECTORY_NON_DICOM);
      COLUMN_NAMES.add(DIRECTORY_TEMPORARY);
      COLUMN_NAMES.add(MESSAGE_SET_TIMEOUT);
      COLUMN_NAMES.add(START_ONLY_ON_HOST);
      COLUMN_NAMES.add(RMI_CLIENT_PORT);
      COLUMN_NAMES.add(RMI_SERVER_PORT);
      COLUMN_NAMES.add(DELETE_STATISTICS_AFTER_DAYS);
   }

   /**
    * This constructor writes only these four columns; every other column is left to whatever the
    * base class provides.
    */
   public DicomMailGeneralSettings() {
      setOverwriteResults(false);                     //hql-default-table
      setRmiClientPort(0);                            //hql-default-table
      setRmiServerPort(0);                            //hql-default-table
      // 93 is also the fallback in getDeleteStatisticsAfterDays, and the overwrite and port
      // defaults likewise match their getters' fallbacks, so change each pair together.
      setDeleteStatisticsAfterDays(93);               //hql-default-table
   }

   /**
    * Delegates entirely to the base-class copy constructor and, unlike the no-argument
    * constructor, writes no defaults of its own.
    */
   public DicomMailGeneralSettings(DicomMailGeneralSettings copyFrom) {
      super(copyFrom);
   }

   /**
    * This ID is the only column that equals and hashCode use. Changing it on an instance already
    * held in a HashSet, or used as a HashMap key, leaves the instance filed under its old hash.
    */
   public void setJiveMailSettingsID(final long jiveMailSettingsID) {
      setValue(JIVE_MAIL_SETTINGS_ID, jiveMailSettingsID);                                                   //hql-default-table
   }
   public long getJiveMailSettingsID() {
      return getLongValue(JIVE_MAIL_SETTINGS_ID);
   }

   public void setStoreSCPServiceName(final String storeSCPServiceName) {
      setValue(STORE_SCP_SERVICE_NAME, storeSCPServiceName);                                                 //hql-default-table
   }
   /**
    * Rejects a string longer than 255 characters, counted by String.length in UTF-16 code units,
    * before storing it: exactly 255 passes and 256 throws, while null is stored as given. The
    * plain setter above stores any length.
    */
   public void setStoreSCPServiceNameWithCheck(final String storeSCPServiceName)
          throws IllegalArgumentException
   {
      if (storeSCPServiceName != null && storeSCPServiceName.length() > 255) {
         throw new IllegalArgumentException("Value too long for field storeSCPServiceName; limit = 255");
      }
      setValue(STORE_SCP_SERVICE_NAME, storeSCPServiceName);                                                 //hql-default-table
   }                                                                                                         
   public String getStoreSCPServiceName() {
      return getStringValue(STORE_SCP_SERVICE_NAME);
   }

   public void setAeTitle(final String aeTitle) {
      setValue(AE_TITLE, aeTitle);                                                                           //hql-default-table
   }
   /**
    * The length test runs first but is guarded by a null check, so a null value falls through to
    * the second test and is rejected there. Unlike the other checked setters in this class, this
    * one does not allow null.
    */
   public void setAeTitleWithCheck(final String aeTitle)
          throws IllegalArgumentException
   {
      if (aeTitle != null && aeTitle.length() > 255) {
         throw new IllegalArgumentException("Value too long for field aeTitle; limit = 255");
      }
      if (aeTitle == null) {
         throw new IllegalArgumentException("Value can't be null aeTitle");
      }
      setValue(AE_TITLE, aeTitle);                                                                           //hql-default-table
   }                                                                                                         
   public String getAeTitle() {
      return getStringValue(AE_TITLE);
   }

   public void setOverwriteResults(final boolean overwriteResults) {
      setValue(OVERWRITE_RESULTS, overwriteResults);                                                         //hql-default-table
   }
   /**
    * Passes false as the fallback, the same value the no-argument constructor stores.
    */
   public boolean isOverwriteResults() {
      return getBooleanValue(OVERWRITE_RESULTS, false);
   }

   public void setMaxRetryCount(final int maxRetryCount) {
      setValue(MAX_RETRY_COUNT, maxRetryCount);                                                              //hql-default-table
   }
   public int getMaxRetryCount() {
      return getIntegerValue(MAX_RETRY_COUNT);
   }

   public void setMaxMessageSize(final long maxMessageSize) {
      setValue(MAX_MESSAGE_SIZE, maxMessageSize);                                                            //hql-default-table
   }
   public long getMaxMessageSize() {
      return getLongValue(MAX_MESSAGE_SIZE);
   }

   public void setMaxMessageGracePeriodDays(final int maxMessageGracePeriodDays) {
      setValue(MAX_MESSAGE_GRACE_PERIOD_DAYS, maxMessageGracePeriodDays);                                    //hql-default-table
   }
   public int getMaxMessageGracePeriodDays() {
      return getIntegerValue(MAX_MESSAGE_GRACE_PERIOD_DAYS);
   }

   public void setMaxMessageRetreiveThreads(final int maxMessageRetreiveThreads) {
      setValue(MAX_MESSAGE_RETREIVE_THREADS, maxMessageRetreiveThreads);                                     //hql-default-table
   }
   public int getMaxMessageRetreiveThreads() {
      return getIntegerValue(MAX_MESSAGE_RETREIVE_THREADS);
   }

   public void setMaxMessageProcessingThreads(final int maxMessageProcessingThreads) {
      setValue(MAX_MESSAGE_PROCESSING_THREADS, maxMessageProcessingThreads);                                 //hql-default-table
   }
   public int getMaxMessageProcessingThreads() {
      return getIntegerValue(MAX_MESSAGE_PROCESSING_THREADS);
   }

   public void setSubject(final String subject) {
      setValue(SUBJECT, subject);                                                                            //hql-default-table
   }
   /**
    * Applies the same 255-character limit as the other checked setters and accepts a null subject.
    */
   public void setSubjectWithCheck(final String subject)
          throws IllegalArgumentException
   {
      if (subject != null && subject.length() > 255) {
         throw new IllegalArgumentException("Value too long for field subject; limit = 255");
      }
      setValue(SUBJECT, subject);                                                                            //hql-default-table
   }                                                                                                         
   public String getSubject() {
      return getStringValue(SUBJECT);
   }

   public void setUaHostName(final String uaHostName) {
      setValue(UA_HOST_NAME, uaHostName);                                                                    //hql-default-table
   }
   public void setUaHostNameWithCheck(final String uaHostName)
          throws IllegalArgumentException
   {
      if (uaHostName != null && uaHostName.length() > 255) {
         throw new IllegalArgumentException("Value too long for field uaHostName; limit = 255");
      }
      setValue(UA_HOST_NAME, uaHostName);                                                                    //hql-default-table
   }                                                                                                         
   public String getUaHostName() {
      return getStringValue(UA_HOST_NAME);
   }

   public void setDirectoryMessages(final String directoryMessages) {
      setValue(DIRECTORY_MESSAGES, directoryMessages);                                                       //hql-default-table
   }
   public void setDirectoryMessagesWithCheck(final String directoryMessages)
          throws IllegalArgumentException
   {
      if (directoryMessages != null && directoryMessages.length() > 255) {
         throw new IllegalArgumentException("Value too long for field directoryMessages; limit = 255");
      }
      setValue(DIRECTORY_MESSAGES, directoryMessages);                                                       //hql-default-table
   }                                                                                                         
   public String getDirectoryMessages() {
      return getStringValue(DIRECTORY_MESSAGES);
   }

   public void setDirectoryNonDicom(final String directoryNonDicom) {
      setValue(DIRECTORY_NON_DICOM, directoryNonDicom);                                                      //hql-default-table
   }
   public void setDirectoryNonDicomWithCheck(final String directoryNonDicom)
          throws IllegalArgumentException
   {
      if (directoryNonDicom != null && directoryNonDicom.length() > 255) {
         throw new IllegalArgumentException("Value too long for field directoryNonDicom; limit = 255");
      }
      setValue(DIRECTORY_NON_DICOM, directoryNonDicom);                                                      //hql-default-table
   }                                                                                                         
   public String getDirectoryNonDicom() {
      return getStringValue(DIRECTORY_NON_DICOM);
   }

   public void setDirectoryTemporary(final String directoryTemporary) {
      setValue(DIRECTORY_TEMPORARY, directoryTemporary);                                                     //hql-default-table
   }
   public void setDirectoryTemporaryWithCheck(final String directoryTemporary)
          throws IllegalArgumentException
   {
      if (directoryTemporary != null && directoryTemporary.length() > 255) {
         throw new IllegalArgumentException("Value too long for field directoryTemporary; limit = 255");
      }
      setValue(DIRECTORY_TEMPORARY, directoryTemporary);                                                     //hql-default-table
   }                                                                                                         
   public String getDirectoryTemporary() {
      return getStringValue(DIRECTORY_TEMPORARY);
   }

   public void setMessageSetTimeout(final long messageSetTimeout) {
      setValue(MESSAGE_SET_TIMEOUT, messageSetTimeout);                                                      //hql-default-table
   }
   public long getMessageSetTimeout() {
      return getLongValue(MESSAGE_SET_TIMEOUT);
   }

   public void setStartOnlyOnHost(final String startOnlyOnHost) {
      setValue(START_ONLY_ON_HOST, startOnlyOnHost);                                                         //hql-default-table
   }
   public void setStartOnlyOnHostWithCheck(final String startOnlyOnHost)
          throws IllegalArgumentException
   {
      if (startOnlyOnHost != null && startOnlyOnHost.length() > 255) {
         throw new IllegalArgumentException("Value too long for field startOnlyOnHost; limit = 255");
      }
      setValue(START_ONLY_ON_HOST, startOnlyOnHost);                                                         //hql-default-table
   }                                                                                                         
   public String getStartOnlyOnHost() {
      return getStringValue(START_ONLY_ON_HOST);
   }

   public void setRmiClientPort(final int rmiClientPort) {
      setValue(RMI_CLIENT_PORT, rmiClientPort);                                                              //hql-default-table
   }
   /**
    * Reads with fallback 0, matching the constructor default; getRmiServerPort below does the
    * same.
    */
   public int getRmiClientPort() {
      return getIntegerValue(RMI_CLIENT_PORT, 0);
   }

   public void setRmiServerPort(final int rmiServerPort) {
      setValue(RMI_SERVER_PORT, rmiServerPort);                                                              //hql-default-table
   }
   public int getRmiServerPort() {
      return getIntegerValue(RMI_SERVER_PORT, 0);
   }

   public void setDeleteStatisticsAfterDays(final int deleteStatisticsAfterDays) {
      setValue(DELETE_STATISTICS_AFTER_DAYS, deleteStatisticsAfterDays);                                     //hql-default-table
   }
   public int getDeleteStatisticsAfterDays() {
      return getIntegerValue(DELETE_STATISTICS_AFTER_DAYS, 93);
   }
   /**
    * Scans COLUMN_NAMES one by one, ignoring case, and returns the spelling stored in the list, so
    * "AETITLE" or "aetitle" yields "aeTitle". An unknown name returns null, and so does a null
    * argument, because equalsIgnoreCase(null) is false.
    */
   public String getCaseSensitiveName(final String columnName) {
      // The nineteen names differ by more than case, so at most one entry can match and the first
      // match is the only one.
      for (final String originalName : COLUMN_NAMES) {
         if (originalName.equalsIgnoreCase(columnName)) {
            return originalName;
         }
      }
      return null;
   }

   /**
    * Compares all nineteen columns through the typed getters, in COLUMN_NAMES order, and returns
    * true at the first difference; it returns false only when every column matches. Unlike equals,
    * which looks at the ID alone, this catches a change in any setting.
    */
   public boolean isModified(final DicomMailGeneralSettings compareTo) {
      // A missing comparison object counts as a change.
      if (compareTo == null) {
         return true;
      }

      // The ID is compared too, so two records holding identical settings under different IDs
      // count as modified.
      if (getJiveMailSettingsID() != compareTo.getJiveMailSettingsID()) {                //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      // Objects.equals treats two nulls as equal and a null against a non-null value as different,
      // so a string that is null on both sides is not a change.
      if (!Objects.equals(getStoreSCPServiceName(), compareTo.getStoreSCPServiceName())) {               //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (!Objects.equals(getAeTitle(), compareTo.getAeTitle())) {                       //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (isOverwriteResults() != compareTo.isOverwriteResults()) {                      //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getMaxRetryCount() != compareTo.getMaxRetryCount()) {                          //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getMaxMessageSize() != compareTo.getMaxMessageSize()) {                        //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getMaxMessageGracePeriodDays() != compareTo.getMaxMessageGracePeriodDays()) {  //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getMaxMessageRetreiveThreads() != compareTo.getMaxMessageRetreiveThreads()) {  //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getMaxMessageProcessingThreads() != compareTo.getMaxMessageProcessingThreads()) { //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (!Objects.equals(getSubject(), compareTo.getSubject())) {                       //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (!Objects.equals(getUaHostName(), compareTo.getUaHostName())) {                 //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (!Objects.equals(getDirectoryMessages(), compareTo.getDirectoryMessages())) {   //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (!Objects.equals(getDirectoryNonDicom(), compareTo.getDirectoryNonDicom())) {   //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (!Objects.equals(getDirectoryTemporary(), compareTo.getDirectoryTemporary())) { //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (getMessageSetTimeout() != compareTo.getMessageSetTimeout()) {                  //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (!Objects.equals(getStartOnlyOnHost(), compareTo.getStartOnlyOnHost())) {       //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (getRmiClientPort() != compareTo.getRmiClientPort()) {                          //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getRmiServerPort() != compareTo.getRmiServerPort()) {                          //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getDeleteStatisticsAfterDays() != compareTo.getDeleteStatisticsAfterDays()) {  //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      return false;
   }

   /**
    * Hashes only jiveMailSettingsID, which matches equals: the result is 31 * 1 plus the folded
    * ID, so ID 5 gives 36 and ID 0 gives 31.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;

      long longValue = getJiveMailSettingsID();
      // XOR with the upper 32 bits folds the long into an int the same way Long.hashCode does. For
      // ID 4294967296 (2^32), the fold gives 4294967297, whose low 32 bits are 1, so the result is
      // 32.
      result = 31 * result + (int) (longValue ^ (longValue >>> 32));

      return result;
   }

   /**
    * The same instance is equal; null and objects that are not DicomMailGeneralSettings are not.
    * Otherwise equality rests on jiveMailSettingsID alone, and every other column is ignored.
    */
   @Override
   public boolean equals(final Object obj) {
      // The identity short-circuit keeps an instance with ID 0 equal to itself, which the zero
      // test below would otherwise deny.
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof DicomMailGeneralSettings)) {
         return false;
      }
      final DicomMailGeneralSettings compareTo = (DicomMailGeneralSettings) obj;

      // An ID of zero makes this instance unequal to any other, so two records with no ID yet
      // never compare equal even when every setting matches, although both hash to 31.
      if (getJiveMailSettingsID() == 0) {
         return false;
      }

      if (getJiveMailSettingsID() != compareTo.getJiveMailSettingsID()) {
         return false;
      }

      return true;
   }

   /**
    * Builds a header line with the class name, then one "column: value" line per COLUMN_NAMES
    * entry, each ending in a newline. A null value prints as "null" through StringBuilder.append.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("DicomMailGeneralSettings").append("\n");
      // Iterates the column list rather than the stored values, so a column that was never set
      // still gets a line.
      for (String columnName : COLUMN_NAMES) {
         sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
      }
      return sb.toString();
   }
}
