/*
 * Provides a form field made of a button that opens an undecorated, always-on-top popup listing
 * check boxes, where each checked box contributes its mapped data value to the field's value. The
 * constructor delegates to init, which fills the label-to-value and label-to-condition maps,
 * creates one box per entry, and optionally adds a filter text field with a "+" add action and a
 * negation box. Toggling a box, or the negation box, fires an InputFieldValueChangedEvent to
 * registered listeners and asks the helper to update the button text. updateFilter alone decides
 * box visibility by combining the filter text, each box's condition value checked against the
 * values passed to setReferenceValues, and the current selection. Escape or loss of focus hides
 * the popup and records closeTimestamp.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.jiveX.tools.swing.input.ConditionalTagList;
import com.fenvonor.jiveX.tools.swing.input.ConditionalTagValue;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

public class MultiCheckboxField extends JPanel implements InputField, ItemListener, MultiCheckboxInterface {

	/**
	 * Counts how many entries share each condition value and keeps the largest count seen, which
	 * init uses to size the panel's minimum height.
	 */
	private class CounterMap {
		private class Counter {
			private int value = 0;

			private int inc() {
				return ++value;
			}
		}

		private final Map<String, Counter> conditionValueCounter = new HashMap<String, Counter>();
		private int max = 0;

		/**
		 * Example: condition values "A", "A", "B" leave counts A=2 and B=1, with max 2.
		 */
		private void inc(String value) {
			Counter counter = conditionValueCounter.get(value);
			if (counter == null) {
				counter = new Counter();
				conditionValueCounter.put(value, counter);
			}
			// Counter.inc increments before returning, so the first occurrence of a value yields
			// 1.
			max = Math.max(counter.inc(), max);
		}

		private void reset() {
			conditionValueCounter.clear();
		}

		private int max() {
			return max;
		}

	}

	private static final long serialVersionUID = -536485357645832751L;
	public static final String NO_VALUE = " ";

	/**
	 * Maps label text to condition value and is read by updateFilter using the box text, so
	 * entries with duplicate labels overwrite each other.
	 */
	private final Map<String, String> conditionValueMap = new HashMap<String, String>();

	/**
	 * Maps label text to the data value reported for a checked box; a box with no entry falls back
	 * to its own label text.
	 */
	private final Map<String, String> mappingLabelDaten = new HashMap<String, String>();

	private EventListenerList listenrList;

	private boolean resetEnabled = true;
	private boolean autoWildcard = false;
	private boolean autoStartWildcard = false;

	private JButton button;

	private VisusJDialog selectionDialog;

	private final List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
	/**
	 * Holds the time in milliseconds when the popup was last hidden by Escape or by losing focus.
	 */
	private long closeTimestamp = 0;

	private JCheckBox notEqualBox;
	private JLabel notEqualLabel;

	private String noSelectionText;
	private boolean andConnector = false;

	private JTextField filterField;

	/**
	 * Remembered so that boxes added later by AddValueAction get the same key listener; it stays
	 * null until addKeyListener is called.
	 */
	private KeyListener keyListener;

	private JPanel mainPanel;

	private JPanel listPanel;

	private final CounterMap counter = new CounterMap();

	private String conditionReferenceField;

	private final String fieldName;

	/**
	 * Condition values selected in the reference field; a box with a non-empty condition value is
	 * shown only if its value is in this vector or the box is checked.
	 */
	private Vector<String> selectedValuesInReferenceInputField = new Vector<String>();

	private MultiCheckBoxFieldHelper multiCheckBoxHelper;

	/**
	 * The labels, tooltips and selectedValues lists are read by the same index as values, so each
	 * needs at least values.size() entries or init throws IndexOutOfBoundsException.
	 */
	public MultiCheckboxField(final String fieldName, final ConditionalTagList values, final List<String> labels, final List<String> tooltips,
			final Vector<Boolean> selectedValues, final boolean autoWildcard, final boolean autoStartWildcard, final boolean notEqualEnabled,
			final boolean andConnector, final boolean showFilterField, final ResourceInterface ri) {
		this.fieldName = fieldName;
		init(values, labels, tooltips, selectedValues, autoWildcard, autoStartWildcard, notEqualEnabled, andConnector, showFilterField, ri);

	}

	public String getConditionReferenceField() {
		return this.conditionReferenceField;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Returns the largest number of entries that share one condition value, as counted in init.
	 */
	public int getMaxConditionElements() {
		return counter.max();
	}

	private void init(final ConditionalTagList daten, final List<String> labels, final List<String> tooltips, final List<Boolean> selectedValues,
			final boolean autoWildcard, final boolean autoStartWildcard, final boolean notEqualEnabled, final boolean andConnector,
			final boolean showFilterField, final ResourceInterface ri) {
		listenrList = new EventListenerList();
		// Falls back to "all" when the resource lookup returns null; the same text goes to the
		// button and to the helper.
		noSelectionText = ri.getResourceString("MULTICHOICE_ALL");
		if (noSelectionText == null) {
			noSelectionText = "all";
		}
		multiCheckBoxHelper = new MultiCheckBoxFieldHelper(noSelectionText, this);

		this.andConnector = andConnector;
		this.autoWildcard = autoWildcard;
		this.autoStartWildcard = autoStartWildcard;
		this.conditionReferenceField = daten.getConditionReferenceField();

		// Pushed here and popped near the end of init, so the two calls must stay paired around
		// the component construction.
		NameStack.push(fieldName);

		this.setLayout(new CezanneFlowLayout(0, 5, 0));

		button = new VisusButton(multiCheckBoxHelper.getOpenPanelAction());
		GuiTestID.setComponentID(button, "multiSelection");

		button.setMargin(new Insets(0, 3, 0, 3));
		// Runs before any boxes exist, so the helper's update on the next line sees an empty box
		// list.
		button.setText(noSelectionText);

		multiCheckBoxHelper.updateButtonText(andConnector);
		selectionDialog = new VisusJDialog();
		selectionDialog.setUndecorated(true);

		selectionDialog.setVisibleInTaskbar(false);
		selectionDialog.setModal(false);
		selectionDialog.setAlwaysOnTop(true);
		selectionDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		GuiTestID.setComponentID(selectionDialog, "selectionDialog");
		mainPanel = new JPanel(new CezanneBorderLayout(5, 5));
		// Escape anywhere inside the popup hides it and records the close time, the same as the
		// focus-loss handler below.
		mainPanel.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				selectionDialog.setVisible(false);
				closeTimestamp = System.currentTimeMillis();

			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		selectionDialog.getContentPane().add(mainPanel);
		listPanel = new JPanel();

		listPanel.setLayout(new CezanneBoxLayout(listPanel, BoxLayout.Y_AXIS));
		counter.reset();
		// For each entry, records label to tag value and label to condition value, counts the
		// condition value, and creates a box preselected from selectedValues at the same index.
		for (int i = 0; i < daten.size(); i++) {

			final String label = labels.get(i);
			final String tooltip = tooltips.get(i);
			final ConditionalTagValue value = daten.get(i);

			mappingLabelDaten.put(label, value.getTagValue());
			final String conditionValue = value.getConditionValue();
			counter.inc(conditionValue);
			conditionValueMap.put(label, conditionValue);

			final JCheckBox box = new JCheckBox(label, selectedValues.get(i).booleanValue());

			box.setToolTipText(tooltip);

			checkBoxes.add(box);

			listPanel.add(box);

			// The field itself listens on every box, so any toggle reaches itemStateChanged.
			box.addItemListener(this);

		}

		// Every caret move in the filter field reruns updateFilter, and the "+" button adds the
		// typed text as a new checked value.
		if (showFilterField) {

			final JPanel filterPanel = new JPanel(new CezanneBorderLayout(0, 0));

			filterPanel.add(filterField = new JTextField(), BorderLayout.CENTER);

			final VisusButton addButton = new VisusButton(new AddValueAction(filterField));
			filterPanel.add(addButton, BorderLayout.EAST);

			mainPanel.add(filterPanel, BorderLayout.NORTH);
			filterField.addCaretListener(new FilterModificationListener());

		}
		mainPanel.add(new JScrollPane(listPanel), BorderLayout.CENTER);
		// Allows 20 pixels of height per entry in the largest condition group; for example, a max
		// of 3 gives a 60-pixel minimum height.
		mainPanel.setMinimumSize(new Dimension(100, counter.max() * 20));
		selectionDialog.pack();

		// Clicking outside the popup takes focus away, which hides it and records the time
		// returned by getDialogCloseTimestamp.
		selectionDialog.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(final WindowEvent e) {
				selectionDialog.setVisible(false);
				closeTimestamp = System.currentTimeMillis();
			}

			@Override
			public void windowGainedFocus(final WindowEvent e) {

			}
		});

		add(button);

		ToolTipManager.sharedInstance().registerComponent(button);

		if (notEqualEnabled) {

			notEqualBox = new JCheckBox("", false);
			GuiTestID.setComponentID(notEqualBox, "notEqualCheckBox");
			// The negation box shares the field's item listener, so toggling it also fires a
			// value-changed event.
			notEqualBox.addItemListener(this);
			notEqualLabel = new JLabel("  not ");
			GuiTestID.setComponentID(notEqualLabel, "notEqualCheckLabel");
			notEqualLabel.setLabelFor(notEqualBox);
			// Lets a left click on the label toggle the negation box, which in turn fires the
			// box's item event.
			notEqualLabel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(final MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)) {
						notEqualBox.setSelected(!notEqualBox.isSelected());
					}
				}

			});
			add(notEqualLabel);
			add(notEqualBox);

		}

		NameStack.popName();
		// Applies the initial visibility: with no filter and no reference values, any box that has
		// a condition value is hidden unless it is preselected.
		updateFilter();

	}

	/**
	 * Sets the label for not equal box, if notEquals were enabled. The label
	 * text consists of the given trimmed text, preceded by two spaces and
	 * followed by one space.
	 *
	 * @param label
	 *            the label to set for the not equals box.
	 */
	public void setNotEqualsLabel(final String label) {
		// Example: " not " becomes "  not ", and null becomes three spaces; nothing changes when
		// the negation box was not created.
		final String lbl = label == null ? "" : label.trim();
		if (isNotEqualEnabled()) {
			notEqualLabel.setText("  " + lbl + " ");
		}
	}

	public JCheckBox getCheckBoxAt(final int index) {
		return checkBoxes.get(index);
	}

	/**
	 * Collects the data values of checked boxes in list order, including boxes that are hidden by
	 * the filter.
	 */
	public Vector<String> getOnCheckboxes() {
		final Vector<String> temp = new Vector<String>();

		for (int i = 0; i < checkBoxes.size(); i++) {
			final JCheckBox t = checkBoxes.get(i);

			if (t.isSelected()) {
				String value = mappingLabelDaten.get(t.getText());
				if (value == null) {
					value = t.getText();
				}
				temp.addElement(value);
			}
		}

		return temp;
	}

	@Override
	public void addKeyListener(final KeyListener l) {
		for (final JCheckBox temp : checkBoxes) {
			temp.addKeyListener(l);
		}

		keyListener = l;
	}

	@Override
	public void reset() {
		for (final JCheckBox temp : checkBoxes) {
			temp.setSelected(false);
		}

		if (notEqualBox != null) {
			notEqualBox.setSelected(false);
		}

		if (filterField != null) {
			filterField.setText("");
			updateFilter();
		}

	}

	@Override
	public boolean hasValue() {
		if (getOnCheckboxes().size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public JComponent getJComponent() {
		return this;
	}

	@Override
	public int getNumberOfValues() {
		return checkBoxes.size();
	}

	/**
	 * Checks every box whose data value equals any given value and leaves all other boxes as they
	 * are, so it never unchecks anything.
	 */
	public void setValues(final Vector<String> values) {
		for (int i = 0; i < values.size(); i++) {
			for (int j = 0; j < checkBoxes.size(); j++) {
				final JCheckBox box = checkBoxes.get(j);
				String value = mappingLabelDaten.get(box.getText());
				if (value == null) {
					value = box.getText();
				}

				if (value.equals(values.elementAt(i))) {
					box.setSelected(true);
				}
			}
		}
	}

	@Override
	public Object getValueAt(final int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= getNumberOfValues()) {
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
		} else {
			String label = mappingLabelDaten.get(checkBoxes.get(index).getText());
			if (label == null) {
				label = checkBoxes.get(index).getText();
			}

			if (checkBoxes.get(index).isSelected()) {
				return label;
			} else {
				return "";
			}
		}

	}

	@Override
	public void setValueAt(final int index, final Object value) throws IndexOutOfBoundsException, IllegalArgumentException {
		if (index < 0 || index >= getNumberOfValues()) {
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
		} else {
			String label = mappingLabelDaten.get(checkBoxes.get(index).getText());
			if (label == null) {
				label = checkBoxes.get(index).getText();
			}

			if (!label.equals(value)) {
				throw new IllegalArgumentException("Illegal Value: " + value);
			} else {
				checkBoxes.get(index).setSelected(true);
			}
		}

	}

	@Override
	public void addInputFieldValueChangedListener(final InputFieldValueChangedListener l) {
		listenrList.add(InputFieldValueChangedListener.class, l);
	}

	@Override
	public void removeInputFieldValueChangedListener(final InputFieldValueChangedListener l) {
		listenrList.remove(InputFieldValueChangedListener.class, l);
	}

	public void removeAllListners() {
		final Object[] listeners = listenrList.getListenerList();
		// The listener array alternates class and listener, so it is walked in steps of two from
		// the end.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			listenrList.remove((Class) listeners[i], (EventListener) listeners[i + 1]);
		}
	}

	protected void fireEvent(final InputFieldValueChangedEvent e) {
		final Object[] listeners = listenrList.getListenerList();
		// Walking backwards notifies listeners in reverse order of registration.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == InputFieldValueChangedListener.class) {
				((InputFieldValueChangedListener) listeners[i + 1]).valueChanged(e);
			}
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		fireEvent(new InputFieldValueChangedEvent(this));
		multiCheckBoxHelper.updateButtonText(andConnector);
	}

	@Override
	public boolean checkValue() {
		return true;
	}

	@Override
	public boolean isResetEnabled() {
		return resetEnabled;
	}

	@Override
	public void setResetEnabled(final boolean resetEnabled) {
		this.resetEnabled = resetEnabled;
	}

	@Override
	public void setAutoWildcard(final boolean enabled) {
		autoWildcard = enabled;
	}

	@Override
	public boolean isAutoWildcard() {
		return autoWildcard;
	}

	public boolean isAutoStartWildcard() {
		return autoStartWildcard;
	}

	@Override
	public void allowUserInput(final boolean enabled) {
		for (final JCheckBox checkBox : checkBoxes) {
			checkBox.setEnabled(enabled);
		}
	}

	@Override
	public void setGuiTestName(final String guiTestName) {
		for (final JCheckBox checkBox : checkBoxes) {
			final String localName = guiTestName + "." + checkBox.getText();
			GuiTestID.setButtonID(checkBox, localName);
		}
	}

	/**
	 * Determines if the negation check box was enabled for this field.
	 *
	 * @return true, if the negation check box exists, false otherwise.
	 */
	public boolean isNotEqualEnabled() {
		return notEqualBox != null;
	}

	public void setNotEqualSelected(final boolean selected) {

		if (isNotEqualEnabled()) {
			notEqualBox.setSelected(selected);
		}

	}

	/**
	 * Determines if an negation was used, if this is enabled.
	 *
	 * @return true, if an negation was used, false otherwise.
	 */
	public boolean isNotEqualsSelected() {
		return notEqualBox != null && notEqualBox.isSelected();
	}

	public boolean useAndConnector() {
		return andConnector;
	}

	/**
	 * Recomputes which boxes are visible and repacks the popup only when at least one box's
	 * visibility changed.
	 */
	private void updateFilter() {
		String filter = null;
		if (filterField != null) {
			filter = filterField.getText();
		}
		// Treats the filter as absent whenever StringTool.isDefined rejects the text, so every box
		// matches.
		if (!StringTool.isDefined(filter)) {
			filter = null;
		}

		int matchCount = 0;
		boolean changed = false;
		for (final JCheckBox box : checkBoxes) {
			// Matching is a case-insensitive substring test; for example, filter "ab" matches the
			// label "Cab".
			final boolean matchesFilter = filter == null || box.getText().toLowerCase().indexOf(filter.toLowerCase()) != -1;
			// is filter relevant:
			final String boxRelatedConditionValue = conditionValueMap.get(box.getText());
			final boolean conditionValueMatches = StringTool.isNullOrEmpty(boxRelatedConditionValue)
					|| selectedValuesInReferenceInputField.contains(boxRelatedConditionValue);
			// Because && binds tighter than ||, a checked box stays visible even when it fails
			// both the filter and the condition test.
			final boolean visible = matchesFilter && conditionValueMatches || box.isSelected();

			if (matchesFilter) {
				matchCount++;
			}
			changed = changed || box.isVisible() != visible;
			box.setVisible(visible);

		}
		if (changed) {
			selectionDialog.pack();
		}
	}

	private final class FilterModificationListener implements CaretListener {

		@Override
		public void caretUpdate(final CaretEvent e) {
			updateFilter();
		}
	}

	public JPanel getSelectionPanel() {
		return mainPanel;
	}

	/**
	 * Handles the "+" button by adding the trimmed text as a new checked box, or beeping when a
	 * box with the same trimmed text, ignoring case, already exists.
	 */
	private class AddValueAction extends VisusAction {
		private static final long serialVersionUID = 3666398309040201100L;
		private final JTextField tf;

		/**
		 * @param tf
		 *            the text field providing the value to add
		 */
		AddValueAction(final JTextField tf) {
			super("+");
			this.tf = tf;
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final String newName = tf.getText().trim();

			for (final JCheckBox testBox : checkBoxes) {

				if (testBox.getText().trim().equalsIgnoreCase(newName)) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

			}

			// The box is created already checked and its listener is attached afterwards, so
			// adding a box fires no item event; the helper's update below refreshes the button
			// text instead.
			final JCheckBox box = new JCheckBox(newName, true);
			// The new label gets no condition value, so updateFilter's condition test always
			// passes for it.
			mappingLabelDaten.put(newName, newName);
			box.addItemListener(MultiCheckboxField.this);
			// If no key listener was registered, keyListener is null and AWT ignores a null
			// listener.
			box.addKeyListener(keyListener);
			checkBoxes.add(box);
			listPanel.add(box);

			updateFilter();
			multiCheckBoxHelper.updateButtonText(andConnector);

			// Deferred to a later event so the nearest parent dialog of the text field is
			// repacked, or its frame when there is no dialog.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					JDialog dialog = SwingTool.getParentJDialog(tf);
					final JFrame frame = SwingTool.getParentJFrame(tf);

					if (dialog != null) {
						SwingUtilities.updateComponentTreeUI(dialog);
						dialog.pack();
					} else if (frame != null) {
						SwingUtilities.updateComponentTreeUI(frame);
						frame.pack();
					}

				}
			});

		}

	}

	/**
	 * A null argument becomes an empty vector, and the given vector is held as passed, then the
	 * filter is reapplied at once.
	 */
	public void setReferenceValues(final Vector<String> selectedValues) {
		if (selectedValues == null) {
			selectedValuesInReferenceInputField = new Vector<String>();
		} else {
			selectedValuesInReferenceInputField = selectedValues;
		}
		updateFilter();
	}

	/**
	 * Sets the selection state of the check boxes from the given vector.
	 *
	 * @param vector
	 *            the vector of selected (true) values.
	 */
	public void setSelectedElements(final Vector<Boolean> vector) {
		// The vector needs at least as many entries as there are boxes, and each box whose state
		// changes fires an item event.
		for (int i = 0; i < checkBoxes.size(); i++) {
			checkBoxes.get(i).setSelected(vector.get(i).booleanValue());
		}
	}

	@Override
	public long getDialogCloseTimestamp() {
		return closeTimestamp;
	}

	@Override
	public VisusJDialog getSelectionDialog() {
		return selectionDialog;
	}

	@Override
	public JButton getSelectionButton() {
		return button;
	}

	/**
	 * Reorders only the panel's children; the checkBoxes list keeps insertion order, so
	 * index-based methods are not affected.
	 */
	@Override
	public void sortBoxes() {
		listPanel.removeAll();
		final Vector<JCheckBox> newOrder = new Vector<JCheckBox>(checkBoxes.size());
		for (final JCheckBox jCheckBox : checkBoxes) {
			newOrder.add(jCheckBox);
		}
		Collections.sort(newOrder, multiCheckBoxHelper.getMultiCheckBoxComparator());
		for (final JCheckBox jCheckBox : newOrder) {
			listPanel.add(jCheckBox);
		}

	}

	@Override
	public List<JCheckBox> getCheckBoxes() {
		return checkBoxes;
	}

	@Override
	public JPanel getCheckBoxPanel() {
		return listPanel;
	}
}
