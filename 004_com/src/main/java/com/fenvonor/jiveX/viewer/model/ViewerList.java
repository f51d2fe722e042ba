/*
 * Defines the operations of a viewer list: adding objects and series, opening files, removing,
 * selecting and finding entries by uid, sorting, refreshing, clearing and releasing. It also
 * receives named property events.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

public interface ViewerList extends NamedPropertyListener
{
    void addObject(DicomObject object);
    void addSeries(DicomImage series);
    void openFile(String path);
    void removeItem(String uid);
    void selectItem(String uid);
    void clear();
    void refresh();
    DicomObject findObject(String studyUid);
    int size();
    void sort();
    void release();
}
