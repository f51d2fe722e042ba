package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.collection.Sets;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Class with the Annotation module. The data is represented by some {@link GraphicLayer
 * graphic layer} and {@link GraphicAnnotation graphic annotation}s. <br>
 * <br>
 * Implements the cloning interface so a deep-copy of the object can be used as
 * snapshot.
 */
public class AnnotationModule implements Cloneable {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate");

    /** Module attribute */
    private ArrayList<GraphicLayer> graphicLayerModule = new ArrayList<>();

    /** Module attribute */
    private ArrayList<GraphicAnnotation> graphicAnnotationModule = new ArrayList<>();

    /** internal counter for annotations for layer */
    private HashMap<String, Integer> layerAnnotationCounter = new HashMap<>();

    /** filter name for 'no filter, show all annotations' */
    public static final String FILTERANNOTATIONS_SHOWALL = "*";

    /** filter name for 'no filter, show all annot. even if no user matches' */
    public static final String FILTERANNOTATIONS_SHOWALL_AND_HIDDEN = "+";

    /** filter name for 'show no annotations' */
    public static final String FILTERANNOTATIONS_SHOWNONE = "-";

    /** filter name for 'show all annotations of current user' */
    public static final String FILTERANNOTATIONS_SHOWOWN = "/";

    /** prefill Username-Filter with all signed users */
    private static final Set<String> DEFAULT_FILTER = Sets.newHashSet(FILTERANNOTATIONS_SHOWALL);

    /** internal counter for generating unique names for layers */
    private static int counter = 1;

    /**
     * Adds a {@link GraphicLayer GraphicLayer} to the graphicLayerModule list.
     *
     * @param layerItem New <code>GraphicLayer</code> to be added.
     */
    public void addGraphicLayer(GraphicLayer layerItem) {
        graphicLayerModule.add(layerItem);
        // Counts are keyed by layer name; adding a layer whose name is already counted resets that
        // count to 0.
        layerAnnotationCounter.put(layerItem.getLayerName(), 0);
    }

    /** returns the number of graphic layers contained in the annotation module */
    public int getNumberOfGraphicLayers() {
        return graphicLayerModule.size();
    }

    /**
     * Convert the color values of all contained layers into grayscale values. <br>
     * <br>
     * This is required, as the annotations need to be displayed over images which
     * are in grayscale.
     *
     * @param use12Bit Shall a 12 Bit representation be used.
     */
    public void convertColorsToGray(boolean use12Bit) {

        for (int i = 0; i < graphicLayerModule.size(); i++) {
            GraphicLayer gl = graphicLayerModule.get(i);
            gl.convertColorValueToGray(use12Bit);
        }
    }

