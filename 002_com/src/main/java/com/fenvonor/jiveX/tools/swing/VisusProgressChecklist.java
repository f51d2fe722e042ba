package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.plaf.metal.VisusMetalArrowIcon;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Displays a checklist of progress steps in a dialog and highlights the currently active step.<p>
 *
 * Use VisusProgressChecklist like this: <br>
 *
 * <pre>
 *  v = new VisusProgressChecklist( someComponent, "Loading...", new String[]{ "initializing", "reading index" }, false, true );
 *  v.addProgressCheckpoint( "reading slice A" );
 *  v.addProgressCheckpoint( "reading slice B" );
 *  v.setMillisToDecideToPopup( 300 );
 *  v.setMillisToPopup( 300 );
 *
 *  for (int i = 1; i &lt;= numberOfSteps; i++)
 *  {
 *      // Check if the user still wants us to work
 *      if ( v.isCanceled() )
 *      {
 *          v.close();
 *          System.out.println( "Reading aborted by user" );
 *          return;
 *      }
 *      v.setProgress( i );
 *
 *      // do your work here
 *      workWorkWork( i );
 *  }
 *
 *  // Work is done. Close the dialog.
 *  v.close();
 * </pre>
 *
 * Calls to addProgressCheckpoint() and setProgress() from outside the Swing thread are forwarded to it.
 */
