package com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.BorderLimits;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.IllegalBorderDragException;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;

/**
 * Abstract class for resizing layout components cells
 */
public abstract class LayoutResizer {
    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.LayoutResizer");
    /**
     * first row, column or cell involved in this calculation process
     */
    private int firstIndex = 0;
    /**
     * last row, column or cell involved in this calculation process
     */
    private int lastIndex = 0;

    /**
     * edge that was selected by the user when drag started
     */
    protected int edge;

    private Layout layout;

    /**
     * Lower bound for every ratio; clampSize also caps ratios at 100 - margin.
     */
    protected int margin;
    /**
     * index of layout component (row, column, cell that was selected by user)
     */
    protected int startIndex;

    /**
     * Constructor with layout, user selected index, selected edge index and margin
     *
     * @param layout layout to be resized
     * @param start  index of first selected element
     * @param edge   index of focused edge
     * @param margin minimum size kept for each element
     */
    public LayoutResizer(Layout layout, int start, int edge, int margin) {
        // All fields are set before initIndexes runs, since it reads the layout and startIndex.
        this.margin = margin;
        this.setLayout(layout);
        this.startIndex = start;
        this.edge = edge;
        //init the indexes of the components
        initIndexes();
    }


    /**
     * Method providing the corresponding list of layout components
     * applicable to the edge that was selected
     *
     * @return list of layout components
     */
    public List<LayoutCell> getItems() {
        // In a column layout a horizontal edge resizes the top-level cells and a vertical edge
        // resizes the children of the cell at firstIndex. Other layouts swap the two. An edge with
        // neither flag throws.
        if (LayoutIndexFinder.isColumnLayout(this.getLayout())) {
            if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
                return getLayoutItems();
            } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
                return getAlternateItems();
            }
        } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return getLayoutItems();
        } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return getAlternateItems();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Method providing the corresponding alternate list of layout components,
     * applicable to the edge that was selected
     *
     * @return list of layout components
     */
    protected List<LayoutCell> getAlternateItems() {
        return getLayoutItem().getChildren();
    }

    /**
     * Method providing the corresponding list of layout components
     * applicable to the edge that was selected, contrary to #getItems()
     *
     * @return list of layout components
     */
    protected List<LayoutCell> getLayoutItems() {
        return getLayout().getCells();
    }

    /**
     * Method returning the corresponding layout component index
     * applicable to the edge that was selected
     *
     * @return index of the layout component
     */
    public int getIndex() {
        // Only column and row layouts are accepted here, so any other layout throws, as does an
        // edge with neither flag. The index always points into the list getItems returns.
        if (LayoutIndexFinder.isColumnLayout(this.getLayout())) {
            if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
                return this.getFirstIndex();
            } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
                return this.getLastIndex();
            }
        } else if (LayoutIndexFinder.isRowLayout(this.getLayout())) {
            if (EdgeFlags.isVerticalEdge(this.getEdge())) {
                return this.getFirstIndex();
            } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
                return this.getLastIndex();
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the important layout item for drag process, depending on the layout and cell type
     * and configuration. (Row, Column or single components)
     */
    protected LayoutCell getCurrentItem() {
        // Must pick the element at getIndex() in getItems(), since adjustItems skips that index
        // and setComplementSize gives this item the rest.
        if (LayoutIndexFinder.isColumnLayout(this.getLayout())) {
            if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
                return this.getItems().get(this.getFirstIndex());
            } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
                return this.getAlternateCurrentItem();
            }
        } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getItems().get(this.getFirstIndex());
        } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getAlternateItems().get(this.getLastIndex());
        }
        throw new IllegalArgumentException();
    }

    /**
     * Method providing the basic calculation for resizing process
     *
     * @param dx X translation of drag gesture
     * @param dy Y translation of drag gesture
     */
    public void resize(double dx, double dy) {
        // With one item or none there is no neighbour to take up the difference.
        if (this.getItems().size() <= 1) {
            return;
        }
        LayoutCell current = this.getCurrentItem();
        float curRatio = current.getRatio();
        // dx only feeds the direction flag; computeDelta receives dy.
        BorderLimits limits = new BorderLimits(this, shouldResize(dx));
        float dragTarget = limits.computeDelta(curRatio, dy, margin);
        // A rejected border is only logged at debug level; the exception does not leave this
        // method.
        try {
            float calcBase = limits.computeFactor(dragTarget);
            float sum = this.adjustItems(calcBase, this.getIndex());
            // The current item takes what the others leave of 100. For example, neighbours summing
            // to 30 + 25 = 55 leave 45, which is then clamped like the rest.
            this.setComplementSize(current, sum);
        } catch (IllegalBorderDragException ie) {
            logger.debug("This border " + this.edge + " cannot be resized");
        }
    }

    /**
     * True only for a positive dx on a top/left edge or a negative dx on a right/bottom edge; an
     * edge with neither flag gives false.
     */
    private boolean shouldResize(double dx) {
        if (EdgeFlags.isTopOrLeft(edge)) {
            return dx > 0;
        } else if (EdgeFlags.isRightOrBottom(edge)) {
            return dx < 0;
        }
        return false;
    }

    /**
     * Adjusts size of all layout components.
     * Elements before the formerly selected element are adjusted for top/left edges,
     * elements after this element are adjusted for right/bottom edges.
     *
     * @param delta adjust factor
     * @param pos   array index of formerly selected element
     * @return the sum of values of all elements in given scope
     */
    protected float adjustItems(float delta, int pos) {
        // Items before pos move only for a top/left edge, and items after pos only for a
        // right/bottom edge, each by the same delta. Every item except pos counts toward the sum,
        // changed or not.
        float sum = 0f;
        for (int idx = 0; idx < this.getItems().size(); idx++) {
            LayoutCell item = this.getItems().get(idx);
            float baseValue = item.getRatio();
            if (idx < pos) {
                if (EdgeFlags.isTopOrLeft(edge)) {
                    // For example, with margin 5, ratio 30 and delta -28, the result 2 is raised
                    // to 5.
                    baseValue = clampSize(baseValue + delta);
                    this.setItemSize(item, baseValue);
                }
                sum += baseValue;
            } else if (idx > pos) {
                if (EdgeFlags.isRightOrBottom(edge)) {
                    baseValue = clampSize(baseValue + delta);
                    setItemSize(item, baseValue);
                }
                sum += baseValue;
            }
        }
        return sum;
    }

    /**
     * Method returning the currently selected edge index
     *
     * @return an integer containing one or more flags
     */
    public int getEdge() {
        return this.edge;
    }

    /**
     * Method to set the selected edge
     *
     * @param index selected edge
     */
    public void setEdge(int index) {
        this.edge = index;
    }

    /**
     * Method initializing first and last index of resizing process
     */
    protected void initIndexes() {
        //init index finder try to find the displayed indexes
        LayoutIndexFinder finder = new LayoutIndexFinder();
        // If the finder fails, first and last index keep 0, so the resize works on the first cell.
        try {
            Pair<Integer, Integer> indexPair = finder.findIndex(this.getLayout(), this.startIndex);
            this.setFirstIndex(indexPair.getFirst());
            this.setLastIndex(indexPair.getSecond());
        } catch (LayoutIndexCalculationException ex) {
            logger.error("Error calculcating LayoutIndexes");
        }
    }

    /**
     * Method to set size of given layout item
     *
     * @param layoutItem item to be resized
     * @param size       value of new size used for ratio and base ratio
     */
    protected void setItemSize(LayoutCell layoutItem, float size) {
        // Ratio and base ratio are always kept equal here.
        layoutItem.setRatio(size);
        layoutItem.setBaseRatio(size);
    }

    /**
     * Keeps the value between margin and 100 - margin and rounds it.
     */
    protected float clampSize(float value) {
        float clamped = value;
        // Bounds are inclusive. With a margin above 50 the range is inverted and the upper check
        // wins, so margin 60 turns 50 into 40.
        if (clamped >= (100 - this.margin)) {
            clamped = 100 - this.margin;
        } else if (clamped <= this.margin) {
            clamped = this.margin;
        }
        return new LayoutIndexFinder().roundTo(clamped, 1, 0.1f);
    }

    protected void setComplementSize(LayoutCell layoutItem, float size) {
        setItemSize(layoutItem, clampSize(100 - size));
    }

    public LayoutCell getLayoutItem() {
        // Parent of the alternate items: the top-level cell at firstIndex.
        return layout.getCells().get(this.getFirstIndex());
    }

    protected LayoutCell getAlternateCurrentItem() {
        return this.getAlternateItems().get(this.getLastIndex());

    }

    protected void setLastIndex(int last) {
        this.lastIndex = last;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    protected void setFirstIndex(int first) {
        this.firstIndex = first;
    }

    public int getFirstIndex() {
        return this.firstIndex;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }
}
