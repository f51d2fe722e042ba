/*
 * Finds a mail template file in a directory, preferring the version for the default locale's
 * language, and fills its variables with the addresses, dates, study values and patient values of
 * a DVStudyData.
 */
package com.fenvonor.dicommail.dv.template;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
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

public class MailTemplates
{
	/**
	 * The name test ignores case. With the default locale in German, for example,
	 * "template_de.txt" is chosen before "template.txt". If no name matches either prefix, the
	 * method returns null. When several names match, the order of the file iterator decides which
	 * one is returned.
	 */
	public static File findTemplate(String templateDirName)
		throws IOException
	{
		final List<String> templates = new ArrayList<String>();
		for (final FileIterator it = new FileIterator(new File(templateDirName), true, true); it.hasNext();)
		{
			final String name = it.nextFile().getName();
			// Collecting the names first allows two passes in priority order over the same set.
			if (name.toLowerCase().startsWith("template"))
			{
				templates.add(name);
			}
		}

		if (!templates.isEmpty())
		{
			final String languageCode = Locale.getDefault().getLanguage();
			for (final String name : templates)
			{
				if (name.toLowerCase().startsWith("template_" + languageCode))
				{
					return new File(templateDirName, name);
				}
			}

			for (final String name : templates)
			{
				if (name.toLowerCase().startsWith("template."))
				{
					return new File(templateDirName, name);
				}
			}
		}

		return null;
	}

	/**
	 * Each key is a variable name in the template. Dates are formatted with formatDate, so a
	 * missing date puts a null value into the map.
	 */
	public static String fillTemplate(String template, DVStudyData studyData)
	{
		final Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("MailFrom", studyData.getAddressesFrom());
		parameter.put("MailTo", studyData.getAddressesTo());
		parameter.put("MailReceivedFirst", formatDate(studyData.getDateReceivedFirstAsDate()));
		parameter.put("MailReceivedLast", formatDate(studyData.getDateReceivedLastAsDate()));
		parameter.put("MailSendFirst", formatDate(studyData.getDateSendFirstAsDate()));
		parameter.put("MailSendLast", formatDate(studyData.getDateSendLastAsDate()));

		parameter.put("StudyInstanceUID", studyData.getStudyInstanceUID());
		parameter.put("StudyDate", studyData.getStudyDate());
		parameter.put("StudyTime", studyData.getStudyTime());
		parameter.put("StudyDescription", studyData.getStudyDescription());
		parameter.put("StudyID", studyData.getStudyID());

		parameter.put("PatientName", studyData.getPatientName());
		parameter.put("PatientDayOfBirth", studyData.getPatientBirthDate());
		parameter.put("PatientGender", studyData.getPatientSex());
		parameter.put("PatientID", studyData.getPatientID());

		return TextTemplates.replaceVariables(template, parameter);
	}

	/**
	 * Returns null for a null date instead of formatting it.
	 */
	public static String formatDate(Date date)
	{
		String retval = null;
		if (date != null)
		{
			retval = DateUtils.format(date, "");
		}
		return retval;
	}
}