@Deprecated
public class VisusProgressChecklist
//------------------------------------------------------------------
{
	//---------------------------------------------------------------------
	// members (GLOBAL STUFF)
	//---------------------------------------------------------------------
	// the JDialog for the progressbar
	private VisusJDialog dialog;

	// the JOptionPane for the progressbar
	private VisusJOptionPane pane;
	
	// the parent of this dialog (if null, the dialog will appear centered on the screen)
	private Component parentComponent;

	// the title/caption of the progressbar
	private String title;

	// the progress steps
	private Vector<JLabel> checklist;

	// the panel to display progress steps
	private JPanel progessPanel;


	//---------------------------------------------------------------------
	// members (TWEAKABLES)
	//---------------------------------------------------------------------
	
	// time to decide whether to popup dialog
	private int millisToDecideToPopup = 0;

	// time to popup the ProgressDialog
	private int millisToPopup = 0;

	// the minimum progress value, default: 0
	private int min=0;

	// the maximum progress value, increased by one for each checkpoint
	private int max=0;


	//---------------------------------------------------------------------
	// members (WORKER)
	//---------------------------------------------------------------------

	// used to report the progress only if value changed significantly
	private int reportDelta;
	
	// value of last value displayed, default: 0
	private int lastDisp;

	// time when polling was started
	private long startTime;
	
	// is this dialog modal? 
	private boolean isModal;
	
	// do we want to have a "cancel" button displayed?
 	private boolean showCancelButton;
	
	// the array with the option for the OptionPane (we have only one option: "cancel")
	private Object[] cancelOption = null;
	
	// font to display progress steps when inactive
	private Font normalFont = null;
	
	// font to display the active progress step
	private Font boldFont = null;		
	
	// arrow icon to display active progress steps
	private Icon arrow = new VisusMetalArrowIcon();
	
	// a point where the dialog should be popped up
	private Point popupPoint = null;
	
	// dialog is stick with parent for VisusJDialog.setStickWithParent
	private boolean stickWithParent = false;



	/**
	 * Creates a progress monitor dialogs. 
	 *
	 * @param parentComponent This is the component which is the parent of the dialog. 
	 * 						  If null, the dialog is centered on the screen.
	 * @param title This will be the caption of the progress bar. If empty, the caption will be "Progress..."
	 * @param checklist Array of Strings containing the checklist. Should not be empty.
	 * @param modal Should the dialog be modal?
	 * @param showCancelButton Should the dialog show a cancel button?
	 */	
	public VisusProgressChecklist( Component parentComponent,
								   String title, 
								   String[] checklist,
								   boolean modal,
								   boolean showCancelButton )
	{
		
		//-----------------------------------------------------------------
		// save args
		//-----------------------------------------------------------------
		this.parentComponent = parentComponent;
		// Stored for ProgressOptionPane.createDialog, which only reads it when the dialog is first
		// built.
		this.isModal = modal;
		
		this.showCancelButton = showCancelButton;
		this.title = title;
		
		//-----------------------------------------------------------------
		// create option for OptionPane
		//-----------------------------------------------------------------
		this.cancelOption = new Object[1];
		// The pane's only option is this look-and-feel cancel text; isCanceled compares the pane's
		// value against this same string.
		cancelOption[0] = UIManager.getString("OptionPane.cancelButtonText");
		
		//-----------------------------------------------------------------
		// save time
		//-----------------------------------------------------------------
		startTime = System.currentTimeMillis();

		//-----------------------------------------------------------------
		// set tasks to do
		//-----------------------------------------------------------------
		if( checklist == null || checklist.length == 0 )
		{
			// This is checked before any checkpoint is added, so a null or empty list leaves max
			// at 0 and no object is returned.
			throw new IllegalArgumentException( "VisusProgressChecklist Constructor: Checklist should not be empty!" );
		}		
		// Each entry raises max by one, so with three entries setProgress(1..3) selects them in
		// order. Off the Swing thread these calls are queued, and max and checklist stay unset
		// until the event queue runs them.
		for (int i = 0; i < checklist.length; i++) {
			addProgressCheckpoint(checklist[i]);
		}
		
	}
	
	

	/**
	 * Adds a progress step to the checklist.
	 * @param checkpoint text of the progress step
	 */
	public void addProgressCheckpoint( final String checkpoint )
	{
		//-----------------------------------------------------------------
		// first: check for call from swing or non swing thread
		//-----------------------------------------------------------------
		if (!SwingUtilities.isEventDispatchThread())
		{
			//-------------------------------------------------------------
			// slurp into swing thread
			//-------------------------------------------------------------
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// invokeLater runs tasks in order, so queued checkpoints keep the order in
					// which they were added.
					addProgressCheckpoint(checkpoint);
				}

			});
			// Without this return the label would also be built and added on the calling thread.
			return;
		}
			
		//-----------------------------------------------------------------
		// create vector if not already created
		//-----------------------------------------------------------------
		if (this.checklist == null)
			this.checklist = new Vector<JLabel>();

		//-----------------------------------------------------------------
		// create label
		//-----------------------------------------------------------------
		JLabel pLabel= new JLabel(checkpoint);
		
		//-----------------------------------------------------------------
		// add it to vector
		//-----------------------------------------------------------------
		this.checklist.add(pLabel);
		
		//-----------------------------------------------------------------
		// if we are currently displaying a progress panel
		// add new label to panel as well
		//-----------------------------------------------------------------
		if (progessPanel != null)
			progessPanel.add(pLabel);
		
		//-----------------------------------------------------------------
		// increase number of progress steps
		//-----------------------------------------------------------------
		max++;

		//-----------------------------------------------------------------
		// create fonts if necessary (derived from the default button font)
		//-----------------------------------------------------------------
		if (normalFont == null)
		{
			// The button is only used to read the look-and-feel's default button font; both fonts
			// are created once and shared by every label.
			JButton dummy = new JButton("font dummy");
			Font f = dummy.getFont();
			normalFont = FontUtil.createFont(f.getFontName(), Font.PLAIN, f.getSize());
			boldFont = FontUtil.createFont(f.getFontName(), Font.BOLD, f.getSize());
		}		
		
		//-----------------------------------------------------------------
		// set font to normal (bold will be set for active checkpoint)
		//-----------------------------------------------------------------
		pLabel.setFont(normalFont);
		
	}
	
	
	/**
	 * set point for popup
	 * @param point
	 */
	public void setPopupPoint(Point point)
	{
		// Read only when the dialog is first shown; it does not move a dialog that is already
		// open.
		this.popupPoint = point;
	}
	
	
	/**
	 * get point where window will appear
	 * @return the popupPoint
	 */
	public Point getPopupPoint() {
		return popupPoint;
	}

	/**
	 * This method defines the current progress. That might be a step in a for loop, or anything else.
	 * 
	 * @param newValue the current progress (1-based index of the active checkpoint); a value above the maximum closes the dialog
	 */	
	public void setProgress(final int newValue) 
	{
	
		//-----------------------------------------------------------------
		// first: check for call from swing or non swing thread
		//-----------------------------------------------------------------
		if( !SwingUtilities.isEventDispatchThread() )
		{
		    //-------------------------------------------------------------
			// slurp into swing thread
		    //-------------------------------------------------------------
		    SwingUtilities.invokeLater( new Runnable() {

					public void run() {
						setProgress( newValue );
					}
		    	
		    } );
			return;
		}
		

		//-----------------------------------------------------------------
		// if newValue > max close dialog
		//-----------------------------------------------------------------
		if (newValue > max)
		{
			// One past the last checkpoint closes the dialog; a value equal to max still
			// highlights the last step.
			close();
		}

		//-----------------------------------------------------------------
		// only do something if new progress value has changed more than reportDelta
		//-----------------------------------------------------------------
		else if (newValue >= lastDisp + reportDelta)
		{
		
			//-------------------------------------------------------------
			// remember last displayed value
			//-------------------------------------------------------------
			lastDisp = newValue;				

			//-------------------------------------------------------------
			// if we have a dialog, set its title
			//-------------------------------------------------------------
			if (dialog != null && title!= null && title.length() > 0)
			{
				// Only a non-empty title is reapplied here; setTitle passes any value straight to
				// an open dialog.
				dialog.setTitle(title);
			}
			
			//-------------------------------------------------------------
			// set dialog to its preferred size
			//-------------------------------------------------------------
			if (dialog != null)
			{
				// Refits the dialog because checkpoints may have been added and label text or
				// fonts changed since the last pack.
				dialog.pack();			// retrieve original requested size of dialog 
			}
			
			//-------------------------------------------------------------
			// if we have already displayed the progress, use the panel
			//-------------------------------------------------------------
			if (progessPanel != null)
			{
				activateLabel(newValue);
			}
			
			//-------------------------------------------------------------
			// we had no progress panel
			//-------------------------------------------------------------
			else
			{
				//---------------------------------------------------------
				// get time elapsed
				//---------------------------------------------------------
				long act = System.currentTimeMillis();
				// Timing starts at construction, not at the first setProgress call.
				long elapsed = (int) (act-startTime);
	
				//---------------------------------------------------------
				// if we have spent enough time to decide to pop up..
				//---------------------------------------------------------
				if (elapsed >= millisToDecideToPopup) 
				{
	
					//-----------------------------------------------------
					// do we think that we should pop up?
					//-----------------------------------------------------
					int predictedCompletionTime;
					// This guard avoids dividing by zero. With no progress beyond min, the
					// prediction equals millisToPopup, so the test below pops the dialog up.
					if (newValue > min)
					{
						// The elapsed time is scaled to the whole range. With elapsed 200, min 0,
						// max 5 and newValue 1, this gives 200*5/1 = 1000 ms. With both tweakables
						// at their default of 0, the first call pops up.
						predictedCompletionTime =(int)(  ( ( elapsed*(max-min)) / (newValue-min))  );
					}
					else
					{
						predictedCompletionTime = millisToPopup;
					}
					if ( predictedCompletionTime >= millisToPopup ) 
					{
	
					 	//-----------------------------------------------------
						// create panel
					 	//-----------------------------------------------------
					 	progessPanel = new JPanel();
					 	// Stacks the labels vertically in checklist order. Checkpoints added later
					 	// are appended by addProgressCheckpoint because progessPanel is no longer
					 	// null.
					 	progessPanel.setLayout(new CezanneBoxLayout(progessPanel, BoxLayout.Y_AXIS));

					 	//-----------------------------------------------------
						// add checklist
					 	//-----------------------------------------------------
					    for ( int i = 0; i < checklist.size(); i++ )
					    {
						    // These are the same JLabel objects held in checklist, so
						    // activateLabel changes what the panel shows.
						    progessPanel.add( checklist.get(i) );
					    }

					    //-----------------------------------------------------
						// create the OptionPane for this dialog
					    //-----------------------------------------------------
						pane = new ProgressOptionPane( new Object[]{ progessPanel } );
				
						//-----------------------------------------------------
						// create the dialog
						//-----------------------------------------------------
						String dialogTitle = "Progress...";
						// "Progress..." is used when the title is null or empty.
						if( title != null && title.length() > 0)
						{
							dialogTitle = title;
						}
						// The cast holds because ProgressOptionPane.createDialog builds a
						// VisusJDialog.
						dialog = (VisusJDialog) pane.createDialog( parentComponent, dialogTitle );
	
					    //-----------------------------------------------------
						// pack and display
					    //-----------------------------------------------------
				    	dialog.pack();
				    	
				    	//-----------------------------------------------------
				    	// apply stick-with-parent option
				    	//-----------------------------------------------------
				    	dialog.setStickWithParent(this.stickWithParent);
				    	
					    // An explicit popup point takes precedence over centring on the parent.
					    if (popupPoint != null)
					    {
					    	dialog.showDialog(popupPoint);
					    }
					    else
					    {
					    	//-----------------------------------------------------
					    	// center on parent
					    	//-----------------------------------------------------
						    if (this.parentComponent != null)
						    {
							    // Centring is applied only when a parent was given.
							    dialog.setLocationRelativeTo(this.parentComponent);
						    }
						    dialog.showDialog();
					    }

					}
					
				}
						
				
				//---------------------------------------------------------
				// highlight the current checkpoint
				//---------------------------------------------------------			
				Runnable r = new Runnable()
				{
	
					@Override
					public void run() {
						// Labels are marked even when no panel was created, so a panel that
						// appears later already shows the current step.
						activateLabel(newValue);
					}
					
				};
				
				if (SwingUtilities.isEventDispatchThread())
				{
					r.run();
				}
				else
				{
					SwingUtilities.invokeLater(r);
				}
				
			}
			
		}
					
	}



	/**
	 * Marks the checkpoint with the given 1-based index as active.
	 * @param newValue 1-based index of the active checkpoint
	 */
	private void activateLabel(int newValue) 
	{
		//-----------------------------------------------------------------
		// check borders
		//-----------------------------------------------------------------
		if (checklist != null && newValue-1 >= 0 && newValue-1 <= checklist.size())
		{
		
			//-------------------------------------------------------------
			// iterate labels
			//-------------------------------------------------------------
			for (int i = 0; i < checklist.size(); i++)
			{
			
				//---------------------------------------------------------
				// get label
				//---------------------------------------------------------
				JLabel label = checklist.get(i);
			
				//---------------------------------------------------------
				// is it the active one?
				//---------------------------------------------------------
				if (i == newValue -1)
				{
					// The text is trimmed before padding so repeated calls do not pile up spaces.
					// The active step gets one space plus the arrow, and inactive steps get four
					// spaces.
					label.setFont(boldFont);
					label.setText(" " + label.getText().trim());	
					label.setIcon(arrow);
				}
				else
				{					
					label.setFont(normalFont);
					// The wider padding without an icon keeps inactive texts roughly in line with
					// the arrowed one.
					label.setText("    " + label.getText().trim());
					label.setIcon(null);
				}

			}
		
		}
		
	}



	/** close the progressdialog */
	public void close()
	{		
		// Before the dialog has popped up this does nothing, and the checklist is kept.
		if ( dialog != null )
		{	
			Runnable r = new Runnable()
			{

				@Override
				public void run() 
				{
					
					//-------------------------------------------------------------
					// hide, dispose and clean
					//-------------------------------------------------------------
					if ( dialog == null )
						return;
					dialog.setVisible( false );
					dialog.dispose();
					// Nulling dialog makes repeated close calls no-ops. Nulling pane makes
					// isCanceled return false from now on.
					dialog = null;
					pane = null;
					progessPanel = null;
					
					//-------------------------------------------------------------
					// remove old checklist to avoid memory leak
					//-------------------------------------------------------------
					checklist.removeAllElements();
					// A later addProgressCheckpoint starts a fresh vector.
					checklist = null;
				}
				
			};
			
			// Called off the Swing thread, close returns before the dialog is actually hidden.
			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				SwingUtilities.invokeLater(r);
			}
		}
	}
 

	//---------------------------------------------------------------------
	// option pane that can hide its cancel button
	//---------------------------------------------------------------------
	@Deprecated
	private class ProgressOptionPane
	extends VisusJOptionPane
	//--------------------------------------------------------------
	{
	
		/**
		 * cancelOption is passed as the only option, so pressing the button sets the pane's value
		 * to the text that isCanceled compares against.
		 */
		ProgressOptionPane( Object messageList ) 
		//--------------------------------
		{
			
			//-------------------------------------------------------------
			// create optionpane
			//-------------------------------------------------------------
			super( messageList,
				   -1,
				   -1,
				   null,
				   VisusProgressChecklist.this.cancelOption,
				   null );
			
			//-------------------------------------------------------------
			// do we want to display options?
			//-------------------------------------------------------------
			setShowButtons( VisusProgressChecklist.this.showCancelButton );			
		}
		

	    /**
	     * get max characters per out line of this message dialog
	     * @return the maximum number of characters per line
	     */
	    @Override
	    public int getMaxCharactersPerLineCount() 
	    {
	    	// Caps message lines in this pane at 60 characters.
	    	return 60;
	    }

	  
	    
		@Override
		public JDialog createDialog( Component parentComponent,
									 final String title )
		{
			Frame frame = getFrameForComponent( parentComponent );
			// Modality comes from the constructor flag of the enclosing checklist.
			final VisusJDialog dialog = new VisusJDialog( frame, title, VisusProgressChecklist.this.isModal );
			
			GuiTestID.setWindowID(dialog, "VisusProgressChecklist");
			
			final Container contentPane = dialog.getContentPane();
	
			//-------------------------------------------------------------
			// do we want to display buttons?
			//-------------------------------------------------------------
			int buttonHeight = 0;
			// When buttons are hidden, the cancel button is located by its text and removed, and
			// its height is remembered so the dialog can shrink by that amount.
			if( !showButtons )
			{
				Object[] options = getOptions();
			
			    if( options != null )
			    {
			        for( int counter = 0; counter < options.length; counter++ )
			        {
			        	JComponent comp = JComponentUtil.searchJComponent(this, options[counter].toString() );
			        	if (comp instanceof JButton)
			        	{
			        		JButton button = (JButton)comp;
			        		button.setVisible( false );
			        		remove( button );
			        		// Only one option exists, so this records the height of the single
			        		// cancel button.
			        		buttonHeight = button.getPreferredSize().height;
			        	}

			        }
			    }
			}
			
			contentPane.setLayout( new CezanneBorderLayout() );
			contentPane.add( this, BorderLayout.CENTER );
			dialog.pack();
			dialog.addWindowListener( new WindowAdapter() {
					private boolean	gotFocus = false;

					public void windowClosing( WindowEvent we ) {
						// Closing through the title bar stores null, which isCanceled treats as
						// not canceled. The value change also triggers the listener below, which
						// hides and disposes the dialog.
						setValue( null );
					}

					
					public void windowActivated( WindowEvent we ) {
						// Once window gets focus, set initial focus
						if( !gotFocus ) {
							// Initial focus is set only on the first activation, not each time the
							// window regains focus.
							selectInitialValue();
							gotFocus = true;
						}
					}
				} );
		
			this.addPropertyChangeListener( new PropertyChangeListener() {

				public void propertyChange( PropertyChangeEvent event ) 
				{
					// Any value change while the dialog is visible hides and disposes it, so
					// pressing cancel closes it immediately. The outer dialog and pane fields keep
					// their references until close() runs.
					if( dialog.isVisible()
							&& event.getSource() == ProgressOptionPane.this
							&& ( event.getPropertyName().equals( VALUE_PROPERTY ) || 
								 event.getPropertyName().equals( INPUT_VALUE_PROPERTY ) ) )
					{
						dialog.setVisible( false );
						dialog.dispose();

						
					}
				}
			} );
 			
			dialog.pack();
			Dimension dlgSize = dialog.getSize();

			// For example, a packed height of 180 with a 26-pixel button becomes 154.
			dlgSize.height -= buttonHeight;
			dialog.setSize( dlgSize );
			Dimension prefSize = dialog.getPreferredSize();
			prefSize.height -= buttonHeight;
			dialog.setSize( prefSize );
			dialog.repaint();
			
			return dialog;
		}
		
		
		
	}
	
	public int getMinimum() 
	//----------------------------------------
	{
		return min;
	}

	public int getMaximum() 
	//------
	{
		// Equals the number of checkpoints added so far.
		return max;
	}

	public boolean isCanceled() 
	//----------------
	{
		// pane is null before the pop-up and after close, so both count as not canceled.
		if( pane == null )
		{
		   return( false );	
		}
		
		Object o = pane.getValue();
		// Pressing the cancel button stores that option string as the pane's value.
		return( o != null && cancelOption.length == 1 && o.equals( cancelOption[0] ) );
	}



	/**
	 * set time to decide whether to popup dialog
	 * @param millisToDecideToPopup
	 */
	public void setMillisToDecideToPopup(int millisToDecideToPopup) 
	{
		// Compared once per setProgress call while no panel exists; it is measured from
		// construction.
		this.millisToDecideToPopup = millisToDecideToPopup;
	}


	/**
	 * gets time taken in millis (int) to decide whether to popup dialog
	 * @return the millisToDecideToPopup
	 */
	public int getMillisToDecideToPopup() 
	{
		return millisToDecideToPopup;
	}


	/**
	 * set time to popup the ProgressDialog
	 * @param millisToPopup
	 */
	public void setMillisToPopup(int millisToPopup) 
	{
		// The predicted total time must reach this value for the dialog to appear; 0 means pop up
		// at the first eligible call.
		this.millisToPopup = millisToPopup;
	}


	/**
	 * gets time taken in millis (int) to popup the ProgressDialog
	 * @return the millisToPopup
	 */
	public int getMillisToPopup() 
	{
		return millisToPopup;
	}
	
	/**
	 * Sets the title, also on an already displayed dialog.
	 * @param title
	 */
	public void setTitle(String title) 
	{
		//-------------------------------------------------------------
		//set title
		//-------------------------------------------------------------
		this.title = title;
		
		
		if (dialog != null)
		{			
			//-------------------------------------------------------------
			// set title
			//-------------------------------------------------------------
			dialog.setTitle(title);
			
		}
		
	}
	
	

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	
	
	
	
	/**
	 * Before the pop-up the stored flag is reported; afterwards the dialog's own state is.
	 */
	public boolean isStickWithParent() {
		return (dialog == null) ? stickWithParent : dialog.isStickWithParent();
	}

	public void setStickWithParent(boolean stickWithParent) {
		// The stored flag is also applied to a dialog created later.
		this.stickWithParent = stickWithParent;
		
		if (dialog == null)
			return;
		
		dialog.setStickWithParent(stickWithParent);
	}

}
