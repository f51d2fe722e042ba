/*
 * Shows a blocking warning that a study is too old. The text is loaded from the viewer resource
 * bundle on each call, and the given day count replaces the ${days} placeholder, so 30 turns
 * "${days}" into "30".
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class StudyTooOldWarning {
  
    //interactive message box
    public static void showWarning(JFrame parent, int archiveTimeToDiskDays) {
    	ResourceInterface resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

    	String msg = resources.getResourceString("studytooold");
    	// Concatenating with "" turns the int into its decimal text before substitution.
    	msg = StringTool.replaceString(msg, "${days}", archiveTimeToDiskDays+"");
    	
    	VisusOptionPane.showMessageDialog(parent, msg,
    			resources.getResourceString("warning"),
    	        JOptionPane.WARNING_MESSAGE);
    }
}
