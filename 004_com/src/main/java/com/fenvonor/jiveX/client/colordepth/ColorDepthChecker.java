package com.fenvonor.jiveX.client.colordepth;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.awt.MessageLabel;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * Shows the color depth warning and checks all monitors. Both methods judge a monitor the same
 * way, so change them together: a pseudo grayscale monitor always fails, and one below 24 bits per
 * pixel fails unless it is static grayscale.
 */
public class ColorDepthChecker {      
    
    /**
     * Shows a dialog warning the user that the current color depth is not sufficient for 
     * displaying images. The dialog contains an expandable view with details about the 
     * available monitors. The buttons in the dialog are disabled for a specified time in 
     * order to force the user to take note of the warning.
     * 
     * @param owner
     *      the window in front of which to show the dialog
     * @return
     *      true, if the user agreed to continue (with the "OK" button), false otherwise    
     */
    public boolean showColorDepthWarning( Component owner )
    {
        ResourceActionRegistry reg = ResourceManager.getRegistry( ResourceKey.JIVEX_CLIENT_VIEWS );
        IconResourceManager text = reg.getResourceManager();
        VisusOptionPane dialogPane = new VisusOptionPane();
        
        MessageLabel msgPart1 = new MessageLabel( text.lookup( "colorDepthErrorMsg" ) );
        String title = text.lookup( "warn" ) + ": " + text.lookup( "colorDepthErrorTitle" );
        String errMsg = text.lookup( "colorDepthErrorText" ) + "\n \n";
        Monitor[] monitors = ScreenProperties.getMonitors();
        
        boolean grayscaleHint = false;
        // One details line per monitor, numbered from 1, such as "1: 1920x1080, <label>: 16 BPP >
        // <error>".
        for ( int i = 0; i < monitors.length; i++ )
        {
            errMsg += text.lookup( "monitor" ) + " " + (i+1) + ": "; 
            errMsg += monitors[i].getWidth(); 
            errMsg += "x" + monitors[i].getHeight() + ", ";
            
            if ( monitors[i].isStaticGrayscale() == false && 
                    monitors[i].isPseudoGrayscale() == false )
                errMsg += text.lookup( "colorDepth" ) + ": " + monitors[i].getColorDepth() + " BPP" ;
                
            else if ( monitors[i].isStaticGrayscale() )
                errMsg += monitors[i].getColorDepth() + " BPP " + text.lookup( "staticGrayscale" );
            
            else
                errMsg += monitors[i].getColorDepth() + " BPP " + text.lookup( "pseudoGrayscale" );

            errMsg += " > ";
            
            // This verdict must match isColorDepthInsufficient. For example, a 16 BPP static
            // grayscale monitor reads ok, but a 24 BPP pseudo grayscale one reads error.
            if ( monitors[i].isPseudoGrayscale() )
                errMsg += text.lookup( "error" );
            
            else if ( monitors[i].getColorDepth() < 24 )
            {
                if ( !monitors[i].isStaticGrayscale() )
                    errMsg += text.lookup( "error" );
                
                else
                    errMsg += text.lookup( "ok" );
            }
            
            else
                errMsg += text.lookup( "ok" );
            
            // The hint is added only once, after the loop, however many monitors are pseudo
            // grayscale.
            if ( grayscaleHint == false && monitors[i].isPseudoGrayscale() )
                grayscaleHint = true;

            errMsg += " \n";
        }
        
        if ( grayscaleHint )
            errMsg += " \n" + text.lookup( "grayscaleFirst" );
        
        MessageLabel msgPart2 = new MessageLabel( errMsg );
        // The details start hidden and disabled. ToggleDetailsAction relies on this, because its
        // first toggle shows them.
        msgPart2.setVisible( false );
        msgPart2.setEnabled( false );
        dialogPane.setMessage( new Object[] { msgPart1, msgPart2 } );     
        dialogPane.setMessageType( JOptionPane.WARNING_MESSAGE );
        
        final ScalingDialog dialog = (ScalingDialog) 
        dialogPane.createDialog( owner, title );
        
        // size of the dialog with the details collapsed
        int minimalWidth = (int) dialog.getPreferredSize().getWidth(); 
        int minimalHeight = (int) dialog.getPreferredSize().getHeight(); 
        Dimension dialogSizeMin = new Dimension( minimalWidth, minimalHeight );
            
        // adjust width to the message tile
        int diffWidth = (int) msgPart2.getPreferredSize().getWidth() - 
        		(int) msgPart1.getPreferredSize().getWidth();
        // The expanded size adds the height of the details and the width difference between the
        // two labels. With Math.abs, details narrower than the first label still widen the dialog.
        // For example, collapsed 400x150, label widths 300 and 420, details height 120: 520x270.
        int diffHeight = (int) msgPart2.getPreferredSize().getHeight(); 
        Dimension dialogSizeMax = new Dimension( 
        		minimalWidth + Math.abs( diffWidth ), 
        		minimalHeight + diffHeight ); 
        
        // The action is registered under DETAILS_KEY, the same key the toggle below is created
        // from, so registering has to come first.
        ToggleDetailsAction detailsAction = new ToggleDetailsAction( 
        		this, DETAILS_KEY, msgPart2, dialog, dialogSizeMax, dialogSizeMin );
        reg.register( detailsAction );
        
        JButton buttonOk = VisusOptionPane.createOptionButton( (JOptionPane) dialogPane, text.lookup( "ok" ), null );
        JButton buttonExit = VisusOptionPane.createOptionButton( (JOptionPane) dialogPane, text.lookup( "exit" ), null );
        JToggleButton buttonDetails = reg.createLatchToggle( DETAILS_KEY );
        dialogPane.setOptions( new Object[] { buttonOk, buttonExit, buttonDetails } );
        
        ActionListener enableButtons = new EnableButtonsListener( this, buttonOk, buttonExit );
        // The OK and Exit buttons stay disabled until the first tick, 8000 ms after start. The
        // timer repeats until the dialog closes, but later ticks only enable them again.
        Timer t = new Timer( 8000, enableButtons );
        t.start();
        buttonOk.setEnabled( false );
        buttonExit.setEnabled( false );
        
        // Closing the window does nothing, so the warning cannot be dismissed before the buttons
        // are enabled.
        dialog.setDefaultCloseOperation( ScalingDialog.DO_NOTHING_ON_CLOSE );
        dialog.setTaskbarEnabled( true );
        
        if ( !ScreenUtilities.moveToMouseMonitorCenter( dialog ) ) 
            ScreenUtilities.centerComponentOn( dialog, owner );
        
        dialog.setVisibleAtPoint( true, dialog.getLocation() );
        t.stop();
        
        // A null value becomes "", so closing without a choice returns false. Only a value equal
        // to the localized OK label counts as consent.
        String optionChosen = dialogPane.getValue() == null ? "" : dialogPane.getValue().toString();
        
        return optionChosen.equals( text.lookup( "ok" ) );
    }
    
    
    /**
     * Determines the color depth of all screens attached to the current system and
     * returns whether one of the screens does not have sufficient color depth 
     * to display images properly. (But note: This method does not check for 
     * accelerated graphics...)
     * 
     * @return
     *      true, if at least one screen has insufficient color depth,
     *      false otherwise
     */
    public static boolean isColorDepthInsufficient()
    {
        boolean insufficient = false;
        Monitor[] monitors = ScreenProperties.getMonitors();
        
        for ( int i = 0; i < monitors.length; i++ )
        {
            // The loop stops at the first failing monitor. With no monitors at all, the result is
            // false.
            if ( monitors[i].isPseudoGrayscale() )    
            {
                insufficient = true;
                break;
            }
            
            else if ( monitors[i].getColorDepth() < 24 )
            {
                if ( !monitors[i].isStaticGrayscale() )
                {
                    insufficient = true;
                    break;
                }
            }
        }
        
        return insufficient;
    }
    
    
    /**
     * This key links the registered ToggleDetailsAction to the details toggle button.
     */
    private static final String DETAILS_KEY = "details";

}
