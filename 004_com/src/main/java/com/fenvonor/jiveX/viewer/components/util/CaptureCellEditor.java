package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.ViewStateXmlWriter;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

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
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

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
import javax.swing.text.PlainDocument;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/** The editor for a cell that represents a {@link Capture}.<br>
 *  Shows a thumbnail and the capture's text lines.<br>
 *  The text may be edited directly in the table cell.<br>
 *  The editor {@link Component} is only used for editing the capture's text. The cell's appearance is defined by the {@link TableCellRenderer} component that is returned
 *  by {@link #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}.
 * @see Capture
 */
public class CaptureCellEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, FocusListener
{
	/** The maximum number of lines for the edit box. */
	private final int				maxLines		= 6;
	
	/** Renders cell values that are Strings instead of Captures. */
	 private JLabel 				stringRenderer;
	 
     /** The current separator's size.<br>
         The height is used to set the current row's height.<br>
         The width is used to span the separator's line over the full table width. */
	 private Dimension 				separatorSize;
	 
	 /** The resource registry for this cell editor's graphic resources. */
	 private ResourceActionRegistry	resources;
	 
	 /** Indicates whether the cell is edited. */
	 private boolean 				editing			= false;
	 
	 /** The table that contains this editor's content cell. */
	 private JTable 				table;
	 
	 /** The capture that is being edited. */
	 private Capture				editedCapture	= null;
	 
	 
	 // ------------------------------------------------------- GUI elements
	 
	 /** The container panel for a table cell. */
	 private JPanel					editorPanel;
	 
	 /** The container panel for the text content of the table cell. */
	 private JPanel					textPanel;
	 
	 /** The text editor component in a table cell. */
	 private JEditorPane			textEditor;
	 
	 /** The line limited document of the text editor, used while editing. */
	 private LineLimitedDocument	editorDocument;
	 
	 /** The label for the thumbnail. */
	 private JLabel					imageLabel;
	 
	 /** The renderer for all default text based cells. Renders everything but {@link Capture}s. */
     private DefaultTableCellRenderer defaultRenderer=  new DefaultTableCellRenderer();
     
	 // ---------------------------------------------------- Construction
	 
