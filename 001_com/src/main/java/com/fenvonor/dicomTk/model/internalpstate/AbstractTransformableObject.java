package com.fenvonor.dicomTk.model.internalpstate;

import javax.vecmath.Matrix4d;

/**
 * Base of the graphic objects that follow the geometry of their image: when the image is
 * rotated or flipped, the points are transformed with it. The points as they were before the
 * first transformation are kept as initial points, so the graphic can be restored and
 * transformed again.
 */
public abstract class AbstractTransformableObject extends AbstractGraphicObject implements TransformableGraphic {

    /** the points before the first transformation, null while untransformed */
    protected double[] initialPoints = null;

    /** the inverse of the image transformation that was applied last */
    protected Matrix4d initialMatrix = null;

    /** the transformation applied to the points */
    protected Matrix4d matrix = null;

    /** selected graphics are brought up to date with the image geometry when painted */
    protected boolean selected = false;

    @Override
    public Matrix4d getInitialMatrix() {
        return initialMatrix;
    }

    @Override
    public void setInitialMatrix(Matrix4d matrix4d) {
        this.initialMatrix = matrix4d;
    }

    @Override
    public double[] getInitialPoints() {
        return initialPoints;
    }

    @Override
    public void setInitialPoints(double[] initialPoints) {
        this.initialPoints = initialPoints;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Matrix4d getMatrix() {
        return matrix;
    }

    @Override
    public void setMatrix(Matrix4d matrix) {
        this.matrix = matrix;
    }

    /**
     * The points of the graphic (the internal array).
     */
    @Override
    public double[] getPoints() {
        return getPoints2();
    }

    @Override
    public void setPoints(double[] points) {
        setPoints2(points);
    }

    /**
     * Drops the cached screen state so the next paint computes it from the points.
     */
    @Override
    public void refresh() {
        clearCache();
        clearSize();
    }

    /**
     * Resets the painting state and the transformation state.
     */
    @Override
    public void reset() {
        super.reset();
        resetState2();
    }

    /**
     * Forgets the transformation: the current points become the untransformed points.
     */
    protected void resetState2() {
        initialPoints = null;
        initialMatrix = null;
        matrix = null;
    }

    /**
     * Releases the transformation state; the graphic keeps its current points.
     */
    @Override
    public void dispose() {
        super.dispose();
        resetState2();
        selected = false;
    }

    /**
     * A copy has its own points, initial points and matrices. Subclasses extend
     * {@link #copyState()} or {@link #deepCopy()} to duplicate their own mutable parts.
     */
    @Override
    public Object clone() {
        AbstractTransformableObject copy = (AbstractTransformableObject) super.clone();
        copy.copyState();
        return copy;
    }

    /**
     * Called on a fresh copy: duplicates what the copy would otherwise share with the original.
     */
    protected void copyState() {
        deepCopy();
    }

    /**
     * Called on a fresh copy: duplicates the transformation state.
     */
    protected void deepCopy() {
        initialPoints = copyArray(initialPoints);
        initialMatrix = copyMatrix(initialMatrix);
        matrix = copyMatrix(matrix);
    }
}
