package com.fenvonor.jiveX.viewer.components.function.waveform.editor;

import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ActionTabbedPane;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformDiagnosisEditorActions;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The window of the ECG diagnosis editor: the patient, the acquisition date and time and the
 * diagnosis statements of an ECG image, one statement per line, with a save button. Closing the
 * window is left to the editor actions (they ask about unsaved changes); saving marks the save as
 * requested and closes the window, and the actions then write the statements.
 */
public class WaveformEditorFrame extends VisusJFrame {

	private static final long serialVersionUID = 1L;

	private final VisusJFrame frame;
	private final transient ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);

	private transient DicomImage ecgImage;
	private transient WaveformSummary diagnosis;
	private transient PatientModule patientModule;
	private Date acquisitionDate;

	private ActionTabbedPane panel;
	private final JTextArea diagnosisText = new JTextArea(12, 60);
	private final JButton saveButton = new JButton();

	/**
	 * The text the diagnosis started with in this editor, to tell whether it was changed.
	 */
	private String savedText = "";
	private boolean saveRequested;
	private boolean discarded;

	/**
	 * @param modelAccessor   the viewer the editor belongs to
	 * @param ecgImage        the ECG image whose diagnosis is edited
	 * @param diagnosis       the diagnosis of the image, or null
	 * @param patientModule   the patient of the image, or null
	 * @param acquisitionDate the acquisition date and time of the image, or null
	 * @param frame           the viewer's frame, the parent of the editor's questions
	 * @param actions         the editor actions, which listen to the window
	 */
	public WaveformEditorFrame(ModelAccessor modelAccessor, DicomImage ecgImage, WaveformSummary diagnosis,
			PatientModule patientModule, Date acquisitionDate, VisusJFrame frame, WaveformDiagnosisEditorActions actions) {
		super(ResourceManager.getRegistry(ResourcePath.WAVEFORM).getText("title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE"));
		this.ecgImage = ecgImage;
		this.diagnosis = diagnosis;
		this.patientModule = patientModule;
		this.acquisitionDate = acquisitionDate;
		this.frame = frame;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		diagnosisText.setText(toText(diagnosis));
		savedText = diagnosisText.getText();
		saveButton.setText(resources.getText("button.SAVE"));
		saveButton.addActionListener(e -> {
			saveRequested = true;
			dispose();
		});
		getContentPane().setLayout(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the editor with the image's own data, editable, next to the viewer's frame.
	 */
	public void open() {
		setPanel(buildPanel(patientModule, acquisitionDate, diagnosis, false));
		setEditable(true);
		setSaveEnabled(true);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Builds the tab of the editor: patient, acquisition date and time, and the diagnosis
	 * statements. For another image (otherImage) its diagnosis is shown; for the editor's own
	 * image the statements as edited so far stay.
	 *
	 * @param patient    the patient, or null
	 * @param date       the acquisition date and time, or null
	 * @param statements the diagnosis, or null
	 * @param otherImage whether the data is that of another image than the edited one
	 * @return the tab pane
	 */
	public ActionTabbedPane buildPanel(PatientModule patient, Date date, WaveformSummary statements,
			boolean otherImage) {
		if (otherImage) {
			diagnosisText.setText(toText(statements));
		}
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header.add(new JLabel(patientName(patient) + ", " + patientId(patient) + "   "
				+ resources.getText("text.PATIENT_ACQUISITION_DATE") + ": " + dateText(date) + "   "
				+ resources.getText("text.PATIENT_ACQUISITION_TIME") + ": " + timeText(date)));
		JPanel content = new JPanel(new BorderLayout());
		content.add(header, BorderLayout.NORTH);
		content.add(new JScrollPane(diagnosisText), BorderLayout.CENTER);
		ActionTabbedPane tabs = new ActionTabbedPane();
		tabs.addTab(resources.getText("title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE"), content);
		return tabs;
	}

	/**
	 * Puts the tab pane into the window in place of the previous one.
	 */
	public void setPanel(ActionTabbedPane panel) {
		if (this.panel != null) {
			getContentPane().remove(this.panel);
		}
		this.panel = panel;
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	public void setSaveEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		diagnosisText.setEditable(editable);
	}

	/**
	 * Whether the image shown by the viewer's active viewport is the given image: the same object
	 * (sameObject) or the same SOP instance.
	 *
	 * @param image         the image, or null
	 * @param modelAccessor the viewer
	 * @param sameObject    whether the very same image object is required
	 * @return true when the active viewport shows the image
	 */
	public static boolean matchesEditor(DicomImage image, ModelAccessor modelAccessor, boolean sameObject) {
		if (image == null || modelAccessor == null || modelAccessor.getWorkspaceModel() == null
				|| modelAccessor.getWorkspaceModel().getActiveElement() == null) {
			return false;
		}
		DicomImage active = modelAccessor.getWorkspaceModel().getActiveElement().getDicomInformation();
		if (active == null) {
			return false;
		}
		if (sameObject) {
			return active == image;
		}
		return active == image || (image.getSopInstanceUid() != null
				&& image.getSopInstanceUid().equals(active.getSopInstanceUid()));
	}

	/**
	 * Whether a save was asked for (the save button) and not discarded.
	 */
	public boolean isSaveRequested() {
		return saveRequested && !discarded;
	}

	public void setDiscarded(boolean discarded) {
		this.discarded = discarded;
	}

	/**
	 * Whether the statements are as they were when the editor opened.
	 */
	public boolean isSaved() {
		return savedText.equals(diagnosisText.getText());
	}

	public DicomImage getEcgImage() {
		return ecgImage;
	}

	/**
	 * The viewer's frame.
	 */
	public VisusJFrame getFrame() {
		return frame;
	}

	/**
	 * The editor's own window.
	 */
	public VisusJFrame getWindow() {
		return this;
	}

	public PatientModule getPatientModule() {
		return patientModule;
	}

	public Date getAcquisitionDate() {
		return acquisitionDate;
	}

	public WaveformSummary getDiagnosis() {
		return diagnosis;
	}

	public String getPatientName() {
		return patientName(patientModule);
	}

	public String getPatientId() {
		return patientId(patientModule);
	}

	public String getAcquisitionDateText() {
		return dateText(acquisitionDate);
	}

	public String getAcquisitionTimeText() {
		return timeText(acquisitionDate);
	}

	/**
	 * The diagnosis statements, one per non-empty line of the editor.
	 */
	public String[] getButtonLabels() {
		List<String> labels = new ArrayList<String>();
		for (String line : diagnosisText.getText().split("\n")) {
			if (!line.trim().isEmpty()) {
				labels.add(line.trim());
			}
		}
		return labels.toArray(new String[labels.size()]);
	}

	/**
	 * The diagnosis statements as one text, a statement per line.
	 */
	public StringBuffer getDiagnosisBuffer() {
		StringBuffer buffer = new StringBuffer();
		for (String label : getButtonLabels()) {
			if (buffer.length() > 0) {
				buffer.append('\n');
			}
			buffer.append(label);
		}
		return buffer;
	}

	/**
	 * One line per group of the diagnosis: its label, followed by its description when it has one.
	 */
	private static String toText(WaveformSummary summary) {
		StringBuilder text = new StringBuilder();
		if (summary != null) {
			for (WaveformSummary.LeadGroup group : summary.getGroups()) {
				String line = group.getLabel();
				if (group.getDescription() != null && !group.getDescription().isEmpty()) {
					line = line.isEmpty() ? group.getDescription() : line + " - " + group.getDescription();
				}
				if (!line.isEmpty()) {
					text.append(line).append('\n');
				}
			}
		}
		return text.toString();
	}

	private static String patientName(PatientModule patient) {
		String name = (patient == null) ? null : patient.getPatientNameAsString();
		return (name == null) ? "" : name;
	}

	private static String patientId(PatientModule patient) {
		String id = (patient == null) ? null : patient.getPatientID();
		return (id == null) ? "" : id;
	}

	private static String dateText(Date date) {
		return (date == null) ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	private static String timeText(Date date) {
		return (date == null) ? "" : DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
	}
}
