/*
 * Stores the display settings for one level of a presentation tree, such as windows, LUTs,
 * orientation, measurement points and view flags, and links to child nodes kept in a map by id.
 * Lookups walk down one id at a time, so containsImage descends from study to series to instance
 * through getChild. mergeFrom copies a source tree's presentation states into this tree and
 * creates missing children by id. clearChildren empties the tree from the bottom up and drops each
 * node's LUT and window data.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLutRegistry;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class PresentationNode implements Iterable<PresentationNode>{
	private String name;
	private Orientation orientation;
	/**
	 * Keyed by each child's id. Hashtable rejects null keys, so adding a child with a null id
	 * throws NullPointerException; the no-argument constructor leaves the id null. A second child
	 * with the same id replaces the first.
	 */
	private Hashtable<String, PresentationNode> children = new Hashtable<String, PresentationNode>();

	private String id;
	/**
	 * getWindow returns only the first entry, while addWindow grows the array one slot at a time
	 * and skips windows already present by equals.
	 */
	private DicomWindow[] windows;
	private ImageFilter imageFilter;
	private PresentationState presentationState;
	private PresentationState roiState;
	private MammoShutterModule mammoShutter;
	private VoiLut[] voiLuts;
	private DisplayAreaState dragContext;
	/**
	 * point1, point2 and distance are set together, and only through setPoints.
	 */
	private Point2D.Double point1 = null;
	private Point2D.Double point2 = null;
	private Double distance = null;
	private PixelDataState pixelDataState;
	private String inversionMode = null;
	private ModalityLut modalityLut = null;
	private PseudoColorLutRegistry pseudoColorRegistry = null;
	private PresentationLut presentationLut;

	/**
	 * These start as empty strings rather than null; toString treats both null and empty
	 * seriesName as unnamed.
	 */
	private String presentationName = new String();
	private String seriesName = new String();
	private String instanceName = new String();

	private Double scaleFactor = null;
	private com.fenvonor.dicomTk.sequence.DicomDataSet sequence = null;

	/**
	 * Neither addChild nor getOrCreateChild fills this in; only setParent assigns it.
	 */
	private PresentationNode parent = null;
	private boolean stale = false;
	private boolean viewReset = false;
	private boolean cached = false;
	private boolean locked = false;
	private boolean hidden = false;
	private boolean drawn = false;
	
	public PresentationNode() {
	}

	public PresentationNode(String id) {
		this.id = id;
	}
	public ImageFilter getImageFilter(){
		return imageFilter;
	}
	public void setImageFilter(ImageFilter newValue){
		this.imageFilter = newValue;
	}
	public PresentationNode getChild(String id) {
		return children.get(id);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Orientation getOrientation() {
		return orientation;
	}
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}   
	/**
	 * Returns the live map, not a copy, so changes made through it alter this node's children
	 * directly.
	 */
	public Map getChildren() {
		return children;
	}
	public void setChildren(Hashtable children) {
		this.children = children;
	}
	public void removeChild(String id) {
		children.remove(id);
	}
	public void clearChildren(){

		// Each child is cleared before this node's map is emptied, so the whole subtree is reset
		// depth first.
		for (Iterator iter = children.values().iterator(); iter.hasNext();) {
			PresentationNode node = (PresentationNode) iter.next();
			node.clearChildren();
		}
		children.clear();
		// Only the sequence, windows and LUT fields are dropped here, and the stale flag is reset.
		// Orientation, presentation state, points and the other flags keep their values.
		sequence = null;
		windows = null;
		voiLuts = null;
		modalityLut = null;
		presentationLut = null;
		pseudoColorRegistry = null;
		stale = false;
	}
	public void addChild(PresentationNode n) {
		children.put(n.getId(), n);
	}
	public Iterator<PresentationNode> iterateChildren(){
		// Unlike iterator, this checks for a null map and returns null instead of an iterator.
		if(children!=null)
			return children.values().iterator();
		return null;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public DicomWindow getWindow() {
		// Returns null when no window was ever set; otherwise returns the first of possibly
		// several windows.
		if(windows==null)
			return null;
		return windows[0];
	}
	public DicomWindow[] getWindows(){
		return windows;
	}
	public void setWindow(DicomWindow window) {
		windows = new DicomWindow[]{ window};
	}

	public void addWindow(DicomWindow window) {
		if(windows==null) {
			windows = new DicomWindow[]{ window };
			return;
		}


		// A window equal to one already held is ignored, so the array holds no duplicates by
		// equals.
		for(int i=0; i<windows.length; i++) {
			if(windows[i].equals(window)) {
				return;
			}
		}
		// Copies into an array one slot longer. With two windows held, a new distinct window ends
		// up at index 2 of a three-element array.
		DicomWindow[] tc = new DicomWindow[windows.length + 1];
		System.arraycopy(windows, 0, tc, 0, windows.length);
		tc[windows.length] = window;
		windows = tc;
	}  

	public PresentationState getPresentationState() {
		return presentationState;
	}     
	public void setPresentationState(PresentationState newValue) {
		presentationState = newValue;
	}       
	public PresentationState getRoiState() {
		return roiState;
	}      
	public void setRoiState(PresentationState newValue) {
		roiState = newValue;
	}            
	public MammoShutterModule getMammoShutter() {
		return mammoShutter;
	}  
	public void setMammoShutter(MammoShutterModule mammoShutter) { 
		this.mammoShutter = mammoShutter ;
	} 
	public VoiLut[] getVoiLuts(){
		return voiLuts;
	}
	public void setVoiLuts(VoiLut[] voiLuts) {
		this.voiLuts = voiLuts;
	}
	public DisplayAreaState getDragContext(){
		return dragContext;
	}
	public void setDragContext(DisplayAreaState dragContext){
		this.dragContext = dragContext;
	}
	public PixelDataState getPixelDataState(){
		return pixelDataState;
	}      
	public void setPixelDataState(PixelDataState pixelDataState){
		 this.pixelDataState = pixelDataState ;
	}
	/**Inversion mode of the presentation state, e.g. IDENTITY or INVERSE. */
	public String getInversionMode() {
		return inversionMode ;
	}
	public void setInversionMode(String newValue) {
		inversionMode =newValue ;
	}
	public ModalityLut getModalityLut() {
		return modalityLut;
	}
	public void setModalityLut(ModalityLut modalityLut) {
		this.modalityLut = modalityLut;
	}
	public boolean hasModalityLut(){
		if(modalityLut!=null)
			return true;
		return false;
	}
	public PseudoColorLutRegistry getPseudoColorRegistry(){
		return pseudoColorRegistry;
	}
	public void setPseudoColorRegistry(PseudoColorLutRegistry pseudoColorRegistry){
		this.pseudoColorRegistry = pseudoColorRegistry ;
	}
	public PresentationLut getPresentationLut(){
		return presentationLut;
	}
	public void setPresentationLut(PresentationLut presentationLut){
		this.presentationLut = presentationLut ;
	}








	public String getPresentationName() {
		return presentationName;
	}
	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}




	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}




	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}



	public Double getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(Double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	@Override
	public String toString() {
		// Falls back to UNNAMED_PS when seriesName is null or empty, which is the case on a fresh
		// node.
		return  seriesName==null || seriesName.length()==0 ? "UNNAMED_PS" : seriesName;
	}
	public com.fenvonor.dicomTk.sequence.DicomDataSet getSequence(){
		return sequence;
	}
	public void setSequence(com.fenvonor.dicomTk.sequence.DicomDataSet sequence){
		this.sequence = sequence;
	}
	/**
	 * Returns true if this tree has a study, series and instance node for the image.
	 */
	public boolean containsImage(com.fenvonor.dicomTk.imaging.DicomImage image){
		// This node acts as the root: the image's study UID, series UID and SOP instance UID must
		// each name a child one level further down.
		PresentationNode studyNode = getChild(image.studyUid);
		if(studyNode == null)
			return false;

		PresentationNode seriesNode = studyNode.getChild(image.getSeriesUid());
		if(seriesNode == null)
			return false;

		PresentationNode instanceNode = seriesNode.getChild(image.getSopInstanceUid());
		if(instanceNode == null)
			return false;
		return true;
	}
	public PresentationNode getParent(){
		return parent;
	}
	public void setParent(PresentationNode parent){
		this.parent = parent;
	}

	public void setPoints(Point2D.Double p1, Point2D.Double p2, Double dist)  {
		// The points are cloned so later changes to the caller's objects do not reach the stored
		// copies. A null point throws NullPointerException, while dist is stored as given.
		this.point1 = (Point2D.Double)p1.clone();
		this.point2 = (Point2D.Double)p2.clone();
		this.distance = dist;
	}

	public Point2D.Double getPoint1() {

		return point1;
	}
	public Point2D.Double getPoint2() {
		return point2;
	}
 
	public Double getDistance() { 
		return distance;
	}
	public boolean isStale(){
		return stale;
	}
	public void setStale(boolean stale){
		this.stale = stale;
	}
	public boolean isViewReset(){
		return viewReset;
	} 
	public boolean isCached(){
		return cached;
	}
	public boolean isLocked(){
		return locked;
	}
	public boolean isHidden(){
		return hidden;
	}
	public boolean isDrawn(){
		return drawn;
	}

	public void setViewReset(boolean v) {
		 viewReset = v;
	}

	public void setCached(boolean v) {
		cached = v;
		 
	}
	
	public void setLocked(boolean v) {
		locked = v;
	}
 
	public void setHidden(boolean v) {
		hidden = v;
	}

	public void setDrawn(boolean v) {
		drawn = v;
	}





	@Override
	public Iterator<PresentationNode> iterator(){
		// Iteration order follows the Hashtable and is not the order in which children were added.
		return children.values().iterator();
	}

	public PresentationNode getOrCreateChild(String seriesId){
		// Looks up the given id and adds a new node with that id only when none exists, so
		// repeated calls return the same child.
		PresentationNode seriesNode = getChild(seriesId);
		if(seriesNode==null) {
			seriesNode = new PresentationNode(seriesId);
			addChild(seriesNode);
		}
		return seriesNode;
	}

	/**
	 * Merges the presentation state and the children of the given node into this node.
	 */
	public void mergeFrom(PresentationNode node){
		PresentationState state = node.getPresentationState();
		// Only a source state with items is merged. A missing local state is created first so the
		// merge has a target.
		if(state!=null && state.hasItems()) {
			if(presentationState==null)
				presentationState = new PresentationState();
			presentationState.mergeFrom(state);
		}
		// Children are matched by id and merged recursively. Only presentation states and the
		// child structure carry over, not windows, LUTs, orientation or flags.
		for (Iterator<PresentationNode> iter = node.iterator(); iter.hasNext();) {
			PresentationNode childState = (PresentationNode) iter.next();
			PresentationNode thisNode = getOrCreateChild(childState.getId()) ;
			thisNode.mergeFrom(childState);
		}
	}

}
