/*
 * Keeps the ordered load containers of one study. New work is merged into the last container while
 * that one has no request ID. A new container is appended only when the queue is empty or its last
 * container is loading. Request senders take the containers still without an ID. Finished requests
 * are removed through the list returned by getItems, which is the live backing list rather than a
 * copy.
 */
package com.fenvonor.jiveX.viewer.features.studyload;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class LoadContainerQueue {

    private List<LoadContainer> items = new ArrayList<>();

    /**
     * Example: with [A loading], adding B gives [A, B]. Adding C next merges C's series into B,
     * because B has no request ID yet.
     */
    void add(final LoadContainer container) {
        if (isEmpty() || isLastLoading()) {
            append2(container);
        } else {
            mergeIntoLast(container);
        }
    }

    List<LoadContainer> getPending() {
        return items.stream().filter(e -> e.getRequestId() == null).collect(Collectors.toList());
    }

    List<LoadContainer> getItems() {
        return items;
    }

    boolean hasLoading() {
        return !isEmpty() && items.stream().anyMatch(e -> e.getRequestId() != null);
    }

    boolean isEmpty() {
        return items.isEmpty();
    }

    LoadContainer getFirst() {
        return items.get(0);
    }

    LoadContainer getLast() {
        return items.get(items.size() -1);
    }

    private boolean isLastLoading() {
        return getLast().isLoading();
    }

    private void append2(final LoadContainer container) {
        items.add(container);
    }

    private void mergeIntoLast(final LoadContainer container) {
        getLast().mergeFrom(container);
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder("LoadContainerQueue: ");
        result.append(items.size()).append(" elements, ");

        final long loading = items.stream().filter(LoadContainer::isLoading).count();
        if (loading == 0) {
            result.append("none loading");
        } else if (loading == items.size()){
            result.append("all loading");
        } else {
            result.append("some loading");
        }

        result.append("\nContents:");
        items.forEach(item -> {
            result.append(item).append("\n");
        });

        return result.toString();
    }

}
