/*
 * Gives viewer lists a shared base: the image list they belong to, a changed flag, and a listener
 * list that subclasses notify through firePropertyChange. The viewer state and series lookups both
 * go through the image list, so it must not be null when they are called.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewerList implements ViewerList
{
    protected Logger logger = LoggerFactory.getInstance("ViewerList");
    private final List listeners;
    protected final ImageList imageList;
    protected boolean changed = false;
    
    public AbstractViewerList(ImageList imageList)
    {
        this.imageList = imageList;
        this.listeners = new ArrayList();
    }
    

    public void setChanged(boolean mod)
    {
       changed = mod;
    }
    
    public boolean isChanged()
    {
        return changed;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Registering the same listener twice has no effect, so it gets each event once.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        listeners.remove(listener);
    }
    
    protected void firePropertyChange(String property)
    {
        // Old and new values are both null, so listeners can only act on the property name.
        PropertyChangeEvent e = new PropertyChangeEvent(this, property, null, null);
        // Listeners are called in registration order, by index, on the caller's thread.
        for (int i = 0; i < this.listeners.size(); i++)
            ((PropertyChangeListener) this.listeners.get(i)).propertyChange(e);
    }

    public final MainAccessor getViewerState()
    {
        // Walks from the image list through the function panel manager and viewer to reach the
        // main accessor.
        return imageList.getFunctionPanelManager().getViewer().getMainAccessor();
    }
    
    
    
    public DicomImage getSeriesByUid(String uid)
    {
        // Looks the uid up directly in the image list's map and returns whatever the map holds for
        // it.
        return imageList.getImageMap().get(uid);
    }
}