    /**
     * Returns a {@link GraphicLayer GraphicLayer} identified by the layerIndex from
     * the contained graphic layers.
     *
     * @param layerIndex Index of the GL to be obtained.
     *
     * @return The <code>GraphicLayer</code> identified by layerIndex.
     */
    public GraphicLayer getGraphicLayer(int layerIndex) {
        // Only an index at or past the end yields null; a negative index reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        if (layerIndex < graphicLayerModule.size()) {
            return graphicLayerModule.get(layerIndex);
        }
        return null;
    }

    /**
     * returns instance of {@link GraphicLayer} identified by the specified name.
     *
     * @param name Name of graphic layer.
     * @return {@link GraphicLayer} instance or null if not found.
     */
    public GraphicLayer getGraphicLayer(String name) {
        if (name == null) {
            return null;
        }

        // If names repeat, the first layer in the list wins.
        return graphicLayerModule.stream().filter(gl -> name.equals(gl.getLayerName())).findFirst().orElse(null);
    }

    /**
     * returns true if annotation module contains a graphic layer with the specified name.
     *
     * @param name Name of layer.
     * @return true if found, false otherwise.
     */
    public boolean hasLayerWithName(String name) {
        if (name == null) {
            return false;
        }

        return graphicLayerModule.stream().anyMatch(gl -> name.equals(gl.getLayerName()));
    }

    /**
     * removes a specified {@link GraphicLayer GraphicLayer} from the list.
     *
     * @param layerItem The <code>GraphicLayer</code> to be removed.
     */
    public void removeGraphicLayer(GraphicLayer layerItem) {
        graphicLayerModule.remove(layerItem);
        // Only the count entry is dropped; annotations on this layer stay in the annotation list.
        layerAnnotationCounter.remove(layerItem.getLayerName());
    }

    /**
     * adds a new {@link GraphicAnnotation GraphicAnnotation} to the graphicAnnotationModule list.
     *
     * @param graItem Newly created <code>GraphicAnnotation</code>
     */
    public void addGraphicAnnotation(GraphicAnnotation graItem) {
        graphicAnnotationModule.add(graItem);
        increaseAnnotationCounter(graItem.getGraphicLayer());
    }

    /** increments the annotation counter of the given layer */
    private void increaseAnnotationCounter(GraphicLayer layer) {
        // A layer not yet counted starts at 0, so its first annotation yields 1.
        if (!layerAnnotationCounter.containsKey(layer.getLayerName())) {
            layerAnnotationCounter.put(layer.getLayerName(), 0);
        }
        Integer count = layerAnnotationCounter.get(layer.getLayerName());
        layerAnnotationCounter.put(layer.getLayerName(), count.intValue() + 1);
    }

    /** decrements the annotation counter of the given layer */
    private void decreaseAnnotationCounter(GraphicLayer layer) {
        // Ensures an entry exists so the lookup below never returns null.
        if (!layerAnnotationCounter.containsKey(layer.getLayerName())) {
            layerAnnotationCounter.put(layer.getLayerName(), 0);
        }
        Integer count = layerAnnotationCounter.get(layer.getLayerName());
        layerAnnotationCounter.put(layer.getLayerName(), count.intValue() - 1);
    }

    /**
     * returns true, if more than one annotation is counted for the given layer.
     *
     * @param layer layer to check
     * @return true, if the layer holds more than one annotation
     */
    public boolean hasLayerMultipleAnnotations(GraphicLayer layer) {
        // A layer without an entry yields false.
        Integer count = layerAnnotationCounter.get(layer.getLayerName());
        return count != null && count.intValue() > 1;
    }

    /**
     * returns the number of graphic annotations in the annotation module Module
     * attribute
     *
     * @return number of contained graphic annotations
     */
    public int getNumberOfGraphicAnnotations() {
        return graphicAnnotationModule.size();
    }

    /** returns, if any annotation is contained in the module */
    public boolean hasAnnotation() {
        return !graphicAnnotationModule.isEmpty();
    }

    /**
     * returns a graphic annotation identified by index from graphic annotation
     * list. Module attribute
     *
     * @param graIndex Index of graphic annotation
     *
     * @return <code>GraphicAnnotation</code>
     */
    public GraphicAnnotation getGraphicAnnotation(int graIndex) {
        // Only an index at or past the end yields null; a negative index reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        if (graIndex < graphicAnnotationModule.size()) {
            return graphicAnnotationModule.get(graIndex);
        }

        return null;
    }

    /**
     * Returns all the contained {@link GraphicAnnotation graphic annotations} of
     * the annotation module in a Stream.
     *
     * @return a Stream of the {@link GraphicAnnotation graphic annotation}.
     */
    public Stream<GraphicAnnotation> getGraphicAnnotations() {
        return graphicAnnotationModule.stream();
    }

    /**
     * deletes a specified {@link GraphicAnnotation GraphicAnnotation} from the graphic annotation list.
     * Module attribute. The method checks for locking of the annotation.
     *
     * @param graItem GraphicAnnotation to be deleted
     */
    public void removeGraphicAnnotation(GraphicAnnotation graItem) {
        removeGraphicAnnotation(graItem, false);
    }

    /**
      * deletes a specified {@link GraphicAnnotation GraphicAnnotation} from the graphic annotation list.
      * Module attribute.
      * The  method can ignore locks.
      *
      * @param graItem GraphicAnnotation to be deleted
      * @param ignoreLock Ignore potential locking of the annotation
      */
    public void removeGraphicAnnotation(GraphicAnnotation graItem, boolean ignoreLock) {
        // Locked annotations stay unless ignoreLock is true.
        if (!graItem.isLocked() || ignoreLock) {
            graphicAnnotationModule.remove(graItem);
            decreaseAnnotationCounter(graItem.getGraphicLayer());
        }
    }

    /**
     * Creates a deep copy of the existing annotation module with recursive cloning of
     * all containing members of the module. <br>
     * Implemented through cloning interface.
     */
    @Override
    public Object clone() {

        // With no layers and no annotations a fresh empty module is returned, so counts are not
        // copied in that case.
        if (graphicLayerModule.isEmpty() && graphicAnnotationModule.isEmpty()) {
            return new AnnotationModule();
        }

        try {
            // super.clone copies the fields shallowly; the counts are copied into a new map, and
            // both lists are replaced below with lists of cloned elements.
            AnnotationModule other = (AnnotationModule) super.clone();
            other.layerAnnotationCounter = new HashMap<>(layerAnnotationCounter);

            other.graphicLayerModule = new ArrayList<GraphicLayer>();
            graphicLayerModule.forEach(layer -> other.graphicLayerModule.add((GraphicLayer) layer.clone()));

            other.graphicAnnotationModule = new ArrayList<GraphicAnnotation>();
            graphicAnnotationModule.forEach(annot -> other.graphicAnnotationModule.add((GraphicAnnotation) annot.clone()));

            // Relinks each cloned annotation to the cloned layer with the same name, so the copy's
            // annotations point at the copy's layers. An annotation whose layer name is null, or
            // matches no layer, keeps the layer its own clone holds. If two layers share a name,
            // the later one in the list wins.
            int nl = other.getNumberOfGraphicLayers();
            int ng = other.getNumberOfGraphicAnnotations();
            for (int i = 0; i < nl; i++) {
                GraphicLayer layer = other.getGraphicLayer(i);
                for (int j = 0; j < ng; j++) {
                    GraphicAnnotation ga = other.getGraphicAnnotation(j);

                    if (ga.getGraphicLayer().getLayerName() != null
                            && ga.getGraphicLayer().getLayerName()
                                    .equals(layer.getLayerName())) {
                        ga.setGraphicLayer(layer);
                    }
                }
            }
            return other;

        } catch (CloneNotSupportedException e) {
            LOGGER.error("Exception occured " + e, e);
            return null;
        }
    }

    /**
     * returns true if there are annotations for current frame
     *
     * @param frameIndex Index of frame for which it is checked whether annotations are existing.
     *
     * @return boolean if annotations exists for the frame
     */
    public boolean existsAnnotations(int frameIndex) {
        for (AnnotationLayer al : getLayersWithAnnotations(frameIndex)) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                // Empty annotations do not count, so layers holding only empty ones give false.
                if (ga.isEmpty()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /** A list with all the Layer with Annotations */
    public List<AnnotationLayer> getLayersWithAnnotations(int frameNumber) {

        // One entry per layer, including layers with no matching annotation, so callers always see
        // every layer.
        ArrayList<AnnotationLayer> ts = new ArrayList<>();

        int nl = getNumberOfGraphicLayers();
        int ng = getNumberOfGraphicAnnotations();

        for (int i = 0; i < nl; i++) {
            AnnotationLayer al = new AnnotationLayer();
            al.setLayer(getGraphicLayer(i));

            for (int j = 0; j < ng; j++) {
                GraphicAnnotation ga = getGraphicAnnotation(j);
                // Layers match by equals on the layer object, not by name. A frame of -1 on either
                // side matches every frame.
                if (  ga.getGraphicLayer().equals(al.getLayer())
                   && (ga.getFrame() == frameNumber || ga.getFrame() == -1 || frameNumber == -1) ) {
                    al.getGraphicAnnotations().add(ga);
                }
            }
            ts.add(al);
        }
        // Sorted by the natural ordering of AnnotationLayer, not by insertion order.
        Collections.sort(ts);
        return ts;
    }

   /**
    * creates and add a new annotation to an existing graphic layer or a new one.
    *
    * @param currentAnnotObjToDraw The {@link PsAnnotationObject graphic annotation object}
    *                              to be added to the new annotation.
    * @param color                 Layer color.
    * @param frame                 Index of the annotation.
    *
    * @return the newly created annotation or null
    */
   public GraphicAnnotation createGraphicAnnotation(PsAnnotationObject currentAnnotObjToDraw, Color color, int frame) {
       return createGraphicAnnotation(currentAnnotObjToDraw, color, frame, null);
   }

   /**
     * iterates over all annotations and returns the annotation containing the object.
     * The check is performed with equals.
     *
     * @param object Searched Annotation Object
     *
     * @return either the matching GraphicAnnotation or null
     */
    public GraphicAnnotation getAnnotationFromObject(PsAnnotationObject object) {
        for (GraphicAnnotation ga : graphicAnnotationModule) {
            for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                if (psao.equals(object)) {
                    return ga;
                }
            }
        }

        return null;
    }

    /**
     * creates and return a uniq layer name.
     *
     * @return newly created and uniq layer name
     */
    public String getNewLayerName() {
        // The name is the current time in milliseconds followed by the counter digits; for example
        // 1000 and 12 give "100012". The counter is static, so it advances across all modules.
        String name = Long.toString(System.currentTimeMillis()) + getCounter();
        setCounter(getCounter() + 1);
        return name;
    }

    /**
    * creates and add a new annotation to an existing graphic layer (if layerName is provided and found) or a new one.
    *
    * @param currentAnnotObjToDraw The {@link PsAnnotationObject graphic annotation object}
    *                              to be added to the new annotation.
    * @param color                 Layer color.
    * @param frame                 Index of the annotation.
    * @param layerName Name of layer, or null if a new uniq layer should be created
    *
    * @return the newly created annotation or null
    */
    public GraphicAnnotation createGraphicAnnotation(PsAnnotationObject currentAnnotObjToDraw, Color color, int frame, String layerName) {
        return createGraphicAnnotation(currentAnnotObjToDraw, color, frame, layerName, false);
    }

    /**
    * creates and add a new annotation to an existing graphic layer (if layerName is provided and found) or a new one.
    *
    * @param currentAnnotObjToDraw The {@link PsAnnotationObject graphic annotation object}
    *                              to be added to the new annotation.
    * @param color                 Layer color.
    * @param frame                 Index of the annotation.
    * @param layerName Name of layer, or null if a new uniq layer should be created
    * @param isSharedLayer the new layer is a shared layer.
    *
    * @return the newly created annotation or null
    */
   public GraphicAnnotation createGraphicAnnotation(PsAnnotationObject currentAnnotObjToDraw, Color color, int frame, String layerName,
                    boolean isSharedLayer) {
        // Nothing is created for a null object, and the name counter is not advanced.
        if (currentAnnotObjToDraw == null) {
            return null;
        }

        GraphicLayer gl = null;
        String nameOfLayer = layerName;
        // A name that is given but not found still yields a new layer with exactly that name; only
        // null gets a generated name.
        if (nameOfLayer != null) {
            gl = getGraphicLayer(nameOfLayer);
        } else {
            nameOfLayer = getNewLayerName();
        }

        // color and isSharedLayer apply only when a new layer is created here; an existing layer
        // keeps its own settings.
        if (gl == null) {
            gl = new GraphicLayer();
            gl.setLayerName(nameOfLayer);
            gl.setGraphicLayerDescription("automatic created layer");
            // Order is one past the current layer count, so 3 layers give order 4.
            gl.setGraphicLayerOrder(getNumberOfGraphicLayers() + 1);
            gl.setColor(color);
            gl.setSharedGraphicLayer(isSharedLayer);

            addGraphicLayer(gl);
        }

        GraphicAnnotation ga = new GraphicAnnotation();
        ga.setGraphicLayer(gl);
        ga.setFrame(frame);

        // Registered and counted before the object is added, so the returned annotation is already
        // part of this module.
        addGraphicAnnotation(ga);

        ga.addAnnotation(currentAnnotObjToDraw);
        return ga;
    }

    /**
     * Creates and returns an annotation layer that contains an annotation consisting of the passed {@link PsAnnotationObject graphic annotation object}
     * and the passed color.
     *
     * @param currentAnnotObjToDraw The {@link PsAnnotationObject graphic annotation object}
     *                               to be added to the new annotation.
     * @param color Layer color.
     * @return the newly created AnnotationLayer
     */
    public AnnotationLayer createAnnotationLayer(PsAnnotationObject currentAnnotObjToDraw, Color color) {
        // Layer and annotation are built detached: neither is added to this module nor counted,
        // though the static name counter still advances. No frame is set.
        AnnotationLayer annotationLayer = new AnnotationLayer();
        GraphicLayer gl = new GraphicLayer();
        gl.setLayerName(getNewLayerName());
        gl.setGraphicLayerDescription("automatic created layer");
        gl.setGraphicLayerOrder(getNumberOfGraphicLayers() + 1);
        gl.setColor(color);
        annotationLayer.setLayer(gl);
        GraphicAnnotation ga = new GraphicAnnotation();
        ga.setGraphicLayer(gl);
        ga.addAnnotation(currentAnnotObjToDraw);
        annotationLayer.getGraphicAnnotations().add(ga);

        return annotationLayer;
    }

    /**
     * returns the first selected graphic annotation or null
     *
     * @return The selected graphic annotation
     */
    public GraphicAnnotation getSelectedGraphicAnnotation() {
        for (GraphicAnnotation ga : graphicAnnotationModule) {
            for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                if (psao.isSelected()) {
                    return ga;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first selected annotation object if there is any.
     *
     * @param frameNumber The index of the annotation.
     *
     * @return the selected annotation object or null
     */
    public PsAnnotationObject getSelectedObject(int frameNumber) {
        List<AnnotationLayer> annotations = getLayersWithAnnotations(frameNumber);
        for (AnnotationLayer al : annotations) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                    if (psao.isSelected()) {
                        return psao;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes all annotations with the specified type from a PState.
     *
     * @param classToRemove Type of annotation being deleted.
     */
    public void removeAllAnnotationsWithType(Class<?> classToRemove) {

        // Iterates over copies, because removeAnnotation and removeGraphicAnnotation change the
        // underlying lists.
        ArrayList<GraphicAnnotation> allGraAnnots = new ArrayList<GraphicAnnotation>(graphicAnnotationModule);
        Iterator<GraphicAnnotation> itGraAnnotations = allGraAnnots.iterator();

        while (itGraAnnotations.hasNext()) {
            GraphicAnnotation currentAnnotation = itGraAnnotations.next();

            // need to check if annotation has no content and then remove this
            List<GraphicObject> graphicObjects = new ArrayList<>(currentAnnotation.getGraphicObjects());
            Iterator<GraphicObject> it = graphicObjects.iterator();

            while (it.hasNext()) {
                GraphicObject currentGraphicObject = it.next();

                // Exact class match; subclasses of classToRemove are kept.
                if (currentGraphicObject.getClass() == classToRemove) {
                    currentAnnotation.removeAnnotation(currentGraphicObject);
                }
            }

            if (currentAnnotation.isEmpty()) {
                // Locked annotations stay even when empty, since this call honors locks.
                removeGraphicAnnotation(currentAnnotation);
            }
        }
    }

    /**
     * Removes all annotations from a PState.
     */
    public void removeAllAnnotations() {
        // Works on a copy because removeGraphicAnnotation shrinks the list. Only annotations that
        // report empty after their graphic objects are cleared are removed, and locked ones stay.
        for (GraphicAnnotation currentAnnotation : new ArrayList<>(graphicAnnotationModule)) {
            currentAnnotation.getGraphicObjects()
                .clear();

            if (currentAnnotation.isEmpty()) {
                removeGraphicAnnotation(currentAnnotation);
            }
        }
    }

    /**
     * Removes all empty annotation layers from the module
     */
    public void removeEmptyLayers() {

        // Names and usage are recorded for every layer before any removal, because removing layers
        // shifts indices. The last step drops empty annotations even when locked.
        int nl = getNumberOfGraphicLayers();
        String[] layerNames = new String[nl];
        boolean[] layerIsUsed = new boolean[nl];

        removeEmptyLayersIdentifyEmptyLayers(nl, layerNames, layerIsUsed);
        removeEmptyLayersThemselves(nl, layerNames, layerIsUsed);
        removeEmptyLayersGraphicAnnotations();
    }

    /** Helper method 1 of removeEmptyLayers() */
    private void removeEmptyLayersIdentifyEmptyLayers(int nl, String[] layerNames, boolean[] layerIsUsed) {
        for (int i = 0; i < nl; i++) {
            layerNames[i] = getGraphicLayer(i)
                .getLayerName();
            layerIsUsed[i] = false;

            for (GraphicAnnotation ga : graphicAnnotationModule) {
                // A layer counts as used only if some non-empty annotation refers to it by name.
                if (  ga.getGraphicLayer().getLayerName().equals(layerNames[i])
                   && !ga.isEmpty() ) {
                    layerIsUsed[i] = true;
                }
            }
        }
    }

    /** Helper method 2 of removeEmptyLayers() */
    private void removeEmptyLayersThemselves(int nl, String[] layerNames, boolean[] layerIsUsed) {
        // c advances only when nothing was removed, because a removal shifts the next layer into
        // index c.
        for (int c = 0; c < getNumberOfGraphicLayers(); ) {
            String current = getGraphicLayer(c).getLayerName();

            boolean found = false;

            for (int i = 0; i < nl; i++) {
                // After a removal at the last index c can reach the end; stop before
                // getGraphicLayer(c) would return null.
                if (c >= getNumberOfGraphicLayers()) {
                    break;
                }
                if (  current.equals(layerNames[i])
                   && !layerIsUsed[i] ) {
                    removeGraphicLayer(getGraphicLayer(c));
                    found = true;
                }
            }

            if (!found)
                c++;
        }
    }

    /** Helper method 3 of removeEmptyLayers() */
    private void removeEmptyLayersGraphicAnnotations() {
        // Remove empty graphic annotations
        for (int c = 0; c < getNumberOfGraphicAnnotations(); ) {
            GraphicAnnotation ga = getGraphicAnnotation(c);
            // The index stays put after a removal, because the next annotation shifts into index
            // c.
            if (ga.isEmpty()) {
                // ignore lock to make sure empty layer is removed
                removeGraphicAnnotation(ga, true);
            } else
                c++;
        }
    }

    /**
     * Returns the layer with a currently selected annotation. <br>
     * Or <code>null</code> if none was found.
     *
     * @param frameIndex The index of current frame.
     *
     * @return A <code>AnnotationLayer</code> with a selected annotation.
     */
    public AnnotationLayer getSelectedLayer(int frameIndex) {
        for (AnnotationLayer al : getLayersWithAnnotations(frameIndex)) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                    if (psao.isSelected()) {
                        return al;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Deselects all and selects the annotation object <code>annotationObject</code>.
     *
     * @param annotations <code>List</code> of all annotations on which <code>annotationObject</code> should be selected.
     * @param annotationObject <code>PsAnnotationObject</code> that should be selected.
     * @param selectPoint Return the selected point
     */
    public void select(List<AnnotationLayer> annotations, PsAnnotationObject annotationObject, int selectPoint) {
        if (annotations == null) {
            return;
        }

        for (AnnotationLayer al : annotations) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                    // Compared by identity, so a null annotationObject deselects everything and
                    // resets every selected point to -1.
                    if (psao != annotationObject) {
                        psao.setSelected(false);
                        psao.setSelectedPoint(-1);
                    } else {
                        psao.setSelected(true);
                        psao.setSelectedPoint(selectPoint);
                    }
                }
            }
        }
    }

    /** Deselects all annotations. */
    public void deselectAllObjects() {
        // Frame -1 covers every frame. Selected points are left unchanged.
        for (AnnotationLayer al : getLayersWithAnnotations(-1)) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                    psao.setSelected(false);
                }
            }
        }
    }

    /**
     * Checks if an annotation object is clicked. The point provided by
     * <code>startX</code> and <code>startY</code> indicates the clicked point. <br>
     * <br>
     * Either an icon was clicked or not.
     *
     * @param startX     The x value of the click event.
     * @param startY     The y value of the click event.
     * @param frameIndex Indicates current frame number.
     *
     * @return Did the user click on an icon?
     */
    public boolean hitIcon(int startX, int startY, int frameIndex) {
        return getGraphicsObjectWhenIconHit(startX, startY, frameIndex) != null;
    }

    /**
     * Uses {@link TextObject#pointHitsIcon(int, int)} of the composite text objects to check for a hit.
     *
     * @param startX Position of X.
     * @param startY Position of Y.
     * @param frameIndex Current frame.
     *
     * @return hit or no hit
     */
    public GraphicObject getGraphicsObjectWhenIconHit(int startX, int startY, int frameIndex) {

        // Only icons of composite text objects count, and locked annotations are included.
        final List<AnnotationLayer> annotations = getLayersWithAnnotations(frameIndex);

        for (AnnotationLayer al : annotations) {
            for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
                for (GraphicObject gob : ga.getGraphicObjects()) {

                    if (getGraphicsObjectWhenIconHit(gob, startX, startY) != null)
                        return gob;
                }
            }
        }

        return null;
    }

    /**
     * @param gob     The {@link GraphicObject} to be checked for a hit.
     * @param startX     The X value of the click event.
     * @param startY     The Y value of the click event.
     *
     * @return A <code>GraphicObject</code> that was hit or <code>null</code> if no hit.
     */
    private GraphicObject getGraphicsObjectWhenIconHit(GraphicObject gob, int startX, int startY) {
        for (TextObject text : gob.getCompositeTextObjects()) {
            if (text.pointHitsIcon(startX, startY))
                return gob;
        }
        return null;
    }

    /**
     * returns the first annotation which tests positive for hit on provided position or null.
     * if the annotation is not of type {@link GraphicObject}, i.e. is of type
     * {@link TextObject} a selected point is not returned.
     *
     * @param startX
     *            The X value of the click event.
     * @param startY
     *            The Y value of the click event.
     * @param frameIndex
     *            current frame number
     *
     * @return Hit {@link PsAnnotationObject} or null.
     */
    public PsAnnotationObject hit(int startX, int startY, int frameIndex) {
        return hit(startX, startY, frameIndex, false, true);
    }

    /**
     * returns the first annotation which tests positive for hit on provided position or null.
     * if the annotation is not of type {@link GraphicObject}, i.e. is of type
     * {@link TextObject} a selected point is not returned.
     *
     * @param startX
     *            The X value of the click event.
     * @param startY
     *            The Y value of the click event.
     * @param frameIndex
     *            current frame number
     * @param ignoreLock
     *            include locked annotations in the check
     * @param selectAnnotation
     *            pass true, if the hit used to select the annotation (will deselect other)
     *
     * @return hit PsAnnotationObject or null
     */
    public PsAnnotationObject hit( int startX,  int startY,  int frameIndex, boolean ignoreLock, boolean selectAnnotation) {
        PsAnnotationObject annotationObject = null;

        List<AnnotationLayer> annotations = getLayersWithAnnotations(frameIndex);
        int selectPoint = -1;

        for (AnnotationLayer al : annotations) {
            // Locked annotations are skipped unless ignoreLock is set.
            List<GraphicAnnotation> gaList = getUnlockedGraphicAnnotationsOrAll(ignoreLock, al);

            for (GraphicAnnotation ga : gaList) {

                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {

                    // Only the first body hit is kept; later body hits do not replace it.
                    if (  annotationObject == null
                       && psao.pointHitsAnnotation(startX, startY)) {
                        annotationObject = psao;
                    }

                    if (! (psao instanceof GraphicObject))
                        continue;

                    int pt = psao.pointHitsResizePoint(startX, startY);

                    // A resize-point hit overrides any body hit, and a later resize-point hit
                    // overrides an earlier one, so the last graphic object in layer order whose
                    // resize point is hit wins.
                    if (pt >= 0) {
                        selectPoint = pt;
                        annotationObject = psao;
                    }
                }
            }
        }

        // With nothing hit this passes null, which deselects all objects.
        if (selectAnnotation)
            select(annotations, annotationObject, selectPoint);
        return annotationObject;

    }

    private List<GraphicAnnotation> getUnlockedGraphicAnnotationsOrAll(boolean ignoreLock, AnnotationLayer al) {
        return ignoreLock ? al.getGraphicAnnotations()
                : al.getUnlockedGraphicAnnotations();
    }

    /**
     * Iterates over all {@link PsAnnotationObject}s of the displayed frame and selects the next item if available.
     * If the position hits a resize point of a graphic object, that point is selected as well.
     * If there is no next item, null is returned, all items are deselected and point values are reset.
     *
     * @param startX
     *            The X value of the click event.
     * @param startY
     *            The Y value of the click event.
     * @param frameIndex
     *            current frame number
     * @param selectedObject
     *            currently selected graphic or text object
     * @param filterByUsername
     *          if not null, it will be used to filter the annotation list by username
     *
     * @return selected PsAnnotationObject or null if none is available (end of list is reached).
     */
    public PsAnnotationObject hitNext(int startX, int startY, int frameIndex, PsAnnotationObject selectedObject, Set<String> filterByUsername) {
        final List<AnnotationLayer> annotations = getLayersWithAnnotations(frameIndex);

        final ArrayList<PsAnnotationObject> allPsAnnotationObjects = new ArrayList<>();

        // A null filter falls back to DEFAULT_FILTER, which holds only FILTERANNOTATIONS_SHOWALL.
        final Set<String> filter = Objects.requireNonNullElse(filterByUsername, DEFAULT_FILTER);

        // Fills allPsAnnotationObjects as a side effect; the returned index points into that list
        // or is -1.
        final int selectedIndex = hitNextGetFilteredByUsernameList(selectedObject, annotations, allPsAnnotationObjects, filter);

        int selectPoint = -1;

        for (int i = 0; i < allPsAnnotationObjects.size(); i++) {
            // Starts one past the current selection and wraps around, so repeated clicks cycle
            // through overlapping objects and the current one is tried last. With 4 objects and
            // selectedIndex 2 the order is 3, 0, 1, 2; with selectedIndex -1 it is 0, 1, 2, 3. An
            // empty list never enters the loop, so the modulo never divides by zero.
            PsAnnotationObject psAnnotationObject = allPsAnnotationObjects.get((i + selectedIndex + 1) % allPsAnnotationObjects.size());

            if (psAnnotationObject.pointHitsAnnotation(startX, startY)) {
                // selectPoint is always -1 here, because it is set only right before the
                // resize-point return below.
                select(annotations, psAnnotationObject, selectPoint);
                return psAnnotationObject;
            }

            if (!(psAnnotationObject instanceof GraphicObject gob)) {
                continue;
            }

            int pt = gob.pointHitsResizePoint(startX, startY);

            if (pt >= 0) {
                selectPoint = pt;
                select(annotations, gob, selectPoint);
                return gob;
            }
        }

        // With no hit, every object is deselected and every selected point is reset to -1.
        select(annotations, null, selectPoint);
        return null;
    }

    /**
     * Updates and fills in the List allPsAnnotationObjects
     * with the objects matching the filter.
     *
     * @param selectedObject currently selected object, used to determine the index of the object that should be selected when calling the method
     * @param annotations list of all the annotations
     * @param allPsAnnotationObjects list with all filtered Annotations
     * @param filter contains info on how to filter the list
     *
     * @return returns new index of selected Object
     */
    private int hitNextGetFilteredByUsernameList(PsAnnotationObject selectedObject, List<AnnotationLayer> annotations,
                                                       ArrayList<PsAnnotationObject> allPsAnnotationObjects, Set<String> filter) {
        // Stays -1 when selectedObject is null, locked, filtered out or not on this frame.
        int selectedIndex = -1;

        for (AnnotationLayer al : annotations) {
            // Locked annotations never take part in cycling.
            for (GraphicAnnotation ga : al.getUnlockedGraphicAnnotations()) {
                for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
                    boolean matches = AnnotationFilterUsernameMatcher.annotationMatchesUsernameFilter(filter, psao);
                    if (matches) {
                        allPsAnnotationObjects.add(psao);
                        // Identity, not equals: only that very instance counts as the current
                        // selection. If it appears twice, the last position wins.
                        if (selectedObject == psao) {
                            selectedIndex = allPsAnnotationObjects.size() - 1;
                        }
                    }
                }
            }
        }

        return selectedIndex;
    }

    /**
     * returns List of Graphic Annotations in Module which belong to Layer with Name "Name"
     *
     * @param layerName name of the layer
     * @return the annotations of that layer, empty if the layer is not found
     */
    public List<GraphicAnnotation> getGraphicAnnotationsByLayer(String layerName) {
        ArrayList<GraphicAnnotation> ret = new ArrayList<GraphicAnnotation>();

        // A null or unknown name yields an empty list, even if annotations still carry that layer
        // name.
        if (getGraphicLayer(layerName) == null) {
            return ret;
        }

        for (int i = 0; i < this.graphicAnnotationModule.size(); i++) {
            final GraphicAnnotation ga = this.graphicAnnotationModule.get(i);
            if (ga.getGraphicLayer().getLayerName().equals(layerName)) {
                ret.add(ga);
            }
        }

        return ret;
    }

    /**
     * attempts to merge an annotation module into this instance of this module. <br>
     * If graphic layer or graphic annotation objects are identical, they are not merged.
     *
     * @param other AnnotationModule
     */
    public void merge(AnnotationModule other) {
        // Adds the other module's instances themselves, not copies, so both modules then share
        // them. contains uses equals, so an equal object already present is skipped.
        for (int i = 0; i < other.getNumberOfGraphicAnnotations(); i++) {
            if (!this.graphicAnnotationModule.contains(other.getGraphicAnnotation(i))) {
                this.graphicAnnotationModule.add(other.getGraphicAnnotation(i));
            }
        }
        for (int i = 0; i < other.getNumberOfGraphicLayers(); i++) {
            if (!this.graphicLayerModule.contains(other.getGraphicLayer(i))) {
                this.graphicLayerModule.add(other.getGraphicLayer(i));
            }
        }
        // Counts are taken only for names not yet counted here; existing counts are not summed,
        // and annotations added above are not counted again.
        other.layerAnnotationCounter.forEach((key, value) -> {
            if (layerAnnotationCounter.get(key) == null) {
                layerAnnotationCounter.put(key, value);
            }
        });
    }

    /**
     * recalculate all internal annotations.
     */
    public void recalculate() {
        for (GraphicAnnotation ga : graphicAnnotationModule) {
            for (GraphicObject gob : ga.getGraphicObjects()) {
                // Only graphic objects are recalculated, not text objects.
                gob.recalculate();
            }
        }
    }

    /**
     * @return the graphicLayerModule
     */
    public List<GraphicLayer> getGraphicLayerModule() {
        // Returns the live list; changes through it bypass the per-layer counts.
        return graphicLayerModule;
    }

    /**
     * @return the graphicAnnotationModule
     */
    public List<GraphicAnnotation> getGraphicAnnotationModule() {
        // Returns the live list; changes through it bypass the per-layer counts.
        return graphicAnnotationModule;
    }

    /**
     * @param graphicAnnotationModule the graphicAnnotationModule to set
     *
     * @throws IllegalArgumentException is thrown if graphicAnnotationModule is null.
     */
    public void setGraphicAnnotationModule(List<GraphicAnnotation> graphicAnnotationModule) {
        if (graphicAnnotationModule==null) {
            throw new IllegalArgumentException("graphicAnnotationModule must not be null");
        }
        // The list must be an ArrayList or this cast throws ClassCastException. It is kept by
        // reference and the per-layer counts are not recomputed.
        this.graphicAnnotationModule = (ArrayList<GraphicAnnotation>)graphicAnnotationModule;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Covers both lists and the counts, as equals does; any edit changes the result, so a
        // module held in a hash-based collection must not be changed.
        result = prime * result + graphicAnnotationModule.hashCode();
        result = prime * result + graphicLayerModule.hashCode();
        result = prime * result + layerAnnotationCounter.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AnnotationModule other = (AnnotationModule) obj;
        if (!graphicAnnotationModule.equals(other.graphicAnnotationModule))
            return false;
        if (!graphicLayerModule.equals(other.graphicLayerModule))
            return false;
        return layerAnnotationCounter.equals(other.layerAnnotationCounter);
    }

    /**
     * @return the counter
     */
    public static int getCounter() {
        return counter;
    }

    /**
     * @param counter the counter to set
     */
    public static void setCounter(int counter) {
        // Static: the value is shared by all modules and feeds getNewLayerName.
        AnnotationModule.counter = counter;
    }

    /**
     * returns true, if the module has at least one joint annotation.
     *
     * @return true, if the module has at least one joint annotation, false otherwise.
     */
    public boolean hasJointAnnotations() {
        return !collectJointAnnotationIDs().isEmpty();
    }

    /**
     * returns at least an empty list, or a list of non trivial jointIDs
     *
     * @return returns at least an empty list, or a list of non trivial jointIDs
     */
    public List<String> getJointAnnotationIDs() {
        return collectJointAnnotationIDs();
    }

    /**
     * returns at least an empty list, or a list of non trivial jointIDs
     *
     * @return returns at least an empty list, or a list of non trivial jointIDs
     */
    private ArrayList<String> collectJointAnnotationIDs() {
        if (graphicAnnotationModule==null) {
            return new ArrayList<>();
        }
        // distinct keeps the first occurrence of each ID in annotation order.
        return graphicAnnotationModule
            .stream()
            .map(GraphicAnnotation::getAllGraphicAndTextObjects)
            .flatMap(Collection::stream)
            .filter(PsAnnotationObject::isJointAnnotation)
            .map(PsAnnotationObject::getJointAnnotationID)
            .distinct()
            .collect(Collectors.toCollection(ArrayList::new));
    }
}
