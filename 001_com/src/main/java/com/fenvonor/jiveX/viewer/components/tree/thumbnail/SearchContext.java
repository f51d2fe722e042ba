package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

/**
 * State of a search in the thumbnail tree: the node the search is active on and the view mode of
 * that node. Nothing is set until a search runs, so every value starts as null or false.
 */
public class SearchContext {

    private Node activeNode = null;

    /**
     * @return the node the search is active on, or null
     */
    public Node getActiveNode() {
        return activeNode;
    }

    /**
     * A tree node a search is active on.
     */
    public static class Node {

        private ViewMode viewMode = null;

        /**
         * @return the view mode of the node, or null
         */
        public ViewMode getViewMode() {
            return viewMode;
        }
    }

    /**
     * The view mode of a searched node.
     */
    public static class ViewMode {

        private boolean seriesMode = false;

        /**
         * @return whether the node is shown in series mode
         */
        public boolean isSeriesMode() {
            return seriesMode;
        }
    }
}
