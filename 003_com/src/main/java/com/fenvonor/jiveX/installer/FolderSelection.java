/*
 * Wizard panel where the user picks a folder, either by typing a path or through a
 * directories-only chooser. The panel checks that the folder exists, offers to create it if not,
 * and shows its free disk space. Both input paths end in updateTempFolderSettings. On failure it
 * falls back to the last valid folder, and it starts a background thread whose result reaches the
 * GUI through invokeLater. A volatile flag marks when that work is done, so the focus-lost path
 * re-enables the next button only after it. Subclasses supply the texts, the default folder and
 * writeSettings, which isOk calls after a successful update.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.multilanguage.MultiLanguage;
import com.fenvonor.tools.multilanguage.MultiLanguageFileChooser;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.system.FilesystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel zum Laden eines temporären Ordners
 */
public abstract class FolderSelection extends VisusWizardPanel {

	/**
	 * Configuration for the "FileChooser" MultiLanguage instance, loaded by showFileChooser the
	 * first time the chooser is opened.
	 */
	private static String configFile = "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg";

	public static final String PANEL_NAME = "FolderSelection";
	protected String jExpressLabelText;
	protected String tempFolderText;
	protected String tempFolder;
	/**
	 * Last folder that already existed or was created by createAndLogFolder;
	 * updateTempFolderSettings puts it back into the text field when a new entry fails, and it is
	 * null until a folder has been accepted.
	 */
	private String lastValidFolder;
	protected String freeSpaceText;
	private JLabel freeSpace;
	protected String createFolderQuestion;
	protected String jfcTitle;
	protected String tempFolderExplanation;
	protected String invalidFolderName;
	protected JTextArea textArea;
	/**
	 * Text of the field when it gained focus or Enter was pressed; focusLost compares against it
	 * so unchanged input is not checked again.
	 */
	private String tempFolderFocus;
	protected JTextField textFieldTempFolder;
	JButton buttonShowFileChooser;
	JButton buttonConfirmFolderTextInput;
	JLabel notice;
	MultiLanguageFileChooser fileChooser = null;

	/**
	 * True from the start of updateTempFolderSettings until the free-space label has been updated,
	 * or cleared at once when no disk check runs; it is polled from the focus-lost helper thread,
	 * hence volatile.
	 */
	private volatile boolean updateTempFolderSettingsRunning = false;
	private int requiredDiskSpaceMegaByte = -1;
	/**
	 * Free space of the last checked folder in megabytes; stays 0 until the first disk check has
	 * finished.
	 */
	private long selectedFolderFreeMegaByte = 0;

	protected ImageIcon warnIcon = null;

	JLabel labelTempDrive;

	/**
	 * Absolute path of the most recent folder actually made by mkdirs, or null if this panel
	 * created none.
	 */
	private String lastCreatedFolder = null;

    public FolderSelection(PropertyList properties, com.valbeza.io.Log errorLog) throws Exception{
		super(properties, errorLog);
		initializeTexts();
		 // If the icon cannot be loaded the error is only logged and warnIcon stays null, so
		 // showWarnIcon then shows just the red text.
		 try {
			 warnIcon = new ImageIcon(FolderSelection.class.getClassLoader().getResource("com/fenvonor/jiveX/installer/server/resources/icons/warn.gif"));
		 } catch (Exception e) {
			 error("Resource for 'warnIcon' could not be loaded: " + e, e);
		 }
		setLayout(new BorderLayout(11, 11));
		notice = new JLabel(jExpressLabelText, SwingConstants.CENTER);
		notice.setFont(new Font("BigFont", 1, 14));
		JPanel headline = new JPanel();
		headline.setLayout(new BorderLayout(11, 11));
		headline.add(new JPanel(), BorderLayout.NORTH);
		headline.add(notice, BorderLayout.CENTER);
		// The headline is drawn in the background colour, which hides it until setGuiVisible
		// switches it to the foreground colour; textArea below is hidden the same way.
		notice.setForeground(getBackground());
		add(headline, BorderLayout.NORTH);

		JPanel panelTF = new JPanel();

		BoxLayout layout = new BoxLayout(panelTF, BoxLayout.Y_AXIS);
		panelTF.setLayout(layout);

		buttonShowFileChooser = new JButton("...");
		buttonShowFileChooser.setMargin(new Insets(0, 4, 0, 4));
		buttonConfirmFolderTextInput = new JButton(UIManager.getDefaults().getString("OptionPane.okButtonText"));
		buttonConfirmFolderTextInput.setMargin(new Insets(0, 4, 0, 4));
		// Visible only while the text field has focus; it has no listener of its own, so clicking
		// it just takes focus from the field and runs focusLost.
		buttonConfirmFolderTextInput.setVisible(false);
		labelTempDrive = new JLabel(tempFolderText, JLabel.LEFT);
		labelTempDrive.setHorizontalTextPosition(JLabel.LEFT);
		freeSpace = new JLabel(" ", JLabel.LEFT);
		freeSpace.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldTempFolder = new JTextField("");
		labelTempDrive.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldTempFolder.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel panelTextInputLine = new JPanel();
		panelTextInputLine.setLayout(new BorderLayout(0, 0));
		panelTextInputLine.add(textFieldTempFolder, BorderLayout.CENTER);

		JPanel panelTextInputLineButtons = new JPanel();
		panelTextInputLineButtons.setLayout(new BoxLayout(panelTextInputLineButtons, BoxLayout.X_AXIS));
		panelTextInputLineButtons.add(buttonConfirmFolderTextInput);
		panelTextInputLineButtons.add(buttonShowFileChooser);

		panelTextInputLine.add(panelTextInputLineButtons, BorderLayout.EAST);

		panelTextInputLine.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel panelFreeSpace = new JPanel();
		panelFreeSpace.setLayout(new BorderLayout(0, 0));
		panelFreeSpace.add(new JLabel(freeSpaceText+"   "), BorderLayout.WEST);
		panelFreeSpace.add(freeSpace, BorderLayout.CENTER);
		panelFreeSpace.setAlignmentX(Component.LEFT_ALIGNMENT);

		textArea = new JTextArea(tempFolderExplanation);

		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		textArea.setForeground(getBackground());
		textArea.setFont(getFont());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);

