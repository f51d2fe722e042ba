/*
 * Wizard panel where the installer picks a JDBC driver library and connection URL, either from
 * numbered presets in the shared property list or from one final editable "user defined" entry.
 * initGlobalVariables reads the JCS_DB_NAMEn, JCS_DB_CPn and JCS_DB_JDBCn properties into parallel
 * arrays, resolves their placeholders and writes the results back. The combo box index selects a
 * slot in those arrays, and selectionChanged copies that slot into the text fields. Edits to the
 * user-defined slot are checked by memorizeCustomDBSettings, and isOk stores the chosen driver
 * path and URL as install properties. For "Archiving" installs the URL comes from a remote
 * workstation profile over RMI, and the panel is skipped.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.general.rmi.workstationprofile.user.WorkstationProfileUserRMI;
import com.fenvonor.tools.lang.ChainedRuntimeException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.multilanguage.MultiLanguage;
import com.fenvonor.tools.multilanguage.MultiLanguageFileChooser;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.tools.swing.filechooser.VisusFileFilter;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Specific panel for database selection dialog for jiveX (CS-version) database
 * settings. First, it shows the available database settings and allows the selection
 * of a pre-config setting or the import of a user-defined jdbc-lib file and a user-defined
 * jdbc-string.
 */
public class JiveXCSDBSelectionForm extends VisusWizardPanel {
	
	/**
	 * the filechooser resourcefile
	 */
	private static String filechooserResourceCfgFile = "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg";
	
	/**
	 * the unique name for this panel.
	 */
	public final static String PANEL_NAME="JiveXCSDBSelectionForm";

	/**
	 * Display texts, filled by initializeTexts in English and replaced by German ones for a German
	 * locale; they must be set before createPanelDB builds the labels.
	 */
	private String jExpressLabelText;
	private String invalidDriverJarMsg;


	private String databaseSelectorText;
	private String databaseDriverText;
	private String databaseStringText;
	
	JTextField textFieldDatabaseDriver;
	JTextField textFieldDatabaseString;
	
	JComboBox comboBoxDatabaseSelector;

	JButton buttonShowFileChooser;
	JPanel panelDatabaseDriver;
	
	JCheckBox checkboxTestDriver;
	String checkboxTestDriverText;
	
	/**
	 * Slot in the parallel arrays that the public getters read; it is set to 0 by
	 * initGlobalVariables and afterwards changed only by selectionChanged.
	 */
	int selectedDatabaseIndex;
	
	/**
	 * Created on the first click of the "..." button and reused after that.
	 */
	MultiLanguageFileChooser fileChooser = null;
	
	/**
	 * Parallel arrays of length numberOfDBPresets+1. Slot i below numberOfDBPresets holds preset
	 * i+1, and the last slot holds the user-defined entry; jcsDBString_originals keeps each URL
	 * before placeholder replacement.
	 */
	String[]
	jcsDBNames,
	jcsDBClasspath,
	jcsDBString,
	jcsDBString_originals;
	int numberOfDBPresets = 0;
	
/**
 * True when the install type is "Archiving", ignoring case (set in setActive); it switches
 * getJDBC_URL to the remote lookup and makes isOk skip the driver-path check.
 */
private boolean useRemoteServer=false;	
	
	public JiveXCSDBSelectionForm(
			PropertyList propertiesI,
			Log errlogI)
			throws Exception
	{
		super(propertiesI, errlogI);
		// Must run before createPanelDB, which reads jcsDBNames and slot 0 of the arrays; slot 0
		// exists even with no presets because the arrays are one longer than the preset count.
		initGlobalVariables();
		
		initializeTexts();
		
		setPanelTitle(jExpressLabelText);
		add(BorderLayout.CENTER, createPanelDB());
	}
	
