package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.views.label.VisusLabel;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

@SuppressWarnings("serial")
/**
 * This component moves back and forth between a visui label and formatted textfield.
 * As long as the component is not in editmode, the swing label is visible.<br>
 * Double clicking on the label will swap to the formatted textfield (editmode) - as long as the component is editable.<br>
 * 
 */
public class VisusEditableLabel extends VisusJPanel
{
	/**
	 * Propertychanges: fired whenever property editable has changed. oldValue and newValue will contain booleans.  
	 */
	public static final String EDITABLE = "editable";
	/**
	 * Propertychanges: fired whenever the text has changed. oldValue and newValue will contain strings.  
	 */
	public static final String TEXT_CHANGED = "textChanged";
	private final VisusLabel     label;
	private final JTextField       textfield;
	private boolean                editable = true;
	private boolean                inEditmode        = false;
	/**
	 * When true, a double-click only enters edit mode while that modifier key is held; other
	 * modifiers do not block it.
	 */
	private final boolean shiftDown;
	private final boolean ctrlDown;

    /**
	 * Creates the EditableLabel.
	 * <br>attention: swing labels and formatted textfields do not have the same preferred size.
     * @param editable
	 * @param shiftDown with shift down key switch to editor mode
	 * @param ctrlDown with ctrl down key switch to editor mode
	 */
    public VisusEditableLabel( boolean editable, boolean shiftDown, boolean ctrlDown )
	{
		this.editable = editable;
		this.shiftDown = shiftDown;
		this.ctrlDown = ctrlDown;
		this.label = new VisusLabel();
		this.textfield = new JTextField();
		// the textfield must be focusable so it can be edited
		this.textfield.setFocusable(true);
		this.init();
	}

	/**
	 * Creates the EditableLabel uses mouse double click to switch in editor mode.
	 * <br>attention: swing labels and formatted textfields do not have the same preferred size.
	 * @param editable
	 */
	public VisusEditableLabel( boolean editable )
	{
		this(editable,false,false);
	}

