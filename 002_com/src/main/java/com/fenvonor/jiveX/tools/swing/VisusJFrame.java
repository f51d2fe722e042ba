package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.RVEventVisusJFrame;
import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapter;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapterForVisusJFrames;
import com.fenvonor.jiveX.tools.swing.util.debugpainter.DebugRepaintLayeredPane;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Superclass for Frame in the applikation. Has an integrated adapter for extended state.
 */
public class VisusJFrame extends JFrame{

	
	/****************
	 * Constants
	 * 
	 ****************/    
	private static final String TITLE_TEMPLATE = "${APP} ${VER}${SPACE1}${USER}${SPACE2}${MISC}";
	/**
	 * Static and shared by all frames. Changing it affects a frame's title only on that frame's
	 * next title update.
	 */
	private static String titleSpacer = "               ";
	
	
	/****************
	 * Variables
	 * 
	 ****************/    
	private boolean maximizedPending = false;
	private String titleApplication = "";
	private String titleVersion = "";
	private String titleUserName = "";
	private String titleMiscInfo = "";
	
	
	
	private DebugRepaintLayeredPane debugRepaintLayeredPane = null;
	private boolean isAlreadyScaled = false;
	private boolean neverScaleFrameSize = false;
	private boolean isCurrentlyScaled = false;
	private boolean isMaximized = false;
	protected float scalingFactor;
	protected ComponentAdapter componentAdapter;
    protected VisusJFrameMouseAdapter mouseAdapter;
    private Rectangle oldBounds;
    private ScreenProperties screenProperties;
    /**
     * Read once per frame at construction. When true, maximizing is handled by this class in
     * setExtendedState instead of natively.
     */
    private boolean disableNativeMouselistener = Boolean.parseBoolean(System.getProperty("jx.disableNativeMouselistener", "false"));
    
    
    
    
	//============================
	// Constructor  
	//============================

    public VisusJFrame() {this("");}
    
    public VisusJFrame(String title) {
        // call the constructor
        this.constructor(title);
    }
    
    public VisusJFrame(String title, ScreenProperties screenProperties, GraphicsConfiguration gc){
    	super(title, gc);
    	this.screenProperties = screenProperties;
    	// call the constructor
    	this.constructor(title);
    }
    