	private JPanel createPanelDB() {
		JPanel panelDB = new JPanel();
		
		BoxLayout layout = new BoxLayout(panelDB, BoxLayout.Y_AXIS);
		panelDB.setLayout(layout);
		
		// labels
		buttonShowFileChooser = new JButton("...");
		buttonShowFileChooser.setMargin(new Insets(0, 4, 0, 4));
		JLabel labelDB = new JLabel(databaseSelectorText, JLabel.LEFT);
		JLabel labelDriver = new JLabel(databaseDriverText, JLabel.LEFT);
		JLabel labelString = new JLabel(databaseStringText, JLabel.LEFT);
		// comboBoxSelector
		comboBoxDatabaseSelector = new VisusJComboBox(jcsDBNames);
		// textInputs
		textFieldDatabaseDriver = new JTextField(jcsDBClasspath[0]);
		textFieldDatabaseString = new JTextField(jcsDBString[0]);
		
		// align
		labelDB.setAlignmentX(Component.LEFT_ALIGNMENT);
		labelDriver.setAlignmentX(Component.LEFT_ALIGNMENT);
		labelString.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		comboBoxDatabaseSelector.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldDatabaseDriver.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldDatabaseString.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// put path-textbox and button on a panel with a borderlayout
		panelDatabaseDriver=new JPanel(new BorderLayout(0,0));
		panelDatabaseDriver.add(BorderLayout.CENTER,textFieldDatabaseDriver);
		panelDatabaseDriver.add(BorderLayout.EAST,buttonShowFileChooser);
		panelDatabaseDriver.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// checkbox (hidden)
		checkboxTestDriver=new JCheckBox(" "+checkboxTestDriverText);
		checkboxTestDriver.setSelected(false);
		checkboxTestDriver.setVisible(false);

		Dimension maxSize = comboBoxDatabaseSelector.getMaximumSize();
		// Preferred combo size with the width raised to at least 350, so a preferred width of 200
		// becomes 350 and 420 stays 420.
		maxSize=comboBoxDatabaseSelector.getPreferredSize();
		maxSize.width = Math.max(350, maxSize.width);
		// A height above 100 is replaced by the font's line height plus 4; for example, a line
		// height of 16 gives 20.
		if (maxSize.height > 100) {
			maxSize.height = 
				comboBoxDatabaseSelector.getFontMetrics(comboBoxDatabaseSelector.getFont()).getHeight() + 4;
		}
		// The same width and height go to all four rows, so the BoxLayout column keeps them
		// aligned and equally wide.
		fixSize(comboBoxDatabaseSelector, maxSize);
		fixSize(panelDatabaseDriver, maxSize);
		fixSize(textFieldDatabaseString, maxSize);
		fixSize(checkboxTestDriver, maxSize);
		
		panelDB.add(labelDB);
		panelDB.add(comboBoxDatabaseSelector);
		panelDB.add(new JLabel(" "));
		panelDB.add(labelDriver);
		panelDB.add(panelDatabaseDriver);
		panelDB.add(new JLabel(" "));
		panelDB.add(labelString);
		panelDB.add(textFieldDatabaseString);
		panelDB.add(new JLabel(" "));
		panelDB.add(new JLabel(" "));
		panelDB.add(checkboxTestDriver);
		
		add(BorderLayout.WEST, new JPanel());
		add(BorderLayout.EAST, new JPanel());
		
		// One listener serves the button, the combo box and both text fields, dispatching by event
		// source; pressing Enter in a text field validates the custom entry, and exceptions are
		// logged instead of escaping the event thread.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource().equals(buttonShowFileChooser)) {
						showFileChooser();
					}
					if (e.getSource().equals(comboBoxDatabaseSelector)) {
						selectionChanged();
					}
					if (e.getSource() instanceof JTextField) {
						memorizeCustomDBSettings();
					}
				} catch (Exception ex) {
					error(ex);
				}
			}
		};
		// Leaving either text field also validates, so invalid custom input shows the message as
		// soon as focus moves away.
		FocusAdapter focusListener = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				try {
					memorizeCustomDBSettings();
				} catch (Exception ex) {
					error(ex);
				}
			}
		};
		buttonShowFileChooser.addActionListener(actionListener);
		comboBoxDatabaseSelector.addActionListener(actionListener);
		textFieldDatabaseDriver.addActionListener(actionListener);
		textFieldDatabaseString.addActionListener(actionListener);
		textFieldDatabaseDriver.addFocusListener(focusListener);
		textFieldDatabaseString.addFocusListener(focusListener);
		// Slot 0 is selected at start, and only the last, user-defined slot is editable.
		setInputFieldsEnabled(false);

		return panelDB;
	}
	
	/**
	 * Sets maximum, preferred and current size, so the layout neither stretches nor shrinks the
	 * component.
	 */
	private void fixSize(Component comp, Dimension size) {
		comp.setMaximumSize(size);
		comp.setPreferredSize(size);
		comp.setSize(size);
	}
	
	/**
	 * unique/identifying name for this panel.
	 * @return this panel name {@link JiveXCSDBSelectionForm#PANEL_NAME}
	 */
	public String getName(){
		return JiveXCSDBSelectionForm.PANEL_NAME;
	}
	
	/**
	 * Handy method to get access to the (here defined) unique
	 * instance of the VisusWizardPanel of this class.
	 * 
	 * @param wizardPanel
	 *			any instance of VisusWizard, which knows this 
	 *			panel in its list of panels.
	 * @return the panel registered under {@link #PANEL_NAME}
	 */
	public static JiveXCSDBSelectionForm getJiveXCSDBSelectionForm(
			VisusWizardPanel wizardPanel)
	{
		return (JiveXCSDBSelectionForm) wizardPanel.getPanel(
				JiveXCSDBSelectionForm.PANEL_NAME);
	}

	/**
	 * Gets the current settings from the userdefined dbfile/url textbox, and 
	 * changes the classpath/url in the array of available settings {@link #jcsDBClasspath},
	 * {@link #jcsDBString}.
	 * This is called by the actionListeners for the userdefined dbfile/url textfields and
	 * the focusListener for the userdefined dbfile/url textfields
	 * @return true=success, false=invalid user-defined db connection info
	 * @throws UndefinedPropertyException 
	 */
	private boolean memorizeCustomDBSettings() throws UndefinedPropertyException{
		// Does nothing and returns true unless the last combo entry is selected.
		boolean result=true;
		
		if(isCustomDBSelected()){
			String
				newDBUrl=textFieldDatabaseString.getText(),
				newDBFile=textFieldDatabaseDriver.getText();
			
			File file=new File(newDBFile);
			// A relative path is resolved against the application directory only for the existence
			// check. For example, "db/x.jar" is checked as <appDir>/db/x.jar but stored as typed.
			if (!file.isAbsolute())
				file = new File(new File(getApplicationDirectory()), newDBFile);
				
			if(	isDefined(newDBFile) 
				&& file.isFile()
				&& isDefined(newDBUrl))
			{
				// exchange the entries in the internal arrays of selectable databases
				// with the custom ones from the userinput.
					jcsDBString[jcsDBString.length-1]=newDBUrl;
					// Uses jcsDBString.length-1 as the index; both arrays have the same length, so
					// this is the user-defined slot of the classpath array.
					jcsDBClasspath[jcsDBString.length-1]=new File(newDBFile).getPath();
			}else{
				// invalid db-lib and db-url
				result=false;
				// The failure is always logged; the dialog is skipped in silent installs, and the
				// false result makes isOk refuse to advance.
				error(invalidDriverJarMsg+"\n\t"+file);
				if(!isSilentInstall())
					JOptionPane.showMessageDialog(this, invalidDriverJarMsg);
			}
		}
		
		return result;
	}
		
	/**
	 * updates the enabled status of the userdefined dbfile/url textfields and the filechooserbutton.
	 * @param enabled
	 */
	private void setInputFieldsEnabled(boolean enabled){
		if (textFieldDatabaseDriver!=null)
			textFieldDatabaseDriver.setEnabled(enabled);
		if (textFieldDatabaseString!=null)
			textFieldDatabaseString.setEnabled(enabled);
		if(buttonShowFileChooser!=null)
			buttonShowFileChooser.setEnabled(enabled);
	}

	/**
	 * Renews the dbfile/url textfields with the newly selected settings.
	 * Also updated enable-status of filechooserbutton and dbfile/url textfields for 
	 * userdefined db settings.
	 */
	private void selectionChanged(){
		// Only the last entry, the user-defined one, may be edited.
		if (isCustomDBSelected())
			setInputFieldsEnabled(true);
		else
			setInputFieldsEnabled(false);
	
		int newSelectedIndex=comboBoxDatabaseSelector.getSelectedIndex();
		// The fields show the selected slot; for the user-defined slot this is its last memorized
		// driver path and URL.
		textFieldDatabaseDriver.setText(jcsDBClasspath[newSelectedIndex]);
		textFieldDatabaseString.setText(jcsDBString[newSelectedIndex]);	
		
		selectedDatabaseIndex = newSelectedIndex;

		// enable mysql install procedure!
		setEnabledNamedPanel("JiveXCSDBInstallMySQLOSX", isInternalDatabase());
		setEnabledNamedPanel("JiveXCSDBInstallMySQLLinux", isInternalDatabase());
	}
	
	/**
	 * @return true, if userdefined db settings are selected.
	 */
	private boolean isCustomDBSelected() {
		// The user-defined entry is always the last combo item, because initGlobalVariables places
		// it at the end of jcsDBNames.
		int currentSelectedIndex=comboBoxDatabaseSelector.getSelectedIndex();
		return (currentSelectedIndex==comboBoxDatabaseSelector.getItemCount()-1);
	}

	/**
	 * shows a filechooser for selection of a userdefined db connectorfile.
	 * @throws UndefinedPropertyException 
	 */
	private void showFileChooser() throws UndefinedPropertyException {
		// On first use, creates the "FileChooser" language instance, sets it to this panel's
		// locale, adds a jar/zip filter and starts in <appDir>/db.
		if (fileChooser == null) {
			MultiLanguage.createInstance("FileChooser", filechooserResourceCfgFile, true);
			MultiLanguage fc = MultiLanguage.getInstance("FileChooser");
			fileChooser = new MultiLanguageFileChooser();
			fc.setLanguage(getLocale());
			
			VisusFileFilter ff = new VisusFileFilter("jar zip","JAR and ZIP archives (*.jar,*.zip)");
			fileChooser.addChoosableFileFilter(ff);

			fileChooser.setCurrentDirectory(new File(getApplicationDirectory(), "db"));
		} 
		
		int returnVal=fileChooser.showOpenDialog(getParent());
		// Only an approved selection continues.
		if(returnVal==JFileChooser.CANCEL_OPTION||returnVal==JFileChooser.ERROR_OPTION)
			return; // the dialog was left by the user
		File selectedFile=fileChooser.getSelectedFile();
		// An existing file is stored by absolute path in the user-defined slot and shown in the
		// driver field; it is validated as a driver only later, by memorizeCustomDBSettings.
		if( selectedFile.exists() ) 
		{
			jcsDBClasspath[jcsDBClasspath.length-1]=selectedFile.getAbsolutePath();
			textFieldDatabaseDriver.setText( jcsDBClasspath[jcsDBClasspath.length-1] );
		}	
	}
	
	/**
	 * sets the panel texts, German if the selected locale is German.
	 */
	private void initializeTexts() {
			jExpressLabelText             = "Database Configuration";
			databaseSelectorText          = "Select Database";
			databaseDriverText            = "JDBC Driver";
			databaseStringText            = "JDBC URL";
			checkboxTestDriverText        = "test selected JDBC Driver";
			invalidDriverJarMsg           = "The selected JDBC Connector is not valid!\n\n"
											+"The library file does not exist or is no \n"
											+"valid driver file, or the Connector URL is\n"
											+"no valid URL. Please try again.";

		Locale locale = LocaleSelector
				.getLocaleSelector().getSelectedLocale();
		// Matches any German locale, whatever the country, by comparing only the language code
		// with that of "de".
		if (locale.getLanguage().equals(
				new Locale("de", "").getLanguage())) {

			jExpressLabelText             = "Einrichtung der Datenbank";
			databaseSelectorText          = "Datenbank-Auswahl";
			databaseDriverText            = "JDBC-Treiber";
			databaseStringText            = "JDBC-URL";
			checkboxTestDriverText        = "gewählten JDBC Treiber prüfen";
			invalidDriverJarMsg           = "Die gewählte JDBC Connector ist ungültig!\n\n"
											+"Die Datei existiert nicht oder ist kein\n"
											+"gültiger Treiber, oder die connector URL\n"
											+"ist ungültig.\n"
											+"Bitte geben Sie gültige Werte ein.";
		}
	}
	
	boolean globalVarsAreInitialized=false;
	/**
	 * The constructor's call sets the flag, so later calls from setActive and setActiveThreadBody
	 * return at once.
	 */
	void initGlobalVariables(){
		if (globalVarsAreInitialized)
			return;
		
		globalVarsAreInitialized=true;
		
		Properties
			props = getPropertyList();
		
		// set defaults!
		try {
			// JCS_DB_HOST is always overwritten with the local IP, while the table name is set
			// only when absent ("jivex" on Windows, "jiveX" elsewhere). If the IP lookup throws,
			// the table-name default is skipped as well.
			props.put("JCS_DB_HOST", Localhost.getLocalHostIP());
			if (props.getProperty("JCS_DB_TABLENAME", null)==null)
				if (OSVersion.isWindows())
					props.put("JCS_DB_TABLENAME", "jivex");
				else
					props.put("JCS_DB_TABLENAME", "jiveX");
		} catch (Exception x) {
			error(x);
		}

		// outside Windows, preset the included MySQL database if no presets are supplied
		if (!isWindows()
			&& !isDefined(props.getProperty("JCS_DB_NAME1", null))
			&& !isDefined(props.getProperty("JCS_DB_NAME2", null))) {
			
			props.put("JCS_DB_NAME1", "MySQL (will install included MySQL DB)");
			
			// The double quotes become part of the value; on Unix the result is
			// "./db/mySql/mysql-connector-java.jar" including the quote characters.
			String dbLibDir = "\"." + File.separator + "db" + File.separator;
			props.put("JCS_DB_CP1", dbLibDir + "mySql" + File.separator + "mysql-connector-java.jar\"");
			// The ${JCS_DB_HOST} and ${JCS_DB_TABLENAME} placeholders are resolved in the loop
			// below, after the host and table name were set above.
			props.put("JCS_DB_JDBC1", "jdbc:mysql://${JCS_DB_HOST}:3307/${JCS_DB_TABLENAME}?useUnicode=true&characterEncoding=ISO-8859-1&useHostsInPrivileges=false");
		}

		// count the consecutive presets JCS_DB_NAME1, JCS_DB_NAME2, ...
		int i = 0;
		// Counting stops at the first missing or blank name. For example, with NAME1, NAME2 and
		// NAME4 defined the count is 2, and NAME4 is ignored.
		while (props.getProperty("JCS_DB_NAME" + (i + 1), "").trim().length() != 0)
			i++;
		numberOfDBPresets=i;
		
		jcsDBNames        = new String[numberOfDBPresets+1];
		jcsDBClasspath    = new String[numberOfDBPresets+1];
		jcsDBString       = new String[numberOfDBPresets+1];
		jcsDBString_originals = new String[numberOfDBPresets+1];
		
		jcsDBNames[numberOfDBPresets]        = "user defined (use external database)";
		// These defaults survive only when there are no presets; otherwise the user-defined slot
		// is overwritten from preset 1 after the loop.
		jcsDBClasspath[numberOfDBPresets]    = niceNativePath("${applicationDirectory}/db/mySql/")+"mysql-connector-java.jar";
		jcsDBString_originals[numberOfDBPresets] = "jdbc:mysql://localhost/jiveX?user=root&password=";
		jcsDBString[numberOfDBPresets]       = jcsDBString_originals[numberOfDBPresets];

		// Walks the presets from the last one down to the first. Each resolved name, driver path
		// and URL is written back into the property list, so later readers of those keys get
		// expanded values.
		for (i--; i >= 0; i--) {
			jcsDBNames[i] = 
				StringReplacer.replaceMap(
						props.getProperty("JCS_DB_NAME" + (i + 1), ""), props, false);
			
			props.setProperty("JCS_DB_NAME" + (i + 1), jcsDBNames[i]);

			// First turns "$\{" into "${" so escaped placeholders are recognized, then resolves
			// placeholders against the properties.
			jcsDBClasspath[i] = 
				eclipseLauncherTestFix(props.getProperty("JCS_DB_CP" + (i + 1), ""));
			
			jcsDBClasspath[i] = 
				StringReplacer.replaceMap(jcsDBClasspath[i], props, false);

			// The property receives the resolved path before makeWindowsPath converts the array
			// entry.
			props.setProperty("JCS_DB_CP" + (i + 1), jcsDBClasspath[i]);
			jcsDBClasspath[i] = makeWindowsPath(jcsDBClasspath[i], false);

			jcsDBString_originals[i] = 
				props.getProperty("JCS_DB_JDBC" + (i + 1), "");
			jcsDBString_originals[i] = 
				eclipseLauncherTestFix(jcsDBString_originals[i]);
			jcsDBString[i] =
				StringReplacer.replaceMap(jcsDBString_originals[i], props, false);
			props.setProperty("JCS_DB_JDBC" + (i + 1), jcsDBString[i]);
		}

		// the user defined entry is derived from the first preset
		jcsDBClasspath[numberOfDBPresets]=jcsDBClasspath[0];
		jcsDBString_originals[numberOfDBPresets] = addCustomJDBCArgs(jcsDBString_originals[0]);
		jcsDBString[numberOfDBPresets] = addCustomJDBCArgs(jcsDBString[0]);

		selectedDatabaseIndex = 0;
					
	}
	
	private static String addCustomJDBCArgs(String jdbcString) {
		if (jdbcString.indexOf(":mysql:") != -1) {
			if (jdbcString.indexOf('?') == -1)
				return jdbcString + "?user=root&password=";
			else
				return jdbcString + "&user=root&password=";
		} else {
			return jdbcString;
		}
	}
	
	private String eclipseLauncherTestFix(String string) {

		// The Java literal "$\\{" is the text $\{, so each "$\{" becomes "${".
		return  StringTool.replaceAllString( string ,"$\\{" , "${" );
	}
	

	/**
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#isPreviousButtonEnabled()
	 */
	public boolean isPreviousButtonEnabled(){
		// Going back is blocked only when the property is true; a missing property counts as
		// false.
		boolean previous_mysql_found = 
			getPropertyList().getBooleanProperty(
				"com.fenvonor.install.previous_mysql_found",
				false);
		return previous_mysql_found == false;
	}
	
	/**
	 * Overwritten to check, if we need to show archive db settings, which are
	 * retrieved from the remote work stations profilemanager
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#setActive()
	 */
