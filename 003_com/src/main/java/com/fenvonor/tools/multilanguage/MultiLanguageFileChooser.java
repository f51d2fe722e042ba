/*
 * Localizes the Swing FileChooser UI defaults through a shared MultiLanguage instance named
 * "FileChooser", and registers as its listener so that later language changes re-localize and
 * refresh the chooser. Every constructor ends in init, which gets or creates that instance and
 * applies its current language. When a save dialog is approved with the warning flag set, the
 * chooser finds the file-name field and resolves the typed name against the current directory. If
 * that file exists, it asks for confirmation in a dialog run on the event thread before delegating
 * to the superclass; unregister detaches the listener.
 */
package com.fenvonor.tools.multilanguage;

import com.fenvonor.jiveX.tools.swing.JComponentUtil;
import com.fenvonor.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.swing.filechooser.VisusFileChooser;

import java.awt.Component;
import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class MultiLanguageFileChooser extends VisusFileChooser implements
		LanguageListener {
	
	
	/**
	 * The UIDefaults whose FileChooser keys are localized
	 */
	private UIDefaults uiDefault;

	/**
	 * use to get the language translation
	 */
	private MultiLanguage newML;

	/**
	 * for the font mapping
	 */
	private FontMapperUtil fontMapperUtil;

	/**
	 * indicate the current language from the newML
	 */
	private String currentLanguage;

	/**
	 * Assigned only during approveSelection, to the last matching JTextField, and cleared when the
	 * user declines an overwrite.
	 */
	private JTextField fileNameField;

	/**
	 * Confirmation applies only to SAVE_DIALOG with this flag on; with the default false, approval
	 * goes straight to the superclass.
	 */
	private boolean warning = false;
	
	public MultiLanguageFileChooser() {
		super();
		
		init();
	}

	public MultiLanguageFileChooser(File currentDirectory) {
		super(currentDirectory);
	
		init();
	}

	public MultiLanguageFileChooser(FileSystemView fsv) {
		super(fsv);
		
		init();
	}

	public MultiLanguageFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		
		init();
	}

	public MultiLanguageFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
		
		init();
	}

	public MultiLanguageFileChooser(String currentDirectoryPath,
			FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		
		init();
	}

	/**
	 * The first chooser creates the named instance from the bundled config and fetches it again;
	 * later choosers reuse it.
	 */
	private void init() {
		newML = MultiLanguage.getInstance("FileChooser");
		if (newML == null) {
			MultiLanguage.createInstance(
					"FileChooser",
					"com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg",
					true);
			newML = MultiLanguage.getInstance("FileChooser");
		}
		newML.addListener(this);
		String language = newML.getCurrentLanguage();

		uiDefault = UIManager.getDefaults();

		fontMapperUtil = new FontMapperUtil();

		// The label is set here too, because a null language skips localize below.
		recCheckBoxLabel.setText(newML.getTranslation("OpenRecursive"));

		// localize calls equals on the language, so a null value would throw a
		// NullPointerException.
		if (language != null) {
			languageChanged(language);
		}
	}
	
	public void unregister(){
		newML.removeListener(this);
	}

	/**
	 * Updates font, texts and icons of the file chooser for the given language
	 * 
	 * @param language the new language
	 * 
	 */
	private void localize(String language) {
		// A repeated language skips the rewrite of the defaults, though languageChanged still
		// calls updateUI.
		if (!language.equals(currentLanguage)) {
			currentLanguage = language;

			// mapping to a correct font
			String fontName = fontMapperUtil
					.getDefaultFontFromLanguage(language);
			fontMapperUtil.setElementFont(fontName);

			recCheckBoxLabel.setText(newML.getTranslation("OpenRecursive"));

			// get language enumeration
			Enumeration key = uiDefault.keys();
			// UIManager.put writes to the process-wide defaults, so the new texts and icons reach
			// every file chooser created afterwards, not only this one.
			while (key.hasMoreElements()) {
				String text = key.nextElement().toString();

				// Keys ending in Map are skipped; Icon keys change only when the translation
				// source supplies an icon.
				if (text.startsWith("FileChooser.") && !text.endsWith("Map")) {
					if (text.endsWith("Icon")) {
						ImageIcon img = newML.getIcon(text);

						if (img != null) {
							// update icon, if it is
							UIManager.put(text, img);
						}
					} else {
						String message = newML.getTranslation(text);

						// "???" marks a missing translation, so the default stays unchanged and is
						// only logged.
						if (message.equalsIgnoreCase("???")) {
						
							logger.info(
									"Resource not found for key \"" + text + "\"");
						} else {
							
							// Mnemonic values are stored as Integer, so Integer.valueOf throws
							// NumberFormatException on non-numeric text.
							if (text.endsWith("Mnemonic")){
								//convert the string to int value
								UIManager.put(text, Integer.valueOf(message));
							}
							else {
								UIManager.put(text, message);
							}
						}
					}
				}
			}
		}
	}

	public void languageChanged(String newLanguageName) {
		localize(newLanguageName);
		// updateUI makes the installed UI reread the defaults just changed.
		updateUI();
	}
	
	public void approveSelection() {	
		if(getDialogType() == SAVE_DIALOG && warning){
			String textfieldName = UIManager.getString("FileChooser.fileNameLabelText");
			String fileName = null;
			
			// The search uses the localized label text, so it depends on localize having run.
			Object [] jcomp = JComponentUtil.searchJComponents(this, textfieldName);
			
		    for (int i=0;i<jcomp.length;i++){
		    	if (jcomp[i] instanceof JTextField) {
		    		fileNameField = (JTextField)jcomp[i];
		    		fileName = fileNameField.getText();
		    	}             	
		    }
		    
		    String fileSep = System.getProperty("file.separator");
		    String path = getCurrentDirectory().getPath();
		    // For example, "/home/u" plus "a.txt" gives "/home/u/a.txt", while an absolute typed
		    // name replaces the whole path.
		    if(!path.endsWith(fileSep))
		    	path = path+fileSep;
		    
			File file = new File(path+fileName);
			if(fileName != null && new File(fileName).isAbsolute())
				file = new File(fileName);
			if(file.exists()){
				int result = showApproveOverwriteDailog(this, false);
				// On NO_OPTION the field is cleared and the superclass is skipped, so the dialog
				// stays open; any other result approves.
				if(result == JOptionPane.NO_OPTION){		
					fileNameField.setText("");
					return;				
				}
			}				
		}
		
		super.approveSelection();		
	}



	/**
	 * Show a JOptionDailog to ask user, if wants to overwrite the existing file
	 * @param parent
	 * @param isMultiFiles - flag indicate it is a multi-files selection
	 * @return
	 */
	public int showApproveOverwriteDailog(Component parent, boolean isMultiFiles){			
		String [] warning = new String[2];	
		
		if(!isMultiFiles)
			warning[0] = newML.getTranslation("SaveWarning");
		else 			
			warning[0] = newML.getTranslation("SaveWarningMulti");					
		
		warning[1] = newML.getTranslation("ConfirmText");
				
		OptionPaneUIHelper optionDialogThread = new OptionPaneUIHelper(parent,warning,newML.getTranslation("WarningTitle"));	
		
		try{	
			// On the event thread invokeAndWait would throw, so the helper runs directly;
			// elsewhere the call blocks until the dialog closes.
			if (SwingUtilities.isEventDispatchThread()){
				optionDialogThread.run();
			}
			else {
				SwingUtilities.invokeAndWait(optionDialogThread);
			}
		}
		catch(Throwable  e){
			// allow ThreadDeath to rethrow...
			if (e instanceof ThreadDeath)
				throw (ThreadDeath) e;
			logger.error("showApproveOverwriteDailog() failed:" + e,e);
		}		
		
		// If the dialog failed, result is still -1, which is not NO_OPTION, so the caller
		// approves.
		return optionDialogThread.result;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}
	
	class OptionPaneUIHelper implements Runnable {
		public int result=-1;
		private Component parent = null;
		private String []warning = null;
		private String title ="";
		
		public OptionPaneUIHelper(Component parent, String [] warning, String title){
			this.parent = parent;
			this.warning = warning;
			this.title = title;
		}
		
		public void run() {	
			try{				
				result = VisusJOptionPane.showConfirmDialog(parent, warning, title, 
						VisusJOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);			
				
			}		
			catch( Throwable  e){
				// allow ThreadDeath to rethrow...
				if (e instanceof ThreadDeath)
					throw (ThreadDeath) e;
				logger.error("showConfig failed:" + e, e);
			}
		}
	
		
	}
}
