package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.pool.DoubleArrayCache;
import com.fenvonor.tools.util.pool.IntArrayCache;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Parent class for all interpolation algorithms.
 */
public abstract class Interpolator implements Interpolatible {

    /**
     * Base for interpolators; interpolate reads the shared options and hands typed arrays to the
     * subclass.
     */
    public static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
    /**
     * Work arrays shared by every interpolator.
     */
    public static final DoubleArrayCache sharedDoubleArrayCache = new DoubleArrayCache();
    public static final IntArrayCache sharedIntArrayCache = new IntArrayCache();
    private int signConstant;

    /**
     * Waits until every task has counted the latch down, also when interrupted, so the caller
     * never goes on while tasks still write. The interrupt flag is set again afterwards.
     */
    protected static void awaitTasks(CountDownLatch doneSignal, String name) {
        boolean interrupted = false;
        while (doneSignal.getCount() > 0) {
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                LOGGER.warn(name + " image interpolation thread has been interrupted.", e);
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
    private RectangleClipRegion clipRegion;


    @Override
    public void interpolate(final DataInfo dataInfo, Object... params) throws InterpolationTypeUnsupportedException {
        // Subclass parameters are set first, then the sign mask and clip region, and
        // prepareInterpolator sees the source before any typed work starts.
        setParameters(params);
        setSignConstant(dataInfo, params);
        // The clip region is kept on the instance, so concurrent calls on one instance share it.
        // A call without one leaves no region set.
        setClipRegion(params);
        prepareInterpolator(dataInfo.source);
        switch(dataInfo.type) {
            case BYTE:
                // The casts throw ClassCastException when the arrays do not match dataInfo.type.
                interpolateByte((byte[])dataInfo.source, dataInfo.sourceSize,
                        dataInfo.sourceRect, (byte[])dataInfo.dest,
                        dataInfo.destSize, dataInfo.destRect, dataInfo.destStartRow, dataInfo.destEndRow); break;
            case SHORT:
                interpolateShort((short[])dataInfo.source, dataInfo.sourceSize,
                        dataInfo.sourceRect, (short[])dataInfo.dest,
                        dataInfo.destSize, dataInfo.destRect, dataInfo.destStartRow, dataInfo.destEndRow); break;
            case INTEGER:
                interpolateInteger((int[])dataInfo.source, dataInfo.sourceSize,
                        dataInfo.sourceRect, (int[])dataInfo.dest,
                        dataInfo.destSize, dataInfo.destRect, dataInfo.destStartRow, dataInfo.destEndRow); break;
            // Reached only by a Type constant without a case here.
            default: throw new InterpolationTypeUnsupportedException(dataInfo.type, this);
        }
    }

    /**
     * Index 2 may hold a RectangleClipRegion. Indexes 0 and 1 are not read here.
     */
    private void setClipRegion(Object[] params) {
        this.clipRegion = null;
        if (params != null && params.length > 2 && params[2] instanceof RectangleClipRegion)
            this.clipRegion = (RectangleClipRegion)params[2];
    }

    /**
     * Index 1 may hold a Boolean; without one, data is treated as unsigned.
     */
    private void setSignConstant(DataInfo dataInfo, Object[] params) {
        boolean handleUnsigning = true;
        if(params != null && params.length > 1 && params[1] instanceof Boolean)
            handleUnsigning = (Boolean) params[1];
        this.signConstant = InterpolationUtilities.getSignConstant(dataInfo.type, handleUnsigning);
    }

    protected int getSignConstant() {
        return this.signConstant;
    }

    protected RectangleClipRegion getClipRegion() {
        return clipRegion;
    }

    /**
     * Interpolation for bytes. To be implemented in subclasses
     * @param source source image
     * @param sourceSize source image dimension
     * @param sourceRect source rectangle
     * @param dest destination byte array
     * @param destSize destination image dimension
     * @param destRect destination rectangle
     * @param destStartRow start first row
     * @param destEndRow 1 + last dest row
     */
    protected abstract void interpolateByte(byte[] source, Dimension sourceSize,
                                            Rectangle2D.Double sourceRect, byte[] dest, Dimension destSize,
                                            Rectangle destRect, int destStartRow, int destEndRow);

    /**
     * Interpolation for shorts. To be implemented in subclasses
     * @param source source image
     * @param sourceSize source image dimension
     * @param sourceRect source rectangle
     * @param dest destination short array
     * @param destSize destination image dimension
     * @param destRect destination rectangle
     * @param startDestRow start first row
     * @param endDestRow 1 + last dest row
     */
    protected abstract void interpolateShort(short[] source, Dimension sourceSize,
                                             Rectangle2D.Double sourceRect, short[] dest, Dimension destSize,
                                             Rectangle destRect, int startDestRow, int endDestRow);

    /**
     * Interpolation for RGB integers. To be implemented in subclasses
     * @param source source image
     * @param sourceSize source image dimension
     * @param sourceRect source rectangle
     * @param dest destination RGB array
     * @param destSize destination image dimension
     * @param destRect destination rectangle
     * @param startDestRow start first row
     * @param endDestRow 1 + last dest row
     */
    protected abstract void interpolateInteger(int[] source, Dimension sourceSize,
                                             Rectangle2D.Double sourceRect, int[] dest, Dimension destSize,
                                             Rectangle destRect, int startDestRow, int endDestRow);

    /**
     * Get scale and offset between source and destination rectangle.
     *
     * @param sourceRect source rectangle
     * @param destRect destination rectangle
     * @return list of scaleX, scaleY, offsetX and offsetY
     */
    public static ArrayList<Double> getScaleAndOffset(Rectangle2D.Double sourceRect, Rectangle destRect) {
        // Maps destination pixel centers to source coordinates: source x = offsetX + i * scaleX.
        // With source x 0 and width 4 and destination width 8, the scale is 0.5 and the offset
        // -0.25. A zero destination width makes the scale infinite.
        double scaleX = sourceRect.width / destRect.width;
        double scaleY = sourceRect.height / destRect.height;
        double offsetX = 0.5 * scaleX + sourceRect.x - 0.5;
        double offsetY = 0.5 * scaleY + sourceRect.y - 0.5;
        ArrayList<Double> list = new ArrayList<Double>();
        list.add(scaleX); list.add(scaleY); list.add(offsetX); list.add(offsetY);
        return list;
    }

    /**
     * Set the parameters for an interpolation.
     *
     * @param params the parameters.
     */
    /**
     * Element type of the source and destination arrays of an InterpolationRequest.
     */
    public enum DataType {BYTE, SHORT, INTEGER}

    /**
     * One interpolation job as the resampler hands it to apply.
     */
    public static class InterpolationRequest {
        /**
         * source and destination must be arrays of this type: byte[], short[] or int[].
         */
        public DataType dataType;

        public Object source;
        public Dimension sourceSize;
        public Rectangle2D.Double sourceRegion;

        public Object destination;
        public Dimension destinationSize;
        public Rectangle destinationRegion;
        public int startRow;
        public int rowCount;

        public InterpolationRequest(DataType dataType, Object source, Dimension sourceSize, Rectangle2D.Double sourceRegion, Object destination, Dimension destinationSize, Rectangle destinationRegion) {
            this.dataType = dataType;
            this.source = source;
            this.sourceSize = sourceSize;
            this.sourceRegion = sourceRegion;
            this.destination = destination;
            this.destinationSize = destinationSize;
            this.destinationRegion = destinationRegion;
            this.startRow = 0;
            this.rowCount = destinationRegion.height;
        }
    }

    public InterpolationMode getType() {
        return getInterpolatorType();
    }

    /**
     * Runs the request: rows startRow .. startRow + rowCount - 1 of the destination region are
     * written.
     */
    public void apply(InterpolationRequest request, Object... params) throws InterpolationTypeUnsupportedException {
        DataInfo dataInfo = new DataInfo(Type.valueOf(request.dataType.name()), request.source, request.sourceSize,
                request.sourceRegion, request.destination, request.destinationSize, request.destinationRegion);
        dataInfo.destStartRow = request.startRow;
        dataInfo.destEndRow = request.startRow + request.rowCount;
        interpolate(dataInfo, params);
    }

    protected void setParameters(Object ... params) {}

    /**
     * Prepare the interpolator for the given source data.
     * Optional; does nothing by default.
     *
     * @param data source data
     */
    protected void prepareInterpolator(Object data) {};

}
