/*
 * Tracks mouse input on the vessel views and forwards it as "InputEvent" commands to each view's
 * web client. invoke receives filtered mouse events and remembers the last view and the last
 * left-button press. rememberPressedEvent freezes that press once, and replayClick resets the four
 * finder panes and resends it as a down/up pair. registerPendingView maps a picked point index to
 * its view, and onPositionChanged consumes that entry when the 3D position arrives, updating the
 * view state and, while key 3 is held, the finder crosshairs. refresh, clearPending, resetSnapshot
 * and clearViews undo parts of this state, and a key shortcut writes the state tree to a file.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.PositionListener;
import com.fenvonor.integration.VesselAnalysisViewer;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Log4JLogger;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.UrlStreamOpener;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;

import pureweb.client.ui.MouseFilterEventArgs;
import pureweb.event.EventHandler;
import pureweb.ui.Modifiers;
import pureweb.ui.MouseButtons;
import pureweb.ui.MouseEventType;
import pureweb.ui.PureWebMouseEventArgs;
import pureweb.xml.XmlUtility;

public class VesselInputHandler implements PositionListener, EventHandler<MouseFilterEventArgs> {
	
    static HashSet activeViews;
    private static Logger seedLogger = 
        LoggerFactory.getInstance("jx.vb.vesselAnalysis.seedpointProperties");
    private static Logger stateLogger = 
        LoggerFactory.getInstance("ClientStateManager");
    double accumulator = 0;
	private VesselAnalysisManager viewerContext;
	/**
	 * Hashtable keyed by the boxed point index from AbstractImageView.mapIndex. An entry lives
	 * until onPositionChanged reports that index or refresh empties the table.
	 */
	private Hashtable pendingEvents = new Hashtable();
	private final VesselModel vesselModel;
	private AbstractImageView currentView;
	private MouseFilterEventArgs currentEvent; 
	private AbstractImageView pressedView;
	private MouseFilterEventArgs pressedEvent;
	/**
	 * Latch for rememberPressedEvent: while true, later calls keep the first stored press.
	 * resetSnapshot or refresh opens it again.
	 */
	private boolean snapshotTaken = false; 
	private boolean mouseActive;
	
    
	public VesselInputHandler(VesselModel model){
		vesselModel = model;
		// The manager is taken from the singleton at construction, so every handler uses the same
		// active connection.
		viewerContext = VesselAnalysisManager.getInstance();
	}

	public VesselModel getVesselModel() {
		return vesselModel;
	}
    /**
     * Sends an input command to the server
     * 
     * @param view
     *            the view associated with this mouse action
     * @param eventArgs
     *            the event args for the corresponding mouse action
     */
    public void sendMouseEvent(AbstractImageView view, MouseFilterEventArgs eventArgs) {
        MouseEventType eventType = eventArgs.getEvent().getEventType();
        PureWebMouseEventArgs mouseEventArgs = eventArgs.getEvent();
        
        Map<String, Object> commandParams = new HashMap<String, Object>();
        commandParams.put("EventType", eventType.toString());
        commandParams.put("Path", view.getViewName());
        commandParams.put("X", mouseEventArgs.getX());
        commandParams.put("Y", mouseEventArgs.getY());
        commandParams.put("Buttons", MouseButtons.intFromEnumSet(mouseEventArgs.getButtons()));
        commandParams.put("Modifiers", Modifiers.intFromEnumSet(mouseEventArgs.getModifiers()));
        // The wheel delta is sent negated, so a delta of 3 goes out as -3. "Changed" is added only
        // for down, up and double-click, the event types that name a changed button.
        if (eventType == MouseEventType.MouseWheel) {
            commandParams.put("Delta", -mouseEventArgs.getDelta());
        } else if (eventType == MouseEventType.MouseDown || eventType == MouseEventType.MouseUp
                || eventType == MouseEventType.MouseDoubleClick) {
            commandParams.put("Changed", mouseEventArgs.getChangedButton().toInt());
        }
        
    	view.getFramework().getWebClient().queueCommand("InputEvent", commandParams);
    }
    
    public void rememberPressedEvent(){
    	// Only the first call after a reset copies the current view and press, reading what invoke
    	// stored. After clearViews, the view copy is null until invoke sees another event.
    	if(!snapshotTaken){
    	snapshotTaken = true;
    	pressedView = currentView;
    	pressedEvent = currentEvent;
    	}
    }
    /**
     * Requires rememberPressedEvent to have stored a press first.
     */
    public void replayClick(){
    	((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/AxialPane").reset();
    	((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/CoronalPane").reset();
    	((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/SagittalPane").reset();
    	((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/ThreeDPane").reset();
    	
    	
    	// The stored event object itself is switched to MouseDown and sent, then switched to
    	// MouseUp and sent. Both commands carry the same X, Y and buttons, and the stored press is
    	// left with type MouseUp.
    	pressedEvent.getEvent().setEventType(MouseEventType.MouseDown);
    	sendMouseEvent(pressedView, pressedEvent);
    	pressedEvent.getEvent().setEventType(MouseEventType.MouseUp);
    	sendMouseEvent(pressedView, pressedEvent);
    	
    }
    private void dumpState(){
        String logfileName = "log4j.properties";
        InputStream inStream = null;
        try {
            // The configuration name comes from the log4j.configuration system property, with
            // log4j.properties as the default. Every class-path resource with that name is tried,
            // and each one that qualifies writes its own dump.
            logfileName = System.getProperty("log4j.configuration", logfileName);
            Enumeration e = Log4JLogger.class.getClassLoader().getResources(
                    logfileName);
            while (e.hasMoreElements()) {
                URL url = (URL) e.nextElement();
                String urlStr = url.getFile();

                // search for JAR-files
                int bang = urlStr.indexOf('!');
                // A '!' in the URL's file part marks an entry inside a JAR, which is skipped; only
                // configurations on the file system are read.
                if (bang != -1) {
                    continue;
                } else {
                    // properties file found on file system
                    Properties props = new Properties();
                    inStream = UrlStreamOpener.open(url);
                    FileWriter stateWriter = null;
                    try {
                        props.load(inStream);
                        String logFileLoc = props.getProperty("log4j.appender.FILE.File");
                        // A configuration without a log4j.appender.FILE.File entry is skipped and
                        // writes no dump.
                        if (logFileLoc == null) {
                            continue;
                        }
                        logFileLoc = StringTool.replaceString(logFileLoc, "${user.home}", System
                                .getProperty("user.home"));
                        // The dump goes next to the configured log file. Backslashes become '/'
                        // and everything up to the last '/' is kept, so logs\jx.log gives logs/.
                        // With no '/', the index is -1, the prefix is empty and the file lands in
                        // the working directory.
                        logFileLoc = logFileLoc.replace('\\', '/');
                        String path = logFileLoc.substring(0, logFileLoc.lastIndexOf('/') + 1);
                        DateFormat df = new SimpleDateFormat("yyyyMMdd'-'HHmmss'-'S");
                        String dumpPath = path + "CSI_StateManager_Dump_" + df.format(new Date()) + ".xml";
                        stateWriter = new FileWriter(dumpPath);
                        // The state manager's whole tree from "/" is written formatted; a null
                        // tree leaves an empty file.
                        Element stateManager = VesselAnalysisManager.getInstance().getStateManager().getTree("/");
                        if (stateManager != null) {
                            stateWriter.write(XmlUtility.format(stateManager));
                        }
                        if (stateLogger.infoIsEnabled()) {
                            stateLogger.info("CSI state dump logged into file: " + dumpPath);
                        }
                    } finally {
                        try {
                            if (stateWriter != null) {
                                stateWriter.close();
                            }
                        } catch (IOException ioEx) {
                        	throw ioEx;
                        }

                        inStream.close();
                    }
                    
                }

            }
        } catch (IOException ioEx) {
            return;
        }
    }

	public void onKeyEvent(KeyEvent keyEvent) {
        // Look for S together with any of Shift, Ctrl or Alt
        if ((keyEvent.getModifiers() & 11) != 0) {
            // 11 combines the InputEvent masks SHIFT 1, CTRL 2 and ALT 8, so Meta alone does not
            // count; 83 is the key code of S.
            if (keyEvent.getKeyCode() == 83) {
               dumpState();
            }
        }
   }
    public void registerPendingView(MouseEvent evt, AbstractImageView view) {
    	mouseActive = true;
    	// The point index from mapIndex is the key that onPositionChanged later looks up to find
    	// this view.
    	int pointId = view.mapIndex(evt.getX(), evt.getY());
    	pendingEvents.put(pointId, view);
    }
	/**
	 * Resets every view of the active connection but leaves pendingEvents as they are; refresh is
	 * what empties them.
	 */
	public void clearPending() {
		for (AbstractImageView abstractImageView : viewerContext.getActiveConnection().getVessels()) {
			abstractImageView.reset();
		}
		mouseActive = false;
	}
	public boolean isMouseActive() {
		return mouseActive;
	}
	
    @Override
    public void onPositionChanged(int pointIndex, double x, double y, double z) {
    	// Indexes not registered through registerPendingView are ignored. Each registered index is
    	// handled once, because its entry is removed here.
    	if(!pendingEvents.containsKey(pointIndex)) return;
    	AbstractImageView view = (AbstractImageView)pendingEvents.get(pointIndex);
    	pendingEvents.remove(pointIndex);
        // The status line is only updated while the seed point logger has info enabled. NaN in any
        // coordinate means no position and blanks the text.
        if (seedLogger.infoIsEnabled()) {
             StatusLineModel info = ((ImageViewport) view.getParent()).getModel()
                     .getViewingSection().getImageViewer().getStatusLineModel();
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) {
            	info.setText("");
            }
            else  info.setPixelPosition3D(x, y, z);
        }
    	String seedPath = view.getViewName();
    	if (StringTool.isDefined(seedPath)) {
			vesselModel.setViewState(x, y, z, seedPath);
			
			// For "/VesselFinderView/AxialPane" the second '/' is at index 17, so the prefix is
			// "/VesselFinderView". Only finder views, and only while key 3 is held, move the four
			// finder crosshairs, or reset them when the position is NaN.
			if(KeyboardHandler.getCurrentKeyDown() == KeyEvent.VK_3
					&& "/VesselFinderView".equals(seedPath.substring(0, seedPath.indexOf("/", 1)))){
				if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) {
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/AxialPane").reset();
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/CoronalPane").reset();
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/SagittalPane").reset();
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/ThreeDPane").reset();
				}
				else {
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/AxialPane").setCrosshair(x, y, z);
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/CoronalPane").setCrosshair(x, y, z);
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/SagittalPane").setCrosshair(x, y, z);
					((VesselAnalysisViewer)viewerContext.getActiveConnection()).getVessel("/VesselFinderView/ThreeDPane").setCrosshair(x, y, z);
				}
			}
    	}
   }
    
    /**
     * Drops what the handler keeps of earlier input: pending picks, the remembered click and the
     * views of the last events.
     */
    public void refresh() {
        pendingEvents.clear();
        mouseActive = false;
        resetSnapshot();
        clearViews();
    }

    public void resetSnapshot(){
    	snapshotTaken = false;
    }
   
	@Override
	public void invoke(Object sender, MouseFilterEventArgs eventArgs) {
        MouseEventType eventType = eventArgs.getEvent().getEventType();
        // Events from senders that are not an AbstractImageView are dropped before any state
        // changes.
        if (!(sender instanceof AbstractImageView)) {
            return;
        }
        // currentView follows every event from a view, while currentEvent changes only on a
        // left-button MouseDown, so the two can come from different events.
        currentView = (AbstractImageView) sender;
        boolean sendEvent = 
            eventArgs.getEvent().getButtons().contains(MouseButtons.Left) && 
            eventType == MouseEventType.MouseDown;
        
        if (sendEvent) {
        	currentEvent = eventArgs;
        } 
    }
	/**
	 * currentEvent and pressedEvent are kept; only the view references are cleared.
	 */
	public void clearViews(){
		currentView = null;
		pressedView = null;
	}
}
