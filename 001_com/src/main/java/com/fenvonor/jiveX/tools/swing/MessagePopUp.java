package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.views.ModifiersActionEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * An undecorated, non-modal message pop-up that hides itself after a given time.
 * @see ScalingDialog
 */
public class MessagePopUp
    extends ScalingDialog
    implements ActionListener
{

    private static final Logger LOGGER = LoggerFactory.getInstance("VisusJMessagePopUp");

    private Component anchor;
    private JComponent content;
    private int showDelay = 0;
    private int displayTime = 1000; // Default show time: 1000ms
    private JPanel panel;
    private boolean disposeOnHide;
    private javax.swing.Timer hideTimer;
	private volatile boolean dismissed = false;

    /**
     * Create a MessagePopUp.
     */
    public MessagePopUp() {
        super();

        ComponentNames.nameComponent( this, "VisusJMessage" );
        // Must be set before the dialog becomes displayable, which happens at pack(), so it
        // belongs in the constructor.
        setUndecorated( true );
        setModal( false );

        panel = new JPanel( new CezanneBorderLayout() );
        setLayout( new CezanneBorderLayout() );

        // Final layout
        getContentPane().add( panel, BorderLayout.CENTER );
    }

    /**
     * Create a MessagePopUp and show a simple text.<br>
     * The text may not be too long, as Java does not wrap its text in a JLabel.
     * @param message The text to be displayed
     */
    public MessagePopUp( String message ) {
        this( null, message );
    }

    /**
     * Create a MessagePopUp and show a simple text.<br>
     * The text may not be too long, as Java does not wrap its text in a JLabel.
     * @param anchor An anchor component, can be <tt>null</tt>
     * @param message The text to be displayed
     */
    public MessagePopUp( Component anchor, String message ) {
        // Shown for 50 ms per character, at least 1000 ms: 10 characters give 1000 ms, 40 give
        // 2000 ms. The message must not be null, because its length is read here.
        this( anchor, new JLabel( message ), 1000, Math.max( 1000, message.length() * 50 ) );
    }

    /**
     * Create a MessagePopUp with custom content.
     * @param anchor An anchor component, can be <tt>null</tt>
     * @param content A JComponent for the message content, with custom content
     * @param delay The waiting time until the message appears, in ms
     * @param showTime The time the message stays visible, in ms
     */
    public MessagePopUp( Component anchor, JComponent content, int delay, int showTime ) {
        // The no-arg constructor builds the dialog and panel first. The fields set afterwards
        // override its defaults of 0 ms delay and 1000 ms display.
        this();

        this.content = content;
        this.anchor = anchor;
        showDelay = delay;
        displayTime = showTime;
    }

    /**
     * Show a simple message pop up.
     *
     * @param message The message to display
     */
    public static final void showMessage( String message ) {
        // The instance is not kept anywhere, so it is disposed once hidden.
        new MessagePopUp( message ).display( true );
    }

    /**
     * Displays this pop-up without disposing it on hide.
     * <p><b>NOTE: Blocks during the show delay.</b></p>
     */
    public void show2() {
        display( false );
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        // A Swing timer repeats by default, so it is stopped before hiding. It is null if
        // dismiss() runs before any display.
        if( hideTimer != null )
            hideTimer.stop();
        setVisible(false);
        // Only display(true) disposes. show2() keeps the dialog so it can be shown again.
        if( disposeOnHide )
        	dispose();
    }

    /**
     * Prevents a pending display and hides the pop-up.
     */
    public void dismiss() {
        dismissed = true;
        // The event is not read by actionPerformed, so any instance works.
        actionPerformed( new ModifiersActionEvent() );
    }

    /**
     * Display method allowing to decide, if this <tt>MessagePopUp</tt> should
     * be disposed on hide.
     *
     * @param disposeOnHide
     */
    public void display(boolean disposeOnHide) {
    	// Cleared so that an earlier dismiss() does not suppress this showing. dismiss() only
    	// cancels a showing still waiting in its delay.
    	dismissed = false;

        if( LOGGER.debugIsEnabled() )
            LOGGER.debug( "Showing message "+(showDelay>0?"after "+showDelay+"ms ":"")+"for "+displayTime+"ms." );

    	this.disposeOnHide = disposeOnHide;

        try {
            // A delay of zero or less shows the pop-up at once.
            if( showDelay > 0 )
                Thread.sleep( showDelay );

            // Checked after the delay, so a dismiss() from another thread during the sleep cancels
            // the showing.
            if( dismissed )
            	return; // Do NOT display and end

            // Use layout: Actual content in middle of border panel
            panel.add( content, BorderLayout.CENTER );

            // Fine tweaking
            pack();
            // Pins the packed size as the preferred size.
            setPreferredSize( getSize() );

            setVisible( true );

            // A new timer is made on every display. Its first tick calls actionPerformed, which
            // hides the pop-up.
            hideTimer = new Timer( displayTime, this );
            hideTimer.setCoalesce( true ); // There will be only one shut off event
            hideTimer.start();

        } catch( Exception e ) {

            try {
                if( hideTimer != null ) // Might be null if an exception occurred
                    hideTimer.stop();
            } catch( Exception e2 ) {
                throw e2;
            }

            LOGGER.debug( "Could not show message: "+e );
            if( e instanceof InterruptedException )
                Thread.currentThread().interrupt();

        }
    }

    /**
     * @return Returns the anchor.
     */
    public Component getAnchor() {
        return anchor;
    }

    /**
     * @param anchor The anchor to set.
     */
    public void setAnchor( Component anchor ) {
        this.anchor = anchor;
    }

    /**
     * @return Returns the content.
     */
    public JComponent getContent() {
        return content;
    }

    /**
     * @param content The content to set.
     */
    public void setContent( JComponent content ) {
        this.content = content;
    }

    /**
     * @return Returns the showDelay.
     */
    public int getShowDelay() {
        return showDelay;
    }

    /**
     * @param showDelay The showDelay to set.
     */
    public void setShowDelay( int showDelay ) {
        this.showDelay = showDelay;
    }

    /**
     * @return Returns the displayTime.
     */
    public int getDisplayTime() {
        return displayTime;
    }

    /**
     * @param displayTime The displayTime to set.
     */
    public void setDisplayTime( int displayTime ) {
        this.displayTime = displayTime;
    }
}
