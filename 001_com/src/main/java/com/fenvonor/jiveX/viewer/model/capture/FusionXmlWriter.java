/*
 * Writes the image-fusion state of one image state into a caller's StringBuilder as XML text.
 * appendFusionAttribute adds only an isFusion attribute to an element the caller has open.
 * appendImageFusion writes a whole ImageFusion element with one LayerConfiguration per fusion
 * layer, each holding LayerInformation children with geometry and capture-info XML. Both test the
 * same hidden flag and basic-viewer license, so an image gets either both outputs or neither.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import static java.util.Objects.nonNull;

import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector2d;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;

/**
 * Serialises image-fusion settings as the {@code <ImageFusion>} XML block.
 */
class FusionXmlWriter {

    private FusionXmlWriter() {
    }

    /**
     * Appends an attribute, so the caller must call this while its element's start tag is still
     * open.
     */
    static void appendFusionAttribute(final StringBuilder xmlBuilder, final ImageState imageState) {
        if (nonNull(imageState.getHidden()) && imageState.getHidden() && LicenseManager.getInstance().isBasicViewerAllowed()) {
            xmlBuilder.append(" isFusion=\"" + true + "\"");
        }
    }

    static void appendImageFusion(final StringBuilder xmlBuilder, final ImageState imageState) {
        if (nonNull(imageState.getHidden()) && imageState.getHidden() && LicenseManager.getInstance().isBasicViewerAllowed()) {
            xmlBuilder.append("\n<ImageFusion");
            xmlBuilder.append(" seriesInstanceUID=\"" + imageState.getSource() + "\"");
            xmlBuilder.append(" sopInstanceUID=\"" + imageState.getTarget() + "\"");
            xmlBuilder.append(" activeLayer=\"" + imageState.getFusionSettings().getActiveLayer() + "\"");
            xmlBuilder.append(" applicationState=\"" + imageState.getFusionSettings().getScope().name() + "\"" + ">");
            // Layer i of getFusionLayers() is paired with entry i of getLayerGroups(), so both
            // must be in the same order and the groups must cover every layer index.
            for (int i = 0; i < imageState.getFusionLayers().size(); i++) {
                final ImageLayerConfig layer = imageState.getFusionLayers().get(i);
                xmlBuilder.append("\n<LayerConfiguration");
                xmlBuilder.append(" seriesInstanceUID=\"" + layer.getSeriesUid() + "\"");
                xmlBuilder.append(" indexShift=\"" + layer.getIndexShift() + "\"");
                xmlBuilder.append(" geometryApplied=\"" + layer.isAlign() + "\"" + ">");
                for (final FusionLayer layerInformation : imageState.getLayerGroups().get(i)) {
                    xmlBuilder.append("\n<LayerInformation");
                    xmlBuilder.append(" opacity=\"" + layerInformation.getOpacity() + "\"");
                    xmlBuilder.append(" lutType=\"" + layerInformation.getLut().getLutType() + "\"" + ">");
                    // The pan vector and the user transform go out as attributes of a single
                    // self-closed LayerGeometry element.
                    xmlBuilder.append("\n<LayerGeometry");
                    appendVector(xmlBuilder, layerInformation.getGeometry().getPan(), "centerVector");
                    appendMatrix(xmlBuilder, layerInformation.getGeometry().getUserTransform(), "userActionsMatrix");
                    xmlBuilder.append("/>");
                    xmlBuilder.append(SavedViewXmlWriter.toXmlString(layerInformation.getCaptureInfo().getElement(), 0));
                    xmlBuilder.append("\n</LayerInformation>");
                }
                xmlBuilder.append("\n</LayerConfiguration>");
            }
            xmlBuilder.append("\n</ImageFusion>");
        }
    }

    /**
     * Names put the column before the row: the element at row 1, column 2 becomes name plus "21".
     * All 16 elements are written row by row.
     */
    private static void appendMatrix(final StringBuilder xmlBuilder, final Matrix4d matrix, final String name) {
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                xmlBuilder.append(" " + name + column + row + "=\"" + matrix.getElement(row, column) + "\"");
            }
        }
    }

    /**
     * Follows the matrix naming with x at column 0 and y at column 1 of row 0, giving
     * centerVector00 and centerVector10.
     */
    private static void appendVector(final StringBuilder xmlBuilder, final Vector2d vector, final String name) {
        xmlBuilder.append(" " + name + "00=\"" + vector.getX() + "\"");
        xmlBuilder.append(" " + name + "10=\"" + vector.getY() + "\"");
    }

}