	 /** Constructor with table association.
	   * @param targetTable				the table that will use this cell editor.
	   */
	 public CaptureCellEditor(JTable targetTable)
	 {
		 super();
		 
		 stringRenderer						= new JLabel();

		 table								= targetTable;
		 resources							= ResourceManager.getActionRegistry(ResourceKey.VB_CAPTURES);
		 
		 // create a panel for the content.
		 
		 separatorSize						= new Dimension(1,10);
		 
		 editorPanel						= new JPanel(new CezanneBorderLayout(2,0));
		 
		 class HeaderLabel extends JLabel {
			private static final boolean PAINT_HEADER = true;

			@Override
			public void paintComponent(Graphics g) {
				// The label is not opaque, so super.paintComponent leaves this fill visible behind
				// the icon and text.
				if(PAINT_HEADER) { // paint a header background
					Color restore = g.getColor();
					g.setColor(UIManager.getColor("TableHeader.foreground"));
					g.fillRect(0, 0, getWidth(), getHeight());
					g.setColor(restore);
				}
				super.paintComponent(g);
			}
		 }

		 // create the image label
		 imageLabel							= new HeaderLabel();
		 imageLabel.setOpaque(false);
		 imageLabel.setVerticalAlignment(SwingConstants.CENTER); 

		 // add in the text panel for text that wraps
		 textPanel = new JPanel(new CezanneBorderLayout(0,0)); 
		 textPanel.setOpaque(false);
		 textPanel.setBorder(null); // no more weird borders!
		 
		 editorPanel.add(imageLabel,	"West");
		 
		 textEditor = new JEditorPane();
		 textEditor.setOpaque(false);  // no more weird white bevels around editor :-)
		 textEditor.setEditable(true);
		 textEditor.setEnabled(true);
		 editorDocument = new LineLimitedDocument(maxLines);
		 textEditor.setDocument(editorDocument);
		 textEditor.setBorder(null);  // no border like this, please!
		 
		 textPanel.add(textEditor, "Center");
		 
		 editorPanel.add(textPanel,	"Center");
		 
		 // add in an undo action that is bound to Ctrl+Z
		 UndoManager undoManager = new UndoManager();
		 textEditor.getDocument().addUndoableEditListener(undoManager);
		 textEditor.getActionMap().put("undo", new UndoAction(undoManager));
		 textEditor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "undo");
		 textEditor.addFocusListener(this);	
	 }
	 
	 /** Detaches all listeners added by or to this editor.<br>
	   *  This method should be called before this editor is no longer used.
	   */
     public void detachListeners()
     {
    	 textEditor.removeFocusListener(this);
 		
    	 // handle our own item listeners.
    	 Object[] listeners = listenerList.getListenerList(); 
    	 // The snapshot keeps the walk independent of removeItemListener changing listenerList.
    	 // Entries come in (class, listener) pairs, so the loop steps by 2 from the end.
    	 Object[] idsListeners = new Object[listeners.length];
    	 
    	 for( int i = 0; i < listeners.length; i++ )
    		 idsListeners[i] = listeners[i];
         for (int i=idsListeners.length-2; i>=0; i-=2)
         {
             if (idsListeners[i]==ItemListener.class) {
                removeItemListener((ItemListener)idsListeners[i+1]);
             }
         }
     }
     
     // ------------------------------------------------ TableCellRenderer

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
        if (value instanceof String)	{// if its the text then just display the label
            stringRenderer.setText((String)value);
            stringRenderer.setFont(table.getFont());
            stringRenderer.setOpaque(true);
            stringRenderer.setFocusable(false);
            // Header colours are swapped on purpose, matching the background HeaderLabel paints
            // behind thumbnails.
            stringRenderer.setBackground(UIManager.getColor("TableHeader.foreground"));
            stringRenderer.setForeground(UIManager.getColor("TableHeader.background"));
            return stringRenderer;
        }
    	
        // Separator rows take the separator's height. The separator's width is widened to the
        // table width on each render so its line spans the whole row.
        if (value instanceof JSeparator) { 
        	JSeparator sep = (JSeparator)value; 
        	table.setRowHeight(row, separatorSize.height);
        	separatorSize.width = table.getSize().width;
        	sep.setPreferredSize(separatorSize);
        	sep.setMaximumSize(separatorSize);
            return sep;
        }
		
        // Every value that is neither a String nor a JSeparator must be a Capture, or this cast
        // throws.
        return renderCell((Capture)value, table, value, isSelected, row, column,false);
	}

	// ------------------------------------------------  TableCellEditor

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		// The border is created once and reused by later edits.
		if( !(textEditor.getBorder() instanceof MatteBorder) )
			textEditor.setBorder(CezanneBorderFactory.createMatteBorder(2,2,2,2,Color.GRAY));
		
		editedCapture = (Capture)value;
		
		return renderCell(editedCapture, table, value, isSelected, row, column,true);
	}

	@Override
	public Object getCellEditorValue() 
	{ 
		return editedCapture;
	}
	
	// ------------------------------------------------               MISC

	@Override
	public boolean isCellEditable(EventObject anEvent) 
	{
		// Editing starts only after setEditing(true); by default the cell refuses every edit
		// event.
		return editing;
	}
	
	@Override
	public boolean shouldSelectCell(EventObject anEvent) 
	{
		return true;
	}

	/**
	 * JTable registers itself through addCellEditorListener, which ignores every listener here, so
	 * fireEditingStopped reaches no table. The explicit removeEditor call is what actually ends
	 * the edit session in the table.
	 */
	@Override
	public boolean stopCellEditing() 
	{
		editing = false;
		fireEditingStopped();
		this.table.removeEditor();
		return true;
	}
	
	@Override
	public void cancelCellEditing() 
	{
		editing = false;
		fireEditingCanceled();
		this.table.removeEditor();
	}
	
	@Override
	public void addCellEditorListener(CellEditorListener l) 
	{
		/* not used because the cell editor has its own kind of listener defined */ 
	}
	
	@Override
	public void removeCellEditorListener(CellEditorListener l) 
	{
		/* not used because the cell editor has its own kind of listener defined */ 
	}
	
	// ------------------------------------------------             GETTER
	
	/** Sets the edit mode by the editing flag.
	  * @param newEditing			the new editing flag.	This will be returned by {@link #isCellEditable(java.util.EventObject)}.
	  * @see #editing
	  */
	public void				setEditing(boolean newEditing)
	{
		editing							= newEditing;
	}
	
	/** Returns the text editor field of the table cell.
	  * @return						the text editor field.
	  */
	public JEditorPane		getTextEditor()
	{
		return textEditor;
	}
	
	// -------------------------------------------------------- FocusListener
	
	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * The Escape test reads the key held at the moment focus leaves. Escape discards the typed
	 * text; any other focus loss writes it into the capture. The text is applied before
	 * stopCellEditing, and editedCapture is cleared only afterwards, so getCellEditorValue still
	 * returns the capture while editing stops. A later focus loss then finds null and
	 * applyEditedText returns without change.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// get the new text and apply it to the edited capture

		if( KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_ESCAPE )
			cancelCellEditing();
		else {
			String text = textEditor.getText();
			applyEditedText( editedCapture, text );

			// just stop cell editing and keep the same "value" for the cell
			stopCellEditing();
		}
		editedCapture = null;
	}
	
	/** Apply the edited text of this cell to the appropriate Capture's restorabilty lines. <br>
	  * The simplest way to support the editing of capture title was to convert the edited text to be made up
	  * of lines in the restorabilty (lines 1 to N) after prepending the title line to the edited text (line 0)
	  * and then rebuild the entire content description.
	  * 
	  * @param capture			the capture whose restorability lines are updated.
	  * @param text				The edited text in the table cell's editor field.
	  */
	 private void applyEditedText(Capture capture, String text) 
	 {
		// The restorability lines must hold at least the title at index 0, or lines[0] throws.
		// Line 0 is never edited in the cell: it is prepended again here, so the title survives
		// any edit.
		if (capture == null) {
			return;
		}
		String[] lines = capture.getRestorability().getLines();
		// prepend the existing title to the edited text
		text = lines[0] + "\n" + text;
		// create an array of substrings from text. allow both "CR" and "CR-LF"
		String splittingExpressionToCreateLines = "\r\n";
		String[] newLines = StringTool.createStringArray(text, splittingExpressionToCreateLines);

		// if no changes then don't set
		boolean changed = false;
		// Example: lines {"Title","a"} and edited text "a" give "Title\na", which splits back into
		// the same two lines. Nothing is set and no item event is fired, so listeners hear only of
		// real changes.
		if( lines.length != newLines.length )
			changed = true;
		else
			for(int i=0; i<newLines.length; i++ )
				if( ! lines[i].equals(newLines[i]) )
					changed = true;
		if( !changed )
			return;
		
		// The lines must be stored before the content description is rebuilt, because
		// appendContentDescription writes the new block from the capture itself.
		capture.getRestorability().setLines( newLines );
		
		// redo the content description with the updated restorabilty information

		// step 1: get the content description from the capture
		String contentDescription = capture.getContentDescription();

		if( contentDescription != null ) {
			// step 2: if the capture has a content description
			// isolate the header and tail of the content description by finding text bounding
			// drop the old content description
			
			// Notes: the content description text looks like:
	        //	<ContentDescription>
	        //	<SopClass type="3D_TOMOSYNTHESIS">3D Tomosynthesis Image Storage</SopClass>
			//	<Restorability>
			//		<Restorability isRestorable="false" isRestorableMPR="true" isRestorableCMPR="false" isRestorableVRT="false" isRestorableVessel="false" isRestorableTomo="false">
			//		<Item type="line">MPR, CMPR, VRT, Vessel, Tomo not stored.</Item>
			//	</Restorability>
			//	</ContentDescription>

			// bounds of the entire CD
			String contentDescriptionStart = "\n<ContentDescription";
			String contentDescriptionEnd   = "</ContentDescription>";

			// text bounds
			int iStart = contentDescription.indexOf( contentDescriptionStart );
			int iEnd   = contentDescription.indexOf( contentDescriptionEnd ) + contentDescriptionEnd.length();

			String cdHeader = contentDescription.substring( 0, iStart );
			String cdTail   = contentDescription.substring( iEnd, contentDescription.length() );

			// step 3: create the complete content description text
			StringBuffer cdBuf = new StringBuffer();
			cdBuf.append( cdHeader );
			ViewStateXmlWriter.appendContentDescription( cdBuf, capture );
			cdBuf.append( cdTail );
			String newCD = cdBuf.toString();
			
			capture.setContentDescription( newCD );
		}
		// The event source is a throwaway ItemSelectable whose only selected object is the edited
		// capture. Its listener methods do nothing because no one registers with it.
		class CaptureItemSelectable implements ItemSelectable
		{
			@Override
			public Object[] getSelectedObjects()
			{
				return new Object[]{ capture };
			}
			
			@Override
			public void addItemListener(ItemListener listener) {
			}
			
			@Override
			public void removeItemListener(ItemListener listener) {
			}
		}
		CaptureItemSelectable selectable = new CaptureItemSelectable();
		ItemEvent itemEvent = new ItemEvent( selectable, ItemEvent.ITEM_STATE_CHANGED, capture, ItemEvent.SELECTED );
		fireItemStateChanged( itemEvent );
	}
	
	/** Render method. Provides appropriate graphical representations for listing items.<br>
	  * This method handles both rendering and editing of Captures in the associated table.
	  * @param capture				the capture to render with its thumbnail image and its text lines.
	  * @param table				the table to be edited.<p>
	  *            				we obtain the default foreground and background colours from the table
	  * @param value				the cell's value, passed on to the default renderer
	  * @param isSelected			indicates if the cell is selected.
	  * @param row					the row in the table. Its height is adjusted to the maximum thumbnail height.
	  * @param column				the column of the cell
	  * @param forEditor			indicates if this is an editor component. That implies that the returned view can be edited.<br>
	  *         					The editor shows plain text, the renderer shows wrapped HTML text.
	  * @return						the panel that shows the cell.
	  */
	private JComponent renderCell(Capture capture, JTable table, Object value, boolean isSelected, int row, int column,boolean forEditor) 
	{
		Image image = capture.getImage();
		
		String[] lines = capture.getRestorability().getLines();
		
		// try to size row back to max
		Dimension maxCellSize = getMaxCellSize();
		// setRowHeight makes the table relayout and repaint, and this runs on every paint. The
		// guard keeps that from happening when the height already matches. Every capture row gets
		// the height of the tallest thumbnail.
		if( table.getRowHeight(row) != maxCellSize.height )
			table.setRowHeight(row,maxCellSize.height);
		ImageIcon icon = new ImageIcon(image);
		imageLabel.setIcon(icon);
		// One label is shared by all cells, so the warning label added for an earlier capture must
		// be removed before this one is drawn.
		imageLabel.removeAll();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);
		imageLabel.setSize(maxCellSize);
		imageLabel.setPreferredSize(maxCellSize);
		imageLabel.setMinimumSize(maxCellSize);

		// add a "warning" icon to indicate that the Capture may not be restorable if some info is encoded.
		// add a tooltip describing why the Capture may not be restorable
		boolean isMpr			= capture.getRestorability().getMprReasons().size()>0;
		boolean isCMpr			= capture.getRestorability().getCmprReasons().size()>0;
		boolean isVRT			= capture.getRestorability().hasVrt();
		boolean isVessel		= capture.getRestorability().hasVessel();
		boolean isTomo			= capture.getRestorability().hasTomo();
		if( isMpr || isCMpr || isVRT || isVessel || isTomo)
		{
			Icon warnIcon		= resources.getResourceManager().getIcon("warnsymbol_small");
			JLabel lblWarn	= new JLabel(warnIcon);
			lblWarn.setSize(warnIcon.getIconWidth(), warnIcon.getIconHeight());
			String text		= "<html>"+resources.getString("TOOLTIP_CAPTURE_MAY_NOT_BE_RESTORABLE")+"<ul>";
			if( isMpr )
				text += "<li>"+resources.getString("TOOLTIP_REASON_MPR");
			if( isCMpr )
				text += "<li>"+resources.getString("TOOLTIP_REASON_CMPR");
			if( isVRT )
				text += "<li>"+resources.getString("TOOLTIP_REASON_VRT");
			if( isVessel )
				text += "<li>"+resources.getString("TOOLTIP_REASON_VESSEL");
			if( isTomo )
				text += "<li>"+resources.getString("TOOLTIP_REASON_TOMO");
			text += "</ul>";
			lblWarn.setToolTipText(text+"</html>");
			imageLabel.setLayout(new CezanneFlowLayout(FlowLayout.RIGHT));
			imageLabel.add(lblWarn);
		}

		StringBuffer bufTextLabel = new StringBuffer();
		for(int i=1; i<lines.length; i++)
		{
			// prepare the complete String for the text label
			bufTextLabel.append( lines[i] );
			if( i < lines.length-1 )
				bufTextLabel.append("\n");
		}
		
		if( !forEditor ) 
		{
			// wrap the text to make placing of the text label easier...
			String text = "<html>";
			for(int i=1; i<lines.length; i++)
			{
				String endDiv = "";
				if( i < lines.length-1 )
					endDiv = "<br>";

				Vector<String> strVec = wrapText(lines[i]);
				if( strVec != null )
				{
					text += (String)strVec.elementAt(0);
					if( strVec.size() > 1 )
						text += "<br>&emsp;"+(String)strVec.elementAt(1);
					text += endDiv;
				}
			}
			text	+= "</html>";
			textEditor.setContentType("text/html");
			textEditor.setText(text);
		}
		else
		{
			textEditor.setContentType("text/plain");
			textEditor.setDocument(editorDocument);
			textEditor.setText(bufTextLabel.toString());
		}
		
		// Note: the default renderer returns itself, a JLabel
		Component rendered = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		if( isSelected && !forEditor ) {
			editorPanel.setBackground(rendered.getBackground());
			editorPanel.setForeground(rendered.getForeground());
		}
		else
		{
			editorPanel.setBackground(rendered.getBackground());
			editorPanel.setForeground(rendered.getForeground());
		}
		textEditor.setForeground(rendered.getForeground());

		return editorPanel;
	}
	
	// -----------------------------------------------  HELPER

	/** Calculates the maximum thumbnail size of all captures in the table.
	  * 
	  * @return max size.
	  */
	private Dimension getMaxCellSize()
	{
		// Only column 0 is scanned, so captures in other columns do not count. With no Capture in
		// column 0, both values stay Integer.MIN_VALUE.
		int maxWidth = Integer.MIN_VALUE;
		int maxHeight = Integer.MIN_VALUE;

		for(int i=0; i<table.getRowCount(); i++) {
			// only captures have "pictures" to display
			for(int j=0; j<1; j++) {
				Object object = table.getModel().getValueAt(i, j);
				if( object instanceof Capture ) { 
					Capture c = (Capture)object;
					Dimension captureDim = c.getThumbnailSize();
					maxWidth = Math.max(maxWidth, captureDim.width);
					maxHeight = Math.max(maxHeight, captureDim.height);
				}
			}
		}
		
		return new Dimension(maxWidth, maxHeight);
	}
	
	/** Get the HTML text of a capture.
	  * @param capture				the list cell's capture for which a text caption is required.
	  * @return						the capture's text lines (without the first one) as HTML.
	  */
	public static String toHtmlText(Capture capture)
	{
		String text = null;
		
		// get the capture's text lines, ignore the first, combine all other lines with a separator (CR)
		
		String[] lines = capture.getRestorability().getLines();

		StringBuffer htmlLabel = new StringBuffer();
		for(int i=1; i<lines.length; i++)
		{
			// prepare the complete String for the text label
			htmlLabel.append( lines[i] );
			if( i < lines.length-1 )
				htmlLabel.append("\n");
		}
		
		// get the result as single String
		text = htmlLabel.toString();
			
		if( text != null )
		{
			// prepare a HTML text where the lines are separated by <br>
			String newText = text.replaceAll("(\r\n|\n\r|\r|\n)", "<br>");
			text = "<html>"+newText+"</html>";
		}
		
		return text;
	}
	
	/** Wrap text to text box width.
	  * This method calculates how text would wrap if displayed inside the text editor with the table's font.
	  * The result is returned as a vector object with either one entry if the
	  * text fits in the text editor's width or two entries if the text should wrap in width. Lines longer than the double
	  * of the text box width are not processed more than once and reside in the second vector entry.
	  * @param line				the text to fit into width of the text editor.
	  * @return a vector of Strings, like for example [xx xx x , xx xx xx ...], or null if the line is empty or no size can be determined
	  */
	private Vector<String> wrapText(String line) 
	{
		Vector<String> result = null;
		if( line == null || line.trim().isEmpty())
			return result;
		
		// Without a root pane the table is not shown and there are no graphics to measure with, so
		// nothing is wrapped.
		JRootPane rootPane = table.getRootPane();
		if( rootPane == null )
			return null;
		
		Graphics2D g2 = (Graphics2D)rootPane.getGraphics();

		// getSize returns a new Dimension, so subtracting the insets here does not resize the editor.
		// The insets narrow the width that the text is measured against.
		Dimension textBoxSize = textEditor.getSize();
		if( textBoxSize == null )
			return null;
		
		// the insets are removed from the available size
		Insets borderWithInsets = textEditor.getInsets();
		if( borderWithInsets != null )
		{
			textBoxSize.width -= borderWithInsets.left + borderWithInsets.right;
			textBoxSize.height -= borderWithInsets.top + borderWithInsets.bottom;
		}

		// this really is not the caption yet but just a String to get the width
		result = new Vector<String>();
		// Words are added greedily while the measured width stays below the box width. Example:
		// box width 100, "aa " measures 40 and "aa bb " 90, and "aa bb cc " measures 130. The
		// caption is then "aa bb " and the rest goes to entry 1. Entry 1 is not wrapped again.
		StringTokenizer words = new StringTokenizer(line," ");
		String caption = "";
		boolean done = false;
		do
		{
			String chunk = words.nextToken();
			String testCaption = caption + chunk + " ";
			
			int fontWidth = g2.getFontMetrics(table.getFont()).stringWidth(testCaption);

			if( fontWidth < textBoxSize.width )
				caption = testCaption;
			else
				done = true;
		} while( !done && words.hasMoreTokens());
		g2.dispose();

		// An empty caption means even the first word is too wide. A finished loop without done
		// means the whole line fits. In both cases the line is returned unsplit.
		if( caption.trim().isEmpty() || !done) {
			// if the line fits or no words fit into the first line, then just return the line
			result.add(line);
		}
		else
		{
			// otherwise we have to separate the result into two strings.
			result.add(caption);
			// replaceFirst removes only the first occurrence of the caption in the line, the
			// leading one.
			result.add(line.replaceFirst(Pattern.quote(caption), ""));
		}
			
		return result;
	}
	
    private static class UndoAction extends AbstractAction 
    {
        private final UndoManager undoManager;

        public UndoAction(UndoManager undoManager) {
            super("undo");
            this.undoManager = undoManager;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Pressing Ctrl+Z with an empty history throws CannotUndoException, which is ignored.
            try {
                undoManager.undo();
            } catch (CannotUndoException e) {
                // nothing to undo
            }
        }
    }
    
    /** class for limiting the number of lines in the document. */
    class LineLimitedDocument extends PlainDocument 
    {
      private int maxLines  = 6;

      public LineLimitedDocument(int max) 
      {
      
      	maxLines = max;
  	  }

      @Override
      public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException
      {
    	  try
    	  {
    		  if( string == null )
    			  return;

    		  boolean ok = true;
    		  // only insertions with line breaks can exceed the line limit
    		  if( string.indexOf("\n") != -1 ) {
    			  String text	   = getText(0, getLength());
    			  int additionalLines = countNewlines(string);
    			  int docLines = countNewlines(text);
    			  if( (docLines + additionalLines) >= maxLines )
    				  ok = false;
    		  }
    		  
    		  if (ok)
    			  super.insertString(offset, string, attr);
    	  }
    	  catch(BadLocationException e) {
    		  throw toBadLocation(e);
    	  }
      }
      
      private static BadLocationException toBadLocation(BadLocationException e)
      {
    	  return (BadLocationException)e;
      }
      
      private final int countNewlines(final String words) {
    	    int newLines = 0;
    	    for(int i=0; i<words.length(); i++)
    	    	if(words.charAt(i) == '\n')
    	    		newLines++;
    	    
    	    return newLines;
      }
  }


     /**
      * Item events listener management.
      */
     public void addItemListener( ItemListener listener )
     {
     	listenerList.add( ItemListener.class, listener );
     }

     
     public void removeItemListener( ItemListener listener )
     {
     	listenerList.remove( ItemListener.class, listener );
     }
     
     private void fireItemStateChanged(ItemEvent e) 
     {
         Object[] listeners = listenerList.getListenerList(); 
         // Listeners are stored as (class, listener) pairs and are notified last-added first.
         for( int i = listeners.length - 2; i>=0; i-=2 ) {
             if( listeners[i] == ItemListener.class ) {
                 ((ItemListener)listeners[i+1]).itemStateChanged(e);
             }
         }
     }
}
