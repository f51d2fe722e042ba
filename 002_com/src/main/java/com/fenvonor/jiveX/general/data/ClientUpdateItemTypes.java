/*
 * Holds the string constants that ClientUpdateItem stores as its update type, plus a read-only
 * list of the accepted ones.
 */
package com.fenvonor.jiveX.general.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constant definitions for ClientUpdateItem.
 *
 * @see ClientUpdateItem
 */
public final class ClientUpdateItemTypes
{

   /**
    * ClientUpdateItem.getUpdateType returns this when no type is set, so equals and hashCode treat
    * an unset type and an explicit UNKNOWN the same.
    */
   public static final String UNKNOWN = "UNKNOWN";
   public static final String MERGE_STUDIES = "MERGE_STUDIES";
   public static final String MERGE_SERIES = "MERGE_SERIES";
   public static final String EXTRACT_SERIES = "EXTRACT_SERIES";
   public static final String EXTRACT_INSTANCES = "EXTRACT_INSTANCES";
   public static final String COPY_SERIES = "COPY_SERIES";
   public static final String COPY_INSTANCES = "COPY_INSTANCES";
   public static final String MOVE_SERIES = "MOVE_SERIES";
   public static final String MOVE_INSTANCES = "MOVE_INSTANCES";
   public static final String UPDATE_STUDY = "UPDATE_STUDY";
   public static final String UPDATE_SERIES = "UPDATE_SERIES";
   public static final String UPDATE_INSTANCE = "UPDATE_INSTANCE";
   public static final String UPDATE_STUDY_INSTANCE_UID = "UPDATE_STUDY_INSTANCE_UID";
   /**
    * Lists all twelve constants except UNKNOWN; any add or remove on the list throws
    * UnsupportedOperationException.
    */
   public static final List<String> VALID_VALUES = Collections.unmodifiableList(Arrays.asList(
         MERGE_STUDIES, MERGE_SERIES, EXTRACT_SERIES, EXTRACT_INSTANCES, COPY_SERIES, COPY_INSTANCES,
         MOVE_SERIES, MOVE_INSTANCES, UPDATE_STUDY, UPDATE_SERIES, UPDATE_INSTANCE,
         UPDATE_STUDY_INSTANCE_UID));

   /**
    * The private constructor means no instances are made; callers use only the static constants.
    */
   private ClientUpdateItemTypes()
   {
   }


}
