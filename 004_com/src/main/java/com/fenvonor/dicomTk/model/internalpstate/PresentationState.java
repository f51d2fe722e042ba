package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * The state information of a presentation state.
 *
 * This class holds the layers and the overlay groups of a presentation state.
 */
public class PresentationState implements Cloneable
{
    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.dicom.pstate");

    /**
     * Display layers.
     */
    private Vector<DisplayLayer> layers = new Vector<>();

    /**
     * List of overlay groups.
     * 
     * <p>
     * Each item refers to a layer, but is not stored inside the layer.
     * </p>
     */
    private Vector<GraphicGroup> items = new Vector<>();

    /**
     * Use counter of one layer (allows sharing of one layer into several instances of item).
     * 
     * <p>
     * The key is the name of the layer, and the value an integer with the counter.
     * </p>
     */
    private HashMap layerUseCounts = new HashMap();

    /**
     * In selectNext, WILDCARD picks only primary objects and ADD_MARKER picks every object; any
     * other value is matched against object names, ignoring case.
     */
    static public final String WILDCARD = "*";
    static public final String ADD_MARKER = "+";
    static public final String REMOVE_MARKER = "-";
    
    /**
     * Current unique number for automatic generated layer names;
     */
    private static int uniqueCounter = 1;

    
    /**
     * Add a layer
     * @param script
     */
    public void addLayer(DisplayLayer script)
    {
        layers.addElement(script);
        // The count is reset to 0 even when a layer of the same name already has an entry, because
        // entries are keyed by name.
        layerUseCounts.put(script.getName(), 0);
    }

    public int layerCount()
    {
        return layers.size();
    }