    public VisusJFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);        
        this.constructor(title);
    }
    
    public VisusJFrame(GraphicsConfiguration gc) {
        this("", gc);
    }
    
    
    //============================
	// Methods   
	//============================
    @Override
    public Container getContentPane() {
        // Installed lazily, and from the constructor as well. Callers always get the wrapped
        // child, never the wrapper itself.
        if(debugRepaintLayeredPane == null && Boolean.getBoolean("jx.debug.repaint")) {
            debugRepaintLayeredPane = new DebugRepaintLayeredPane(super.getContentPane());
            super.setContentPane(debugRepaintLayeredPane);
        }
        if(debugRepaintLayeredPane != null) {
            return debugRepaintLayeredPane.getChild();
        }
        return super.getContentPane();
    }
    
    @Override
    public void setContentPane(Container contentPane) {
        // With the debug wrapper present, only its child is replaced, so the wrapper stays the
        // root content pane.
        if(debugRepaintLayeredPane != null) {
            debugRepaintLayeredPane.setChild(contentPane);
        }
        else {
            super.setContentPane(contentPane);
        }
    }

    @Override
	public void setBounds(Rectangle r){	
		super.setBounds(r);
		// Keeps isMaximized in step with any bounds change, including changes made by this class
		// itself.
		if (disableNativeMouselistener){
			setMaximized(calculateMaximizedState());
		}
	}
    
    @Override
    public void setBounds(int x, int y, int width, int height){
    	super.setBounds(x, y, width, height);
    	if (disableNativeMouselistener){
    		setMaximized(calculateMaximizedState());
    	}
    }
    
    @Override
	public void setExtendedState(int state){
    	if (! disableNativeMouselistener){
    		super.setExtendedState(state);
    	}
    	else{
    		// ignore state changes while the mouse is pressed
    		if (mouseAdapter != null && mouseAdapter.isMousePressed()) 
    			return;
    		// Recomputed first, so the check below toggles: a frame that already covers its
    		// monitor's work area is restored, any other frame is maximized.
    		setMaximized(calculateMaximizedState());
    		boolean triggerPressed = isTriggerPressed();
    		setExtendedStateToMaximizeBoth(state, triggerPressed);
    		if (state == MAXIMIZED_BOTH) {
    			if (!triggerPressed){
    				// Captured before the state is reset to NORMAL: when showing, getBounds()
    				// still returns the bounds from the native maximize just applied, minus the
    				// insets. After the reset those bounds are gone.
    				Rectangle maximizedBounds = calculateMaximizedBounds();
    				//Remove the feature of maximizing.
    				setExtendedStateToNormal();
    				if (!isMaximized()){
    					/**
    					 * Only store bounds if they are not "too high" for the screen.
    					 */
    					if (!checkIfBoundsWithin5PixelOfTopOfScreen(getBounds()))
    						storeBounds();
    					setBounds(maximizedBounds);
    					setMaximized(true);
    				}
    				else{
    					recoverBounds();
    				}
    			}
    			//Maximize for two screens. 
    			else{
    				maximizeFrameForTwoScreens(true);
    			}
    		}
    	}
    	// Sent for every call, on the native path too, but not when the call is ignored because
    	// the mouse is pressed.
    	notifyObserver(RVEventVisusJFrame.VisusJFrameRVEventType.FRAME_RESIZED_AND_MOUSE_RELEASED);
    }
    
    
	
	protected boolean isTriggerPressed() {
		return (KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_CONTROL);
	}


	protected void setExtendedStateToNormal() {
		super.setExtendedState(NORMAL);
		
	}


	protected void setExtendedStateToMaximizeBoth(int state, boolean triggerPressed) {
		// "Trigger" = "Control": Instead of maximizing,  two screens are spread.
		if (!triggerPressed || (state != MAXIMIZED_BOTH))
			super.setExtendedState(state);
	}


	protected Rectangle calculateMaximizedBounds() {
		Rectangle maximizedBounds;
		
		if (isShowing()){
			maximizedBounds = this.getBounds();
		}
		else{
			// When the frame is not showing, the current bounds are remembered as the restore
			// target, without the 10-pixel offset.
			maximizedBounds = ScreenProperties.calculateDefaultScreensizeWithoutTaskbar();
			setOldBounds(this.getBounds());					
		}
		subtractInsets(maximizedBounds);
		return maximizedBounds;
	}

	/**
	 * Example: bounds (0,0,1920,1040) with insets top 31, left 8, right 8, bottom 8 give
	 * (8,31,1904,1001).
	 */
	protected void subtractInsets(Rectangle maximizedBounds) {
		// Bounds are the size of the area covered by the frame.
		// Insets are the size of the window frame.
		maximizedBounds.width = (int)(maximizedBounds.getWidth() - getInsets().left - getInsets().right);
		maximizedBounds.height = (int)(maximizedBounds.getHeight() - getInsets().top - getInsets().bottom);
		maximizedBounds.y = (int)(maximizedBounds.getY() + getInsets().top);
		maximizedBounds.x = (int)(maximizedBounds.getX() + getInsets().left);
	}
	

    /**
     * Calculates whether the frame covers exactly the screen area without taskbar
     * of the monitor it is currently shown on.
     */
    protected boolean calculateMaximizedState(){
    	if (isShowing()){
    		Monitor currentMonitor = getCurrentMonitorShowingFrame();
    		if (currentMonitor != null){
    			GraphicsConfiguration gc = currentMonitor.getGraphicsDevice().getDefaultConfiguration();
    			Rectangle screenBoundsWithoutTaskbar = calculateScreenSizeWithoutTaskbar(gc);
    			// Exact equality: a frame off by one pixel counts as not maximized.
    			if (screenBoundsWithoutTaskbar.equals(getBounds())){
    				return true;
    			}
    		}
		}
    	return false;
    }

	protected Rectangle calculateScreenSizeWithoutTaskbar(GraphicsConfiguration gc) {
		return ScreenProperties.calculateScreensizeWithoutTaskbar(gc);
	}

	protected Monitor getCurrentMonitorShowingFrame() {
		if (!isShowing())
			return null;
		Vector<Monitor> allMonitorsShowingApplication = screenProperties.getAllMonitorsShowingComponent(this, 10, true);
		if ((allMonitorsShowingApplication != null) && !allMonitorsShowingApplication.isEmpty()){
			return allMonitorsShowingApplication.firstElement();
		}
		return null;
	}
    
    
    
    /**
     * Stores the bounds in {@link #oldBounds}.
     * @see #recoverBounds()
     */
    public void storeBounds(){
    	// A copy, so later changes to the frame's bounds do not alter the stored rectangle.
    	setOldBounds(new Rectangle(getBounds()));
    	if (checkIfBoundsWithin5PixelOfTopOfScreen(getOldBounds()))
    		setOldBoundsOffset();
    }
    
    /**
     * Moves the stored old bounds by 10 pixels and shrinks them by 10 pixels.
     */
	private void setOldBoundsOffset() {
		// Keeps the bottom-right corner fixed and moves the top-left corner 10 pixels inward.
		// Example: (0,0,1920,1040) becomes (10,10,1910,1030). Requires oldBounds to be non-null.
		getOldBounds().setBounds(getOldBounds().x + 10, getOldBounds().y + 10, getOldBounds().width - 10, getOldBounds().height - 10);
	}
    
    
    /**
     * @param boundsToCheck
     * @return whether top of given rectangle is within 5 pixel of top of screen.
     */
    boolean checkIfBoundsWithin5PixelOfTopOfScreen(Rectangle boundsToCheck){
    	// False whenever the frame is not showing or no monitor is found.
    	Monitor currentMonitor = getCurrentMonitorShowingFrame();
		if(currentMonitor != null && boundsToCheck.getY() <= currentMonitor.getY() + 5)
    			return true;
    	return false;
    }
    
    /**
     * Recovers bounds saved before by {@link #storeBounds}, or derives them from the current bounds.  
     */
    private void recoverBounds(){
    	// Without stored bounds, the restore target is the current bounds inset by 10 pixels, so
    	// the restored frame visibly differs from the maximized one.
    	if (getOldBounds() == null){
    		setOldBounds(new Rectangle(getBounds()));
    		setOldBoundsOffset();
    	}
        setBounds(getOldBounds());
    }
    
    
	/**
     * Add a bounds adapter to the component
     */
    protected void addAdapter() {
        // set variables
        this.componentAdapter = new VisusJFrameComponentAdapter(this);
        this.mouseAdapter =  new VisusJFrameMouseAdapter(this);
        
        // register the mouse adapter and component adapter
        this.addMouseListener(this.mouseAdapter);
        this.addComponentListener(this.componentAdapter);
    }
    
	/**
     * Switch a bounds adapter from the component and add a new
     * Bounds adapters to the component
     */
    public void switchAdapter(ComponentAdapter componentAdapter, VisusJFrameMouseAdapter mouseAdapter) {
        
        // remove the mouse adapter and component adapter
        this.removeMouseListener(this.mouseAdapter);
        // The previous pair is removed first, so only the new adapters receive events.
        this.removeComponentListener(this.componentAdapter);
        
        // store the adapters
        this.componentAdapter = componentAdapter;
        this.mouseAdapter = mouseAdapter;
        
        // register the mouse adapter and component adapter
        this.addMouseListener(this.mouseAdapter);
        this.addComponentListener(this.componentAdapter);
        
    }
    
	/**
     * init the component
     */
    private void constructor(String title) {
        // Only the three-argument constructor supplies screen properties; every other path creates
        // them here.
        if (screenProperties == null)
        	screenProperties = new ScreenProperties();
        this.setTitle(title);
    	// Add an adapter to calculate the size manually or set the extends of the frame maximized
        this.addAdapter(); 
        
        // isTriggerPressed depends on the handler being ready before the first maximize.
        KeyboardHandler.getCurrentKeyDown(); // just to make sure the keyboardhandler is initialized.
        
        // get the image
        CezanneLookAndFeelManager.setIconImages(this);
        
        // Installs the debug repaint wrapper at construction when jx.debug.repaint is set.
        getContentPane();
    }
    
    @Override
	public void dispose() {
    	UIScalingAdapter uiScalingAdapter = UIScalingAdapterForVisusJFrames.getUIScalingAdapter(this);
    	if(uiScalingAdapter != null) {
    		uiScalingAdapter.removeListener();
    	}
    	// Removes every component listener, not only this class's adapter.
    	ComponentListener[] componentListeners = this.getComponentListeners();
    	for (ComponentListener componentListener:componentListeners) {
    		this.removeComponentListener(componentListener);
    	}
    	this.removeMouseListener(this.mouseAdapter);
    	mouseAdapter = null;
    	componentAdapter = null;
    	cleanUpChildComponents(getContentPane());
		super.dispose();
	}
    
    /**
     * Recursively walks through the child components of the given container.
     * @param container the container whose children are visited 
     */
    protected static void cleanUpChildComponents(Container container) {
    	int componentCount = container.getComponentCount();
    	for(int i = 0; i < componentCount; i++) {
    		Component component = container.getComponent(i);
    		if(component instanceof Container) {
    			cleanUpChildComponents(((Container) component));
    		}
    	}
    }
    
    public void notifyObserver(RVEventVisusJFrame.VisusJFrameRVEventType eventType){
    	RVEvent event = new RVEventVisusJFrame(eventType);
    	RVEventManagerAccess.sendEvent(RVEventGroup.General, event);
    }

    
	
	
	//**********
	// title stuff
	//**********
	
    
	private void updateTitle() {
		// Example: app "A", version "2", user "u", no misc gives "A 2", then the spacer, then "u".
		// The space between app and version is always present.
		String newTitle = TITLE_TEMPLATE;
		
		//fill data
		String app = this.titleApplication == null ? "" : this.titleApplication;
		String ver = this.titleVersion == null ? "" : this.titleVersion;
		String user = this.titleUserName == null ? "" : this.titleUserName;
		String misc = this.titleMiscInfo == null ? "" : this.titleMiscInfo;
		

		newTitle = StringTool.replaceString(newTitle, "${APP}", app);
		newTitle = StringTool.replaceString(newTitle, "${VER}", ver);
		newTitle = StringTool.replaceString(newTitle, "${USER}", user);
		newTitle = StringTool.replaceString(newTitle, "${MISC}", misc);
		
		// The spacer appears only in front of a non-empty user or misc part.
		if (user.length() > 0) {
			newTitle = StringTool.replaceString(newTitle, "${SPACE1}", titleSpacer);
		}
		else {
			newTitle = StringTool.replaceString(newTitle, "${SPACE1}", "");
		}
		if (misc.length() > 0) {
			newTitle = StringTool.replaceString(newTitle, "${SPACE2}", titleSpacer);
		}
		else {
			newTitle = StringTool.replaceString(newTitle, "${SPACE2}", "");
		}
		
		this.setTitle(newTitle);
		
    }

	public void setApplicationName(String appName) {
		this.titleApplication = appName;
		this.updateTitle();
	}
	
	public void setApplicationVersion(String appVersion) {
	    titleVersion = appVersion;
	    this.updateTitle();
	}
	
	public void setApplicationUser(String appUser) {
		titleUserName = appUser;
		this.updateTitle();
	}
	
	public void setMiscTitleInfo(String info) {
		this.titleMiscInfo = info;
		this.updateTitle();
	}
	
	public static void setTitleSpacerLength(int spacerLength) {
		// Clamped to 1..100. Example: 0 gives 1 space, 250 gives 100.
		int length = spacerLength < 1 ? 1 : spacerLength > 100 ? 100 : spacerLength;
		titleSpacer = "";
		for (int i = 0; i < length; i++) {
			titleSpacer += " ";
		}
	}
	
	public String getApplicationName() {
		return this.titleApplication;
	}
	
	public String getApplicationVersion() {
	    return this.titleVersion;
	}
	
	public String getApplicationUser() {
		return this.titleUserName;
	}
	
	public String getMiscTitleInfo() {
		return this.titleMiscInfo;
	}
	
	public int getTitleSpacerLength() {
		return titleSpacer.length();
	}
    
	public boolean isFrameMaximized() {
		// Reads only the native extended state. With jx.disableNativeMouselistener set,
		// setExtendedState resets a maximize to NORMAL, so this is false there; use isMaximized()
		// instead.
		return (this.getExtendedState() == MAXIMIZED_BOTH);
	}
    
    /* (non-Javadoc)
	 * @see java.awt.Component#processKeyEvent(java.awt.event.KeyEvent)
	 */
	@Override
	protected void processKeyEvent(KeyEvent e) {
		// The keyboard handler sees each key event before normal Swing processing, so
		// isTriggerPressed reflects the current key.
		KeyboardHandler.processKeyEvent(e);
		super.processKeyEvent(e);
	}
	
    /**
     * Adjust this JFrame's bounds to cover two screens. 
     * Condition: Two neighbored monitors have same size. 
     * Also: if taskbar was moved to top: consider taskbar.
     * @param triggerPressed 
     */
    protected void maximizeFrameForTwoScreens(boolean triggerPressed) {
    	if (isMaximizedPending() || ! triggerPressed)
    		return;
    	Rectangle frameBounds = getBounds();  
    	//get the associated screen
    	List<Monitor> sortedMonitors = screenProperties.getAllMonitorsSortedByLocation();
		// Indices are computed from the frame's current bounds before the non-Windows fallback
		// below replaces frameBounds.
		Vector<Integer> monitorsShowingFrame = calculateMonitorsShowingFrame(frameBounds, sortedMonitors);
		
		// Fallback target for non-Windows: the screen of the first monitor showing the frame. On
		// Windows the fallback is the current bounds, which ends the method at the equality check
		// if no monitor pair matches.
		if (! OSVersion.isWindows()){
			Vector<Monitor> monitorsShowingComponent = screenProperties.getAllMonitorsShowingComponent(VisusJFrame.this, 10, true);
			if ((monitorsShowingComponent != null) && !monitorsShowingComponent.isEmpty()){
				frameBounds = monitorsShowingComponent.firstElement().getScreenRect();
			}
		}
		if (monitorsShowingFrame.size() == 2){
			Monitor firstMonitor = sortedMonitors.get(monitorsShowingFrame.get(0));
			Monitor secondMonitor = sortedMonitors.get(monitorsShowingFrame.get(1));
			if (firstMonitor.isSameSizeAs(secondMonitor)){
				Rectangle firstMonitorBounds = firstMonitor.getScreenRect();
				Rectangle secondMonitorBounds = secondMonitor.getScreenRect();
				frameBounds = firstMonitorBounds.union(secondMonitorBounds);
			}
		}
		else if (monitorsShowingFrame.size() == 3){
			// With three monitors, index 0 is skipped and the frame spreads over the second and
			// third of them.
			Monitor firstMonitor = sortedMonitors.get(monitorsShowingFrame.get(1));
			Monitor secondMonitor = sortedMonitors.get(monitorsShowingFrame.get(2));
			/**
			 * Frame cannot be located on two monitors symmetrically, 
			 * so we consider just the second and third monitor.
			 */
			if (firstMonitor.isSameSizeAs(secondMonitor)){
				Rectangle firstMonitorBounds = firstMonitor.getScreenRect();
				Rectangle secondMonitorBounds = secondMonitor.getScreenRect();
				frameBounds = firstMonitorBounds.union(secondMonitorBounds);
			}
		}
		/**
		 * Frame shown on one monitor: combine it with a neighbouring monitor of the same size.
		 */
		else if (monitorsShowingFrame.size() == 1){
			Monitor monitorShowingFrame = sortedMonitors.get(monitorsShowingFrame.get(0));
			// Takes the first monitor in sorted order that has the same size and sits directly
			// left or right. With zero or four or more monitors, frameBounds is left unchanged.
			for (int i = 0; i < sortedMonitors.size(); i++){
				Monitor monitor = sortedMonitors.get(i);
				if (i == monitorsShowingFrame.get(0))
					continue;
				if (monitorShowingFrame.isSameSizeAs(monitor) && 
					(monitor.isLeftOf(monitorShowingFrame) || monitor.isRightOf(monitorShowingFrame))){
					frameBounds = monitor.getScreenRect().union(monitorShowingFrame.getScreenRect());
					break;
				}
			}
		}
		synchronized(VisusJFrame.this){
			// Already at the target, so nothing changes, and neither the pending flag nor the
			// stored bounds are touched.
			if (getBounds().equals(frameBounds)){
				return;
			}
			// Guards against re-entry, since setBounds and setExtendedState below can call back
			// into maximize handling.
			setMaximizedPending(true);
			Rectangle taskbar = screenProperties.calculateTaskbarBounds(true);
			if (taskbar != null){
				setTwoMonitorsFrameBoundsConsiderTaskbar(frameBounds);
			}
			else{
				/**
				 * For Windows: iconify before setBounds and restore the previous state afterwards.
				 */
				if (OSVersion.isWindows()){
					// Iconify, move, then restore the exact earlier state. If the frame was
					// already iconified it stays iconified.
					int state = getState();
					if (state != ICONIFIED){
						setState(ICONIFIED);
					}
					setBounds(frameBounds);
					setState(state);
				}
				else{
					setExtendedState(NORMAL);
					setBounds(frameBounds);
				}
			}
			/**
			 * Frame size must be bigger on Windows 10.
			 */
			correctTwoMonitorsFrameBoundsConsiderWindows10();
			/**
			 * If frame is maximized, but not to only one monitor, deactivate "maximized" flag.
			 */
			setMaximized(false); 
			// The spread bounds become the restore target for the next toggle.
			storeBounds();
			setMaximizedPending(false);
		}
	}

	void correctTwoMonitorsFrameBoundsConsiderWindows10() {
		if (isWindows10()){
			// Example with the default 7: (0,0,3840,1040) becomes (-7,0,3854,1047). The frame
			// grows to the left, right and bottom, not at the top.
			int windows10WindowOffset = Integer.getInteger("jx.screen.windows10maximizeOffset", 7);
			Rectangle maximizeOffSetBounds = getBounds();
			maximizeOffSetBounds.x = maximizeOffSetBounds.x - windows10WindowOffset;
			maximizeOffSetBounds.width = maximizeOffSetBounds.width + (windows10WindowOffset * 2);
			maximizeOffSetBounds.height = maximizeOffSetBounds.height + windows10WindowOffset;
			setBounds(maximizeOffSetBounds);
		}
	}

	boolean isWindows10() {
		return OSVersion.isWindows10();
	}

	void setTwoMonitorsFrameBoundsConsiderTaskbar(Rectangle frameBounds) {
		Insets taskbarInsets = getTaskbarInsets();
		// Only the first non-zero side is applied, in the order top, right, bottom, left. The
		// insets belong to the frame's current graphics configuration but are applied to the whole
		// union. Example: top 40 on (0,0,3840,1080) gives (0,40,3840,1040).
		if (taskbarInsets != null && (taskbarInsets.top != 0 || taskbarInsets.right != 0 || taskbarInsets.bottom != 0 || taskbarInsets.left != 0)){
			Rectangle reducedBounds = new Rectangle(frameBounds);
			if (taskbarInsets.top != 0){
				reducedBounds.height -= taskbarInsets.top;
				reducedBounds.y += taskbarInsets.top;
			}
			else if (taskbarInsets.right != 0){
				reducedBounds.width -= taskbarInsets.right;
			}
			else if (taskbarInsets.bottom != 0){
				reducedBounds.height -= taskbarInsets.bottom;
			}
			else if (taskbarInsets.left != 0){
				reducedBounds.width -= taskbarInsets.left;
				reducedBounds.x += taskbarInsets.left;
			}
			setBounds(reducedBounds);
			repaint();
		}
		else{ 
			setBounds(frameBounds);
			repaint();
		}
		
	}

	Insets getTaskbarInsets() {
		return Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
	}

	/**
	 * @param frameBounds
	 * @param sortedMonitors
	 * @return the indices of the monitors showing the frame
	 */
	protected Vector<Integer> calculateMonitorsShowingFrame(Rectangle frameBounds, List<Monitor> sortedMonitors) {
		Vector<Integer> monitorsShowingFrame = new Vector<Integer>(sortedMonitors.size());
		for (int i = 0 ; i < sortedMonitors.size(); i++){
			Monitor monitor = sortedMonitors.get(i);
			/**
			 * All monitors that at least cover one quarter (1/4) of frame's bounds.
			 */
			if (monitor.coversGivenPercentOrMore(frameBounds, 25.0)){
				monitorsShowingFrame.add(i);
			}
		}
		return monitorsShowingFrame;
	}
    
    @Override
    public void setVisible(boolean visible) {
    	if(visible && !this.isVisible()) {
    		// Must come before scaleComponent, which reads scalingFactor. If no frame scaling
    		// happens, the previous factor is reused: 0 initially, so no local scale is set, or 1
    		// after an unscale.
    		scaleFrameSize();
    		scaleComponent();
    	}
    	else if(this.isVisible() && visible == false) {
    		// Runs before super.setVisible(false) on purpose. unscaleFrameSize needs isVisible()
    		// to be true, and getLocationOnScreen() throws IllegalComponentStateException once the
    		// frame is no longer showing.
    		unscaleFrameSize();
    	}
    	super.setVisible(visible);
    }
    
    protected void scaleFrameSize() {
    	Point location = getLocation();
    	Monitor monitorAtScreenPosition = ScreenProperties.getMonitorAtScreenPosition( location );
    	scaleFrameSize( monitorAtScreenPosition, false );
    }
    
	/**
	 * scales the frame by the scaling factor of the given monitor.
	 * Note that no current scaling is being removed, so be sure to call {@link #unscaleFrameSize()} if frame was already scaled.
	 * Does nothing if the frame is already showing (unless a rescale is forced), is maximized, has no UI scaling adapter,
	 * is flagged as already scaled or if the monitor is null 
	 * @param monitor the monitor to get the scaling from
	 * @param isForceRescale should the visibility check be ignored?
	 */
	public void scaleFrameSize(Monitor monitor, boolean isForceRescale) {
		if( neverScaleFrameSize ) {
			return;
		}
		boolean wasVisible = this.isVisible();
		// isAlreadyScaled is one-shot: it is cleared at the end of every call, except when
		// neverScaleFrameSize returns early.
		boolean scalingAllowed = !isFrameMaximized() && monitor != null && hasUIScalingAdapter() && !isAlreadyScaled;
		if((!wasVisible || isForceRescale) && scalingAllowed) {
			scalingFactor = monitor.getScalingFactor();
			if(scalingFactor > 0) {
				Dimension prefSize = getPreferredSize();
				// Example: preferred 800x600 at factor 1.5 gives 1200x900. The preferred size is
				// fixed as well, so a later pack keeps the scaled size.
				double widthScaled = prefSize.getWidth() * scalingFactor;
				double heightScaled = prefSize.getHeight() * scalingFactor;
				prefSize.setSize(widthScaled, heightScaled);
				setSize(prefSize);
				setPreferredSize( prefSize );
				this.setCurrentlyScaled( true );
			}
		}
		this.isAlreadyScaled = false;
	}
	
	protected void scaleComponent(){
		// Only apply the scaling factor if it differs from the currently set local scale
		float currentScale = VisusLafControl.get().getLocalScale( rootPane, 0, true );
		// Exact float comparison; any difference from the current local scale triggers a new one.
		if(( scalingFactor > 0 ) && ( Float.compare(scalingFactor, currentScale) != 0 )) {
			VisusLafControl.get().setLocalScale(rootPane, scalingFactor, 0, true );
	    }
	}

    protected void unscaleFrameSize() {
        Monitor monitorAtScreenPosition = ScreenProperties.getMonitorAtScreenPosition(getLocationOnScreen());
        // fall back to the only monitor showing the frame, if there is exactly one
        if (monitorAtScreenPosition == null){
        	Vector<Monitor> allMonitorsShowingApplication = ScreenProperties.getAllMonitorsShowingApplication(this, 60);
        	if (allMonitorsShowingApplication.size() == 1){
        		monitorAtScreenPosition = allMonitorsShowingApplication.elementAt(0);
        	}
        }
        unscaleFrameSize(monitorAtScreenPosition);
    }
	
	/**
	 * unscales a frame previously scaled with {@link #scaleFrameSize(Monitor, boolean)}
	 * Does nothing if the frame is not currently showing. Also nothing is done if monitor is null 
	 * @param monitor the monitor to get the scaling factor from.
	 */
	public void unscaleFrameSize(Monitor monitor) {
		boolean wasVisible = this.isVisible();
		if(wasVisible && hasUIScalingAdapter()) {
			// Only the preferred size is reset; the current size is left as it is.
			Dimension unscaledSize = getUnscaledSize( monitor );
			if(unscaledSize != null) {
			    setPreferredSize( unscaledSize );
				this.setCurrentlyScaled( false );
				scalingFactor = 1f;
			}
		}
	}
	
	/**
	 * checks wether the UIScalingAdapter is enabled for this frame
	 * @return <code>true</code> if the ui scaling adapter is found on this fram, <code>false</code> otherwise
	 */
	public boolean hasUIScalingAdapter() {
		return UIScalingAdapter.getUIScalingAdapter(this) != null;
	}
	
	/**
	 * adds or removes a {@link UIScalingAdapterForVisusJFrames} for this frame
	 * @param hasAdapter if set to <code>true</code> a UIScalingAdapter is added if not already present
	 *  if set to false, any currently assigned adapter is removed.
	 */
	public void setHasUIScalingAdapter(boolean hasAdapter) {
		if(hasAdapter && !hasUIScalingAdapter()) {
			UIScalingAdapterForVisusJFrames.addUIScalingAdapterForVisusJFramesIfNotExists(this);
		}
		else if(!hasAdapter && hasUIScalingAdapter()) {
			UIScalingAdapter.removeUIScalingAdapter(this);
		}
	}

	/**
	 * returns the alreadyScaled
	 * @return the alreadyScaled flag
	 */
	public boolean isAlreadyScaled() {
		return isAlreadyScaled;
	}

	/**
	 * sets the isAlreadyScaled flag; while it is set, scaleFrameSize does not scale the frame.
	 * The flag is reset after each call to scaleFrameSize.
	 * @param isAlreadyScaled the isAlreadyScaled to set
	 */
	public void setAlreadyScaled(boolean isAlreadyScaled) {
		this.isAlreadyScaled = isAlreadyScaled;
	}
	
	/**
	 * returns the size of the frame as it would be it if it wasn't (un)shown on the monitor specified as the argument.
	 * I.e. it returns the unscaled size.
	 * If the frame is not visible or the passed monitor is null, the method returns null
	 * @param monitor the monitor to be used to get the scaling factor
	 * @return the dimension with the unscaled size.
	 */
	public Dimension getUnscaledSize(Monitor monitor) {
		if(this.isVisible() && monitor != null) {
			double scaleFactor = monitor.getScalingFactor();
			if(scaleFactor > 0) {
				int unscaledWidth = this.getWidth();
				int unscaledHeight = this.getHeight();
				// When maximized, the preferred size, still the scaled pre-maximize size, is
				// unscaled instead of the maximized dimensions.
				if( isFrameMaximized() ) {
				    Dimension preferredSize = getPreferredSize(); 
				    unscaledWidth = preferredSize.width; 
				    unscaledHeight = preferredSize.height; 
				}
				/*
				 * Results in a slightly smaller window size
				 */
				unscaledWidth /= scaleFactor;
				unscaledHeight /= scaleFactor;
				return new Dimension(unscaledWidth, unscaledHeight);
			}
		}
		return null;
	}
	
	/**
	 * returns the neverChange frameSize 
	 * @return the neverChangeframeSize
	 */
	public boolean isNeverScaleFrameSize() {
		return neverScaleFrameSize;
	}

	/**
	 * setting this to true prevents the frame from scaling
	 * @param scaleFrameSize the neverChange boolean to set
	 */
	public void setNeverScaleFrameSize(boolean scaleFrameSize) {
		neverScaleFrameSize = scaleFrameSize;
	}

	/**
	 * returns if the frame currently is scaled
	 * @return the isScaled
	 */
	public boolean isCurrentlyScaled() {
		return isCurrentlyScaled;
	}

	/**
	 * sets the flag if the frame is currently scaled by the (un) scalingAdapter. 
	 * sometimes the flag has to be set manually. 
	 * @param isScaled the isScaled to set
	 */
	public void setCurrentlyScaled(boolean isScaled) {
		isCurrentlyScaled = isScaled;
	}
	
	/**
	 * Returns whether frame is currenty maximized.
	 */
	public boolean isMaximized(){
		return isMaximized;
	}
	
	/**
	 * Set the {@link #isMaximized} flag. 
	 * @param isMaximized
	 */
	public void setMaximized(boolean isMaximized){
		this.isMaximized = isMaximized;
	}

	/**
	 * @return the oldBounds
	 * @see #storeBounds()
	 */
	public Rectangle getOldBounds() {
		return oldBounds;
	}

	/**
	 * @param oldBounds previous bounds of this frame to be stored.
	 */
	public void setOldBounds(Rectangle oldBounds) {
		this.oldBounds = oldBounds;
	}
	
	public boolean isMaximizedPending(){
		return maximizedPending;
	}
	
	public void setMaximizedPending(boolean maximizedPending){
		this.maximizedPending = maximizedPending;
	}
	
	/**
	 * Returns true when jx.disableNativeMouselistener is set, meaning maximizing is emulated here.
	 */
	public boolean useNativeMouselistener(){
		return disableNativeMouselistener;
	}
}
