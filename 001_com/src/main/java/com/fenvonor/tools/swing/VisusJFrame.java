/*
 * Extends JFrame with a title assembled from application name, version, user and extra text, an
 * optional repaint-debug layer around the content pane, and a Ctrl+maximize behaviour. A component
 * listener and a window-state listener both watch for MAXIMIZED_BOTH. When KeyboardHandler reports
 * Control as the current key, frameMaximized computes bounds covering the monitor under the frame
 * centre plus equally sized neighbours to its left or right, then applies them. While it runs, the
 * listeners are detached and maximizedPending is set. Key events go through KeyboardHandler so it
 * can track the key held.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.util.debugpainter.DebugRepaintLayeredPane;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class VisusJFrame extends JFrame{
    
    private static Logger logger = LoggerFactory.getInstance( "jx.swing.jframe" );
    
    /**
     * Placeholders are replaced in updateTitle, e.g. app "Edit", version "3", empty user and misc
     * "beta" give "Edit 3" followed by the spacer and then "beta".
     */
    private static final String titleTemplate = "${APP} ${VER}${SPACE1}${USER}${SPACE2}${MISC}";
    
    /**
     * Static, so setTitleSpacerLength changes the spacer for every frame, but a title only picks
     * it up when that frame next runs updateTitle.
     */
    private static String titleSpacer = "               ";     // 15 characters
    
    private VisusJFrame thisFrame = null;

    private MaximizeComponentListener componentAdapter = new MaximizeComponentListener();

    private MaximizeWindowStateListener windowAdapter = new MaximizeWindowStateListener();
    
    /**
     * True while frameMaximized applies new bounds, so both listeners ignore the events this
     * causes.
     */
    private boolean maximizedPending = false;
    
    private String titleApplication = "";
    private String titleVersion = "";
    private String titleUserName = "";
    private String titleMiscInfo = "";
    
    public VisusJFrame() {
        this( "" );
    }

    public VisusJFrame( String title ) {
        constructor( title );
    }

    public VisusJFrame( String title, GraphicsConfiguration gc ) {
        super( title, gc );
        constructor( title );
    }
    
    private DebugRepaintLayeredPane debugRepaintLayeredPane = null;
    @Override
    public Container getContentPane(){
        
        // When the system property jx.debug.repaint is true, the current content pane is wrapped
        // once in a DebugRepaintLayeredPane, which becomes the real content pane. Callers still
        // get their own pane back through getChild.
        if( debugRepaintLayeredPane == null && Boolean.getBoolean( "jx.debug.repaint" ) ){ 
            debugRepaintLayeredPane = new DebugRepaintLayeredPane( super.getContentPane() );
            super.setContentPane( debugRepaintLayeredPane );
        }
        if ( debugRepaintLayeredPane != null ) {
            return debugRepaintLayeredPane.getChild();
        }
        return super.getContentPane();
    }

    @Override
    public void setContentPane( Container contentPane ){
        // Once the debug wrapper exists, a new pane replaces its child so the wrapper stays
        // installed.
        if ( debugRepaintLayeredPane != null ) {
            debugRepaintLayeredPane.setChild( contentPane );
        }
        else {
            super.setContentPane( contentPane );
        }
    }

    public VisusJFrame( GraphicsConfiguration gc ) {
        this( "", gc );
    }

    private void constructor( String title ) {
        setIconImage( VisusApplicationIcon.getIcon().getImage() );
        setTitle( title );
        this.addComponentListener( componentAdapter );
        addWindowStateListener( windowAdapter );
        
        thisFrame = this;
        
        KeyboardHandler.getCurrentKeyDown();
        
        // Forces the debug wrapper, if enabled, to be installed at construction.
        getContentPane();
    }
    
    @Override
    public void dispose(){
        // Detaches the maximize listeners before the native frame is released.
        this.removeComponentListener( componentAdapter );
        removeWindowStateListener( windowAdapter );
        super.dispose();
    }
    
    private void updateTitle(){

        String resultString = titleTemplate;

        // Null parts count as empty, so a null setter argument never prints "null" in the title.
        String appName = titleApplication == null ? "" : titleApplication;
        String appVersion = titleVersion == null ? "" : titleVersion;
        String appUser = titleUserName == null ? "" : titleUserName;
        String appMisc = titleMiscInfo == null ? "" : titleMiscInfo;
        
        resultString = StringTool.replaceString( resultString, "${APP}", appName );
        resultString = StringTool.replaceString( resultString, "${VER}", appVersion );
        resultString = StringTool.replaceString( resultString, "${USER}", appUser );
        resultString = StringTool.replaceString( resultString, "${MISC}", appMisc );
        
        // The spacer before the user only appears when a user is set; the same rule governs the
        // spacer before the misc text.
        if ( appUser.length() > 0 ) {
            resultString = StringTool.replaceString( resultString, "${SPACE1}", titleSpacer );
        }
        else {
            resultString = StringTool.replaceString( resultString, "${SPACE1}", "" );
        }
        
        if ( appMisc.length() > 0 ) {
            resultString = StringTool.replaceString( resultString, "${SPACE2}", titleSpacer );
        }
        else {
            resultString = StringTool.replaceString( resultString, "${SPACE2}", "" );
        }
        
        setTitle( resultString );
    }

    public void setApplicationName( String appName ) {
        
        titleApplication = appName;
        updateTitle();
    }

    public void setApplicationVersion( String appVersion ) {

        titleVersion = appVersion;
        updateTitle();
    }

    public void setApplicationUser( String appUser ){
        
        titleUserName = appUser;
        updateTitle();
    }

    public void setMiscTitleInfo( String miscInfo ) {
        titleMiscInfo = miscInfo;
        updateTitle();
    }

    /**
     * lower limit = 1, upper limit = 100
     */
    public void setTitleSpacerLength( int length ){
        
        // Clamped to 1..100, e.g. 0 becomes 1 and 250 becomes 100.
        if ( length < 1 ) {
            length = 1;
        }
        else if ( length > 100 ) {
            length = 100;
        }
        
        titleSpacer = "";
        for ( int i = 0; i < length; i++ ) {
            titleSpacer += " ";
        }
    }

    public String getApplicationName(){
        return titleApplication;
    }

    public String getApplicationVersion() {
        return titleVersion;
    }

    public String getApplicationUser() {
        return titleUserName;
    }

    public String getMiscTitleInfo() {
        return titleMiscInfo;
    }

    /**
     * in characters
     */
    public int getTitleSpacerLength() {
        return titleSpacer.length();
    }

    public boolean isFrameMaximized() {
        return getExtendedState() == JFrame.MAXIMIZED_BOTH;        
    }

    @Override
    protected void processKeyEvent( KeyEvent e ) {
        // Feeds KeyboardHandler first so getCurrentKeyDown reflects this event when the listeners
        // ask for it.
        KeyboardHandler.processKeyEvent( e );
        super.processKeyEvent( e );
    }

    protected void frameMaximized( ComponentEvent evt, boolean isCtrlDown ){

        // A plain maximize without Control keeps the normal platform behaviour.
        if ( maximizedPending || ! isCtrlDown ) {
            return;
        }
        // Detached so the setBounds and setState calls below do not re-enter through the
        // listeners.
        removeComponentListener( componentAdapter );
        removeWindowStateListener( windowAdapter );
        
        Rectangle rect = evt.getComponent().getBounds();
        
        // Centre of the frame, e.g. bounds x=1920, w=1920, y=0, h=1080 give (2880, 540).
        int x = rect.x + ( rect.width / 2 );
        int y = rect.y + ( rect.height / 2 ); 

        int primaryMonitor = 0;

        Monitor[] monitors = ScreenProperties.getMonitors();
        for ( int i = 0; i < monitors.length; i++ ) {
            // Takes the first monitor containing the centre whose x differs from it. If none
            // matches, monitor 0 is used and rect keeps the frame bounds. Outside Windows, rect
            // becomes that monitor's screen rectangle.
            if ( monitors[ i ].contains( x, y ) && monitors[ i ].getX() != x ) {
                primaryMonitor = i;
                if ( ! OSVersion.isWindows() ) {
                    rect = monitors[ i ].getScreenRect();
                }
                break;
            }
        }

        int p = primaryMonitor;

        // widen the frame over an equally sized neighbouring monitor
        for ( int i = 0; i < monitors.length; i++ ) {

            if ( i == p ) {
                continue;
            }

            if ( monitors[ p ].isSameSizeAs( monitors[ i ] ) ) {
                
                // E.g. a 1920-wide rect with an equal monitor to the right grows to 3840. After
                // that the test fails for further neighbours of the same size.
                if ( rect.width < ( monitors[ i ].getWidth() + monitors[ p ].getWidth() ) ) {
                    if ( monitors[i].isRightOf( monitors[p] ) ) {
                        rect.width += monitors[ i ].getWidth();
                    }
                    else if ( monitors[i].isLeftOf( monitors[p] ) ) {
                        rect.x -= monitors[ i ].getWidth();
                        rect.width += monitors[ i ].getWidth();
                    }
                }
            }
        }

        synchronized ( thisFrame ) {
            
            // The flag is cleared at the end of this block. Nothing changes when rect already
            // equals the frame bounds.
            maximizedPending = true;
            if ( ! thisFrame.getBounds().equals( rect ) ){

                Rectangle taskbar = ScreenProperties.getTaskbarBounds( true );
                if ( taskbar != null ) {
                    // When the taskbar does not overlap rect, this branch sets no bounds.
                    Rectangle intersect = taskbar.intersection( rect );

                    if ( ! intersect.isEmpty() ) {
                        
                        Rectangle rrr = new Rectangle( rect );

                        // Horizontal taskbar: e.g. rect y=0, h=1080 with a 40-pixel bar at y=0
                        // gives a copy 81 shorter and shifted down 81. A bar at y=1040 only
                        // shortens the copy.
                        if ( intersect.width > intersect.height ) {
                            rrr.height -= ( intersect.height * 2 + 1 );
                            if ( Math.abs( rect.height - intersect.y ) > Math.abs( rect.y - intersect.y ) ) {
                                rrr.y += ( intersect.height * 2 + 1 );
                            }
                        }
                        else {
                            // Vertical taskbar: the copy shrinks and moves right when the bar is
                            // nearer the left edge; otherwise the final rect is narrowed by the
                            // overlap width.
                            rrr.width -= ( intersect.width * 2 + 1 );
                            rrr.height -= ( intersect.width * 2 + 1 );
                            if ( Math.abs( rect.width - intersect.x ) > Math.abs( rect.x - intersect.x ) ) {
                                rrr.x += ( intersect.width * 2 + 1 );
                            }
                            else {
                                rect.width -= intersect.width;
                            }
                        }

                        // The frame briefly takes the reduced copy and is repainted, then gets
                        // rect.
                        setBounds( rrr );
                        thisFrame.repaint();
                        setBounds( rect );
                    }
                }
                else if ( OSVersion.isWindows() ) {
                    // hack for windows
                    int currentState = thisFrame.getState();
                    if ( currentState != JFrame.ICONIFIED ) {
                        thisFrame.setState( JFrame.ICONIFIED );
                    }
                    setBounds( rect );

                    try {
                        // short pause before the old state is restored
                        Thread.sleep( 10 );
                    }
                    catch ( Exception e ) { }
                    thisFrame.setState( currentState );
                    // end of hack
                }
                else {
                    // The maximized state is dropped before rect is applied.
                    thisFrame.setExtendedState( JFrame.NORMAL );
                    thisFrame.setBounds( rect );                
                }
            }
            maximizedPending = false;
        }
        
        // The listeners are reattached on the event dispatch thread after a 100 ms pause. Events
        // queued earlier by the bounds changes are therefore dispatched while no listener is
        // attached.
        SwingUtilities.invokeLater( new com.fenvonor.tools.control.log.util.LoggerRunnable( logger ){    
            public void runBody(){
                try { Thread.sleep( 100 ); } catch ( InterruptedException ie ){}
                addComponentListener( componentAdapter );
                addWindowStateListener( windowAdapter );
            }
        } );
    }

    class MaximizeComponentListener extends ComponentAdapter{
        /**
         * Acts only on MAXIMIZED_BOTH. Control counts as held only if it is the key
         * KeyboardHandler currently records.
         */
        public void componentResized( ComponentEvent evt ){
            
            if ( maximizedPending ) {
                return;
            }
            
            if ( thisFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH ) {
                boolean isCtrlDown = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;

                frameMaximized( evt, isCtrlDown );
            }

        }
    }

    class MaximizeWindowStateListener implements WindowStateListener {

        public void windowStateChanged( WindowEvent evt ){

            if ( maximizedPending ) {
                return;
            }
            
            if ( thisFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH ) {
                boolean isCtrlDown = KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL;

                frameMaximized( evt, isCtrlDown );
            }
        }
    }

}
