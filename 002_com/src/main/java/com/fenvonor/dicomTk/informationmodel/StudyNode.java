package com.fenvonor.dicomTk.informationmodel;

 /**
  * Study-level node. Its MAIN_STUDY flag is kept in the node's value map rather than in a field.
  */
 public class StudyNode extends AbstractNode {
	private static final long serialVersionUID = -639170819506986555L;
	private static final String MAIN_STUDY="MAIN_STUDY";
     
	public StudyNode(String studyUID, String studySource) {
        super(Level.STUDY, studyUID, studySource);
    }
    
    public StudyNode() {
        this(null, null);
    }
    
    public Object clone() throws CloneNotSupportedException {
        AbstractNode node = new StudyNode(getUID(), getSource());
        return cloneCopyAbstractNode(node);
    }
        
    public void addSeriesNode(SeriesNode seriesNode) throws DICOMSourceTreeException {
        addChild(seriesNode);
    }
    
    public void removeSeriesNode(SeriesNode seriesNode) throws DICOMSourceTreeException {
        removeChild(seriesNode);
    }
        
    public void union(StudyNode studyNode) throws DICOMSourceTreeException {
        super.union(studyNode);
    }
        
    /**
     * Children created on demand are series nodes built from the child key, with no source.
     */
    protected AbstractNode createChildNode(String childsKey) throws DICOMSourceTreeException {
        return new SeriesNode(childsKey, null);
    }
  
    /**
     * Information, if this node was already selected as main study
     * @return true if node was already selected so
     */
    public final boolean isMainStudy()
    {
    	// A missing entry or a non-Boolean value reads as false. For example, a String "true" set
    	// from an XML property reads as false.
    	Object o=super.getValue(MAIN_STUDY);
    	if (o instanceof Boolean )
    		return ((Boolean)o).booleanValue();
    	else return false;
    }
    
    /**
     * Set information of node that it was selected as main study
     * @param mainStudy true=node is already selected as main study
     */
	public final void setMainStudy(boolean mainStudy) {
		// The boolean is autoboxed to Boolean, which is the only type isMainStudy accepts as true.
		super.putValue(MAIN_STUDY,mainStudy);
	}
}
