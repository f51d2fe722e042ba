/*
 * Shows a warning dialog built from the multipleUsersMsg resource, with ${appname} and ${user}
 * replaced by the first two command-line arguments.
 */
package com.fenvonor.jiveX.tools;

import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import javax.swing.JOptionPane;

public class StartMessageBox
{
	public static void main(String args[])
	{
		CezanneLookAndFeelManager.initLookAndFeel();

		Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT);
		String message = resources.getString("multipleUsersMsg");
		
		// Fewer than two arguments throw ArrayIndexOutOfBoundsException before any dialog appears;
		// String.replace swaps every occurrence of each placeholder, not only the first.
		message = message.replace("${appname}", args[0]);
		message = message.replace("${user}", args[1]);

		String title = resources.getString("multipleUsersMsgTitle");
		
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