		Dimension maxSize = panelTextInputLine.getMaximumSize();
		maxSize.width = Math.min(320+30,maxSize.width);

		// The row is made at least 350 px wide, and a preferred height above 100 px is replaced by
		// one text line plus 4 px, so the row stays one line tall in the vertical BoxLayout; the
		// free-space row gets the same size.
		maxSize = panelTextInputLine.getPreferredSize();
		maxSize.width = Math.max(320+30,maxSize.width);
		if(maxSize.height>100){
			maxSize.height = panelTextInputLine.getFontMetrics(panelTextInputLine.getFont()).getHeight()+4;
		}

		panelTextInputLine.setMaximumSize(maxSize);
		panelTextInputLine.setPreferredSize(maxSize);
		panelTextInputLine.setSize(maxSize);
		panelFreeSpace.setMaximumSize(maxSize);
		panelFreeSpace.setPreferredSize(maxSize);
		panelFreeSpace.setSize(maxSize);

		maxSize = textArea.getPreferredSize();
		// The explanation area gets a fixed 330 x 120 px box, and line wrapping fits its text into
		// it.
		maxSize.width = 320+10;
		maxSize.height = 120;
		textArea.setMaximumSize(maxSize);
		textArea.setPreferredSize(maxSize);
		textArea.setSize(maxSize);
		panelTF.add(textArea);
		panelTF.add(new JLabel(" "));
		panelTF.add(labelTempDrive);
		panelTF.add(panelTextInputLine);
		panelTF.add(panelFreeSpace);
		add(panelTF, BorderLayout.CENTER);
		add(new JPanel(), BorderLayout.WEST);
		add(new JPanel(), BorderLayout.EAST);

