/*
 * Searches the presentation state hierarchy around an image for the nearest reference whose
 * structured report content items carry one of a set of codes. Each search rebuilds the image's
 * node or the study's tree with TreeFactory and finds the current position by equality, with
 * ItemRef compared by UID and Node2 by name. It then scans in one direction and asks the
 * SrItemIndex for the content items of each candidate. The finder holds no state beyond that
 * index, so calls can come in any order.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrItemIndex;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ReferenceFinder {

    private final SrItemIndex service;

    /*
     * Public
     */

    public ReferenceFinder(SrItemIndex service) {
        this.service = service;
    }

    public Optional<String> findNext(DicomImage image, Set<DicomCode> codes) {
        Node2 node = TreeFactory.createNode(image);
        List<ItemRef> items = node.getItems();
        // The current frame picks the start position. If the image's own reference is not in the
        // node, indexOfItem gives -1, so findNext scans from index 0 while findPrevious starts at
        // -2 and finds nothing.
        int startIndex = node.indexOfItem(TreeFactory.createItemRef(image));
        for (int i = startIndex + 1; i < items.size(); i++) {
            String uid = items.get(i).getUid();
            if (hasMatchingCode(service.getItemsByRef(uid), codes)) {
                return Optional.of(uid);
            }
        }
        return Optional.empty();
    }

    public Optional<String> findPrevious(DicomImage image, Set<DicomCode> codes) {
        Node2 node = TreeFactory.createNode(image);
        List<ItemRef> items = node.getItems();
        int startIndex = node.indexOfItem(TreeFactory.createItemRef(image));
        for (int i = startIndex - 1; i >= 0; i--) {
            String uid = items.get(i).getUid();
            if (hasMatchingCode(service.getItemsByRef(uid), codes)) {
                return Optional.of(uid);
            }
        }
        return Optional.empty();
    }

    public Optional<String> findFirst(DicomImage image, Set<DicomCode> codes) {
        // Unlike findNext, the current position is ignored and the whole node is scanned from its
        // first item. An image that fits no node shape gets an empty node and so yields empty.
        List<ItemRef> items = TreeFactory.createNode(image).getItems();
        for (int i = 0; i < items.size(); i++) {
            String uid = items.get(i).getUid();
            if (hasMatchingCode(service.getItemsByRef(uid), codes)) {
                return Optional.of(uid);
            }
        }
        return Optional.empty();
    }

    public Optional<String> findLast(DicomImage image, Set<DicomCode> codes) {
        List<ItemRef> items = TreeFactory.createNode(image).getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            String uid = items.get(i).getUid();
            if (hasMatchingCode(service.getItemsByRef(uid), codes)) {
                return Optional.of(uid);
            }
        }
        return Optional.empty();
    }

    public Optional<String> findNextInTree(DicomImage image, Set<DicomCode> codes) {
        Tree tree = TreeFactory.createTree(image);
        List<Node2> nodes = tree.getNodes();
        // These tree searches return the matching node's name rather than an item UID. The image's
        // own node is located among the study's nodes by name, e.g. a multiframe node named by its
        // SOP instance UID.
        int startIndex = tree.indexOfNode(TreeFactory.createNode(image));
        for (int i = startIndex + 1; i < nodes.size(); i++) {
            String name = nodes.get(i).getName();
            if (hasMatchingCode(service.getItemsByNode(name), codes)) {
                return Optional.of(name);
            }
        }
        return Optional.empty();
    }

    public Optional<String> findPreviousInTree(DicomImage image, Set<DicomCode> codes) {
        Tree tree = TreeFactory.createTree(image);
        List<Node2> nodes = tree.getNodes();
        int startIndex = tree.indexOfNode(TreeFactory.createNode(image));
        for (int i = startIndex - 1; i >= 0; i--) {
            String name = nodes.get(i).getName();
            if (hasMatchingCode(service.getItemsByNode(name), codes)) {
                return Optional.of(name);
            }
        }
        return Optional.empty();
    }

    /*
     * Private
     */

    private boolean hasMatchingCode(List<SrContentItem> items, Set<DicomCode> codes) {
        // False for an empty item list or an empty code set; true as soon as one item's code is in
        // the set.
        return items.stream().anyMatch(item -> codes.contains(item.getCode()));
    }
}
