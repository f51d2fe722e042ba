package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;

/**
 * An item of the {@link GraphicAnnotationModule}.
 * <p>
 * The graphic annotation module specifies the characteristics of a set of graphics and/or text that are to be associated with a referenced
 * image(s) or Frame(s).
 * 
 * @see DicomTagNames
 * 
 */
public class GraphicAnnotationModuleItem extends DicomModule {

    /** Cached referenced images module */
    private ReferencedImagesModule referencedImagesModule = null;

    /** Reference for the text object module */
    private TextObjectModule textObjectModule = null;

    /** Reference for the graphic object module */
    private GraphicObjectModule graphicObjectModule = null;


    /**
     * Constructor
     * 
     * @param sqItem The SQ element
     */
    public GraphicAnnotationModuleItem(DicomElementList sqItem) {
        super(sqItem);
    }

    /**
     * Constructor
     */
    public GraphicAnnotationModuleItem() {
        super(new DicomElementList());
    }


    /**
     * Returns the referenced image module
     * 
     * @return the referenced image module.
     */
    public ReferencedImagesModule getReferencedImagesModule() {
        if (referencedImagesModule == null) {
            referencedImagesModule = new ReferencedImagesModule(contents);
        }
        return referencedImagesModule;
    }

    /**
     * Set the reference image(s)
     * 
     * @param referencedImagesModule the referenced images module
     */
    public void setReferencedImagesModule(ReferencedImagesModule referencedImagesModule) {
        insertDicomElement(referencedImagesModule.getModuleDicomElement());
        this.referencedImagesModule = referencedImagesModule;
    }

    /**
     * Returns the graphic layer name
     * 
     * @return the graphic layer name
     */
    public String getGraphicAnnotationLayerName() {
        return getString(BaseDicomTagNames.TAG_graphicLayer);
    }

    /**
     * Sets the graphic layer name
     */
    public void setGraphicAnnotationLayerName(String graphicLayerName) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_graphicLayer, graphicLayerName));
    }

    /**
     * Returns the text object module
     * 
     * @return the text object module
     */
    public TextObjectModule getTextObjectModule() {
        if (textObjectModule == null) {
            textObjectModule = new TextObjectModule(contents);
        }
        return textObjectModule;
    }

    /**
     * Defines the text object module
     */
    public void setTextObjectModule(TextObjectModule textObjModule) {
        insertDicomElement(textObjModule.getModuleDicomElement());
        this.textObjectModule = textObjModule;
    }

    /**
     * Returns the graphic object module
     * 
     * @return the graphic object module
     */
    public GraphicObjectModule getGraphicObjectModule() {
        if (graphicObjectModule == null) {
            graphicObjectModule = new GraphicObjectModule(contents);
        }
        return graphicObjectModule;
    }

    /**
     * Defines the graphic object module
     */
    public void setGraphicObjectModule(GraphicObjectModule graphicObjecModule) {
        insertDicomElement(graphicObjecModule.getModuleDicomElement());
        this.graphicObjectModule = graphicObjecModule;
    }

}
