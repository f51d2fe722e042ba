/*
 * Abstract wizard panel that lets the user pick or type a folder, creates it on request and shows
 * the free disk space there. The "..." chooser, Enter in the text field and focus loss all lead to
 * updateTempFolderSettings. That method creates a missing folder after asking, falls back to the
 * last valid folder when that fails, and starts a background disk-free query whose result is
 * posted back to the GUI thread. The updateTempFolderSettingsRunning flag is shared between that
 * query and the focus-lost thread, which waits for it before turning Next back on. Subclasses
 * supply the texts, the default folder and writeSettings, which isOk calls after checking the
 * folder again.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.multilanguage.MultiLanguageFileChooser;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.bytes.ByteSize;
import com.fenvonor.tools.system.FilesystemProperties;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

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

public abstract class FolderSelection extends VisusWizardPanel
{

	/**
	 * Returned by getName for this panel and all its subclasses.
	 */
	public static final String PANEL_NAME = "FolderSelection";

	/**
	 * The subclass fills these texts in initializeTexts, which the constructor calls before it
	 * builds any component that reads them; createFolderQuestion and invalidFolderName may contain
	 * ${FOLDER}, which is replaced by the folder path.
	 */
	protected String jExpressLabelText;
	protected String tempFolderText;
	/**
	 * Folder last read from the text field, or the last valid folder after a failed create; the
	 * disk-free thread reads it.
	 */
	protected String tempFolder;
	/**
	 * Last folder that existed or was created by createAndLogFolder; it is null until then, so a
	 * first failure can leave tempFolder null.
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
	 * Text-field contents when focus was gained or Enter was pressed; focusLost compares the field
	 * against it and skips the update when nothing changed.
	 */
	private String tempFolderFocus;

	protected JTextField textFieldTempFolder;
	JButton buttonShowFileChooser;
	JButton buttonConfirmFolderTextInput;
	JLabel notice;

	MultiLanguageFileChooser fileChooser = null;

	/**
	 * Set while a folder update is pending. The focus-lost thread polls it before re-enabling
	 * Next, and it is cleared once the disk-free result reaches the GUI, or at once when no
	 * disk-free query is started.
	 */
	private volatile boolean updateTempFolderSettingsRunning = false;

	/**
	 * Threshold for colouring the free-space label red; it is -1 until set, so any count of 0 or
	 * more megabytes keeps the default colour.
	 */
	private int requiredDiskSpaceMegaByte = -1;

	/**
	 * Written only from the disk-free result on the GUI thread; it stays 0 until the first result
	 * arrives.
	 */
	private long selectedFolderFreeMegaByte = 0;

	protected ImageIcon warnIcon = null;

	JLabel labelTempDrive;

	public FolderSelection(final PropertyList installProperties, final Log errorLog)
			throws Exception
	{
		super(installProperties, errorLog);

		// Must run first, because the labels and text area built below take their texts from the
		// fields it fills.
		initializeTexts();
		try
		{
			warnIcon = new ImageIcon(FolderSelection.class.getClassLoader().getResource("com/fenvonor/jiveX/installer/server/resources/icons/warn.gif"));
		}
		catch (Exception ex)
		{
			error("Resource for 'warnIcon' could not be loaded: " + ex, ex);
		}

		setLayout(new CezanneBorderLayout(11, 11));

		//------------------------------------------------

		notice = new JLabel(this.jExpressLabelText, SwingConstants.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));

		JPanel headline = new JPanel();
		headline.setLayout(new CezanneBorderLayout(11, 11));
		headline.add(new JPanel(), BorderLayout.NORTH);
		headline.add(notice, BorderLayout.CENTER);
		// Using the background colour hides the headline until setGuiVisible gives it the
		// foreground colour, after the folder has been set up.
		notice.setForeground(getBackground());

		add(headline, BorderLayout.NORTH);

		//-----------------------------------------------
		JPanel panelTF = new JPanel();
		CezanneBoxLayout layout = new CezanneBoxLayout(panelTF, BoxLayout.Y_AXIS);
		panelTF.setLayout(layout);

		// Action stuff
		buttonShowFileChooser = new JButton("...");
		// ... minimieren
		buttonShowFileChooser.setMargin(new Insets(0, 4, 0, 4));

		buttonConfirmFolderTextInput = new JButton(UIManager.getDefaults().getString(
				"OptionPane.okButtonText"));
		// ... minimieren
		buttonConfirmFolderTextInput.setMargin(new Insets(0, 4, 0, 4));
		// Visible only while the text field has focus; the focus listener below shows and hides
		// it.
		buttonConfirmFolderTextInput.setVisible(false);

		// the label
		labelTempDrive = new JLabel(tempFolderText, SwingConstants.LEFT);
		labelTempDrive.setHorizontalTextPosition(SwingConstants.LEFT);

		// free space label
		freeSpace = new JLabel(" ", SwingConstants.LEFT);
		freeSpace.setAlignmentX(Component.LEFT_ALIGNMENT);

		// the text field
		textFieldTempFolder = new JTextField("");

		// all align left
		labelTempDrive.setAlignmentX(Component.LEFT_ALIGNMENT);
		textFieldTempFolder.setAlignmentX(Component.LEFT_ALIGNMENT);

		// tf and ok button
		JPanel panelTextInputLine = new JPanel();
		panelTextInputLine.setLayout(new CezanneBorderLayout(0, 0));

		panelTextInputLine.add(textFieldTempFolder, BorderLayout.CENTER);

		JPanel panelTextInputLineButtons = new JPanel();
		panelTextInputLineButtons.setLayout(new CezanneBoxLayout(panelTextInputLineButtons,
				BoxLayout.X_AXIS));

		panelTextInputLineButtons.add(buttonConfirmFolderTextInput);
		panelTextInputLineButtons.add(buttonShowFileChooser);

		panelTextInputLine.add(panelTextInputLineButtons, BorderLayout.EAST);
		panelTextInputLine.setAlignmentX(Component.LEFT_ALIGNMENT);

		// tf, free space
		JPanel panelFreeSpace = new JPanel();
		panelFreeSpace.setLayout(new CezanneBorderLayout(0, 0));
		panelFreeSpace.add(new JLabel(freeSpaceText + "   "), BorderLayout.WEST);
		panelFreeSpace.add(freeSpace, BorderLayout.CENTER);

		panelFreeSpace.setAlignmentX(Component.LEFT_ALIGNMENT);

		// the instruction
		textArea = new JTextArea(tempFolderExplanation);

		// make it look like static text
		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		// Hidden in the same way as the headline until setGuiVisible runs.
		textArea.setForeground(getBackground());
		textArea.setFont(getFont());

		// fancy stuff
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);

		// restrict the size of the fields
		Dimension maxSize = panelTextInputLine.getMaximumSize();
		// The width ends up as the larger of 350 and the preferred width, and a height over 100 is
		// cut to one text line plus 4 pixels; for example, a preferred size of 300x120 becomes 350
		// by (line height + 4). The free-space row gets the same size.
		maxSize.width = Math.min(350, maxSize.width);
		maxSize = panelTextInputLine.getPreferredSize();
		maxSize.width = Math.max(350, maxSize.width);
		if (maxSize.height > 100)
			maxSize.height = panelTextInputLine.getFontMetrics(panelTextInputLine.getFont())
					.getHeight() + 4;
		panelTextInputLine.setMaximumSize(maxSize);
		panelTextInputLine.setPreferredSize(maxSize);
		panelTextInputLine.setSize(maxSize);

		panelFreeSpace.setMaximumSize(maxSize);
		panelFreeSpace.setPreferredSize(maxSize);
		panelFreeSpace.setSize(maxSize);

		maxSize = textArea.getPreferredSize();
		// A fixed 330x120 size gives the wrapped explanation a set width and height in the
		// vertical box layout.
		maxSize.width = 330;
		maxSize.height = 120;
		textArea.setMaximumSize(maxSize);
		textArea.setPreferredSize(maxSize);
		textArea.setSize(maxSize);

		// now add all into the desired order
		// explanation label first
		panelTF.add(textArea);

		// some space
		panelTF.add(new JLabel(" "));

		// label
		panelTF.add(labelTempDrive);

		// tf, ok and ... button
		panelTF.add(panelTextInputLine);

		// free space, label
		panelTF.add(panelFreeSpace);

		add(panelTF, BorderLayout.CENTER);

		// for the alignment we add two panels to west and east
		add(new JPanel(), BorderLayout.WEST);
		add(new JPanel(), BorderLayout.EAST);

		// Listen to the action stuff
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				if (e.getSource().equals(buttonShowFileChooser))
				{
					showFileChooser();
				}
			}
		};

		ActionListener textFieldActionListener = new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				// Enter updates at once and enables Next whatever the update returned; the stored
				// text lets a following focusLost skip a second update unless the update rewrote
				// the field.
				if (e.getSource().equals(textFieldTempFolder))
				{
					tempFolderFocus = textFieldTempFolder.getText();
					updateTempFolderSettings();
					setNextButtonEnabled(true);
				}
			}
		};

		FocusAdapter focusListener = new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				// Next stays off while the path is being edited, so the wizard cannot move on with
				// a half-typed folder.
				tempFolderFocus = textFieldTempFolder.getText();
				setNextButtonEnabled(false);

				// show the confirmation button
				buttonConfirmFolderTextInput.setVisible(true);
			}

			@Override
			public void focusLost(final FocusEvent e)
			{
				// text changed => update settings
				if (!tempFolderFocus.equals(textFieldTempFolder.getText()))
					updateTempFolderSettings();

				// The wait runs off the GUI thread because the disk-free result is posted back to
				// that thread; waiting on the GUI thread itself would never see the flag cleared.
				Runnable enabledNextButton = new LoggerRunnable(logger)
				{
					public void runBody()
					{
						// wait until update is done
						while (updateTempFolderSettingsRunning)
						{
							try
							{
								// Polls every 120 ms; an interrupt ends the wait early, and Next
								// is still enabled.
								Thread.sleep(120);
							}
							catch (InterruptedException e1)
							{
								break;
							}
						}

						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// invisible
								buttonConfirmFolderTextInput.setVisible(false);

								// now enable button again
								setNextButtonEnabled(true);
							}
						});
					}
				};

				Thread enabledNextButtonThread = new Thread(enabledNextButton,
						"FolderSelection.enabledNextButtonThread");
				enabledNextButtonThread.start();
			}
		};

		buttonShowFileChooser.addActionListener(actionListener);
		textFieldTempFolder.addActionListener(textFieldActionListener);
		textFieldTempFolder.addFocusListener(focusListener);
	}

	@Override
	public String getName()
	{
		return PANEL_NAME;
	}

	/**
	 * Marks the folder label with the warning icon and red text, or restores the look-and-feel
	 * label colour; invalidating the parent lets the layout take the icon's size into account.
	 */
	protected void showWarnIcon(final boolean show)
	{
		if (show)
		{
			labelTempDrive.setIcon(warnIcon);
			labelTempDrive.setForeground(Color.red);
		}
		else
		{
			labelTempDrive.setIcon(null);
			labelTempDrive.setForeground(UIManager.getDefaults().getColor("Label.foreground"));
		}
		getParent().invalidate();
	}

	protected void setWarnIconToolTipText(final String text)
	{
		labelTempDrive.setToolTipText(text);
	}

	protected void setFreeSpaceLabelToolTipText(final String text)
	{
		freeSpace.setToolTipText(text);
	}

	/**
	 * Does nothing when the wizard has no Next button; enabling also moves keyboard focus to Next.
	 */
	@Override
	protected void setNextButtonEnabled(final boolean enabled)
	{
		if (this.getNextButtonExists())
		{
			getNextButton().setEnabled(enabled);
			if (enabled)
			{
				getNextButton().requestFocus();
				getNextButton().grabFocus();
			}
		}
	}

	/**
	 * Called by setActiveThreadBody just before updateTempFolderSettings, which reads the folder
	 * from the text field.
	 */
	protected abstract void initDefaultTempFolder();

	/**
	 * Shows the explanation and headline that the constructor hid, by giving them the panel's
	 * foreground colour.
	 */
	public void setGuiVisible() throws Exception
	{
		textArea.setForeground(getForeground());
		textArea.revalidate();

		notice.setForeground(getForeground());
		notice.revalidate();
	}

	public String getLastCreatedFolder()
	{
		return lastCreatedFolder;
	}

	/**
	 * Absolute path of the folder most recently made by createAndLogFolder; null if none was
	 * created.
	 */
	private String lastCreatedFolder = null;

	/**
	 * Create non existing folder. 
	 * 
	 * @param folderName full path for the new folder
	 * @param askWhenCreatingFolders ask if folder should be created
	 * 
	 * @return 0: OK, no error; -1: error; 2: folder creation question not confirmed
	 */
	protected int createAndLogFolder(final String folderName, boolean askWhenCreatingFolders)
	{
		// An existing folder needs no question and becomes the fallback for later failed entries.
		if (FileAccess.folderExists(folderName))
		{
			lastValidFolder = folderName;
			return 0;
		}

		// Stays 2 when the user declines; for example, Cancel gives res CANCEL_OPTION, so the
		// creation branch below does not run.
		int result = 2;

		int res = -1;
		if (askWhenCreatingFolders)
		{
			// A silent install has nobody to answer, so the folder is created without asking.
			if (isSilentInstall())
			{
				debug("silent install: askWhenCreatingFolders ignored for " + folderName);
				askWhenCreatingFolders = false;
			}
			else
				res = JOptionPane.showConfirmDialog(this, StringTool.replaceString(
						createFolderQuestion, "${FOLDER}", folderName), // message
						"", // title
						JOptionPane.OK_CANCEL_OPTION, // optionType ( YES_NO_OPTION,..)
						JOptionPane.QUESTION_MESSAGE); // messageType ( INFORMATION_MESSAGE,...)
		}

		// OK or no interactive questioning
		if ((!askWhenCreatingFolders) || (res == JOptionPane.OK_OPTION))
		{
			// mkdirs also creates missing parent folders; a false result on any failure gives -1.
			if (new File(folderName).mkdirs())
			{
				lastCreatedFolder = new File(folderName).getAbsolutePath();
				result = 0;
				lastValidFolder = folderName;
			}
			else
				result = -1;
		}

		return result;
	}

	/**
	 * Return free MB of selected by user folder.
	 */
	protected long getFreeMegaBytesOfSelectedFolder()
	{
		return selectedFolderFreeMegaByte;
	}

	/**
	 * Synchronized so overlapping callers run one at a time. It sets the running flag first; the
	 * flag is cleared either at the end or by the GUI disk-free callback. Returns false when the
	 * typed folder could not be used and the field was reset.
	 */
	protected synchronized boolean updateTempFolderSettings()
	{
		updateTempFolderSettingsRunning = true;

		// default
		boolean result = true;

		tempFolder = textFieldTempFolder.getText();

		if (!FileAccess.folderExists(tempFolder))
		{
			int folderCreateSuccess = createAndLogFolder(tempFolder, true);

			if (folderCreateSuccess != 0)
			{
				// error handling
				if (folderCreateSuccess == -1)
					VisusJOptionPane.showMessageDialog(this, StringTool.replaceString(
							invalidFolderName, "${FOLDER}", tempFolder), "", // title
							JOptionPane.WARNING_MESSAGE); // messageType ( INFORMATION_MESSAGE,...)

				// Falls back to the last folder that existed or was created; if there was none it
				// is null, which also skips the disk-free query below.
				tempFolder = lastValidFolder;

				// write older value
				textFieldTempFolder.setText(tempFolder);
				// signal error
				result = false;
			}
		}

		// The query runs on its own thread so it does not block the GUI, and its result returns
		// through invokeLater because Swing components are touched on the event thread; in a
		// silent install, or with no folder, nothing runs in the background and the flag is
		// cleared right away.
		if (!isSilentInstall() && tempFolder != null)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					// update diskfree
					final long available = FilesystemProperties.getDiskFree(new File(tempFolder));

					// update gui
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							updateTempFolderSettings_updateGuiDiskFree(available);
						}
					});
				}
			};

			// start update for diskfree
			new Thread(runnable, "checkDiskFree").start();
		}
		else
			updateTempFolderSettingsRunning = false;

		return result;
	}

	/**
	 * Runs on the GUI thread. It converts bytes to whole megabytes, shows and stores them, turns
	 * the label red below the required size, then clears the running flag; for example, 500 MB
	 * required with 420 MB free gives a red label.
	 */
	private void updateTempFolderSettings_updateGuiDiskFree(final long available)
	{
		try
		{
			ByteSize bnc = new ByteSize(available);
			freeSpace.setText(Long.toString(bnc.getMegaBytes()) + " MB");
			selectedFolderFreeMegaByte = bnc.getMegaBytes();
			debug("selectedFolderFreeMegaByte = " + selectedFolderFreeMegaByte);

			// check required disk space
			if (bnc.getMegaBytes() < requiredDiskSpaceMegaByte)
				freeSpace.setForeground(Color.red);
			else
				freeSpace.setForeground(UIManager.getDefaults().getColor("Label.foreground"));

			// now we are ready
			updateTempFolderSettingsRunning = false;
		}
		catch (Exception e)
		{
			error("diskfree failed:" + e, e);
		}
	}

	/**
	 * Writes the user set temp folder.
	 * 
	 * @return <code>true</code> for no error, when user is alowed to go, or <code>false</code> for error, when layer should stay on screen
	 */
	protected abstract boolean writeSettings() throws Exception;

	/**
	 * The chooser is created once and reused, so it reopens in the directory it showed last. Next
	 * is off while the dialog is open; cancel or error turns it back on, and after a choice it is
	 * turned on only when the chosen directory exists and the update succeeds.
	 */
	private void showFileChooser()
	{
		//Create a file chooser
		if (fileChooser == null)
		{
			fileChooser = new MultiLanguageFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(jfcTitle);
		}

		setNextButtonEnabled(false);

		int returnVal = fileChooser.showOpenDialog(getParent());

		if ((returnVal == JFileChooser.CANCEL_OPTION) || (returnVal == JFileChooser.ERROR_OPTION))
		{
			setNextButtonEnabled(true);
			return;
		}

		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile.exists())
		{
			textFieldTempFolder.setText(selectedFile.getAbsolutePath());
			if (updateTempFolderSettings())
				setNextButtonEnabled(true);
		}
	}

	protected abstract void initializeTexts();

	/**
	 * The order matters: the default folder is set before the first update reads the field, and
	 * the hidden texts are shown only after that update.
	 */
	@Override
	protected void setActiveThreadBody() throws Exception
	{
		initDefaultTempFolder();

		// setup all 
		updateTempFolderSettings();

		// now, everything is up, show it
		setGuiVisible();
	}

	/**
	 * The folder is checked again before saving. The result of writeSettings decides whether the
	 * panel may be left, while a failed folder update and any exception both return true.
	 */
	@Override
	public boolean isOk()
	{
		try
		{
			if (!updateTempFolderSettings())
				return true;

			if (writeSettings())
				return true;
			else
				return false;
		}
		catch (Exception ex1)
		{
			error(ex1);
			// treat as successful
			return true;
		}
	}

	@Override
	public boolean isPreviousButtonEnabled()
	{
		return false;
	}

	public int getRequiredDiskSpaceMegaByte()
	{
		return requiredDiskSpaceMegaByte;
	}

	/**
	 * Takes effect with the next disk-free result; the current label colour is not recalculated.
	 */
	public void setRequiredDiskSpaceMegaByte(int requiredDiskSpaceMegaByte)
	{
		this.requiredDiskSpaceMegaByte = requiredDiskSpaceMegaByte;
	}
}
