/*
 * Shows a notice whose text is the bundle's studytooold message with the ${days} placeholder
 * replaced by the given count, titled with the bundle's warning text; each call loads the bundle
 * again.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import javax.swing.JFrame;

public class StudyExpiredWarning
{

	public static void showStudyExpiredWarning(JFrame parent, int days)
	{
		ResourceInterface bundle = new BundleResource(
				"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

		String msg = StringTool.replaceString(bundle.getResourceString("studytooold"),
				"${days}", "" + days);

		VisusOptionPane.showNotice(parent, msg, bundle.getResourceString("warning"),
				2);

	}

}
