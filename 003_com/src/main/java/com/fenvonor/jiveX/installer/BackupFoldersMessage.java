/*
 * Installer wizard panel that shows a localized description above a scrolling list of files or
 * folders, each shown in double quotes. The texts come from a resource bundle, with the package
 * name and version filled in, and they must be loaded before the components are built. The panel
 * starts disabled and is enabled once the first new entry arrives through addObjectToBackupList,
 * which then rebuilds the whole list.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class BackupFoldersMessage
    extends VisusWizardPanel
{

    public static final String PANEL_NAME = "BackupFoldersMessage";

    /**
     * Raw entries in insertion order, without duplicates; backupList holds their quoted display
     * form.
     */
    private Vector backups = new Vector();
    protected String jExpressLabelText;
    protected String panelDescription;

    private JTextArea textAreaDescription;

    protected ResourceInterface resourceInterface;
	private DefaultListModel backupList;
	private JScrollPane backupListPane;



	public BackupFoldersMessage(PropertyList properties, Log errorLog)
        throws Exception
    {
        super(properties, errorLog);
        
        // Must run before the text area below is created, because it sets panelDescription.
        initializeTexts();
        
        backupList = new DefaultListModel();
        JList jList = new JList(backupList);
        backupListPane = new JScrollPane(jList);
        
        textAreaDescription = new JTextArea(panelDescription);
        textAreaDescription.setEditable(false);

        // Copying the panel's colours and font makes the read-only text area look like plain panel
        // text, and the 10-pixel bottom border separates it from the list.
        textAreaDescription.setBackground(getBackground());
        textAreaDescription.setForeground(getForeground());
        textAreaDescription.setFont(getFont());
        textAreaDescription.setLineWrap(true);
        textAreaDescription.setWrapStyleWord(true);
        textAreaDescription.setBorder(new EmptyBorder(0, 0, 10, 0));

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add("North", textAreaDescription);
		centerPanel.add("Center", backupListPane);
        add("Center", centerPanel);
        // Empty side panels act as margins around the centre content.
        add("West", new JPanel());
        add("East", new JPanel());
        
        // Stays disabled until addObjectToList accepts an entry.
        setEnabled(false);

    }
    
    public String getName()
    {
        return PANEL_NAME;
    }
    
	/**
	 * Looks up the panel registered under PANEL_NAME and casts it; a different panel type under
	 * that name throws ClassCastException.
	 */
	public static BackupFoldersMessage getBackupFoldersMessage(VisusWizardPanel wizardPanel)
	{
		return (BackupFoldersMessage) wizardPanel.getPanel(PANEL_NAME);
	}
    
	/**
	 * Clears the display model and refills it from backups, wrapping each entry in quotes, e.g.
	 * /data/old becomes "/data/old".
	 */
	private void updateList()
	{
		backupList.clear();
		for (int i=0; i<backups.size(); i++)
		{
			String listEntry = (String)backups.get(i);
			listEntry = "\"" + listEntry + "\"";
			backupList.addElement(listEntry);
		}
	}

    protected void initializeTexts()
    {        
    	Properties props = getPropertyList();
    	// These defaults apply when the property list lacks the keys; the joined name and version
    	// replace ${application} in the description.
    	String package_name = props.getProperty("packageName", "JiveX");
    	String package_version = props.getProperty("packageVersion", "4.0");
    	String application = package_name + " " + package_version;
        resourceInterface = new ResourceBundleResourceImpl(getClass(),
        		"./resources/LanguageResources");
        jExpressLabelText =
            resourceInterface.getResourceString("backupFoldersPanelTitle");
        panelDescription = StringTool.replaceString(resourceInterface
            .getResourceString("backupFoldersPanelDescription"), 
            		"${application}", application);
    }

    public boolean isPreviousButtonEnabled()
    {
        // Going back from this panel is never offered.
        return false;
    }
    
    public void addObjectToBackupList(String fileOrFolder)
    {
    	addObjectToList(fileOrFolder);
    }

	protected void addObjectToList(String fileOrFolder)
	{
		// Entries that isDefined rejects, and repeats, are ignored and leave the panel and list
		// unchanged.
		if (isDefined(fileOrFolder) && !backups.contains(fileOrFolder)) {
    		backups.add(fileOrFolder);
        	setEnabled(true);
        	
        	updateList();
    	}
	}

	/**
	 * Standalone harness that shows the panel with the absolute path of the current directory as
	 * its only entry.
	 */
	public static void main(String[] args)
        throws Exception
    {
    	SetupPanelTester app = new SetupPanelTester();
    	app.addPanelClass(BackupFoldersMessage.class);
    	
    	((BackupFoldersMessage)app.getPanel(BackupFoldersMessage.PANEL_NAME)).addObjectToBackupList(
    			new File(".").getAbsolutePath());
    	app.start();
    }
}
