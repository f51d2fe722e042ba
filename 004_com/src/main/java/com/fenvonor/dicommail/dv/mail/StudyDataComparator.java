/*
 * Orders study records with one shared, stateless instance. Nulls sort first, and two nulls are
 * equal. Otherwise the keys are patient ID, patient name, study date, study time, first-received
 * time and study instance UID, each checked only when all earlier keys are equal.
 */
package com.fenvonor.dicommail.dv.mail;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.text.ValueComparator;

import java.util.Comparator;

public class StudyDataComparator implements Comparator<DVStudyData>
{
   private static final StudyDataComparator   INSTANCE = new StudyDataComparator();

   public static final StudyDataComparator getInstance()
   {
      return INSTANCE;
   }

   @Override
   public final int compare(DVStudyData a, DVStudyData b)
   {
      if (a == null && b == null)
      {
         return 0;
      }
      if (a == null)
      {
         return -1;
      }
      if (b == null)
      {
         return 1;
      }
      int result = ValueComparator.compareValues(a.getPatientID(), b.getPatientID());
      if (result == 0)
      {
         result = ValueComparator.compareValues(a.getPatientName(), b.getPatientName());
      }
      if (result == 0)
      {
         result = ValueComparator.compareValues(a.getStudyDate(), b.getStudyDate());
      }
      if (result == 0)
      {
         result = ValueComparator.compareValues(a.getStudyTime(), b.getStudyTime());
      }
      if (result == 0)
      {
         // First-received is compared numerically through Long, so earlier receipt sorts first.
         result = Long.valueOf(a.getDateReceivedFirst()).compareTo(Long.valueOf(b.getDateReceivedFirst()));
      }
      if (result == 0)
      {
         result = ValueComparator.compareValues(a.getStudyInstanceUID(), b.getStudyInstanceUID());
      }
      return result;
   }
}
