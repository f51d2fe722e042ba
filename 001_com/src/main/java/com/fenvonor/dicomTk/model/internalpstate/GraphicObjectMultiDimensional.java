package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;

/**
 * A graphic object that stores a list of DoubleCoordinateLists.
 */
public abstract class GraphicObjectMultiDimensional extends ExtendedGraphicObject
{

    /**
     * May contain null elements, which setObjects keeps.
     */
    private ArrayList<DoubleCoordinateList> graphicObjects;

    public GraphicObjectMultiDimensional()
    {
        initList();
    }

    private void initList()
    {
        graphicObjects = new ArrayList<DoubleCoordinateList>();
    }

    /**
     * Add an element to the list.
     *
     * @param Object
     */
    public void addObject(DoubleCoordinateList Object)
    {
        graphicObjects.add(Object);
    }

    /**
     * Returns the element at the given index if the index is valid or else null.
     *
     * @param i
     * @return  the element or null
     */
    public DoubleCoordinateList getObject(int i)
    {
        // Returns null both for an out-of-range index and for a stored null element.
        if (isValidIndex(i))
            return graphicObjects.get(i);
        else
            return null;
    }

    /**
     * Save the given element at the given position in the list if the index is valid.
     *
     * @param object
     * @param i
     */
    public void setObject(DoubleCoordinateList object, int i)
    {
        // An out-of-range index is ignored, so this can replace elements but never append.
        if (isValidIndex(i))
            graphicObjects.set(i, object);
    }

    /**
     * Returns true if the given index can be accessed in the list else false.
     *
     * @param i
     * @return  true for a valid index
     */
    public boolean isValidIndex(int i)
    {
        return (i >= 0 && i < graphicObjects.size()) ? true : false;
    }

    public int getSize()
    {
        return graphicObjects.size();
    }

    public List<DoubleCoordinateList> getObjects()
    {
        // The live list is returned, so changes made by the caller affect this object.
        return graphicObjects;
    }

    public void setObjects(List<DoubleCoordinateList> list)
    {
        // A new list is made first, so passing the result of getObjects still copies the old
        // elements instead of an emptied list.
        initList(); //clear all objects
        copyObjects(list);
    }

    /**
     * Clear all internal elements first and then add a copy of each element of the given list.
     *
     * @param list
     */
    private void copyObjects(List<DoubleCoordinateList> list)
    {
        graphicObjects.clear();

        for (DoubleCoordinateList dcl : list)
        {
            // Each element is copied with the DoubleCoordinateList copy constructor. Null elements
            // stay null.
            DoubleCoordinateList newDcl = dcl != null ? new DoubleCoordinateList(dcl) : null;
            graphicObjects.add(newDcl);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[GraphicObjectMultiDimensional] size = " + graphicObjects.size() + ":");

        for(int i=0; i< graphicObjects.size(); i++) {
            DoubleCoordinateList mDoubleCoordinateList = graphicObjects.get(i);

            String test2 = "null";
            if (mDoubleCoordinateList != null) {
                test2 = mDoubleCoordinateList.toString();
            }
            sb.append("\n[" + i + "]: " + test2 + " ");
        }
        return sb.toString();
    }

    public void clearObjects()
    {
        graphicObjects.clear();
    }
}
