package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy.TreeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An index for CAD SR items placed on a set of viewports.
 */
public class SrItemIndex {

    /**
     * Used only to check whether an item's SOP instance is enabled.
     */
    private final SrViewerList viewerList;
    /**
     * itemsByKey is filled only by setItems. itemsByRef, itemsByNode and allItems are filled only
     * by addItem, so the two groups are independent.
     */
    private final Map<String, List<SrContentItem>> itemsByKey = new HashMap<>();
    private final Map<String, List<SrContentItem>> itemsByRef = new HashMap<>();
    private final Map<String, List<SrContentItem>> itemsByNode = new HashMap<>();
    private final Set<SrContentItem> allItems = new HashSet<>();

    public SrItemIndex(SrViewerList viewerList) {
        this.viewerList = viewerList;
    }

    public void setItems(String key, List<SrContentItem> items) {
        // The caller's list is stored as it is and replaces any earlier list for the same key.
        itemsByKey.put(key, items);
    }

    public boolean hasKey(String key) {
        return itemsByKey.containsKey(key);
    }

    /**
     * Returns the concept items for a specific key.
     *
     * @param key the key
     * @return the items associated with this key - may be empty but never <code>null</code>
     */
    public List<SrContentItem> getItems(String key) {
        return itemsByKey.getOrDefault(key, Collections.emptyList());
    }

    /**
     * Returns all concept items.
     *
     * @return all items - may be empty but never <code>null</code>
     */
    public List<SrContentItem> getAllItems() {
        // Items are collected from itemsByKey, not from getItemSet, so an item listed under two
        // keys appears twice.
        List<SrContentItem> items = new ArrayList<>();
        itemsByKey.values().forEach(items::addAll);
        return items;
    }

    /**
     * Returns all concept codes.
     *
     * @return all codes - may be empty but never <code>null</code>
     */
    public List<DicomCode> getCodes() {
        // distinct keeps the order in which codes are first seen.
        return getAllItems().stream().map(SrContentItem::getCode).distinct().collect(Collectors.toList());
    }

    /**
     * Returns all enabled concept codes.
     *
     * @return all enabled codes - may be empty but never <code>null</code>
     */
    public List<DicomCode> getEnabledCodes() {
        // An item counts only if its SOP instance UID is enabled in the viewer list.
        return getAllItems().stream().filter(x -> viewerList.isEnabled(x.getSopInstance().getFirst())).map(SrContentItem::getCode).distinct().collect(Collectors.toList());
    }

    public void removeKey(String key) {
        itemsByKey.remove(key);
    }

    public void addItem(DicomImage di, SrContentItem ci) {
        allItems.add(ci);

        // DICOM frame numbers start at 1 while the reference takes a 0-based index, e.g. frame 1
        // becomes index 0.
        String rv = TreeFactory.createItemRefAt(di, ci.getReference().getReferencedFrameNumberValue() - 1).getUid();
        itemsByRef.computeIfAbsent(rv, x -> new ArrayList<>()).add(ci);

        String nv = TreeFactory.createNode(di).getName();
        itemsByNode.computeIfAbsent(nv, x -> new ArrayList<>()).add(ci);
    }

    public void removeItem(DicomImage di, SrContentItem ci) {
        allItems.remove(ci);

        // Keys must come from the same image and frame as in addItem, or the item stays in both
        // maps.
        String rv = TreeFactory.createItemRefAt(di, ci.getReference().getReferencedFrameNumberValue() - 1).getUid();
        // Removing under a key that was never added creates an empty list for it, and lookups then
        // return that list.
        itemsByRef.computeIfAbsent(rv, x -> new ArrayList<>()).remove(ci);

        String nv = TreeFactory.createNode(di).getName();
        itemsByNode.computeIfAbsent(nv, x -> new ArrayList<>()).remove(ci);
    }

    public List<SrContentItem> getItemsByRef(String refValue) {
        return itemsByRef.getOrDefault(refValue, Collections.emptyList());
    }

    public List<SrContentItem> getItemsByNode(String nodeValue) {
        return itemsByNode.getOrDefault(nodeValue, Collections.emptyList());
    }

    /**
     * This is the live set, not a copy.
     */
    public Set<SrContentItem> getItemSet() {
        return allItems;
    }

    public void clear() {
        itemsByKey.clear();
        itemsByRef.clear();
        itemsByNode.clear();
        allItems.clear();
    }
}
