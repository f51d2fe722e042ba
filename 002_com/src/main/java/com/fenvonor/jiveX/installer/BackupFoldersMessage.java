/*
 * A wizard panel that shows a read-only description above a scrolling list of strings added
 * through addObjectToBackupList. Entries live in a Vector, and the displayed list model is rebuilt
 * from it on each accepted addition, with every entry wrapped in double quotes. The description
 * comes from a resource bundle, with ${application} replaced by the package name and version from
 * the property list. The panel starts disabled and enables itself once the first entry is
 * accepted. Moving back is never allowed, and main runs the panel standalone in SetupPanelTester.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A panel that lists the files and folders that were backed up.
 * <p>
 * This panel is getted like this.<br>
 * <pre>
 *     VisusWizardPanel wizardPanel;
 *     BackupFoldersMessage installerPanel = BackupFoldersMessage.getBackupFoldersMessage(wizardPanel);
 * </pre>
 * <p>
 * 
 */
public class BackupFoldersMessage extends VisusWizardPanel
{
   //
   // Constants
   //

   public static final String PANEL_NAME = "BackupFoldersMessage";

	/**
	 * Accepted entries in insertion order, without duplicates; updateList copies them into
	 * backupList.
	 */
	private Vector backups = new Vector();

   protected String jExpressLabelText;
   protected String panelDescription;

   private JTextArea textAreaDescription;
   protected ResourceInterface resourceInterface;
   

   private DefaultListModel backupList;
   private JScrollPane backupListPane;

	//
   // Constructor
   //

   /**
    * Constructor.
    */
   public BackupFoldersMessage(PropertyList properties, Log errorLog)
      throws Exception
   {
      // initializeTexts must run before the text area is built, because panelDescription is read
      // when it is created.
      super(properties, errorLog);

      // Start with the default texts.
      initializeTexts();

      backupList = new DefaultListModel();
      JList jList = new JList(backupList);

      backupListPane = new JScrollPane(jList);
		
		textAreaDescription =  new JTextArea(panelDescription);
		textAreaDescription.setEditable(false);
		// Copying the panel's colours and font makes the text area blend into the panel.
		textAreaDescription.setBackground( getBackground());
		textAreaDescription.setForeground( getForeground());
		textAreaDescription.setFont( getFont());
		textAreaDescription.setLineWrap(true);
		textAreaDescription.setWrapStyleWord(true);
		// Leaves a 10-pixel gap below the description, before the list.
		textAreaDescription.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 10, 0));
		
      JPanel centerPanel = new JPanel( new CezanneBorderLayout());
		centerPanel.add( "North", textAreaDescription);
		centerPanel.add( "Center", backupListPane);

      add( "Center", centerPanel);
      add( "West", new JPanel());
      add( "East", new JPanel());
      // Disabled while the list is empty; addObjectToList enables it on the first accepted entry.
      setEnabled(false);
   }

   /** Get the panel's unique name. */
   public String getName()
   {
      return PANEL_NAME;
   }

	/** Get the panel. */
   public static BackupFoldersMessage getBackupFoldersMessage(VisusWizardPanel wizardPanel)
   {
      // A panel registered under this name that is of another type would raise a
      // ClassCastException here.
      return (BackupFoldersMessage)wizardPanel.getPanel( PANEL_NAME);
   }

	/**
	* Updates the list.
	*/
	private void updateList()
	{
		// Rebuilds the whole model from backups instead of appending, so the list always matches
		// the Vector.
		backupList.clear();
		for (int i = 0; i < backups.size(); i++) {
			String listEntry = (String)backups.get(i);
			// A char concatenated with a String gives a String, so C:\data is shown as "C:\data".
			listEntry = '\"' + listEntry + '\"';			
			backupList.addElement(listEntry);
		}
	}
	
   protected void initializeTexts()
   {
      //
      // Load the panel's internationalized properties from a resource file.
      //
		Properties props = getPropertyList();

      // With neither property set, application becomes "JiveX 4.0".
      String package_name = props.getProperty( "packageName", "JiveX");
      String package_version = props.getProperty( "packageVersion", "4.0");
      String application = package_name +" "+ package_version;
      
      resourceInterface = new ResourceBundleResourceImpl( getClass(), "./resources/LanguageResources");
      
		// Inserts the name and version wherever ${application} appears in the bundle text.
		panelDescription = StringTool.replaceString( resourceInterface.getResourceString( "backupFoldersPanelDescription"), "${application}", application);
   }

   /** Can't move backward. */
   public boolean isPreviousButtonEnabled()  {
      return false;
   }

	/**
	* Add backup object to the list
	*/
	public void addObjectToBackupList(String s)
	{
		// Public entry point; the work is done in the protected addObjectToList, which subclasses
		// can override.
		addObjectToList(s);
	}
	
   protected void addObjectToList(String s)
   {
      // Entries rejected by isDefined are ignored.
      if (!isDefined(s)) 
		{
         return;
      } 
		else if (backups.contains(s)) 
		{
         // Don't add it if it's already in the list.
         return;
      }
      backups.add(s);
      // Enabling here is what turns the panel on after the constructor disabled it.
      setEnabled(true);
      updateList();
   } 

   public static void main(String[] args)
      throws Exception
   {
      SetupPanelTester app = new SetupPanelTester();
		app.addPanelClass(BackupFoldersMessage.class);
		BackupFoldersMessage backupFolderTestPanel = (BackupFoldersMessage)app.getPanel(PANEL_NAME);
		// Adds the current directory's absolute path so the tester shows one entry.
		backupFolderTestPanel.addObjectToBackupList(new File(".").getAbsolutePath());
      app.start();
   }
}
