/*
 * Draws and edits the rows of a table of captured views. Each capture row shows a thumbnail plus
 * the note lines stored after the first entry of the capture's image UID array, while String rows
 * and JSeparator rows get their own simple components. One shared panel, image label and editor
 * pane serve both rendering and editing; the pane switches between HTML display with two-part word
 * wrapping and a plain, line-limited document. Editing is possible only after setEditable(true),
 * and losing focus either cancels or writes the changed lines back into the capture's view state
 * and content description. Changes are announced as ItemEvents to listeners added through
 * addItemListener2, since CellEditorListener registrations are ignored.
 */
package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.SavedViewXmlWriter;
import com.fenvonor.jiveX.viewer.model.capture.ViewState;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * TableCellRenderer and TableCellEditor for captured views in a Virtual Bookmark.
 */
@SuppressWarnings("serial")
public class CaptureCellEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, FocusListener
{
	/** Displays the captured view in a Table. */
	private JPanel rendererPanel;
	/**
	 * Shows the capture thumbnail; when the view state needs a warning, it also holds a warning
	 * icon label as a child, laid out to the right.
	 */
	private JLabel imageLabel;

	/** The StudyColorBar displayed left of the imageLabel. */
	private StudyColorBar leadingComponent;

	/** The default renderer is used for selection coloring. */
	private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

	/**
	 * Shows the note lines, as HTML while rendering and as plain text in editorDocument while
	 * editing; its focus loss commits or cancels the edit.
	 */
	private JEditorPane editorPane;

	/** The line limited document of the editor pane, used while editing. */
	private Document editorDocument;

	/**
	 * Wraps editorPane so it fills the center of rendererPanel next to the thumbnail.
	 */
	private JPanel editorPanel;

	/**
	 * Shared, mutable size for separator rows: the height becomes the row height, and the width is
	 * overwritten with the table width on every separator render.
	 */
	private Dimension separatorSize;

	private static final int maxLines = 6;   // Maximum number of lines to display/enter in a single cell note

	/**
	 * Renders String values of the table.
	 */
	private JLabel textLabel = new JLabel();

	/**
	 * Supplies the warning icon and the localized tooltip texts.
	 */
	private transient ResourceActionRegistry resources;

	/**
	 * Returned by isCellEditable; both stopCellEditing and cancelCellEditing reset it to false, so
	 * each edit needs a fresh setEditable(true).
	 */
	private boolean editable = false;

	/**
	 * Table whose model is scanned for the largest thumbnail and whose editor is removed directly
	 * when editing ends.
	 */
	private JTable table;

	/** holds a reference to the capture, that's currently edited. */
	private transient Capture editingCapture = null;

	/**
	 * Creates a CaptureCellEditor for displaying captured views in a Virtual Bookmark.
	 * @param table the Table to display captured views.
	 */
	public CaptureCellEditor(JTable table, StudyColorBar leadingComponent)
	{
		super();

		this.table = table;

		resources = ResourceManager.getRegistry(ResourcePath.VB_CAPTURES);
		
		// Height 10 becomes the row height of separator rows; the width is filled in at render
		// time.
		this.separatorSize = new Dimension(1,10);

		final BorderLayout borderLayout2 = new CezanneBorderLayout(2, 0);
		rendererPanel = new JPanel(borderLayout2);

		imageLabel = new BackgroundLabel();
		imageLabel.setOpaque(false);
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);

		final BorderLayout borderLayout3 = new CezanneBorderLayout(0, 0);
		editorPanel = new JPanel(borderLayout3);
		editorPanel.setOpaque(false);
		editorPanel.setBorder(null);

