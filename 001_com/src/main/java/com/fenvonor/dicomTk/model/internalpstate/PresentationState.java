package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents dicom presentation states.
 * 
 */
public class PresentationState implements Cloneable
{
    private static final Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");

    /** A list of layers for this instance. */
    private ArrayList<PresentationState2> layers;

    /** A list of annotations for this instance. */
    private ArrayList<AnnotationSet> annotations;

    /**
     * How often each layer is referenced at the moment by the annotation sets,
     * keyed by the layer name. <br>
     * This is only a cache, it is updated when layers or annotation sets are
     * added or removed.
     * 
     */
    private HashMap layerUsage;
	static public final String WILDCARD = "*";
	public static final String PLUS_SELECTOR = "+";
	public static final String MINUS_SELECTOR = "-";

    public PresentationState()
    {
        super();
        layers = new ArrayList<>();
        annotations = new ArrayList<>();
        layerUsage = new HashMap<>();
    }

    /**
     * Adds a new layer to the end of this instance, so it is the top layer.
     * 
     * @param imagePresentationState
     *            the layer to add
     */
    public void addLayer(PresentationState2 imagePresentationState)
    {
        layers.add(imagePresentationState);
        // Adding a layer always resets the usage count for its name to zero, even if annotation
        // sets already reference that name.
        layerUsage.put(imagePresentationState.getName(), 0);
    }

    public int getLayerCount()
    {
        return layers.size();
    }