    public void setAllLayersVisible(boolean n)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            DisplayLayer c = (DisplayLayer) layers.elementAt(i);
            c.setVisible(n);
        }
    }

    /**
     * @param iw
     * @return the layer at the index, or <code>null</code>.
     */
    public DisplayLayer getLayer(int iw)
    {
        // Only indices at or beyond the size give null; a negative index still reaches elementAt
        // and throws.
        if (iw < layers.size())
        {
            return layers.elementAt(iw);
        }
        else
        {
            return null;
        }
    }

    public DisplayLayer findLayer(String name)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            DisplayLayer ly = (DisplayLayer) layers.elementAt(i);
            // The first layer with a matching name wins when names repeat.
            if (ly.getName().equals(name))
            {
                return ly;
            }
        }
        return null;
    }

    /**
     * @param name
     */
    public void removeLayer(DisplayLayer name)
    {
        layers.removeElement(name);
        // The count entry is dropped by name, even if items still refer to a layer of that name.
        layerUseCounts.remove(name.getName());
    }

    /**
     * @param fl
     */
    public void addItem(GraphicGroup fl)
    {
        items.addElement(fl);

        // Every added item counts as one use of its layer's name.
        retainLayer(fl.getLayer());
    }

    private void retainLayer(DisplayLayer layer)
    {
        // A name without an entry starts at 0, so the first retain records 1.
        if (!layerUseCounts.containsKey(layer.getName()))
        {
            layerUseCounts.put(layer.getName(), 0);
        }
        Integer i = (Integer) layerUseCounts.get(layer.getName());
        layerUseCounts.put(layer.getName(), i.intValue() + 1);
    }

    private void releaseLayer(DisplayLayer layer)
    {
        // A name without an entry starts at 0, so releasing it records -1.
        if (!layerUseCounts.containsKey(layer.getName()))
        {
            layerUseCounts.put(layer.getName(), 0);
        }
        Integer i = (Integer) layerUseCounts.get(layer.getName());
        layerUseCounts.put(layer.getName(), i.intValue() - 1);
    }

    public boolean isLayerShared(DisplayLayer layer)
    {
        // A layer counts as shared only when more than one item uses it; a name with no entry is
        // not shared.
        Integer i = (Integer) layerUseCounts.get(layer.getName());
        if ((i != null) && (i.intValue() > 1))
        {
            return true;
        }
        return false;
    }

    public int itemCount()
    {
        return items.size();
    }

    /**
     * Check, if any overlay is defined.
     *
     * @return
     */
    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    /**
     * @param d
     * @return the item at the index, or <code>null</code>.
     */
    public GraphicGroup getItem(int d)
    {
        if (d < items.size())
        {
            return items.elementAt(d);
        }
        else
        {
            return null;
        }
    }

    /**
     * @param currentOverbox
     */
    public void removeItem(GraphicGroup currentOverbox)
    {
        removeItem(currentOverbox, false);
    }

    public void removeItem(GraphicGroup currentOverbox, boolean force)
    {
        // A selected group stays in place unless force is set, and its layer use is released only
        // when removal is attempted.
        if ((currentOverbox.isSelected() == false) || force)
        {
            items.removeElement(currentOverbox);
            releaseLayer(currentOverbox.getLayer());
        }
    }

    /**
     * Clones the set of layers and overlays from an existing presentation state.
     * 
     * <p>All layers as well as all overlays get their own cloned instance.
     * The layer references of the cloned overlays are set to the cloned layers
     * of the same name.
     * </p>
     */
    @Override
    public Object clone()
    {
        // With no layers and no items, a fresh empty state is returned.
        if (layers.isEmpty() && (items == null || items.isEmpty()))
        {
            return new PresentationState();
        }
        
        try
        {
            PresentationState rc = (PresentationState) super.clone();
            rc.layerUseCounts = new HashMap(layerUseCounts);

            rc.layers = new Vector<DisplayLayer>();
            for (Enumeration ergebnis = layers.elements(); ergebnis.hasMoreElements();)
            {
                DisplayLayer ua = (DisplayLayer) ergebnis.nextElement();
                rc.layers.addElement((DisplayLayer) ua.clone());
            }

            rc.items = new Vector<GraphicGroup>();
            for (Enumeration layout = items.elements(); layout.hasMoreElements();)
            {
                GraphicGroup he = (GraphicGroup) layout.nextElement();
                rc.items.addElement((GraphicGroup) he.clone());
            }

            int count = rc.layerCount();
            int ic = rc.itemCount();
            
            // adjust all layer instances in the overlays to the cloned layers.
            for (int i = 0; i < count; i++)
            {
                // all layers
                DisplayLayer origin = rc.getLayer(i);
                for (int j = 0; j < ic; j++)
                {
                    // a single overlay group
                    GraphicGroup verweis = rc.getItem(j);
                    // Layers are matched by name. If several cloned layers share a name, the last
                    // one wins, because later iterations overwrite the reference.
                    if (verweis.getLayer().getName().equals(origin.getName()))
                    {
                        verweis.setLayer(origin);
                    }
                }
            }

            return rc;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so Object.clone does not throw here in practice.
            LOG.error("Exception occured " + e, e);
        }
        return null;
    }

    /**
     * Finds, if at least one overlay or primitive is defined for the requested frame number.
     * 
     * <p>
     * If <code>frameNumber</code> is -1, then <em>all</em> frames are tested.
     * </p>
     *
     * @param frameNumber number of the frame to be tested
     * @return <code>true</code>, if at least one overlay or primitive is defined for the requested frame number.
     */
    public boolean hasOverlays(int frameNumber)
    {
        // getLayerGroups always returns a vector, possibly empty.
        Vector<AnnotationLayer> vct = getLayerGroups(frameNumber);
        if (vct == null)
        {
            return false;
        }

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                if (d.getOverlayCount() > 0)
                {
                    return true;
                }
                if (d.getPrimitiveCount() > 0)
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Retrieve, for each layer, the items shown for the requested frame (-1 for all frames), sorted.
     *
     * @param selectedFrame
     * @return
     */
    public Vector<AnnotationLayer> getLayerGroups(int selectedFrame)
    {
        // There is one holder per layer, even when it gets no items, so the result size equals
        // layerCount.
        Vector<AnnotationLayer> rc = new Vector<AnnotationLayer>();

        int gc = layerCount();
        int oc = itemCount();

        // loop over layers
        for (int i = 0; i < gc; i++)
        {
            AnnotationLayer bezug = new AnnotationLayer();
            bezug.layer = getLayer(i);

            // loop over items
            for (int j = 0; j < oc; j++)
            {
                GraphicGroup meinHBOx = getItem(j);
                // The match here uses layer equals, while most other lookups in this class compare
                // layer names.
                if (meinHBOx.getLayer().equals(bezug.layer))
                {
                    // An item with index -1 shows on every frame, and a request for -1 takes every
                    // item.
                    if ((meinHBOx.getIndex() == selectedFrame) //
                        || (meinHBOx.getIndex() == -1) //
                        || (selectedFrame == -1))
                    {
                        bezug.layers.addElement(meinHBOx);
                    }
                }
            }

            // add layers
            rc.addElement(bezug);
        }

        // Holders are ordered by AnnotationLayer's natural ordering, so callers see layers in that
        // order rather than insertion order.
        Collections.sort(rc);
        return rc;
    }


    /**
     * @param gObject
     * @param defaultColor 
     * @param selectedFrame
     * @return
     */
    public GraphicGroup addGraphic(AbstractGraphicObject gObject, Color defaultColor, int selectedFrame)
    {
        return addGraphic(gObject, defaultColor, selectedFrame, null);
    }

    public GraphicGroup findItemFor(AbstractGraphicObject what)
    {
        if (items != null)
        {
            for (GraphicGroup item : items)
            {
                int c = item.getOverlayCount();
                for (int i = 0; i < c; i++)
                {
                    AbstractGraphicObject obj = item.getOverlay(i);
                    if (obj.equals(what))
                    {
                        return item;
                    }
                }
                c = item.getPrimitiveCount();
                for (int i = 0; i < c; i++)
                {
                    // Primitives are assumed to be TextAnnotation; any other type throws
                    // ClassCastException.
                    TextAnnotation obj = (TextAnnotation) item.getPrimitive(i);
                    if (obj.equals(what))
                    {
                        return item;
                    }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Creates a new unique name.
     * 
     * <p>The name is made of the current time milliseconds and the current unique counter,
     * which is incremented afterwards.</p>
     * 
     * @return
     */
    public String nextUniqueName()
    {
        // The time and counter are joined without a separator, e.g. 1234 ms and counter 7 give
        // "12347", after which the counter becomes 8.
        String rc = Long.toString(System.currentTimeMillis())+getUniqueCounter();
        setUniqueCounter(getUniqueCounter()+1);

        return rc;
    }
    
    
    /**
     * Add a graph to an item which is addressed by a specific
     * layer (non null special layer).
     * @param gObject - object of interest
     * @param defaultColor - color of the object and of the layers
     * @param selectedFrame - index of DICOM image(frame id), may be < 0 for all frames
     * @param layerName - name of layer to add object to, if null create new layer with a unique name
     * @return
     */
    public GraphicGroup addGraphic(AbstractGraphicObject gObject, Color defaultColor, int selectedFrame, String layerName)
    {
    	// A null object adds nothing: no layer, no item and no use count.
    	if (gObject == null)
    	{
    		return null;
    	}
    	
        // find a layer to add the graphic
        DisplayLayer overlayLayer = null;
        String newName = layerName;
        if (newName != null)
        {
            // reuse an existing layer of that name
            overlayLayer = findLayer(newName);
        }
        else
        {
        	newName = nextUniqueName();
        }

        if (overlayLayer == null)
        {
            // create a new layer
            overlayLayer = new DisplayLayer();
            overlayLayer.setName(newName);
            overlayLayer.setText("automatic created layer");
            // The order is computed before addLayer, so with 3 existing layers the new one gets
            // order 4.
            overlayLayer.setOrder(layerCount()+1);

            overlayLayer.setColor(defaultColor);
            addLayer(overlayLayer);
        }


        // add layer and set the index!! 
        GraphicGroup objekt = new GraphicGroup();
        objekt.setLayer(overlayLayer);
        objekt.setIndex(selectedFrame);
        // The item is added before the graphic, so the layer use count already includes it.
        addItem(objekt);
        
        objekt.addGraphic(gObject);

        return objekt;
    }
    
    /**
     * Create one group, consisting of an overlay, and its associated layer.
     *
     * <p>The group is created, but <em>not</em> added to the presentation state (use {@link #addItem(com.fenvonor.dicomTk.model.internalpstate.GraphicGroup)} for this).</p>
     *
     * @param selectedImage
     * @param gObject
     * @param defaultColor
     * @return the newly created group, but not part of the presentation state.
     */
    public AnnotationLayer createGroup(DicomImage selectedImage, AbstractGraphicObject gObject, Color defaultColor)
    {
        // Nothing is added to this state, but a unique name is still consumed and the order
        // assumes the layer will be appended next.
        AnnotationLayer rc = new AnnotationLayer();

        DisplayLayer overlayLayer;
        String newName = nextUniqueName();

        // create a new layer
        overlayLayer = new DisplayLayer();
        overlayLayer.setName(newName);
        overlayLayer.setText("automatic created layer");
        overlayLayer.setOrder(layerCount()+1);

        overlayLayer.setColor(defaultColor);
        rc.layer = overlayLayer;

        // add layer
        GraphicGroup objekt = new GraphicGroup();
        objekt.setLayer(overlayLayer);

        objekt.addGraphic(gObject);
        rc.layers.add(objekt);

        return rc;
    }

    /**
     * Finds the item holding a selected overlay or primitive.
     * 
     * <p>The caller must check, if the function returns <code>null</code>.</p>
     */
    public GraphicGroup findSelectedItem()
    {
        GraphicGroup rc = null;
        if (items != null)
        {
            // Items are searched in list order, overlays before primitives, and the first selected
            // object decides.
            for (GraphicGroup item : items)
            {
                int c = item.getOverlayCount();
                for (int i = 0; i < c; i++)
                {
                    AbstractGraphicObject obj = item.getOverlay(i);
                    if (obj.isSelected())
                    {
                        return item;
                    }
                }
                c = item.getPrimitiveCount();
                for (int i = 0; i < c; i++)
                {
                    TextAnnotation obj = (TextAnnotation) item.getPrimitive(i);
                    if (obj.isSelected())
                    {
                        return item;
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Retrieve the currently selected object.
     *
     * <p>The check is performed looking for overlays in all layers; the first selected
     * object found is returned.</p>
     *
     * @param selectedFrame
     * @return the currently selected overlay or <code>null</code>.
     */
    public AbstractGraphicObject findSelectedObject(int selectedFrame)
    {
        // The search follows the sorted layer order of getLayerGroups, so with several selections
        // the result can differ from findSelectedItem.
        Vector<AnnotationLayer> vct = getLayerGroups(selectedFrame);
        if (vct == null)
        {
            return null;
        }

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                int c = d.getOverlayCount();
                for (int j = 0; j < c; j++)
                {
                    GraphicObject2 obj = d.getOverlay(j);
                    if (obj.isSelected())
                    {
                        return obj;
                    }
                }
                c = d.getPrimitiveCount();
                for (int j = 0; j < c; j++)
                {
                    TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
                    if (obj.isSelected())
                    {
                        return obj;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Perform a removal of all items of a specific class.
     *
     * When all objects of a specif class are removed, if the group does not
     * contain any more objects, it is treated as empty. In such cases, the
     * overlay group is removed.
     *
     * @param objectClass
     */
    public void removeObjectsOfType(Class<?> objectClass)
    {
        for (int i = itemCount() - 1; i >= 0; i--)
        {
            GraphicGroup group = getItem(i);
            for (int j = group.getOverlayCount() - 1; j >= 0; j--)
            {
                GraphicObject2 obj2 = group.getOverlay(j);
                // The class must match exactly, so instances of subclasses are kept.
                if (obj2.getClass() == objectClass)
                {
                    group.removeOverlay(obj2);
                }
            }
            if ((group.getOverlayCount() == 0) && (group.getPrimitiveCount() == 0 ))
            {
                // Without force, a selected group stays even when empty.
                removeItem(group);
            }
        }
    }

    /**
     * Removes the overlays of all items; items left without overlays and
     * primitives are removed.
     */
    public void pruneObjects()
    {
        for (int i = itemCount() - 1; i >= 0; i--)
        {
            GraphicGroup group = getItem(i);
            for (int j = group.getOverlayCount() - 1; j >= 0; j--)
            {
                group.removeOverlay(group.getOverlay(j));
            }

            // Groups that still hold primitives are kept.
            if ((group.getOverlayCount() == 0) && (group.getPrimitiveCount() == 0 ))
            {
                removeItem(group);
            }
        }
    }

    public void pruneLayers()
    {
        int count = layerCount();

        String allNames[] = new String[count];
        boolean isUsed[] = new boolean[count];

        // mark all layers as "not in use"
        for (int i = 0; i < count; i++)
        {
            // In this first pass, a layer is used when any item carrying its name holds at least
            // one overlay or primitive.
            allNames[i] = getLayer(i).getName();
            isUsed[i] = false;

            // check them all
            int ic = itemCount();
            for (int j = 0; j < ic; j++)
            {
                GraphicGroup xo = getItem(j);

                // do the names match?
                if (xo.getLayer().getName().equals(allNames[i]))
                {
                    // are there objects defined?
                    if ((xo.getOverlayCount() > 0) || (xo.getPrimitiveCount() > 0))
                    {
                        isUsed[i] = true;
                    }
                }
            }
        }
        
        int i = 0;
        while (i < layerCount())
        {
            DisplayLayer layer = getLayer(i);
            String layName = layer.getName();
            
            boolean found = false;
            for ( int counter = 0; counter < count; counter++)
            {
                if ( layName.equals(allNames[counter]))
                {
                    if( !isUsed[counter])
                    {
                        // Removing shifts the next layer into slot i, so i advances only when
                        // nothing was removed.
                        removeLayer(getLayer(i));
                        found = true;
                    }
                }
            }
            if( !found)
            {
                i++;
            }
        }

        // remove all items left without overlays and primitives
        i = 0;
        while (i < itemCount())
        {
            GraphicGroup group = getItem(i);
            if ((group.getOverlayCount() == 0) && (group.getPrimitiveCount() == 0 ))
            {
                removeItem(group);
            }
            else
            {
                i++;
            }
        }
    }

    
    /**
     * Retrieve the group, where the selected object is located.
     *
     * @param selectedFrame
     * @return the group holding the selected object, or <code>null</code>.
     */
    public AnnotationLayer findSelectedGroup(int selectedFrame)
    {
        // The holder covering the selected object is returned, not the item, and only items of the
        // requested frame are searched.
        Vector<AnnotationLayer> vct = getLayerGroups(selectedFrame);

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                int c = d.getOverlayCount();
                for (int j = 0; j < c; j++)
                {
                    GraphicObject2 obj = d.getOverlay(j);
                    if (obj.isSelected())
                    {
                        return e;
                    }
                }
                c = d.getPrimitiveCount();
                for (int j = 0; j < c; j++)
                {
                    TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
                    if (obj.isSelected())
                    {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Perform select operation on the transferred object.
     *
     * This function clears, if necessary, the selection on other objects, and
     * sets the selection only on the single selected object.
     *
     * If the <code>selected</code> parameter is <code>null</code>, then
     * nothing is selected.
     *
     * @param vct
     * @param selected
     * @param selectionIndex
     */
    public void setSelection(Vector<AnnotationLayer> vct, AbstractGraphicObject selected, int selectionIndex)
    {
        if (vct == null)
        {
            return;
        }

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                int c = d.getOverlayCount();
                for (int j = 0; j < c; j++)
                {
                    GraphicObject2 obj = d.getOverlay(j);
                    // Objects are compared by identity. With a null selection every object is
                    // deactivated and its index reset to -1.
                    if (obj != selected)
                    {
                        obj.setActive(false);
                        obj.setSelectionIndex(-1);
                    }
                    else
                    {
                        obj.setActive(true);
                        obj.setSelectionIndex(selectionIndex);
                    }
                }
                c = d.getPrimitiveCount();
                for (int j = 0; j < c; j++)
                {
                    TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
                    if (obj != selected)
                    {
                        obj.setActive(false);
                        obj.setSelectionIndex(-1);
                    }
                    else
                    {
                        obj.setActive(true);
                        obj.setSelectionIndex(selectionIndex);
                    }
                }
            }
        }
    }

    /**
     * Clear all selections.
     */
    public void clearSelection()
    {
        // Passing -1 covers items of all frames; selection indices are left unchanged.
        Vector<AnnotationLayer> vct = getLayerGroups(-1);
        
        if (vct == null)
        {
            return;
        }

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                int c = d.getOverlayCount();
                for (int j = 0; j < c; j++)
                {
                    GraphicObject2 obj = d.getOverlay(j);
                    obj.setActive(false);
                }
                c = d.getPrimitiveCount();
                for (int j = 0; j < c; j++)
                {
                    TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
                    obj.setActive(false);
                }
            }
        }
    }

    /**
     * Finds an object, if the uncorrected X and Y are hitting any shape.
     *
     * @param xNorm
     * @param yNorm
     * @param selectedFrame
     * @return
     */
    public boolean isHit(int xNorm, int yNorm, int selectedFrame)
    {
        // Only overlays with shapes are tested; text primitives never count as a hit here.
        GraphicObject2 hasHit = findHitObject(xNorm, yNorm, selectedFrame);
        return (hasHit != null);
    }

    /**
     * Finds an object, if the uncorrected X and Y are hitting any shape.
     *
     * @param xNorm
     * @param yNorm
     * @param selectedFrame
     * @return a hit object or <code>null</code>.
     */
    public GraphicObject2 findHitObject(int xNorm, int yNorm, int selectedFrame)
    {
        Vector<AnnotationLayer> vct = getLayerGroups(selectedFrame);

        int geklickt;
        for (AnnotationLayer e : vct)
        {
            geklickt = e.layers.size();
            for (int i = 0; i < geklickt; i++)
            {
                GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
                int c = d.getOverlayCount();

                for (int j = 0; j < c; j++)
                {
                    GraphicObject2 obj = d.getOverlay(j);

                    if (obj.hasShape())
                    {
                        // test all shapes, if there are several
                        if (obj.getShapes() != null)
                        {
                            // When a shape array is present, the single shape is not consulted.
                            for (int k = 0; k < obj.getShapes().length; k++)
                            {
                                if (obj.getShapes()[k].contains(xNorm, yNorm))
                                {
                                    return obj;
                                }
                            }
                        }
                        else
                        {
                            if (obj.getShape().contains(xNorm, yNorm))
                            {
                                return obj;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public AbstractGraphicObject findObjectAt(int xNorm, int yNorm, int selectedFrame)
    {
        // Selected groups are skipped, and the selection is updated to the hit object, or cleared
        // when nothing is hit.
        return selectAt(xNorm, yNorm, selectedFrame, false, true);
    }

    /**
     * Finds an overlay at the special position.
     * 
     * <p>
     * The function checks, if an overlay fits. If this is the case, then it will be
     * returned. A hit on a handle of an overlay takes precedence and sets the
     * selection index.
     * </p>
     * 
     * <p>
     * Items which are selected are only tested, if <code>addRemove</code> is set to
     * <code>true</code>.
     * </p>
     * 
     * @param xNorm horizontal, normal coordinate
     * @param yNorm vertical, normal coordinate
     * @param selectedFrame actual selected image number
     * @param addRemove indicator, if selected items are tested, too
     * @param fireEvent if <code>true</code>, the selection is set to the hit object
     * @return the hit object or <code>null</code>.
     */
    public AbstractGraphicObject selectAt( int xNorm, int yNorm, int selectedFrame, boolean addRemove, boolean fireEvent )
    {
    	AbstractGraphicObject rc = null;
    	Vector<AnnotationLayer> vct = getLayerGroups(selectedFrame);
    	boolean addHit = false;
    	int selIndex = -1;
    	int geklickt;
    	for (AnnotationLayer e : vct)
    	{
    		geklickt = e.layers.size();
    		for (int i = 0; i < geklickt; i++)
    		{
    			GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
    			// Groups that are already selected are tested only when addRemove is set.
    			if ( !d.isSelected() || addRemove)
    			{
    				int c = d.getOverlayCount();
    				for (int j = 0; j < c; j++)
    				{
    					GraphicObject2 obj = d.getOverlay(j);
    					// The first body hit is kept, but any later handle hit overrides it, and
    					// the last handle hit found wins.
    					if (!addHit && obj.hitTest(xNorm, yNorm))
    					{
    						addHit = true;
    						rc = obj;
    					}
    					
    					int idx = obj.hitIndex( xNorm, yNorm );
    					if ( idx >= 0 )
    					{
    						selIndex = idx;
    						addHit = true;
    						rc = obj;
    					}
    				}
    				c = d.getPrimitiveCount();
    				for (int j = 0; j < c; j++)
    				{
    					TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
    					if (!addHit && obj.hitTest(xNorm, yNorm))
    					{
    						addHit = true;
    						rc = obj;
    					}
    				}
    			}
    		}
    	}
    	// Without fireEvent the selection state is left untouched.
    	if( fireEvent )
    	{
    		setSelection(vct, rc, selIndex);
    	}

        return rc;
    }
    
    
    /**
     * Selects the next graphic object after the current.
     * 
     * <p>If any graphic object is selected at the time this method is called, it wil iterate from that graphic object, otherwise from the first.</p>
     * 
     * @param xNorm the x coordinate of the click point, that clicked on the image.
     * @param yNorm the y coordinate of the click point, that clicked on the image.
     * @param selectedFrame the selected image in case of multiframes. -1 for all.
     * @param selObj currently selected graphic object
     * @param iterPolicy which objects are iterated, <code>null</code> for {@link #WILDCARD}
     * @return
     */
    public AbstractGraphicObject selectNext( int xNorm, int yNorm, int selectedFrame, AbstractGraphicObject selObj, String iterPolicy )
    {
    	Vector<AnnotationLayer> vct = getLayerGroups(selectedFrame);
    	Vector<AbstractGraphicObject> allGraphicObjects = new Vector<AbstractGraphicObject>();
    	
    	if( iterPolicy == null )
    	{
    		iterPolicy = WILDCARD;
    	}

    	int geklickt;
    	int foundObjIndex = -1;
    	for (AnnotationLayer e : vct)
    	{
    		geklickt = e.layers.size();
    		for (int i = 0; i < geklickt; i++)
    		{
    			GraphicGroup d = (GraphicGroup) e.layers.elementAt(i);
    			
    			// Objects in selected groups are not collected, so a selObj inside one is not
    			// found and iteration starts from the first object.
    			if ( d.isSelected() )
    			{
    				// skip selected items
    				continue;
    			}
    			
    			// search all nested overlays
    			int c = d.getOverlayCount();
    			for (int j = 0; j < c; j++)
    			{
    				GraphicObject2 obj = d.getOverlay(j);
    				String iterDesc = obj.getName();
    				
    				// The && binds before ||, so only WILDCARD requires isPrimary.
    				if ( iterPolicy.equals( WILDCARD ) && obj.isPrimary() || iterPolicy.equals( ADD_MARKER ) || iterPolicy.equalsIgnoreCase(iterDesc) )
    				{
    					allGraphicObjects.add( obj );
    					
    					if ( selObj == obj )
    					{
    						foundObjIndex = allGraphicObjects.size() - 1;
    					}
    				}
    			}
    			
    			// search all graphic primitives
    			c = d.getPrimitiveCount();
    			for (int j = 0; j < c; j++)
    			{
    				TextAnnotation obj = (TextAnnotation) d.getPrimitive(j);
    				
    				if ( iterPolicy.equals( WILDCARD ) && obj.isPrimary() || iterPolicy.equals( ADD_MARKER ) || iterPolicy.equalsIgnoreCase(obj.getName()) )
    				{
    					allGraphicObjects.add( obj );
    					
    					if ( selObj == obj )
    					{
    						foundObjIndex = allGraphicObjects.size() - 1;
    					}
    				}
    			}
    		}
    	}
    	
    	// The walk starts just after the current object and wraps around, trying it last. For 5
    	// objects with the current one at 2, the order is 3, 4, 0, 1, 2. An empty list skips the
    	// loop and its modulo.
    	for ( int i = 0; i < allGraphicObjects.size(); i++ )
    	{
    		AbstractGraphicObject currObj = allGraphicObjects.get( ( i + foundObjIndex + 1 ) % allGraphicObjects.size() );
    		
    		if( currObj instanceof GraphicObject2 )
    		{
    			GraphicObject2 obj2 = (GraphicObject2)currObj;
    			// A body hit is checked before a handle hit on the same object.
    			if ( obj2.hitTest( xNorm, yNorm ) )
    			{
    				setSelection( vct, obj2, -1 );
    				return obj2;
    			}
    			int idx = obj2.hitIndex( xNorm, yNorm );
    			if ( idx >= 0 )
    			{
    				setSelection( vct, obj2, idx );
    				return obj2;
    			}
    		}
    		else if( currObj instanceof TextAnnotation )
    		{
    			TextAnnotation tAnnot = (TextAnnotation)currObj;
    			if ( tAnnot.hitTest( xNorm, yNorm ) )
    			{
    				setSelection( vct, tAnnot, -1 );
    				return tAnnot;
    			}
    		}
    	}
    	
    	// nothing new can be selected;
    	setSelection( vct, null, -1 );
    	return null;
    }
    
    
    /**
     * Get presentation state objects of the specified layer.
     * @param layerName name of layer which state to get
     * @return vector containing states of layer, empty if no such layer exists
     */
    public Vector<GraphicGroup> getItemsForLayer(String layerName)
    {
    	Vector<GraphicGroup> vct = new Vector<GraphicGroup>();
    	
    	DisplayLayer lay = findLayer(layerName);
    	// The layer must exist, but items are then matched by name, so they count even if they
    	// refer to another layer instance of that name.
    	if(lay == null)
    	{
    		return vct;
    	}
    	
    	// collect states of specified layer
    	for(int i=0;i<items.size(); i++)
    	{
    		GraphicGroup state = items.get(i);
    		if(state.getLayer().getName().equals(layerName))
    		{
    			vct.add(state);
    		}
    	}
    	return vct; 
    }
    
    /**
     * Merge this presentation state with <code>update</code>.
     * @param update state to merge
     */
    public void mergeFrom( PresentationState update )
    {
    	// Items and layers are added by reference when not already equal to an existing one, so
    	// both states then share those objects.
    	for ( int i = 0; i < update.itemCount(); i++)
    	{
    		if( !items.contains( update.getItem(i)))
    		{
    			items.add( update.getItem(i) );
    		}
    	}
    	for ( int i = 0; i < update.layerCount(); i++)
    	{
    		if( !layers.contains( update.getLayer(i)))
    		{
    			layers.add( update.getLayer(i));
    		}
    	}
    	update.layerUseCounts.forEach((key, val) ->
		{
    		// Counts are taken only for names with no entry here; existing counts are not summed.
    		if( layerUseCounts.get(key) == null )
			{
    			layerUseCounts.put(key, val);
			}
		});
    }
    
    /**
     * Refreshes all overlays of all items.
     */
    public void refreshAll()
    {
        if (items != null)
        {
            for (GraphicGroup item : items)
            {
                // Only overlays are refreshed, never primitives.
                int c = item.getOverlayCount();
                for (int i = 0; i < c; i++)
                {
                	item.getOverlay(i).refresh();;
                }
            }
        }
    }
    
    public Vector getLayers()
    {
        // This is the live vector; changes made through it bypass the use counts.
        return layers;
    }

    public Vector<GraphicGroup> getItems()
    {
        return items;
    }
    
    public void setItems( Vector<GraphicGroup> newItems )
    {
    	// The vector is replaced without adjusting the layer use counts.
    	items = newItems;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((items == null) ? 0 : items.hashCode());
        result = prime * result + ((layers == null) ? 0 : layers.hashCode());
        // Use counts are part of equality, so states with equal items and layers but different
        // counts are not equal.
        result = prime * result + ((layerUseCounts == null) ? 0 : layerUseCounts.hashCode());
        return result;
    }

    /** 
     * {@inheritDoc}
     */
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
        PresentationState other = (PresentationState) obj;
        if (items == null)
        {
            if (other.items != null)
            {
                return false;
            }
        }
        else if (!items.equals(other.items))
        {
            return false;
        }
        if (layers == null)
        {
            if (other.layers != null)
            {
                return false;
            }
        }
        else if (!layers.equals(other.layers))
        {
            return false;
        }
        if (layerUseCounts == null)
        {
            if (other.layerUseCounts != null)
            {
                return false;
            }
        }
        else if (!layerUseCounts.equals(other.layerUseCounts))
        {
            return false;
        }
        return true;
    }

    /**
     * Get the current unique counter.
     *
     * @return The actual sequence number.
     */
    public static int getUniqueCounter()
    {
        return uniqueCounter;
    }

    /**
     * Set the current unique counter.
     * 
     * @param uniqueCounter The new sequence number
     */
    public static void setUniqueCounter(int uniqueCounter)
    {
        PresentationState.uniqueCounter = uniqueCounter;
    }
    
}
