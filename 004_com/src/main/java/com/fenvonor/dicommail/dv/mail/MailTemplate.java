/*
 * Helpers for mail text built from study data: they find a template file in a directory and fill
 * in its placeholders. findTemplateFile prefers a file for the default locale's language and falls
 * back to a generic one. replacePlaceholders maps the study's mail, study and patient fields to
 * placeholder names and hands them to TextTemplates.
 */
package com.fenvonor.dicommail.dv.mail;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.templates.TextTemplates;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MailTemplate
{
   /**
    * Names are matched case-insensitively. With default language "de", "Template_de.txt" wins over
    * "template.txt"; if only something like "templateX.txt" exists, neither pattern matches and
    * null is returned. Among several matches, the iterator's order decides.
    */
   public static File findTemplateFile(String directory) throws IOException
   {
      List<String> files = new ArrayList<String>();

      FileIterator iterator = new FileIterator(new File(directory), true, true);
      while (iterator.hasNext())
      {
         String filename = iterator.nextFile().getName();
         if (filename.toLowerCase().startsWith("template"))
         {
            files.add(filename);
         }
      }

      if (!files.isEmpty())
      {
         String language = Locale.getDefault().getLanguage();

         for (String filename : files)
         {
            if (filename.toLowerCase().startsWith("template_" + language))
            {
               return new File(directory, filename);
            }
         }
         for (String filename : files)
         {
            if (filename.toLowerCase().startsWith("template."))
            {
               return new File(directory, filename);
            }
         }

      }
      return null;
   }

   /**
    * Replacing placeholders from the template by values from the study data.
    */
   public static String replacePlaceholders(final String template, final DVStudyData data)
   {
      // Keys are the placeholder names, e.g. PatientDayOfBirth carries the birth date; values may
      // be null, such as a date the study does not have.
      Map<String, String> map = new HashMap<String, String>();

      map.put("MailFrom", data.getAddressesFrom());
      map.put("MailTo", data.getAddressesTo());

      map.put("MailReceivedFirst", formatDate(data.getDateReceivedFirstAsDate()));
      map.put("MailReceivedLast", formatDate(data.getDateReceivedLastAsDate()));
      map.put("MailSendFirst", formatDate(data.getDateSendFirstAsDate()));
      map.put("MailSendLast", formatDate(data.getDateSendLastAsDate()));

      map.put("StudyInstanceUID", data.getStudyInstanceUID());
      map.put("StudyDate", data.getStudyDate());
      map.put("StudyTime", data.getStudyTime());
      map.put("StudyDescription", data.getStudyDescription());
      map.put("StudyID", data.getStudyID());

      map.put("PatientName", data.getPatientName());
      map.put("PatientDayOfBirth", data.getPatientBirthDate());
      map.put("PatientGender", data.getPatientSex());
      map.put("PatientID", data.getPatientID());

      return TextTemplates.replace(template, map);
   }

   /**
    * A null date gives null, so its placeholder gets no value instead of failing.
    */
   public static String formatDate(final Date date)
   {
      if (date != null)
      {
         return DateUtils.format(date, "");
      }
      return null;
   }
}