	/**
	 * Creates the EditableLabel uses mouse double click to switch in editor mode.
	 * <br>attention: swing labels and formatted textfields do not have the same preferred size.
	 */
	public VisusEditableLabel()
	{
		this(true,false,false);
	}
	
	
    /**
	 * Initialize the layout. Add the labels and the listeners.
	 */
    private void init()
	{
		this.setLayout( new CezanneBorderLayout() );
		// set up the label
		this.add( this.label, CezanneBorderLayout.CENTER );
		//   mouse listener: double click swaps to editable field
		this.label.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				// Only a left click with a click count of exactly 2 enters edit mode; a third
				// click of the same sequence does not.
				if ( SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() == 2 )
                {
                    if ( !inEditmode )
                    {
						if ( !e.isShiftDown() && shiftDown )
							return;
						if ( !e.isControlDown() && ctrlDown )
							return;
						makeEditable();
                    }
                }
            }
		});
		// set up the editable textfield
		//   Key-Listener to return to label
		this.textfield.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyReleased( KeyEvent e )
			{
                // allow only while in edit mode
                if ( !inEditmode )
                    return;
                
                // Enter commits the text. No other key leaves edit mode; focus loss cancels
                // instead.
                if ( e.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    makeNotEditable( false );
                }
			}
		});
		//   Focus listener. Cancel editmode when focus is lost.
		this.textfield.addFocusListener( new FocusAdapter()
		{
			
			@Override
			public void focusLost( FocusEvent e )
			{
                // allow only while in edit mode
                if ( !inEditmode )
                    return;

				//cancel edit mode if focus is lost
				makeNotEditable( true );
			}
		});
	}
	
	/**
	 * Set this visuEditableLabel editable or less visible.
	 * Fires a propertychange with the value boolean {@link #EDITABLE}.
	 * @param b
	 */
	public void setEditable( boolean b )
	{
		if ( b != editable )
		{
			boolean oldVal = editable;
			editable = b;
			firePropertyChange( EDITABLE, Boolean.valueOf(oldVal), Boolean.valueOf(editable) );
		}
	}
	/**
	 * @return
	 */
	@Override
	public Font getFont()
	{
		// The null checks exist because the superclass constructor can call these overrides before
		// the final label and textfield fields are assigned.
		if ( label != null )
			return this.label.getFont();
		return super.getFont();
	}
	/**
	 * @param font
	 */
	@Override
	public void setFont( Font font )
	{
		if ( label != null )
			this.label.setFont( font );
		if ( textfield != null )
			this.textfield.setFont( font );
		super.setFont( font );
	}
	/**
	 * @return
	 */
	public boolean isEditable()
	{
		return editable;
	}
	/**
	 * Swap in editmode and paints the textfield instead of the label.
	 * @see #makeNotEditable(boolean)
	 */
	public void makeEditable()
	{
		// Does nothing while the component is not editable.
		if ( !isEditable() )
			return;
        // remove label and add textfield
        this.remove( label );
        // The textfield takes the label's CENTER slot, so only one of the two is shown at a time.
        this.add( textfield, CezanneBorderLayout.CENTER );
        this.textfield.setFont( this.label.getFont() );
		String txt = this.label.getText();

		//det if this is an expression
		String regEx = "^\\<(.+?)\\>(.+?)\\<(.+?)\\>";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(txt);
		if(matcher.find())
		{
			txt = matcher.group(2);
		}

        this.textfield.setText( txt );
        this.textfield.setSize( this.getSize() );
        this.textfield.requestFocus();
        // All the text is selected, so typing replaces it.
        this.textfield.setSelectionStart( 0 );
        this.textfield.setSelectionEnd( this.textfield.getText().length() );
        
        this.invalidate();
        this.revalidate();
        // The flag is set only after the swap; the key and focus handlers ignore events while it
        // is false.
        this.inEditmode = true;
        
    }
    /**
	 * Leaves the edit mode and paints the label instead of the textfield. Fires a property change event("textChanged").
	 * The guard prevents that the label is painted and will ignore the textfield's content.
	 * @param cancelEditing true if no transfer of texts
	 * @see #makeEditable()
	 */
	public void makeNotEditable( boolean cancelEditing )
	{
		// The old text is captured before the label can change, so it can be compared afterwards.
		String oldValue = this.label.getText();

		if ( !cancelEditing )
		{
			String txt = this.textfield.getText();
			String txtOrig = this.label.getText();
			// Group 3 takes the rest of the original text, so the wrapper is put back. For
			// example, the original "<html>Name</html>" and the typed text "Alias" give
			// "<html>Alias</html>".
			String regEx = "^\\<(.+?)\\>(.+?)\\<(.+)$";
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(txtOrig);
			if(matcher.find())
			{
				txt = "<" + matcher.group(1) + ">" + txt + "<" + matcher.group(3);
			}

			this.label.setText( txt );
		}
		
		this.label.setFont( this.textfield.getFont() );
		this.label.setSize( this.getSize() );
		// remove textfield and add label
		this.remove( textfield );
		this.add( this.label, CezanneBorderLayout.CENTER );
		
		this.invalidate();
		this.revalidate();
		// Cancelling never changes the label, so it never fires the event. The new value passed is
		// the raw textfield text without the wrapper, for example "Alias".
		if ( !oldValue.equals( this.label.getText() ) )
		{
			setDirty( true );
			// fire the property change
			firePropertyChange( TEXT_CHANGED, oldValue, this.textfield.getText() );
		}
		this.inEditmode = false;
	}
	/**
	 * Changes the document model of the editable textfield
	 * @see #getText()
	 * @param doc
	 */
	public void setDocument( Document doc )
	{
		// makeEditable overwrites the document's content with the label text each time editing
		// starts.
		this.textfield.setDocument( doc );
	}
	/**
	 * Returns the content of the label which is currently visible.
	 * @see javax.swing.JLabel#getText()
	 * @return a label's text
	 */
	public String getText()
	{
		return this.label.getText();
	}

	/**
	 * @param l
	 */
	@Override
	public synchronized void addMouseListener( MouseListener l )
	{
		//hand over
		if (label != null)
			this.label.addMouseListener( l );
	}

	/**
	 * @param l
	 */
	@Override
	public synchronized void addMouseMotionListener( MouseMotionListener l )
	{
		//hand over
		if (label != null)
			this.label.addMouseMotionListener( l );
	}

	/**
	 * @param l
	 */
	@Override
	public synchronized void removeMouseMotionListener( MouseMotionListener l )
	{
		//hand over
		if (label != null)
			this.label.removeMouseMotionListener( l );
	}

	/**
	 * @param l
	 */
	@Override
	public synchronized void removeMouseListener( MouseListener l )
	{
		//hand over
		if (label != null)
			this.label.removeMouseListener( l );
	}

	/**
	 * Method proxy. Sets the text of the label.
	 * @param text
	 */
	public void setText( String text )
	{
		// This changes only the label and sets neither the dirty flag nor TEXT_CHANGED.
		if (label != null)
			this.label.setText( text );

	}
}