    /**
     * Turns every layer's monochrome state to this.
     * 
     * @param value
     *            whether it should be layer monochorme (true) or color (false).
     */
    public void setLayersVisible(boolean value)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            PresentationState2 layer = this.layers.get(i);
            layer.toGrayscale(value);
        }
    }

    public PresentationState2 getLayer(int layerIndex)
    {
        // An index past the end gives null; a negative index throws from ArrayList.
        if (layerIndex < layers.size())
        {
            return this.layers.get(layerIndex);
        }
        return null;
    }

    public PresentationState2 findLayer(String name)
    {
        if (name == null)
        {
            return null;
        }
        // Returns the first layer with that name when names repeat.
        return this.layers.stream().filter(e -> name.equals(e.getName())).findFirst().orElse(null);
    }

    public boolean hasLayer(String layerName)
    {
        if (layerName == null)
        {
            return false;
        }
        return this.layers.stream().anyMatch(l -> layerName.equals(l.getName()));
    }

    public void removeLayer(PresentationState2 imagePresentationState)
    {
        layers.remove(imagePresentationState);
        layerUsage.remove(imagePresentationState.getName());
    }

    public void addAnnotation(AnnotationSet graphicAnnotationSequenceItem)
    {
        annotations.add(graphicAnnotationSequenceItem);
        incrementLayerUsage(graphicAnnotationSequenceItem.getPresentationState());
    }

    private void incrementLayerUsage(PresentationState2 imagePresentationState)
    {
        if (!layerUsage.containsKey(imagePresentationState.getName()))
        {
            layerUsage.put(imagePresentationState.getName(), 0);
        }
        Integer currentUsage = (Integer)layerUsage.get(imagePresentationState.getName());
        layerUsage.put(imagePresentationState.getName(), ++currentUsage);
    }

    private void decrementLayerUsage(PresentationState2 imagePresentationState)
    {
        // A name with no entry is seeded with 0 before decrementing, so it ends up at -1.
        if (!layerUsage.containsKey(imagePresentationState.getName()))
        {
            layerUsage.put(imagePresentationState.getName(), 0);
        }
        Integer currentUsage = (Integer)layerUsage.get(imagePresentationState.getName());
        layerUsage.put(imagePresentationState.getName(), --currentUsage);
    }

    public boolean isLayerShared(PresentationState2 layer)
    {
        // A layer with no usage entry counts as not shared; a layer is shared only when more than
        // one annotation set references its name.
        Integer usage = (Integer)layerUsage.get(layer.getName());
        if (usage != null && usage > 1)
        {
            return true;
        }
        return false;
    }

    /**
     * How many annotations does this PresentationState contains. An annotation
     * contains a reference to a layer and graphic annotations for this layer.
     * 
     * @return how many annotations does this PresentationState contains
     */
    public int getAnnotationCount()
    {
        return annotations.size();
    }

    public boolean hasAnnotations()
    {
        return !annotations.isEmpty();
    }

    public AnnotationSet getAnnotation(int annotationIndex)
    {
        if (annotationIndex < this.annotations.size())
        {
            return this.annotations.get(annotationIndex);
        }
        return null;
    }

    public Stream<AnnotationSet> annotationStream()
    {
        return this.annotations.stream();
    }

    public void removeAnnotation(AnnotationSet imageAnnotationSequenceItem)
    {
        removeAnnotation(imageAnnotationSequenceItem, false);
    }

    /**
     * Removes the given annotation set from the presentation state.
     * 
     * @param imageAnnotationSequenceItem
     *            the annotation set to remove.
     * @param force
     *            whether to remove when it is marked to hidden or not.
     */
    public void removeAnnotation(AnnotationSet imageAnnotationSequenceItem, boolean force)
    {
        // Without force, a hidden set stays in the list and its layer usage is not decremented.
        if (imageAnnotationSequenceItem.isHidden() && !force)
        {
            return;
        }
        annotations.remove(imageAnnotationSequenceItem);
        decrementLayerUsage(imageAnnotationSequenceItem.getPresentationState());
    }

    @Override
    public Object clone()
    {
        // With no layers and no annotations, a new empty instance is returned.
        if (this.layers.isEmpty() && this.annotations.isEmpty())
        {
            return new PresentationState();
        }
        try
        {
            // super.clone() is shallow, so the usage map is copied here and the layer and
            // annotation lists are rebuilt.
            PresentationState clone = (PresentationState)super.clone();
            clone.layerUsage = new HashMap<>(this.layerUsage);
            clone.layers = new ArrayList<>();
            this.layers.forEach(l -> clone.layers.add((PresentationState2)l.clone()));
            clone.annotations = new ArrayList<>();
            this.annotations.forEach(a -> clone.annotations.add((AnnotationSet)a.clone()));
            int layerCount = clone.getLayerCount();
            int annotationCount = clone.getAnnotationCount();
            // Points each cloned annotation set at the cloned layer with the same name, so the
            // clone's sets don't reference this instance's layers. If several layers share a name,
            // the last one in list order wins. Sets whose layer has a null name keep whatever
            // reference their own clone holds.
            for (int j = 0; j < layerCount; j++)
            {
                PresentationState2 layer = clone.getLayer(j);
                for (int i = 0; i < annotationCount; i++)
                {
                    AnnotationSet annotation = clone.getAnnotation(i);
                    if (annotation.getPresentationState().getName() == null)
                    {
                        continue;
                    }
                    if (annotation.getPresentationState().getName().equals(layer.getName()))
                    {
                        annotation.setPresentationState(layer);
                    }
                }
            }
            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            logger.error("Exception occured " + e, e);
        }
        return null;
    }

    /**
     * Tests whether this annotation presentation state has visible graphic
     * objects in the group with the given selector.
     * 
     * @return true if visible graphic objects are in this pstate, false
     *         otherwise.
     */
    public boolean hasVisibleGraphics(int selector)
    {
        List<AnnotationGroup> layerGroups = getLayerGroups(selector);
        for (AnnotationGroup annotationGroup : layerGroups)
        {
            for (AnnotationSet gas : annotationGroup.getAnnotations())
            {
                // Hidden sets are excluded; any non-empty unhidden set that matches the selector
                // counts.
                if (!gas.isHidden() && !gas.isEmpty())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public List<AnnotationGroup> getLayerGroups(int selector)
    {
        List<AnnotationGroup> result = new ArrayList<>();
        int layerCount = getLayerCount();
        int annotationCount = getAnnotationCount();
        for (int j = 0; j < layerCount; j++)
        {
            AnnotationGroup agroup = new AnnotationGroup();
            agroup.setLayer(getLayer(j));
            for (int i = 0; i < annotationCount; i++)
            {
                AnnotationSet a = getAnnotation(i);
                // Sets are matched to layers by equals on the layer, unlike most other lookups
                // here, which compare names.
                if (a.getPresentationState().equals(agroup.getLayer()))
                {
                    // Either side being -1 matches everything. Example: selector 2 takes sets with
                    // index 2 or -1, and selector -1 takes all sets.
                    if ((a.getIndex() == selector) || (a.getIndex() == -1 || selector == -1))
                    {
                        agroup.getAnnotations().add(a);
                    }
                }
            }
            // A group is added for every layer, even when no set matches the selector.
            result.add(agroup);
        }
        // Groups are ordered by AnnotationGroup's natural ordering, not by list position.
        Collections.sort(result);
        return result;
    }


    /**
     * Adds a new graphic object to this PresentationState object. A new layer
     * with a newly generated name and the text "automatic created layer" is
     * created and gets the given color. The new annotation set gets the given
     * index. The new layer and the annotation set will be added to the
     * PresentationState object.
     * 
     * @param g
     *            the graphic to add. If null nothing will happen.
     * @param defaultcolor
     *            the color will set to the layer.
     * @param index
     *            which index to add the new annotation.
     * @return returns the new set containing the attached graphic object.
     */
    public AnnotationSet addGraphic(Annotation g, Color defaultcolor, int index)
    {
        return addGraphic(g, defaultcolor, index, null);
    }

    /**
     * Finds the annotation set that contains an annotation, so another
     * annotation element which is equal to the given one.
     */
    public AnnotationSet findAnnotation(Annotation annotation)
    {
        for (AnnotationSet imageAnnotationSequenceItem : annotations)
        {
            for (Annotation a : imageAnnotationSequenceItem.getAll())
            {
                // Uses equals, not identity, and returns the first set in list order.
                if (a.equals(annotation))
                {
                    return imageAnnotationSequenceItem;
                }
            }
        }
        return null;
    }

    public String newUniqueName()
    {
        // The millisecond time and the counter are concatenated without a separator. Example: time
        // 1000 and counter 7 give "10007". The counter is static and therefore shared by all
        // instances.
        String name = Long.toString(System.currentTimeMillis()) + getAutoNameCounter();
        setAutoNameCounter(getAutoNameCounter() + 1);
        return name;
    }

    /**
     * Adds a new graphic object to this PresentationState object. If no layer
     * with the given name exists, a new layer with the text "automatic created
     * layer" is created and gets the given color. The new annotation set gets
     * the given index. The new layer and the annotation set will be added to
     * the PresentationState object.
     * 
     * @param g
     *            the graphic to add. If null nothing will happen.
     * @param defaultcolor
     *            the color will set to the layer.
     * @param index
     *            which index to add the new annotation.
     * @param layerName
     *            The name of the layer to which this annotation belongs to. If
     *            the layer does not exists, it will be created. If null it will
     *            be generated.
     * @return returns the new set containing attached graphic object.
     */
    public AnnotationSet addGraphic(Annotation g, Color defaultcolor, int index, String layerName)
    {
        return addGraphic(g, defaultcolor, index, layerName, false);
    }

    /**
     * Adds a new graphic object to this PresentationState object. If no layer
     * with the given name exists, a new layer with the text "automatic created
     * layer" is created and gets the given color. The new annotation set gets
     * the given index. The new layer and the annotation set will be added to
     * the PresentationState object.
     * 
     * @param g
     *            the graphic to add. If null nothing will happen.
     * @param defaultcolor
     *            the color will set to the layer.
     * @param index
     *            which index to add the new annotation.
     * @param layerName
     *            The name of the layer to which this annotation belongs to. If
     *            the layer does not exists, it will be created. If null it will
     *            be generated.
     * @param hidden
     *            if true, this annotation is not visible.
     * @return the annotation set to that this graphic object was attached. If a
     *         layer already exists for the given layerName, the graphic is
     *         added to this layer.
     */
    public AnnotationSet addGraphic(Annotation g, Color defaultcolor, int index, String layerName, boolean hidden)
    {
        if (g == null)
        {
            return null;
        }
        PresentationState2 layer = null;

        // reuse an existing layer with the given name
        if (layerName != null)
        {
            layer = findLayer(layerName);
        }
        else
        {
            // generate a unique name for the new layer
            layerName = newUniqueName();
        }

        if (layer == null)
        {
            layer = new PresentationState2();
            layer.setName(layerName);
            layer.setText("automatic created layer");
            // Orders are one-based from the current count. Example: with 2 layers, the new layer
            // gets order 3.
            layer.setOrder(getLayerCount() + 1);
            layer.setColor(defaultcolor);
            // The hidden flag is applied only to a newly created layer; an existing layer found by
            // name keeps its own state.
            layer.setHighlighted(hidden);
            this.addLayer(layer);
        }

        AnnotationSet gas = new AnnotationSet();
        gas.setPresentationState(layer);
        gas.setIndex(index);
        // Registering the set before adding the graphic increments the usage count of the layer's
        // name.
        this.addAnnotation(gas);
        gas.addAnnotation(g);
        return gas;
    }

    public AnnotationGroup createLayerGroup(Annotation g, Color defaultcolor)
    {
        AnnotationGroup group = new AnnotationGroup();
        // The new layer is neither added to this instance nor counted in layerUsage; it lives only
        // in the returned group.
        PresentationState2 layer = new PresentationState2();
        layer.setName(newUniqueName());
        layer.setText("automatic created layer");
        layer.setOrder(getLayerCount() + 1);
        layer.setColor(defaultcolor);
        group.setLayer(layer);
        AnnotationSet gas = new AnnotationSet();
        gas.setPresentationState(layer);
        gas.addAnnotation(g);
        group.getAnnotations().add(gas);
        return group;
    }

    /**
     * Find the selected annotation (and so the annotation set) if found for
     * this pstate.
     * 
     * @return the annotation set containing the selected annotation if one is
     *         selected, null otherwise.
     */
    public AnnotationSet findSelectedAnnotation()
    {
        for (AnnotationSet imageAnnotationSequenceItem : annotations)
        {
            for (Annotation annotation : imageAnnotationSequenceItem.getAll())
            {
                if (annotation.isSelected())
                {
                    return imageAnnotationSequenceItem;
                }
            }
        }
        return null;
    }

    public Annotation findSelectedObject(int selector)
    {
        // Groups come sorted, so the first selected annotation in group order is returned.
        List<AnnotationGroup> groups = getLayerGroups(selector);
        for (AnnotationGroup annotationGroup : groups)
        {
            for (AnnotationSet aset : annotationGroup.getAnnotations())
            {
                for (Annotation annotation : aset.getAll())
                {
                    if (annotation.isSelected())
                    {
                        return annotation;
                    }
                }
            }
        }
        return null;
    }

    public void removeGraphicsOfType(Class<?> type)
    {
        // Iterates over copies because annotation sets and graphics are removed inside the loop.
        for (AnnotationSet masis : new ArrayList<>(annotations))
        {
            for (AbstractGraphicObject gobj : new ArrayList<>(masis.getGraphics()))
            {
                // Exact class match only; subclasses of type are kept.
                if (gobj.getClass() == type)
                {
                    masis.removeAnnotation(gobj);
                }
            }
            if (masis.isEmpty())
            {
                // This is the non-forced removal, so an empty hidden set stays.
                removeAnnotation(masis);
            }
        }
    }

    public void clearAllGraphics()
    {
        for (AnnotationSet masis : new ArrayList<>(annotations))
        {
            // A set is removed only if isEmpty still reports true after its graphic list is
            // cleared.
            masis.getGraphics().clear();
            if (masis.isEmpty())
            {
                removeAnnotation(masis);
            }
        }
    }

    /**
     * Looks for empty layers (no annotation references for a layer) and removes
     * that layers.
     */
    public void pruneUnusedLayers()
    {
        // Names and flags are taken before any removal so that the indices stay valid while layers
        // are deleted.
        int layerCount = getLayerCount();
        String[] layerNames = new String[layerCount];
        boolean[] layerHasContent = new boolean[layerCount];
        // Layers are pruned before empty sets are removed, so a layer referenced only by empty
        // sets counts as unused.
        markUsedLayers(layerCount, layerNames, layerHasContent);
        removeUnmarkedLayers(layerCount, layerNames, layerHasContent);
        removeEmptyAnnotations();
    }

    private void markUsedLayers(int layerCount, String[] layerNames, boolean[] layerHasContent)
    {
        for (int i = 0; i < layerCount; i++)
        {
            layerNames[i] = getLayer(i).getName();
            layerHasContent[i] = false;
            for (AnnotationSet aset : annotations)
            {
                if (aset.getPresentationState().getName().equals(layerNames[i]) && !aset.isEmpty())
                {
                    layerHasContent[i] = true;
                }
            }
        }
    }

    private void removeUnmarkedLayers(int layerCount, String[] layerNames, boolean[] layerHasContent)
    {
        int i = 0;
        // The index advances only when nothing was removed, because removeLayer shifts the later
        // layers down by one.
        while (i < getLayerCount())
        {
            String name = getLayer(i).getName();
            boolean hasLayer = false;
            for (int j = 0; j < layerCount; j++)
            {
                if (name.equals(layerNames[j]) && !layerHasContent[j])
                {
                    removeLayer(getLayer(i));
                    hasLayer = true;
                }
            }
            if (!hasLayer)
            {
                i++;
            }
        }
    }

    private void removeEmptyAnnotations()
    {
        int i = 0;
        while (i < getAnnotationCount())
        {
            AnnotationSet aset = getAnnotation(i);
            if (aset.isEmpty())
            {
                // force is true here, so empty sets are removed even when they are hidden.
                removeAnnotation(aset, true);
            }
            else
            {
                i++;
            }
        }
    }

    public AnnotationGroup findSelectedGroup(int selector)
    {
        List<AnnotationGroup> groups = getLayerGroups(selector);
        for (AnnotationGroup annotationGroup : groups)
        {
            List<AnnotationSet> gas = annotationGroup.getAnnotations();
            for (AnnotationSet aset : gas)
            {
                for (Annotation annotation : aset.getAll())
                {
                    if (annotation.isSelected())
                    {
                        return annotationGroup;
                    }
                }
            }
        }
        return null;
    }

    public void selectGraphic(List<AnnotationGroup> groups, Annotation annotation, int handle)
    {
        if (groups == null)
        {
            return;
        }
        for (AnnotationGroup annotationGroup : groups)
        {
            List<AnnotationSet> gas = annotationGroup.getAnnotations();
            for (AnnotationSet aset : gas)
            {
                for (Annotation a : aset.getAll())
                {
                    // Compared by identity. Passing null deselects every annotation and sets each
                    // handle to -1.
                    if (a == annotation)
                    {
                        a.setSelected(true);
                        a.setSelectedHandle(handle);
                    }
                    else
                    {
                        a.setSelected(false);
                        a.setSelectedHandle(-1);
                    }
                }
            }
        }
    }

    public void clearSelection()
    {
        // -1 covers every annotation index. Only the selected flag is cleared; handles are left as
        // they are.
        for (AnnotationGroup annotationGroup : getLayerGroups(-1))
        {
            for (AnnotationSet aset : annotationGroup.getAnnotations())
            {
                for (Annotation annotation : aset.getAll())
                {
                    annotation.setSelected(false);
                }
            }
        }
    }

    /**
     * Tests whether a graphic object is hit by the given point.
     * 
     * @param x
     *            the x coordinate of the point to test
     * @param y
     *            the y coordinate of the point to test
     * @return true if a graphic object was found, false otherwise.
     */
    public boolean hasGraphicAt(int x, int y, int selector)
    {
        return findGraphicAt(x, y, selector) != null;
    }

    public AbstractGraphicObject findGraphicAt(int x, int y, int selector)
    {
        List<AnnotationGroup> groups = getLayerGroups(selector);
        for (AnnotationGroup annotationGroup : groups)
        {
            List<AnnotationSet> gas = annotationGroup.getAnnotations();
            for (AnnotationSet fractionGroup : gas)
            {
                List<AbstractGraphicObject> gos = (fractionGroup.getGraphics());
                for (AbstractGraphicObject gobj : gos)
                {
                    AbstractGraphicObject hit = hitTestGraphic(gobj, x, y);
                    if (hit != null)
                    {
                        // Returns the graphic that owns the hit label.
                        return gobj;
                    }
                }
            }
        }
        return null;
    }

    private AbstractGraphicObject hitTestGraphic(AbstractGraphicObject g, int x, int y)
    {
        // Only the bound text labels are tested, not the graphic's own outline.
        for (TextLabel bo : g.getBoundObjects())
        {
            if (bo.contains(x, y))
            {
                return g;
            }
        }
        return null;
    }

    /**
     * Finds the annotation that is hitted by or has one of its handles hitted by the given point.
     * Can layers excluded.
     * 
     * @param x
     *            the x coordinate of the point to test
     * @param y
     *            the y coordinate of the point to test
     * @return the returned object is the graphic itself and the handle is zero or a positive index.
     */
    public Annotation selectGraphicAt(int x, int y, int selector)
    {
        return this.selectGraphic(x, y, selector, false, true);
    }

    /**
     * Finds the annotation that is hitted by or has one of its handles hitted by the given point.
     * Can layers excluded.
     * 
     * @param x
     *            the x coordinate of the point to test
     * @param y
     *            the y coordinate of the point to test
     * @param layerincl
     *            true to have hidden layers included
     * @return the annotation found, null if none was found
     */
    public Annotation selectGraphic(int x, int y, int selector, boolean layerincl, boolean unselect)
    {
        List<AnnotationGroup> groups = getLayerGroups(selector);
        Annotation hit = null;
        int handle = -1;
        for (AnnotationGroup annotationGroup : groups)
        {
            List<AnnotationSet> annotationSets = layerAnnotations(layerincl, annotationGroup);
            for (AnnotationSet fractionGroup : annotationSets)
            {
                List<Annotation> annotations = (fractionGroup.getAll());
                for (Annotation annotation : annotations)
                {
                    // The first body hit is kept, but any handle hit overrides it, so the last
                    // annotation whose handle is hit wins.
                    if ((hit == null) && (annotation.hitTest(x, y)))
                    {
                        hit = annotation;
                    }
                    // if graphic object check also handles
                    if (annotation instanceof AbstractGraphicObject)
                    {
                        int h = annotation.getHitHandle(x, y);
                        if (h >= 0)
                        {
                            handle = h;
                            hit = annotation;
                        }
                    }
                }
            }
        }
        // With unselect, the hit becomes the only selected annotation; if nothing was hit, all are
        // deselected.
        if (unselect)
        {
            selectGraphic(groups, hit, handle);
        }
        return hit;
    }

    private List<AnnotationSet> layerAnnotations(boolean layerincl, AnnotationGroup g)
    {
        return layerincl ? g.getAnnotations() : g.getUnhiddenAnnotations();
    }

    /**
     * Cycle the selected objects when overlapping. Starting after the current
     * selected object, the next object matching the given selector that is hit
     * by the point is selected.
     * 
     * @param x
     *            the x coordinate
     * @param y
     *            the y coordinate
     * @param selector
     *            the group to execute the method on. -1 to ignore annotation
     *            indices.
     * @param exselect
     *            the current selected object. Can be null
     * @param something
     *            which annotations to cycle through: "*" for wildcard matching
     *            annotations, "+" for all, otherwise a layer name compared
     *            ignoring case. Null is handled as "*".
     * @return the newly selected object, null is if none was selected.
     */
    public Annotation cycleSelection(int x, int y, int selector, Annotation exselect, String something)
    {
        List<AnnotationGroup> groups = getLayerGroups(selector);
        ArrayList<Annotation> candidates = new ArrayList<>();
        if (something == null)
        {
            something = WILDCARD;
        }
        int startIndex = collectCycleCandidates(exselect, groups, candidates, something);
        int handle = -1;
        for (int i = 0; i < candidates.size(); i++)
        {
            // Scanning starts just after the current selection and wraps around. Example: 4
            // candidates with exselect at index 1 checks indices 2, 3, 0, 1. If exselect is not a
            // candidate, startIndex is -1 and the scan starts at 0.
            Annotation next = candidates.get((i + startIndex + 1) % candidates.size());
            if (next.hitTest(x, y))
            {
                // A body hit is selected with handle -1; a handle hit below selects the handle
                // index instead.
                selectGraphic(groups, next, handle);
                return next;
            }
            if (next instanceof AbstractGraphicObject)
            {
                AbstractGraphicObject go = (AbstractGraphicObject)next;
                int newHandle = go.getHitHandle(x, y);
                if (newHandle >= 0)
                {
                    selectGraphic(groups, go, newHandle);
                    return go;
                }
            }
        }
        // If nothing under the point matched, every annotation in the groups is deselected.
        selectGraphic(groups, null, handle);
        return null;
    }

    private int collectCycleCandidates(Annotation exselect, List<AnnotationGroup> groups, ArrayList<Annotation> candidates, String something)
    {
        int startIndex = -1;
        for (AnnotationGroup annotationGroup : groups)
        {
            // Hidden annotation sets never take part in cycling.
            List<AnnotationSet> annotationSets = annotationGroup.getUnhiddenAnnotations();
            for (AnnotationSet fractionGroup : annotationSets)
            {
                List<Annotation> candidate = fractionGroup.getAll();
                for (Annotation annotation : candidate)
                {
                    if (!matchesSelector(something, annotation))
                    {
                        continue;
                    }
                    candidates.add(annotation);
                    if (exselect == annotation)
                    {
                        startIndex = candidates.size() - 1;
                    }
                }
            }
        }
        return startIndex;
    }

    private boolean matchesSelector(String something, Annotation annotation)
    {
        // "*" accepts only annotations reporting a wildcard match here. Otherwise it falls through
        // to the layer-name comparison like any other value.
        if (something.equals(WILDCARD) && annotation.isWildcardMatch())
        {
            return true;
        }
        // "+" accepts every annotation in an unhidden set.
        if (something.equals(PLUS_SELECTOR))
        {
            return true;
        }
        // anything else must match the layer name directly
        if (something.equalsIgnoreCase(annotation.getLayerName()))
        {
            return true;
        }
        return false;
    }

    /**
     * Gets the annotation sets that reference the layer with the given name.
     * 
     * @param layerName
     *            the layers name
     * @return a list of annotation sets that reference the layer with the given
     *         name. If no such layer exists, the list will be empty.
     */
    public List<AnnotationSet> getLayersNamed(String layerName)
    {
        ArrayList<AnnotationSet> result = new ArrayList<>();
        PresentationState2 startLayer = findLayer(layerName);
        if (startLayer == null)
        {
            return result;
        }
        for (int i = 0; i < annotations.size(); i++)
        {
            AnnotationSet annotation = annotations.get(i);
            // Matching is by name, so every set pointing to any layer with that name is included.
            if (annotation.getPresentationState().getName().equals(layerName))
            {
                result.add(annotation);
            }
        }
        return result;

    }

    /**
     * Merges this pstate with the other pstate. Creates the union of the
     * annotations, the layers and their layerusage. When the other pstate and
     * this pstate have a usage entry for the same layer, the one from this
     * pstate is used.
     * 
     * @param pState2
     *            the pstate to merge.
     */
    public void mergeFrom(PresentationState pState2)
    {
        for (int i = 0; i < pState2.getAnnotationCount(); i++)
        {
            // Uses equals, so an equal set is not added twice. Added sets and layers are the same
            // instances held by pState2, and annotation sets are added without touching
            // layerUsage.
            if (!annotations.contains(pState2.getAnnotation(i)))
            {
                annotations.add(pState2.getAnnotation(i));
            }
        }
        for (int i = 0; i < pState2.getLayerCount(); i++)
        {
            if (!layers.contains(pState2.getLayer(i)))
            {
                layers.add(pState2.getLayer(i));
            }
        }
        // Existing entries win; counts for the same name are not summed.
        pState2.layerUsage.forEach((k, v) -> {
            if (layerUsage.get(k) == null)
            {
                layerUsage.put(k, v);
            }
        });
    }

    /**
     * Updates every graphic object in every annotation set within this
     * pstate-layer-annotation hierarchy, without checking whether that object
     * really needs to be updated.
     */
    public void updateAllGraphics()
    {
        for (AnnotationSet annotation : annotations)
        {
            for (AbstractGraphicObject graphic : annotation.getGraphics())
            {
                graphic.resetState();
            }
        }
    }

    /**
     * @return the layers
     */
    public List<PresentationState2> getLayers()
    {
        // Returns the live list; changes made through it bypass layerUsage.
        return layers;
    }

    /**
     * @return the annotations
     */
    public List<AnnotationSet> getAnnotations()
    {
        // Returns the live list; changes made through it bypass layerUsage.
        return annotations;
    }

    /**
     * @param graphicAnnotationModule
     *            the annotations to set
     */
    public void setAnnotations(List<AnnotationSet> graphicAnnotationModule)
    {
        if (graphicAnnotationModule == null)
        {
            throw new IllegalArgumentException("graphicAnnotationModule must not be null");
        }
        // An ArrayList is stored as given; any other List type is copied. layerUsage is not
        // recalculated.
        this.annotations = graphicAnnotationModule instanceof ArrayList
                ? (ArrayList<AnnotationSet>)graphicAnnotationModule
                : new ArrayList<AnnotationSet>(graphicAnnotationModule);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // layerUsage takes part in equality and hashing, so two states with the same lists but
        // different counts are not equal.
        result = prime * result + annotations.hashCode();
        result = prime * result + layers.hashCode();
        result = prime * result + layerUsage.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        PresentationState other = (PresentationState)obj;
        if (!annotations.equals(other.annotations))
        {
            return false;
        }
        if (!layers.equals(other.layers))
        {
            return false;
        }
        if (!layerUsage.equals(other.layerUsage))
        {
            return false;
        }
        return true;
    }

    public static int getAutoNameCounter()
    {
        return autoNameCounter;
    }

    public static void setAutoNameCounter(int autoNameCounter)
    {
        PresentationState.autoNameCounter = autoNameCounter;
    }

    private static int autoNameCounter = 1;

    public boolean hasLabels()
    {
        return !collectLabels().isEmpty();
    }

    public List<String> getLabels()
    {
        return collectLabels();
    }

    private ArrayList<String> collectLabels()
    {
        if (annotations == null)
        {
            return new ArrayList<String>();
        }
        return annotations.stream()
                .map(AnnotationSet::getAll)
                .flatMap(Collection::stream)
                .filter(annotation -> annotation.hasLabel())
                .map(annotation -> annotation.getLabel())
                .distinct()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Removes all layers and annotation sets, so this instance holds no graphics, as a new one.
     * The lists are replaced, not cleared: a clone shares nothing of them with its original.
     * layerUsage is left as it is.
     */
    public void reset()
    {
        layers = new ArrayList<>();
        annotations = new ArrayList<>();
    }

}