		ActionListener actionListener = new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				if(event.getSource().equals(buttonShowFileChooser)){
					showFileChooser();
				}
			}
		};

		ActionListener actionListenerR = new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				// Pressing Enter in the field applies the typed folder at once and then re-enables
				// next, whatever the check returned.
				if(event.getSource().equals(textFieldTempFolder)){
					tempFolderFocus = textFieldTempFolder.getText();
					updateTempFolderSettings();
					setNextButtonEnabled(true);
				}
			}
		};

		FocusAdapter focusListener = new FocusAdapter() {

			public void focusGained(FocusEvent event) {
					// Editing blocks the next button, so a half-typed path cannot be confirmed
					// before focusLost has checked it.
					tempFolderFocus = textFieldTempFolder.getText();
					setNextButtonEnabled(false);
					buttonConfirmFolderTextInput.setVisible(true);
			}

			public void focusLost(FocusEvent event) {
					// Only changed text is re-checked, so leaving the field unchanged does not ask
					// again about creating a folder.
					if(!(tempFolderFocus.equals(textFieldTempFolder.getText()))){
						updateTempFolderSettings();
					}
					Runnable enabledNextButton = new LoggerRunnable(VisusWizardPanel.logger) {
						public void runBody() {
							// Waits in 120 ms steps, off the event thread so the disk-free update
							// can still run there, until the flag is cleared; an interrupt ends
							// the wait early.
							while(updateTempFolderSettingsRunning) {
								try {
									Thread.sleep(120);
								} catch (InterruptedException e) {
									break;
								}
							}
							
							// Hiding the OK button and enabling next touch Swing components, so
							// they are handed back to the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									buttonConfirmFolderTextInput.setVisible(false);
									setNextButtonEnabled(true);
								}
							});
						}
					};
					Thread enabledNextButtonThread = new Thread(enabledNextButton, "FolderSelection.enabledNextButtonThread");
					enabledNextButtonThread.start();
			}
			
		};

		buttonShowFileChooser.addActionListener(actionListener);
		textFieldTempFolder.addActionListener(actionListenerR);
		textFieldTempFolder.addFocusListener(focusListener);
	}

	public String getName(){
		return PANEL_NAME;
	}

	protected void showWarnIcon(boolean show) {
		if (show) {
			labelTempDrive.setIcon(warnIcon);
			labelTempDrive.setForeground(Color.red);
		} else {
			labelTempDrive.setIcon(null);
			labelTempDrive.setForeground(UIManager.getDefaults().getColor("Label.foreground"));
		}
		// Invalidates the parent so the label's changed icon and text size are laid out on the
		// next validation.
		getParent().invalidate();
	}

	protected void setWarnIconToolTipText(String text) {
		labelTempDrive.setToolTipText(text);
	}

	protected void setFreeSpaceLabelToolTipText(String text) {
		freeSpace.setToolTipText(text);
	}

	@Override
	protected void setNextButtonEnabled(boolean enabled) {
		// Does nothing when the wizard has no next button; when enabling, it also moves keyboard
		// focus to that button.
		if(getNextButtonExists()) {
			getNextButton().setEnabled(enabled);
			if (enabled) {
				getNextButton().requestFocus();
				getNextButton().grabFocus();
			}
		}
	}

    protected abstract void initDefaultTempFolder();

	public void setGuiVisible() throws Exception {

		textArea.setForeground(getForeground());
		textArea.revalidate();

		notice.setForeground(getForeground());
		notice.revalidate();

	}

	public String getLastCreatedFolder() {
		return  lastCreatedFolder;
	}

	/**
	 * Returns 0 if the folder already exists or was created, 2 if the user declined, and -1 if
	 * mkdirs failed. In a silent install the question is skipped and the folder is created
	 * directly. For example, if the user presses Cancel, showConfirmDialog returns 2, no folder is
	 * made and 2 is returned.
	 */
	protected int createAndLogFolder(String folderName, boolean askWhenCreatingFolders) {

		if(FileAccess.folderExists(folderName)) {
			lastValidFolder = folderName;
			return 0;
		}

		int result = 2;
		int res = -1;
		if (askWhenCreatingFolders) {
			if (askWhenCreatingFolders && isSilentInstall()) {
				debug("silent install: askWhenCreatingFolders ignored for "+folderName);
				askWhenCreatingFolders = false;
			} else {
				res = JOptionPane.showConfirmDialog(this, StringTool.replaceString(createFolderQuestion, "${FOLDER}", folderName),
						"", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		}
		// res 0 is OK_OPTION; closing the dialog yields -1, which is handled like Cancel and
		// leaves result at 2.
		if(!askWhenCreatingFolders || (askWhenCreatingFolders && res==0)) {
			if(new File(folderName).mkdirs()){
				lastCreatedFolder = new File(folderName).getAbsolutePath();
				result = 0; //success
				lastValidFolder = folderName;
			} else {
				result = -1; //hard error
			}
		}

		return result;
	}

	protected long getFreeMegaBytesOfSelectedFolder() {
		return selectedFolderFreeMegaByte;
	}

	/**
	 * Synchronized so calls from the event thread and the activation path run one at a time.
	 * Returns false when the typed folder could not be used and the field was reset.
	 */
	protected synchronized boolean updateTempFolderSettings() {
		updateTempFolderSettingsRunning = true;
		boolean result = true;
		tempFolder = textFieldTempFolder.getText();

		if (!FileAccess.folderExists(tempFolder)) {
			int folderCreateSuccess = createAndLogFolder(tempFolder, true);
			if(folderCreateSuccess != 0) {
				//Error, no success
				if(folderCreateSuccess == -1) {
					//no success, but a real error and not a "user didn't want to create the folder"
					VisusJOptionPane.showMessageDialog(
							this,
							StringTool.replaceString(invalidFolderName,"${FOLDER}",tempFolder),
							"",
							JOptionPane.WARNING_MESSAGE);
				}

				// lastValidFolder is null if no folder was accepted yet, which clears the field
				// and skips the disk check below.
				tempFolder = lastValidFolder;
				textFieldTempFolder.setText(tempFolder);
				result = false;
			}
		}

		// Silent installs show no free-space label, so no disk check is started and the flag is
		// cleared here.
		if(!isSilentInstall() && tempFolder != null) {
			Runnable runnable = new Runnable() {
				public void run() {
					// The free-space query runs on its own thread, and only the label update is
					// queued to the event thread.
					final long available = FilesystemProperties.getDiskFree(new File(tempFolder));
					SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
									updateTempFolderSettings_updateGuiDiskFree(available);
								}
							});
				}
			};
			new Thread(runnable, "checkDiskFree").start();
		} else {
			updateTempFolderSettingsRunning = false;
		}
		
		return result;
	}

	/**
	 * Values are whole megabytes from ByteSize. requiredDiskSpaceMegaByte starts at -1,
	 * so the label is never red until a requirement has been set.
	 */
	private void updateTempFolderSettings_updateGuiDiskFree(long available) {

		try{
			ByteSize bnc = new ByteSize(available);
			freeSpace.setText(""+bnc.getMegabytes()+" MB");
			selectedFolderFreeMegaByte = bnc.getMegabytes();
			debug("selectedFolderFreeMegaByte = " + selectedFolderFreeMegaByte);
			// Example: with 500 MB required and 420 MB available the label turns red; with the
			// initial requirement of -1 it never does.
			if (bnc.getMegabytes() < requiredDiskSpaceMegaByte) {
				freeSpace.setForeground(Color.red);
			} else {
				freeSpace.setForeground(UIManager.getDefaults().getColor("Label.foreground"));
			}

			updateTempFolderSettingsRunning = false;

		} catch(Exception e){
			error("diskfree failed:"+e,e);
		}
	}

	/**
	 * This is called every time the ok button is pressed (and there were not falsely
	 * selected fields). Here the settings you have done should be written into the property list.
	 * @return Return true when action was successful, otherwise false.
	 */
	protected abstract boolean writeSettings() throws Exception;

	private void showFileChooser(){

		// The chooser is built once and reused, so it keeps its current directory between
		// openings; its language comes from the panel locale.
		if(fileChooser==null){
			MultiLanguage.createInstance("FileChooser", configFile, true);
			MultiLanguage fc = MultiLanguage.getInstance("FileChooser");
			fileChooser = new MultiLanguageFileChooser();
			fc.setLanguage(getLocale());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(jfcTitle);
		}

		// Next stays blocked while the dialog is open. It is re-enabled on cancel or error, or
		// after an existing chosen folder passes updateTempFolderSettings.
		setNextButtonEnabled(false);

		int returnVal = fileChooser.showOpenDialog(getParent());

		if( (returnVal!=JFileChooser.CANCEL_OPTION) && (returnVal!=JFileChooser.ERROR_OPTION) ) {
			File selectedFile = fileChooser.getSelectedFile();
			if(selectedFile.exists()){
				textFieldTempFolder.setText(selectedFile.getAbsolutePath());
				if (updateTempFolderSettings()) {
					setNextButtonEnabled(true);
				}
			}
		} else {
			setNextButtonEnabled(true);
		}
	}

	/**
	 * Here all texts should be initialized from a multilanguage object.
	 */
	protected abstract void initializeTexts();

  	/**
  	 * Runs when the panel becomes active: the default folder is set first so
  	 * updateTempFolderSettings checks it, then the hidden texts are made visible.
  	 */
  	protected void setActiveThreadBody() throws Exception {
		// set default values
		initDefaultTempFolder();
		updateTempFolderSettings();
		setGuiVisible();
	}
	public boolean isOk() {
        debug("ok pressed");
		try {
			// writeSettings runs only after a successful update, and its false result is the one
			// case in which this method returns false.
			if(updateTempFolderSettings()){
				if(writeSettings()){
					return true;
				}
			} else {
				//a not-existing / not selected folder
				return true;
			}
			return false;
		} catch(Exception e) {
			error(e);
			return true;
		}
	}

	@Override
	public boolean isPreviousButtonEnabled() {
		return false;
	}

	public int getRequiredDiskSpaceMegaByte() {
		return requiredDiskSpaceMegaByte;
	}

	public void setRequiredDiskSpaceMegaByte(int requiredDiskSpaceMegaByte) {
		this.requiredDiskSpaceMegaByte = requiredDiskSpaceMegaByte;
	}
}
