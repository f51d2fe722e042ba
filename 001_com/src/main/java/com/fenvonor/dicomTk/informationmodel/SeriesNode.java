package com.fenvonor.dicomTk.informationmodel;

/**
 * This is a series node, representing the IHE Radiologie Domain 
 * Information Object Definition of Series level DICOM url. 
 * These nodes are child nodes of a study node.
 */
public class SeriesNode extends AbstractNode {

    private static final long serialVersionUID = 5531764474621825025L;
    private static final String SERIES_NUMBER_KEY = "SERIES_NUMBER_KEY";

    /**
     * Every series node is created at Level.SERIES; only the UID and source path vary.
     */
    public SeriesNode(final String uid, final String sourcePath) {
        super(Level.SERIES, uid, sourcePath);
    }

    public SeriesNode() {

        this(null, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Builds a new SeriesNode rather than using super.clone(), so the copy keeps its type;
        // cloneCopyAbstractNode then fills in the shared node state.
        final AbstractNode seriesNodeClone = new SeriesNode(getUID(),
                getSource());
        return cloneCopyAbstractNode(seriesNodeClone);
    }

    public void addImageNode(final ImageNode imageNode)
            throws DICOMSourceTreeException {

        addChild(imageNode);
    }

    /**
     * deletes the image node from this series
     */
    public void removeImageNode(final ImageNode imageNode)
            throws DICOMSourceTreeException {

        removeChild(imageNode);
    }

    public void union(final SeriesNode series) throws DICOMSourceTreeException {

        super.union(series);
    }

    // AbstractNode specific implementations

    /** {@inheritDoc} */
    @Override
    protected AbstractNode createChildNode(final String uid)
            throws DICOMSourceTreeException {
        // Children made from a bare UID start with a null source and 0L.
        return new ImageNode(uid, null, 0L);
    }

    public void setSeriesNumber(final long seriesNumber) {
        setLongValue(SERIES_NUMBER_KEY, seriesNumber);
    }

    public long getSeriesNumber() {
        // A series number that was never set reads as 0, the same as an explicit 0.
        return this.getLongValue(SERIES_NUMBER_KEY, 0L);
    }

}