		this.leadingComponent = leadingComponent;
		// With a color bar, a nested panel puts the fixed 20x20 bar left of the thumbnail; without
		// one, the thumbnail goes straight into the west slot.
		if (leadingComponent != null)
		{
			leadingComponent.setOpaque(true);
			leadingComponent.setBorder(null);
			Dimension size = new Dimension(20,20);
			leadingComponent.setSize(size);
			leadingComponent.setPreferredSize(size);
			leadingComponent.setMinimumSize(size);
			final BorderLayout borderLayout = new CezanneBorderLayout(0, 0);
			JPanel iconPanel = new JPanel(borderLayout);
			iconPanel.add(leadingComponent, BorderLayout.WEST);
			iconPanel.add(imageLabel, BorderLayout.CENTER);
			rendererPanel.add(iconPanel, BorderLayout.WEST);
		}
		else
		{
			rendererPanel.add(imageLabel, BorderLayout.WEST);
		}
		editorPane = new JEditorPane();
		editorPane.setOpaque(false);
		editorPane.setEditable(true);
		editorPane.setEnabled(true);
		// Kept in a field because switching the pane to HTML replaces its document, and
		// buildRendererComponent installs this one again for editing.
		editorDocument = new LineLimitedDocument(maxLines);
		editorPane.setDocument(editorDocument);
		editorPane.setBorder(null);
		editorPanel.add(editorPane, BorderLayout.CENTER);
		rendererPanel.add(editorPanel, BorderLayout.CENTER);
		// The undo manager listens to editorDocument itself, so edits stay undoable after that
		// document is swapped back in; Ctrl+Z reaches it while the pane or a child of it has
		// focus.
		UndoManager undoManager = new UndoManager();
		editorPane.getDocument().addUndoableEditListener(undoManager);
		editorPane.getActionMap().put("undo", new UndoAction(undoManager));
		editorPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl Z"), "undo");
		editorPane.addFocusListener(this);  // this class is also responsible for applying modifications...
	}


	/**
	 * Detach listeners from the GUI, so they can be Garbage Collected.<br>
	 * Call this method when the enclosing GUI component is destroyed.
	 */
	public void detachListeners()
	{
		editorPane.removeFocusListener(this);
		Object[] listenerList1 = listenerList.getListenerList();
		Object[] listenerList = Arrays.copyOf(listenerList1, listenerList1.length);
		// Listener entries come in pairs of class and listener, so stepping back by two from the
		// last pair visits each listener; a copy is walked while removals change the list.
		for (int i = listenerList.length - 2; i >= 0; i -= 2)
		{
			if (listenerList[i] == ItemListener.class)
			{
				removeItemListener2((ItemListener)listenerList[i + 1]);
			}
		}
	}


	/**
	 * Returns the component used for drawing the Cell at the Table Location.
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// String rows look like headers, using the table header's foreground and background colors
		// swapped.
		if (value instanceof String)
		{
			textLabel.setText((String)value);
			textLabel.setFont(t.getFont());
			textLabel.setOpaque(true);
			textLabel.setFocusable(false);
			textLabel.setBackground(UIManager.getColor("TableHeader.foreground"));
			textLabel.setForeground(UIManager.getColor("TableHeader.background"));
			return textLabel;
		}
		if (value instanceof JSeparator)
		{
			// Sets this separator row to 10 pixels high and stretches the separator to the current
			// table width.
			JSeparator separator = (JSeparator)value;
			t.setRowHeight(row, separatorSize.height);
			separatorSize.width = t.getSize().width;
			separator.setPreferredSize(separatorSize);
			separator.setMaximumSize(separatorSize);	
			return separator;
		}
		// Any value that is neither a String nor a JSeparator is taken to be a Capture; the cast
		// fails for other types.
		return buildRendererComponent((Capture)value, t, value, isSelected, row, column, false);
	}


	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column)
	{
		if (!(editorPane.getBorder() instanceof MatteBorder))  // lazy build
		{
			editorPane.setBorder(CezanneBorderFactory.createMatteBorder(2, 2, 2, 2, Color.GRAY));
		}
		editingCapture = (Capture)value;  // remember capture (unmodified) for OK/Cancel decision
		// Editor and renderer return the same rendererPanel; the editing flag only switches the
		// text mode and document.
		return buildRendererComponent(editingCapture, t, value, isSelected, row, column, true);
	}


	/**
	 * Returns the capture that is currently edited.
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return editingCapture;
	}


	/**
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent)
	{
		return editable;
	}


	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing()
	{
		// Because addCellEditorListener drops every registration, firing the event reaches no
		// table, so the editor is removed from the table here directly.
		editable = false;
		fireEditingStopped();
		table.removeEditor();
		return true;
	}


	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	@Override
	public void cancelCellEditing()
	{
		// As in stopCellEditing, the table is handled directly since no CellEditorListener is ever
		// registered.
		editable = false;
		fireEditingCanceled();
		table.removeEditor();
	}


	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}


	/**
	 * Plain-text document that refuses whole inserts which would push the text past maxLines
	 * lines; inserts without a newline, such as typed letters, are never checked.
	 */
	class LineLimitedDocument extends PlainDocument
	{
		private int maxLines = 6;


		public LineLimitedDocument(int maxLines)
		{
			this.maxLines = maxLines;
		}


		/* (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
			{
				return;
			}
			boolean isAllowed = true;
			// Lines are counted as newline characters. With maxLines 6 and 4 newlines present,
			// Enter gives 5 and is accepted (6 lines); a further Enter gives 6 and is rejected, as
			// is any paste reaching 6.
			if (str.indexOf("\n") != -1)   // it's a multi-line string
			{
				String oldString = getText(0, getLength());
				int newLines = countLines(str);
				int oldLines = countLines(oldString);
				if ((newLines + oldLines) >= maxLines)
				{
					isAllowed = false;  // not allowed to insert string
				}
			}
			if (isAllowed)
			{
				super.insertString(offset, str, a);
			}
		}


		private final int countLines(String str)
		{
			int linesCounter = 0;
			for (int i = 0; i < str.length(); i++)
			{
				if (str.charAt(i) == '\n')
				{
					linesCounter++;
				}
			}
			return linesCounter;
		}


	}


	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}


	public JEditorPane getEditorPane()
	{
		return editorPane;
	}


	/**
	 * {@inheritDoc}
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		// When KeyboardHandler reports Escape as the current key the edit is discarded; any other
		// focus loss commits the text, because applyEditedText itself detects whether anything
		// differs.
		if (KeyboardHandler.getCurrentKeyDown()==KeyEvent.VK_ESCAPE)
		{
			cancelCellEditing();
		}
		else
		{
			String text = editorPane.getText(); // checks, if modifications took place
			applyEditedText(editingCapture, text); // if so, update underlying capture data
			stopCellEditing();
		}
		// Cleared after every focus loss, so getCellEditorValue returns null until the next edit
		// begins.
		editingCapture = null;
	}


	private void applyEditedText(Capture capture, String editedText)
	{
		if (capture == null)
			return;
		// Element 0 of the UID array is the image UID and the rest are note lines; the edited text
		// is appended after it and split by StringTool.createStringArray using "\r\n" to rebuild
		// that layout.
		String[] uids = capture.getViewState().getImageUIDs();
		String[] stringArray = StringTool.createStringArray(uids[0] + "\n" + editedText, "\r\n");
		boolean modified = true;
		// The capture counts as modified when the line count differs or any line differs; for
		// example {"uid","a"} against edited text "a" finds no change and returns without touching
		// the capture.
		if (uids.length == stringArray.length)
		{
			modified = false;
			for (int i = 0; i < stringArray.length; i++)
			{
				if (!uids[i].equals(stringArray[i]))  // modifications found
				{
					modified = true;
				}
			}
		}
		if (modified == false)
			return;
		capture.getViewState().setImageUIDs(stringArray);
		// Update content description
		String desc = capture.getContentDescription();
		// The description is rebuilt by keeping the text before "\n<ContentDescription" and after
		// the closing tag, with a fresh element written by SavedViewXmlWriter from the updated
		// capture in between.
		if (desc != null)
		{
			String desc1Part = "\n<ContentDescription";
			String desc2Part = "</ContentDescription>";
			int indexOfcontentDescription = desc.indexOf(desc1Part);
			int indexOfCiclosingTagContentDescription = desc.indexOf(desc2Part) + desc2Part.length();
			String desc1 = desc.substring(0, indexOfcontentDescription);
			String desc2 = desc.substring(indexOfCiclosingTagContentDescription, desc.length());
			StringBuilder sb = new StringBuilder();
			sb.append(desc1);
			SavedViewXmlWriter.appendContentDescription(sb, capture);
			sb.append(desc2);
			capture.setContentDescription(sb.toString());
		}
		// A throwaway ItemSelectable serves as event source, so listeners can read the changed
		// capture from getSelectedObjects as well as from the event's item.
		ItemSelectable source = new ItemSelectable()
		{
			@Override
			public Object[] getSelectedObjects()
			{
				return new Object[] { capture };
			}


			@Override
			public void addItemListener(ItemListener l)
			{
				// not implemented
			}


			@Override
			public void removeItemListener(ItemListener l)
			{
				// not implemented
			}
		};
		fireItemStateChanged(new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, capture, ItemEvent.SELECTED));
	}


	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		// not implemented
	}


	/**
	 * Creates renderer or editor component for given capture, depending on the editing flag.
	 */
	private JComponent buildRendererComponent(Capture capture, JTable t, Object value,
			boolean isSelected, int row, int column, boolean editing)
	{
		// Every capture row is set to the height of the tallest thumbnail, and the thumbnail label
		// gets the largest width and height, so all thumbnails line up.
		Image image = capture.getImage();
		String[] uids = capture.getViewState().getImageUIDs();
		Dimension size = maxCellSize();
		if (t.getRowHeight(row) != size.height)
		{
			t.setRowHeight(row, size.height);
		}
		ImageIcon icon = new ImageIcon(image);
		imageLabel.setIcon(icon);
		// Earlier warning icons are removed first because the same label is reused for every row.
		imageLabel.removeAll();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);
		imageLabel.setSize(size);
		imageLabel.setPreferredSize(size);
		imageLabel.setMinimumSize(size);
		if (leadingComponent != null)
		{
			leadingComponent.setStudies(capture);
		}
		addWarningIcon(capture);

		// set text
		StringBuilder text = new StringBuilder();
		if (editing)
		{
			// setContentType installs a new editor kit and with it a new document, so the
			// line-limited document must be set after it.
			editorPane.setContentType("text/plain");
			editorPane.setDocument(editorDocument);
			appendPlainLines(uids, text);
		}
		else
		{
			appendHtmlLines(uids, text);
			editorPane.setContentType("text/html");
		}
		editorPane.setText(text.toString());

		// The default renderer is asked only for its colors, so selected rows get the table's
		// selection colors; focus is passed as false.
		Component c = defaultRenderer.getTableCellRendererComponent(t, value, isSelected, false, row, column);
		rendererPanel.setBackground(c.getBackground());
		rendererPanel.setForeground(c.getForeground());
		editorPane.setForeground(c.getForeground());  // make consistent color scheme
		return rendererPanel;
	}


	/**
	 * Joins the note lines with newlines, skipping the image UID at index 0; {"uid","a","b"} gives
	 * "a\nb", and a one-element array gives an empty string.
	 */
	protected void appendPlainLines(String[] uids, StringBuilder text)
	{
		for (int i = 1; i < uids.length; i++)
		{
			text.append(uids[i]);
			if (i < uids.length - 1)
			{
				text.append("\n");
			}
		}
	}


	// Uses HTML rendering in JEditorPane to wrap text
	protected void appendHtmlLines(String[] uids, StringBuilder text)
	{
		// Each note line is shown as at most two parts, the words that fit the pane width and then
		// the rest indented by an em space; blank lines are left out together with their break.
		text.append("<html>");
		for (int i = 1; i < uids.length; i++)  /* start with 1, because 1st line contains image UID */
		{
			String separator = "";
			if (i < uids.length - 1)
			{
				separator = "<br>";
			}
			List<String> wrapped = wrapText(uids[i]);
			if (!wrapped.isEmpty())
			{
				text.append(wrapped.get(0));
				if (wrapped.size() > 1)
				{
					text.append("<br>").append("&emsp;" + wrapped.get(1));
				}
				text.append(separator);
			}
		}
		text.append("</html>");
	}


	/**
	 * Evaluates the ViewState, which elements may not be restorable in the Captured state.
	 * If so, a corresponding warning icon is added to the imageLabel.
	 */
	protected void addWarningIcon(Capture capture)
	{
		// Each flag marks a view state feature that may not be restorable from the capture; any
		// one of them is enough to show the icon.
		boolean imagesInMpr;
		boolean imagesInCmpr;
		boolean annotated;
		boolean tomo;
		boolean hasPetCtSymbolized;
		boolean notKnown;

		ViewState viewState = capture.getViewState();

		imagesInMpr = !viewState.getPrimaryImages().isEmpty();
		imagesInCmpr = !viewState.getSecondaryImages().isEmpty();
		annotated = viewState.isAnnotated();
		tomo = viewState.isInterpolated();
		hasPetCtSymbolized = !viewState.getFusionImages().isEmpty();
		notKnown = viewState.isNewerThanProduct();

		if (imagesInMpr || imagesInCmpr || annotated || tomo || hasPetCtSymbolized || notKnown)
		{
			Icon icon = resources.getResourceManager().getIcon("warnsymbol_small");
			JLabel iconLabel = new JLabel(icon);
			iconLabel.setSize(icon.getIconWidth(), icon.getIconHeight());
			// A right-aligned flow layout on the image label places the icon in its top-right
			// corner.
			CezanneFlowLayout flowLayout = new CezanneFlowLayout(FlowLayout.RIGHT);
			imageLabel.setLayout(flowLayout);
			imageLabel.add(iconLabel);
		}
	}


	protected String buildWarningTooltip(Capture capture)
	{
		boolean imagesInMpr;
		boolean imagesInCmpr;
		boolean annotated;
		boolean tomo;
		boolean hasPetCtSymbolized;
		boolean notKnown;

		ViewState viewState = capture.getViewState();

		imagesInMpr = !viewState.getPrimaryImages().isEmpty();
		tomo = viewState.isInterpolated();
		hasPetCtSymbolized = !viewState.getFusionImages().isEmpty();
		notKnown = viewState.isNewerThanProduct();
		annotated = viewState.isAnnotated();
		imagesInCmpr = !viewState.getSecondaryImages().isEmpty();

		// Same test as addWarningIcon, so the warning icon and warning tooltip appear for the same
		// captures; the tooltip lists one item for each true flag.
		if (imagesInMpr || imagesInCmpr || annotated || tomo || hasPetCtSymbolized || notKnown)
		{
			Icon icon = resources.getResourceManager().getIcon("warnsymbol_small");
			JLabel iconLabel = new JLabel(icon);
			iconLabel.setSize(icon.getIconWidth(), icon.getIconHeight());
			String tooltip = "<html>" + resources.getText("TOOLTIP_CAPTURE_MAY_NOT_BE_RESTORABLE") + "<ul>";
			tooltip = tooltip + reasonItem(imagesInMpr, "TOOLTIP_REASON_MPR");
			tooltip = tooltip + reasonItem(imagesInCmpr, "TOOLTIP_REASON_CMPR");
			tooltip = tooltip + reasonItem(annotated, "TOOLTIP_REASON_VRT");
			tooltip = tooltip + reasonItem(tomo, "TOOLTIP_REASON_TOMO");
			tooltip = tooltip + reasonItem(hasPetCtSymbolized, "TOOLTIP_REASON_FUSION");
			tooltip = tooltip + reasonItem(notKnown, "TOOLTIP_REASON_NEWERCLIENT");
			tooltip = tooltip + "</ul></html>";
			return tooltip;
		}
		else
			return null;
	}


	/**
	 * Gives a list item with the localized text for a true condition and an empty string
	 * otherwise.
	 */
	private String reasonItem(boolean condition, String resourceString)
	{
		if (condition)
		{
			return "<li>" + resources.getText(resourceString);
		}
		else
			return "";
	}


	/**
	 * Scans column 0 of the model and keeps the largest thumbnail width and height separately, so
	 * 120x80 and 100x90 give 120x90; starting at Integer.MIN_VALUE lets the first capture set
	 * both, and with no capture both stay there.
	 */
	private Dimension maxCellSize()
	{
		int maxWidth = Integer.MIN_VALUE;
		int maxHeight = Integer.MIN_VALUE;
		for (int i = 0; i < table.getRowCount(); i++)
		{
			Object value = table.getModel().getValueAt(i, 0);
			if (value instanceof Capture)
			{
				Capture capture = (Capture)value;
				Dimension imageSize = capture.getThumbnailSize();
				maxWidth = Math.max(maxWidth, imageSize.width);
				maxHeight = Math.max(maxHeight, imageSize.height);
			}
		}
		return new Dimension(maxWidth, maxHeight);
	}


	/**
	 * Paints its whole area in the table header's foreground color before the icon, giving
	 * thumbnails a fixed backdrop regardless of row selection.
	 */
	protected static class BackgroundLabel extends JLabel
	{
		private static final boolean enabled = true;


		@Override
		public void paintComponent(Graphics g)
		{

			Color memoryColor = g.getColor();
			g.setColor(UIManager.getColor("TableHeader.foreground"));
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(memoryColor);
			super.paintComponent(g);
		}


	}


	/**
	 * Returns a status Tooltip for a virtual bookmark view.
	 * @return status tooltip; if there is not status information, returns the textual content of the
	 * 		element instead (image UIDs merged together). 
	 */
	public String getTooltipText(Capture capture)
	{
		// A warning tooltip takes precedence; otherwise the note lines are shown with each line
		// break turned into <br>.
		String warnTooltip = buildWarningTooltip(capture);
		if (warnTooltip != null)
		{
			return warnTooltip;
		}
		String[] uids = capture.getViewState().getImageUIDs();
		StringBuilder text = new StringBuilder();
		appendPlainLines(uids, text);
		String plainText = text.toString();
		if (plainText != null)
		{
			plainText = "<html>" + plainText.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "</html>";
		}
		return plainText;
	}


	/**
	 * Splits the text into the leading words that fit into the editor width and the remainder.
	 * Returns an empty list for blank text or if the table has no root pane.
	 */
	private List<String> wrapText(String text)
	{
		// The split needs the pane's current size and the table font's metrics, so nothing is
		// split before the table has a root pane.
		List<String> result = new ArrayList<>();
		if (text != null && !text.trim().isEmpty())
		{
			JRootPane rootPane = table.getRootPane();
			if (rootPane == null)
			{
				return result;
			}
			Graphics2D graphics = (Graphics2D)rootPane.getGraphics();
			// getSize returns a new Dimension, so subtracting the insets does not resize the pane.
			Dimension size = editorPane.getSize();
			if (size == null)
			{
				return result;
			}
			Insets insets = editorPane.getInsets();
			if (insets != null)
			{
				size.width = size.width - insets.left - insets.right;
				size.height = size.height - insets.top - insets.bottom;
			}
			// Words are added while the text with a trailing space stays narrower than the pane's
			// inner width, and remainderIndex moves past each accepted word and one space; if
			// "alpha beta gamma " is too wide, the parts are "alpha beta " and "gamma".
			StringTokenizer tokenizer = new StringTokenizer(text, " ");
			String firstLine = "";
			boolean tooWide = false;
			int remainderIndex = 0;
			do
			{
				String word = tokenizer.nextToken();
				String candidate = firstLine + word + " ";
				if (graphics.getFontMetrics(table.getFont()).stringWidth(candidate) >= size.width)
				{
					tooWide = true;
				}
				else
				{
					remainderIndex = text.indexOf(word, remainderIndex) + word.length() + 1;
					firstLine = candidate;
				}
			}
			while (!tooWide && tokenizer.hasMoreTokens());
			graphics.dispose();
			// If even the first word is too wide, or every word fits, the text comes back as one
			// unsplit entry.
			if (!firstLine.trim().isEmpty() && tooWide)
			{
				result.add(firstLine);
				result.add(text.substring(remainderIndex));
			}
			else
			{
				result.add(text);
			}
			return result;
		}
		return result;
	}


	/**
	 * Undoes the last document edit; with nothing left to undo, the exception is swallowed and
	 * Ctrl+Z does nothing.
	 */
	private static class UndoAction extends AbstractAction
	{
		private final UndoManager undoManager;


		public UndoAction(UndoManager undoManager)
		{
			super("undo");
            this.undoManager = undoManager;
		}


		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
                undoManager.undo();
			}
			catch (CannotUndoException ignore)
			{
				// ignore...
			}
		}
	}


	/**
	 * Item listeners share the inherited listener list with cell editor listeners, keyed by
	 * ItemListener.class, and receive the ItemEvent fired after a capture's notes change.
	 */
	public void addItemListener2(ItemListener l)
	{
		listenerList.add(ItemListener.class, l);
	}


	public void removeItemListener2(ItemListener l)
	{
		listenerList.remove(ItemListener.class, l);
	}


	/**
	 * Walks the pairs from the end, so the most recently added listener is notified first.
	 */
	private void fireItemStateChanged(ItemEvent e)
	{
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ItemListener.class)
			{
				((ItemListener)listeners[i + 1]).itemStateChanged(e);
			}
		}
	}


	/**
	 * Registrations are dropped, so no table hears of editing events through the listener list of
	 * this editor.
	 */
	@Override
	public void addCellEditorListener(CellEditorListener l)
	{
		// not used;
	}


	@Override
	public void removeCellEditorListener(CellEditorListener l)
	{
		// not used;
	}

}
