/*
 * Side-bar panel that lists the key objects of the viewer's image list, one row each with a
 * checkbox for the key object's selected flag, plus read-only details of the current row and four
 * command buttons. Clicking a row toggles that key object's flag in the image list and reloads the
 * key image panel of every function host, so the lists agree. Changing the list selection fills
 * the details fields. reloadKeyImages rebuilds the rows in the image list's index order, which the
 * renderer and the commands rely on, because they address key objects by row index. The commands
 * are shared actions that find the panel of the pressed button and act on its current row.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.util.DicomTextDocument;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyImagePanel extends FunctionPanel implements FadeTarget {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds row labels only; row i stands for key object i of keyImageModel.
	 */
	private DefaultListModel listModel;
	private JList keyImageList;
	private TitledBorder listBorder;
	/**
	 * The main accessor's image list, which holds the key objects, their selected flags and the
	 * image map used to resolve referenced images.
	 */
	private ImageList keyImageModel;

	private JLabel creatorLabel;
	private JLabel dateLabel;
	private JLabel timeLabel;
	private JTextField creatorField;
	private JTextField dateField;
	private JTextField timeField;
	private JTextArea descriptionArea;

	private transient DirtyAwarePanel detailsPanel;
	/**
	 * Selects a text field's whole content when it gains focus. On focus loss it moves the caret
	 * of a field or area back to the start, so long text shows from its beginning again.
	 */
	private FocusListener focusListener = new FocusListener() {

		@Override
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				JTextField field = (JTextField) e.getSource();
				field.selectAll();
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				((JTextField) e.getSource()).setCaretPosition(0);
			} else if (e.getSource() instanceof JTextArea) {
				((JTextArea) e.getSource()).setCaretPosition(0);
			}
		}

	};
	private FunctionPanelManager viewerContext;
	private KeyImageCellRenderer cellRenderer = new KeyImageCellRenderer();
	/**
	 * JList.locationToIndex returns the nearest row, so a click below the last row toggles the
	 * last entry. It would return -1 on an empty list, hence the size guard. After firing the
	 * change, all panels reload so every checkbox matches the new flag.
	 */
	MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(final MouseEvent e) {
			if (listModel.size() == 0) {
				return;
			}
			int index = keyImageList.locationToIndex(e.getPoint());
			boolean keySel = !keyImageModel.isKeyObjectSelected(index);
			keyImageModel.setKeyObjectSelected(index, keySel);
			keyImageModel.fireKeyObjectSelectionChanged();
			refreshAllPanels();
		}
	};
	private transient DirtyAwarePanel commandPanel;

	private ResourceActionRegistry resources;

	/**
	 * registerActions must precede layoutPanels, because the command buttons are created from the
	 * registered actions. layoutPanels must precede refreshLabels and reloadKeyImages, which use
	 * the border, labels, fields and list model it creates.
	 */
	public KeyImagePanel(FunctionPanelManager viewerContext) {
		this.viewerContext = viewerContext;
		resources = ResourceManager.getRegistry(ResourcePath.VB_KEY_IMAGES);
		this.keyImageModel = viewerContext.getViewer().getMainAccessor().getImageList();
		setTitle(resources.getText("TTkeyimages"));
		setStyleClass("keyimagetab");
		registerActions();
		layoutPanels();
		refreshLabels();
		reloadKeyImages();
		updateSpacer();
	}

	/**
	 * The four key object commands whose buttons and enabled state the panels keep, registered once for the
	 * panels of all side bars (which list the same key objects); each acts on the panel of the button pressed:
	 * dump the selected key object's data set (as the presentation-state tab dumps its object); while on, mark
	 * the images of the checked key objects as key images and switch the section's image viewer to its key
	 * images (off: unmark them); show the selected key object's images in the section; remove the selected key
	 * object from the image list.
	 */
	private void registerActions() {
		// One name stands for all four actions, as they are registered together. A later panel
		// finds them present and returns, which is why each action finds its panel from the event
		// rather than capturing this instance.
		if (resources.containsAction("CMD_DUMPKEYIMAGE")) {
			return;
		}
		resources.register(new BaseAction("CMD_DUMPKEYIMAGE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// enabled while the list has entries (setCommandsEnabled)
				KeyImagePanel panel = panelOf(e);
				panel.keyImageModel.getKeyObject(panel.getSelectedIndex()).dumpToConsole();
			}
		});
		resources.register(new BaseAction("CMD_DISPLAY_SELECTED_KEY_IMAGES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				KeyImagePanel panel = panelOf(e);
				// With the toggle on, each image of a checked key object is flagged as a key image
				// and each image of an unchecked one is unflagged. With the toggle off, every
				// referenced image is unflagged, so after the press the flags mirror the
				// checkboxes.
				for (int i = 0; i < panel.keyImageModel.getKeyObjectCount(); i++) {
					for (DicomImage image : panel.getKeyImages(i)) {
						image.getImageStateModel().getDicomInformation().setKeyImage(isSelected() && panel.keyImageModel.isKeyObjectSelected(i));
					}
				}
				panel.viewerContext.getViewer().getWorkspaceModel().getActiveDisplayModel().getImageViewer().setShowKeyImages(isSelected());
			}
		});
		resources.register(new BaseAction("CMD_RENDER_KEYOBJECT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				KeyImagePanel panel = panelOf(e);
				ImageCollection collection = new ImageCollection();
				// getSelectedIndex falls back to row 0 when nothing is selected. The collection
				// keeps reference order, and the display's collection is replaced only when at
				// least one referenced image was found in the image map.
				for (DicomImage image : panel.getKeyImages(panel.getSelectedIndex())) {
					collection.addImageNoSort(image.getImageStateModel().getDicomInformation());
				}
				if (collection.hasImages()) {
					panel.viewerContext.getViewer().getWorkspaceModel().getActiveDisplayModel().setImageCollection(collection);
				}
			}
		});
		resources.register(new BaseAction("CMD_REMOVE_KEYOBJECT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				KeyImagePanel panel = panelOf(e);
				// Removes by row index, then fires the selection change and reloads every panel,
				// so no list still shows the removed row or its old indices.
				panel.keyImageModel.removeKeyObject(panel.getSelectedIndex());
				panel.keyImageModel.fireKeyObjectSelectionChanged();
				panel.refreshAllPanels();
			}
		});
	}

	/**
	 * Walks up from the button that fired the event to the enclosing KeyImagePanel. A source that
	 * is not inside one yields null.
	 */
	private static KeyImagePanel panelOf(ActionEvent e) {
		return (KeyImagePanel) SwingUtilities.getAncestorOfClass(KeyImagePanel.class, (Component) e.getSource());
	}

	/**
	 * The images of the image list that the key object of the index references; none when its references cannot
	 * be read.
	 */
	private List<DicomImage> getKeyImages(int index) {
		// Reference UIDs without an entry in the image map are skipped, so the result can be
		// shorter than the key object's reference list. Results follow reference order.
		List<DicomImage> images = new ArrayList<DicomImage>();
		try {
			for (String uid : keyImageModel.getKeyObject(index).getKeyImageList()) {
				DicomImage image = keyImageModel.getImageMap().get(uid);
				if (image != null) {
					images.add(image);
				}
			}
		} catch (InvalidDataException e) {
			// no readable references
		}
		return images;
	}

	private void layoutPanels() {
		addComponent(createListPanel(), "growx");
		addComponent(createDetailsPanel(), "growx");
	}

	/**
	 * listBorder is created here so that refreshLabels can retitle it. The list itself is built
	 * lazily by getKeyImageList.
	 */
	private JPanel createListPanel() {
		JScrollPane scrollPane = new JScrollPane(getKeyImageList(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
		DirtyAwarePanel listPanel = new DirtyAwarePanel(new CezanneMigLayout("center, fillx"));
		listPanel.add(scrollPane, "growx");
		listBorder = CezanneBorderFactory.createTitledBorder(resources.getText("keyimagelist"));

		return resources.createWrappedPanel("CMD_COLLAPSE_KEY_OBJECT_PANEL", listPanel);
	}

	/**
	 * Builds the details content once and caches it in detailsPanel, but each call wraps it in a
	 * new collapsible panel. Every field is read-only, and only showSelectedDetails and
	 * clearFields set their text.
	 */
	private JPanel createDetailsPanel() {
		if (detailsPanel == null) {
			JPanel datePanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			dateLabel = new JLabel(resources.getText("date"));
			dateLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
			dateField = new JTextField();
			ComponentNames.nameTextComponent(dateField, "Date");

			dateField.setEditable(false);
			datePanel.add(dateLabel, "growx");
			datePanel.add(dateField, "growx");
			JPanel timePanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			timeLabel = new JLabel(resources.getText("time"));
			timeLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
			timeField = new JTextField();
			ComponentNames.nameTextComponent(timeField, "Time");
			timeField.setEditable(false);
			timePanel.add(timeLabel, "growx");
			timePanel.add(timeField, "growx");
			JPanel observerPanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			creatorLabel = new JLabel(resources.getText("keyimageCreator"));
			creatorLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
			creatorField = new JTextField();
			ComponentNames.nameTextComponent(creatorField, "Observer");
			creatorField.setEditable(false);
			observerPanel.add(creatorLabel, "growx");
			observerPanel.add(creatorField, "growx");

			JLabel descLabel = new JLabel(resources.getText("kidescription"));
			descriptionArea = new JTextArea(6, 10);
			descriptionArea.setEditable(false);
			ComponentNames.nameTextComponent(descriptionArea, "Description");
			// The description document depends on CharsetBypass: a LengthLimitDocument with limit
			// 64 without the bypass, and a DicomTextDocument with "LO" otherwise.
			if (!CharsetBypass.isBypass()) {
				descriptionArea.setDocument(new LengthLimitDocument(64));
			} else {
				descriptionArea.setDocument(new DicomTextDocument("LO"));
			}
			descriptionArea.addFocusListener(focusListener);
			descriptionArea.setLineWrap(true);
			descriptionArea.setWrapStyleWord(true);
			JScrollPane descPane = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			VisusLafControl.get().setStyle(descPane, ":visuslaf:List");

			detailsPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
			detailsPanel.add(observerPanel, "growx");
			detailsPanel.add(datePanel, "growx");
			detailsPanel.add(timePanel, "growx");
			detailsPanel.add(descLabel, "growx");
			detailsPanel.add(descPane, "growx");
			detailsPanel.add(new JSeparator(), "span, grow, wrap");
			detailsPanel.add(createCommandPanel(), "growx");
		}
		return resources.createWrappedPanel("CMD_COLLAPSE_KEY_OBJECT_DETAILS_PANEL", detailsPanel);
	}

	/**
	 * The buttons are made from the registry's actions, so their enabled state follows
	 * setCommandsEnabled on those action objects. The display command gets a toggle button, and
	 * its action reads the toggle's selected state.
	 */
	private DirtyAwarePanel createCommandPanel() {
		if (commandPanel == null) {
			commandPanel = new DirtyAwarePanel(new CezanneMigLayout(
				"center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			commandPanel.add(resources.createButton("CMD_DUMPKEYIMAGE"));
			commandPanel.add(resources.createToggleButton("CMD_DISPLAY_SELECTED_KEY_IMAGES"));
			commandPanel.add(resources.createButton("CMD_RENDER_KEYOBJECT"));
			commandPanel.add(resources.createButton("CMD_REMOVE_KEYOBJECT"));
		}
		return commandPanel;
	}

	/**
	 * Uses single selection. Only a settled selection change, not one still adjusting, refreshes
	 * the details. Four rows are visible before the list scrolls.
	 */
	private JList getKeyImageList() {
		if (keyImageList == null) {
			listModel = new DefaultListModel();
			keyImageList = new JList(listModel);
			keyImageList.setCellRenderer(cellRenderer);
			keyImageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			keyImageList.addMouseListener(mouseListener);
			keyImageList.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting())
						showSelectedDetails();
				}

			});
			keyImageList.setVisibleRowCount(4);
		}
		return keyImageList;
	}

	/**
	 * Needs the border and labels that layoutPanels creates; the key image list title, date and
	 * time labels are re-read from resources.
	 */
	void refreshLabels() {
		listBorder.setTitle(resources.getText("keyimagelist"));
		dateLabel.setText(resources.getText("date"));
		timeLabel.setText(resources.getText("time"));
	}

	/**
	 * Returns -1 only for an empty list. With entries and no selection it returns 0; for example,
	 * three rows with nothing selected give 0, so the details and commands then refer to the first
	 * key object.
	 */
	public int getSelectedIndex() {
		if (listModel.getSize() == 0)
			return -1;
		int index = keyImageList.getSelectedIndex();
		if (index == -1 && listModel.getSize() > 0) {
			index = 0;
		}
		return index;
	}

	/**
	 * Indices outside the current rows are ignored instead of being passed to the JList.
	 */
	public void setSelectedIndex(int index) {
		if (index < 0 || index >= listModel.getSize())
			return;

		keyImageList.setSelectedIndex(index);
	}

	/**
	 * Empties the rows and every details field, then disables all four commands.
	 */
	public void clearFields() {
		listModel.clear();
		dateField.setText("");
		timeField.setText("");
		descriptionArea.setText("");
		creatorField.setText("");
		setCommandsEnabled(false);
	}

	public void onDisplay() {
	}

	/**
	 * Reloads and repaints the key image panel of each function host of the context, skipping
	 * hosts without one, so toggles or removals in one side bar appear in all of them.
	 */
	public void refreshAllPanels() {
		for (FunctionHost c : viewerContext.getFunctions()) {
			KeyImagePanel panel = c.getKeyImagePanel();
			if (panel != null) {
				panel.reloadKeyImages();
				panel.repaint(0);
			}
		}
	}

	/**
	 * Leaves the rows unchanged when there is no active viewport element or when it is suppressing
	 * events. Otherwise it rebuilds each row as concept name, underscore and one-based position;
	 * for example, the second key object with concept name N shows as N_2. It then refreshes the
	 * details explicitly.
	 */
	public void reloadKeyImages() {
		ImageViewportModel viewportModel = viewerContext.getViewer().getWorkspaceModel().getActiveElement();

		if (viewportModel == null) {
			return;
		}
		if (viewportModel.isSuppressingEvents()) {
			return;
		}

		int numberOfKeyObjects = viewerContext.getViewer().getMainAccessor().getImageList().getKeyObjectCount();

		listModel.clear();
		for (int i = 0; i < numberOfKeyObjects; i++) {

			KeyObjectDocumentIOD koDoc = viewerContext.getViewer().getMainAccessor().getImageList().getKeyObject(i);
			listModel.addElement(koDoc.getConceptName() + "_" + (i + 1));
		}

		showSelectedDetails();
	}

	private void showSelectedDetails() {
		if (getSelectedIndex() != -1) {
			KeyObjectDocumentIOD koDoc = viewerContext.getViewer().getMainAccessor().getImageList().getKeyObject(getSelectedIndex());
			// Date
			Date dat = koDoc.getObservationDateTime();
			// The observation date time is preferred and split into a date field and a time field.
			if (dat != null) {
				dateField.setText(DateUtils.format(dat, "yyyy-MM-dd"));
				timeField.setText(DateUtils.format(dat, "HH:mm:ss"));
			} else {
				dateField.setText("");
				timeField.setText("");
				String dateTxt = koDoc.getContentDate();
				// The content date needs at least six characters, and hyphens go after its fourth
				// and sixth, so YYYYMMDD reads YYYY-MM-DD.
				if (dateTxt != null && dateTxt.length() >= 6) {
					dateField.setText(dateTxt.substring(0, 4) + "-" + dateTxt.substring(4, 6) + "-" + dateTxt.substring(6));
				}
				dateTxt = koDoc.getContentTime();
				// A defined content time gets a colon after its second character, plus one after
				// its fourth when longer, so HHMMSS reads HH:MM:SS and HHMM reads HH:MM.
				if (StringTool.isDefined(dateTxt)) {
					timeField
						.setText(dateTxt.substring(0, 2) + ":" + dateTxt.substring(2, 4) + (dateTxt.length() > 4 ? ":" + dateTxt.substring(4) : ""));
				}
			}
			creatorField.setText(koDoc.getCreatorsName());
			descriptionArea.setText(koDoc.getDescription());
			setCommandsEnabled(true);
		} else {
			clearFields();
		}
	}

	/**
	 * Sets all four actions together. Because the buttons share these action objects, every button
	 * built from them changes with this call.
	 */
	private void setCommandsEnabled(boolean enabled) {
		resources.getAction("CMD_DUMPKEYIMAGE").setEnabled(enabled);
		resources.getAction("CMD_DISPLAY_SELECTED_KEY_IMAGES").setEnabled(enabled);
		resources.getAction("CMD_REMOVE_KEYOBJECT").setEnabled(enabled);
		resources.getAction("CMD_RENDER_KEYOBJECT").setEnabled(enabled);
	}

	/**
	 * Renders a row as a checkbox and a label. The checkbox reads the key object's selected flag
	 * from the image list by row index, not from the row's value.
	 */
	class KeyImageCellRenderer extends JPanel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		private DefaultListCellRenderer defaultRenderer;
		private JLabel textLabel;
		private JCheckBox checkBox;

		public KeyImageCellRenderer() {
			setLayout(new CezanneMigLayout("alignx leading, fillx, insets 0 0 0 0"));
			this.defaultRenderer = new DefaultListCellRenderer();

			checkBox = new JCheckBox();
			checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
			textLabel = new JLabel();
			textLabel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));

			add(checkBox);
			add(textLabel, "push, growx");
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The default renderer is called only to compute this row's selection colours, which
			// are then copied onto this panel. The row text also serves as the tooltip.
			defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			boolean selected = viewerContext.getViewer().getMainAccessor().getImageList().isKeyObjectSelected(index);

			checkBox.setSelected(selected);
			textLabel.setText(value.toString());

			setToolTipText(value.toString());
			setEnabled(list.isEnabled());
			setBackground(defaultRenderer.getBackground());
			setForeground(defaultRenderer.getForeground());
			return this;
		}
	}
}