@Override
protected void setActive() throws Exception {
	// Archiving installs and update mode skip this panel in the direction of travel; only other
	// installs show it through super.setActive.
	useRemoteServer="Archiving".equalsIgnoreCase(getInstallType());
	
	// do not do that for archivingstation, then we use our
	// remote cs to get the DB-Properties
	if (useRemoteServer || InstallRunMode.isUpdateMode()) {
		if (!useRemoteServer && InstallRunMode.isUpdateMode() == true)
			initGlobalVariables();
		
		if (movedBackwards())
			showPreviousPanel();
		else
			showNextPanel();
	} else
		super.setActive();
}
	/**
	 * Initializes the db settings, resolves the placeholders in the user defined
	 * driver path and refreshes the fields for the current selection.
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#setActiveThreadBody()
	 */
	protected void setActiveThreadBody() throws Exception {
		initGlobalVariables();
		// Resolves placeholders such as ${applicationDirectory} in the user-defined driver path
		// against the current properties, then refreshes the fields and the MySQL panel states.
		int index=jcsDBClasspath.length-1;
		jcsDBClasspath[index]=StringReplacer.replaceMap(jcsDBClasspath[index],getPropertyList(),false);
		selectionChanged();
	}
	
	/**
	 * VisusWizard overwritten to get the current JDBC settings.
	 * @see com.fenvonor.jiveX.installer.VisusWizardPanel#isOk()
	 */
	public boolean isOk() {
		// Checks run in this order: custom entry valid, URL defined, then driver path defined
		// unless remote. Only then are both properties stored, and any exception is logged before
		// super.isOk decides.
		try {
			if (isCustomDBSelected()) {
				if (!memorizeCustomDBSettings())
					return false;
			}
	
			if (!isDefined(getJDBC_URL())) {
				debug("undefined JDBC_URL");
				textFieldDatabaseString.requestFocus();
				return false;
			}
	
			if (useRemoteServer==false) 
			{
				if (!isDefined(getJDBC_DriverClassPath())) 
				{
					debug("undefined JDBC_DriverClassPath");
					textFieldDatabaseDriver.requestFocus();
					return false;
				}
			}
				
			setProperty("com.fenvonor.install.database.driver", getJDBC_DriverClassPath());
			setProperty("com.fenvonor.install.database.string", getJDBC_URL());
		} catch (Exception x) {
			error(x);
		}
		return super.isOk();
	}
	

	public String getJDBC_DriverClassPath(){
		// resolve ${JCS_HOME} to the application directory
		PropertyList plist=new PropertyList(getPropertyList());
		plist.setProperty("JCS_HOME", getProperty("applicationDirectory", null));
		return StringReplacer.replaceMap(jcsDBClasspath[selectedDatabaseIndex],plist);
	}
	
	public String getJDBC_URL() {
		if (useRemoteServer) {
			try {
				return getRemoteJDBC_URL();
			} catch (Exception x) {
				throw new ChainedRuntimeException("getRemoteJDBC_URL failed:" + x, x);		
			}
		} else if (isWindows())
			return jcsDBString[selectedDatabaseIndex];
		else {
			String s = jcsDBString[selectedDatabaseIndex];
			return StringTool.replaceString(s, Localhost.getLocalHostIP(), "localhost");
		}
	}

	public String getDBServiceName() {
		if (useRemoteServer == false) {
			if (isInternalDatabase()) {
				return "JiveXMySQL";
			} else if (("" + getJDBC_URL()).toLowerCase().indexOf("mysql") > -1) {
				return "MySQL";
			}
		}
		return "";
	}
	
	public String getJDBC_Name() {
			return  jcsDBNames[selectedDatabaseIndex];
	}
	
	public boolean isInternalDatabase() {
		// Remote installs never count as internal, whatever slot is selected.
		return !useRemoteServer && selectedDatabaseIndex == 0;
	}
	
	/**
	 * RMI client created on the first remote lookup and pointed at the current server host on
	 * later lookups.
	 */
	private WorkstationProfileInterface remoteWorkstationProfile;
	
	private String getRemoteJDBC_URL() throws Exception {
		String
			remoteServerIP = "localhost";

		// If the host property cannot be read, the error is logged and "localhost" is used.
		try {
			remoteServerIP=
				getProperty("com.fenvonor.jivex.server.host");	
		} catch (Exception x) {
			error("Error while setting up archiving station: "
					+ "useRemoteServer was true, but the property remoteServerIP "
					+ "was not found: " + x, x);		
		}
		
		if (remoteWorkstationProfile == null) {
			remoteWorkstationProfile = 
				new WorkstationProfileUserRMI(remoteServerIP);
		}
		else {
			((WorkstationProfileUserRMI)remoteWorkstationProfile).setRemoteServer(remoteServerIP);
		}

		// Asks the server for a handle under the "Installer" name, then reads the profile value
		// KEY_CS_JDBC_URL as a String.
		WorkstationProfileHandle handle = 
			remoteWorkstationProfile.getWorkStationProfileHandle(remoteServerIP, "Installer");
		return (String)remoteWorkstationProfile.getProfileObject(
				handle, "KEY_CS_JDBC_URL");
	}

	public boolean usesAnyLocalMySQLDatabase() throws URISyntaxException, UnknownHostException {
		String jdbcURL = new String(getJDBC_URL()).trim().toLowerCase();

		// Any URL that does not use the MySQL scheme returns false without parsing the host.
		if (!jdbcURL.startsWith("jdbc:mysql:"))
			return false;
		else {
			String host = getMySQLJDBCHost(jdbcURL);
			return Localhost.isLocalHost(host);
		}
	}
	
	private static String getMySQLJDBCHost(String jdbcURLString) throws URISyntaxException {
		String 
			s = jdbcURLString.toLowerCase().trim();
			if (s.startsWith("jdbc:mysql:")) {
				URI uri = new URI(jdbcURLString.substring(5));
				return uri.getHost();
			} else
				throw new IllegalArgumentException("JDBC URL does not start with 'jdbc:mysql:'");
	}
	/**
	 * Each pair in the array is a URL followed by its expected host; every mismatch is printed,
	 * and a RuntimeException is thrown at the end if any occurred.
	 */
	private static void getMySQLJDBCHostTest() throws URISyntaxException {
		String
			s[] = {"jdbc:mysql://127.0.0.1/jiveX?user=root&amp;password=&amp;useHostsInPrivileges=false", "127.0.0.1",
				   "jdbc:mysql://127.0.0.1/jiveX", "127.0.0.1",
				   "jdbc:mysql://localhost2:3306/sakila?profileSQL=true", "localhost2"};
		boolean
			ok = true;
		for (int n = 0; n != s.length; n += 2) {
			String url = s[n];
			String host = s[n + 1];
			String resultHost = getMySQLJDBCHost(url);
			
			if (!host.equals(resultHost)) {
				ok = false;
				System.err.println(" FAILED: url=" + url + "\n  Result=" + resultHost);
			}
		}
			
		if (!ok)
			throw new RuntimeException("FAILED");
		else
			System.out.println(" OK");
	}
   /**
    * Runs the host-parsing self test.
    */
   public static void main(String[] args) throws Exception {
      getMySQLJDBCHostTest();
   }
}
