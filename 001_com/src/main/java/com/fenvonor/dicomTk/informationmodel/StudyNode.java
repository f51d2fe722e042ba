/*
 * Models a study in a node tree built on AbstractNode: it adds, removes and merges series
 * children, makes a SeriesNode for each child the base class creates from a UID, and keeps a
 * main-study flag in the node's value store under a private key.
 */
package com.fenvonor.dicomTk.informationmodel;

/**
 * This is a study node, representing the IHE Radiologie Domain Information
 * Object Definition of Study level DICOM url. This node is a container for
 * series nodes.
 */
public class StudyNode extends AbstractNode {

    private static final long serialVersionUID = -639170819506986555L;
    private static final String MAIN_STUDY = "MAIN_STUDY";

    public StudyNode(final String uid, final String sourcePath) {
        super(Level.STUDY, uid, sourcePath);
    }

    public StudyNode() {

        this(null, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // The copy starts as a new node with the same UID and source, and is then handed to
        // cloneCopyAbstractNode to build the result.
        final AbstractNode studyNodeClone = new StudyNode(getUID(), getSource());

        return cloneCopyAbstractNode(studyNodeClone);
    }

    public void addSeriesNode(final SeriesNode seriesNode)
            throws DICOMSourceTreeException {

        addChild(seriesNode);
    }

    /**
     * removes a series as child node
     */
    public void removeSeriesNode(final SeriesNode seriesNode)
            throws DICOMSourceTreeException {

        removeChild(seriesNode);
    }

    public void union(final StudyNode study) throws DICOMSourceTreeException {
        super.union(study);
    }

    @Override
    protected AbstractNode createChildNode(final String uid)
            throws DICOMSourceTreeException {
        // A child made here has a null source path.
        return new SeriesNode(uid, null);
    }

    public final boolean isMainStudy() {
        // isMainStudy returns false when the key is missing or holds anything other than a
        // Boolean.
        final Object mainStudy = super.getValue(MAIN_STUDY);
        if (mainStudy instanceof Boolean) {
            return ((Boolean)mainStudy).booleanValue();
        }
        return false;
    }

    public final void setMainStudy(final boolean value){
        // The boolean is autoboxed to a Boolean, which is the type isMainStudy checks for.
        super.putValue(MAIN_STUDY, value);
    }
}
