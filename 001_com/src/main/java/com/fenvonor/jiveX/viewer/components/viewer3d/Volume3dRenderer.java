/*
 * Base for the 3D renderers: it keeps the render buffer allocated, cleared and released, and
 * subclasses fill it through renderSlab or renderSlabRange. The buffer is the state's thumbnail,
 * typed T as an int, short or byte array. Each update first obtains a buffer, reusing a
 * soft-referenced one under weak-reference mode, then clears it to the volume's minimum pixel
 * value when the state is visible, renders, and finally calls refreshView and startRender. A
 * rendering IllegalArgumentException is logged and leaves a cleared buffer instead. Clearing
 * copies from per-type pattern arrays, so repeated clears of the same size and value skip the
 * fill.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.ref.SoftReference;

/**
 * Base class for volume renderers. The class manages the render buffer of an
 * image state; subclasses implement the actual rendering.
 */
abstract public class Volume3dRenderer<T>
{
  protected static final Logger setupLog = LoggerFactory
      .getInstance("jx.vb.viewer3d.renderer.setup");
  protected static final Logger renderingLog = LoggerFactory
      .getInstance("jx.vb.viewer3d.renderer.rendering");
  protected static final Logger memoryLog = LoggerFactory
      .getInstance("jx.vb.viewer3d.renderer.memorymanagement");
  protected static final Logger timingLog = LoggerFactory
      .getInstance("jx.vb.viewer3d.renderer.timing");
  protected static final Logger geometryLog = LoggerFactory
      .getInstance("jx.vb.viewer3d.renderer.imagegeometry");

  // cached fill patterns per buffer type, copied into the render buffers
  private byte[] byteBuffer = null;
  private short[] shortBuffer = null;
  private int[] intBuffer = null;
  /**
   * fillValue records the last value written into any of the three pattern arrays, starting at
   * Short.MIN_VALUE. A pattern is refilled only when its length differs from the target buffer or
   * the requested value differs from this shared record.
   */
  private int fillValue = Short.MIN_VALUE;

  /**
   * Render the image state into its render buffer if the state is ready.
   */
  public final void updateRenderBuffer(DynamicImageState state)
      throws IllegalArgumentException
  {
    try
    {
      // Index 0 asks for a full update, which also requires the state to be ready.
      updateRenderBufferInternal(state, 0);
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  /**
   * Render the given range of the image state into its render buffer.
   */
  public final void updateRenderBufferRange(DynamicImageState state,
      int index) throws IllegalArgumentException
  {
    try
    {
      // A nonzero index renders only that range and skips the readiness check; passing 0 here
      // behaves exactly like updateRenderBuffer.
      updateRenderBufferInternal(state, index);
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  /**
   * Obtain the render buffer of the image state, clear it if required and
   * render into it. Rendering errors are logged and leave a cleared buffer.
   */
  private final void updateRenderBufferInternal(DynamicImageState state,
      int range) throws IllegalArgumentException
  {
    try
    {
      if (null == state)
      {
        throw new IllegalArgumentException(
            "Volume3dRenderer::updateRenderBuffer() : no image state");
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
    // The buffer is obtained before the readiness check, so a state that is not ready still gets
    // an allocated buffer. A failure here propagates, because it lies outside the catch below.
    obtainRenderBuffer(state);
    try
    {
      if (range == 0)
      {
        if (!state.isReady())
        {
          return;
        }
        if (state.isVisible()) clearRenderBuffer(state);
        renderSlab(state);
      }
      else
      {
        if (state.isVisible()) clearRenderBuffer(state);
        renderSlabRange(state, range);
      }
    }
    catch (IllegalArgumentException e)
    {
      renderingLog
          .error("Volume3dRenderer::updateRenderBuffer() : unable to render image buffer due to internal error:\n"
              + e);
      // The buffer is cleared so that no partly rendered image remains. Any error while clearing
      // is swallowed, and the early return skips refreshView and startRender.
      try
      {
        clearRenderBuffer(state);
      }
      catch (Exception e1)
      {
      }
      return;
    }
    // This is reached only after a render without exception, and refreshView is called before
    // startRender.
    state.refreshView();
    state.startRender();
  }

  /**
   * If the render state uses weak references, keep the render buffer only
   * through a soft reference so that it can be reclaimed.
   */
  public final void releaseRenderBuffer(DynamicImageState state)
      throws IllegalArgumentException
  {
    try
    {
      if (state == null)
      {
        throw new IllegalArgumentException(
            "Volume3dRenderer::releaseRenderBuffer() : no image state");
      }
      // Without weak references the strong buffer is kept. With them, it is moved into a
      // SoftReference so the garbage collector may reclaim it, and obtainRenderBuffer later
      // rebinds or reallocates it.
      if (state.getRenderState().isWeakReferences())
      {
        memoryLog
            .debug("Volume3dRenderer::releaseRenderBuffer() : releasing render buffer");
        state.setThumbnailRef(new SoftReference(state.getThumbnail()));
        state.setThumbnail(null);
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  /**
   * Bind the render buffer from the soft reference if it is still available,
   * otherwise allocate a new one.
   */
  private final void obtainRenderBuffer(
      DynamicImageState<T> state) throws IllegalArgumentException
  {
    Object renderBuffer = state.getThumbnail();
    try
    {
      // An existing strong buffer is reused as is, without clearing or size checks.
      if (renderBuffer != null) return;
      if (state.getRenderState().isWeakReferences())
      {
        SoftReference renderRef = state.getThumbnailRef();
        // A missing reference and a reclaimed referent are treated alike and both lead to a fresh
        // allocation.
        Object referent = (renderRef == null) ? null : renderRef.get();
        if (referent == null)
        {
          allocateRenderBuffer(state);
        }
        else
        {
          memoryLog
              .debug("Volume3dRenderer::obtainRenderBuffer() : binding weak reference");
          state.setThumbnail((T) referent);
        }
      }
      else
      {
        allocateRenderBuffer(state);
      }
      // Allocation sets nothing when the pixel type is none of the three known codes, so this
      // check turns that case into an IllegalArgumentException.
      if (state.getThumbnail() == null)
      {
        throw new IllegalArgumentException(
            "Volume3dRenderer::obtainRenderBuffer() : no render buffer obtained");
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  /**
   * Allocate a render buffer matching the volume pixel type and fill it with
   * the minimum pixel value.
   */
  private final void allocateRenderBuffer(
      DynamicImageState<T> state) throws IllegalArgumentException
  {
    int[] bufferSize = state.getRenderState().getBufferSize();
    try
    {
      if (null == bufferSize)
      {
        throw new IllegalArgumentException(
            "AxialRenderer::allocateRenderBuffer() : buffer extent not set");
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
    renderingLog.debug("AxialRenderer::allocateRenderBuffer() : allocating "
        + "render buffer " + bufferSize[0] + " by "
        + bufferSize[1]);
    // allocate buffer according to the volume pixel type
    if (state.getRenderState().getVolume().getPixelDataType() == ViewerConstants.VOLUME_SIZE_32)
    {
      // The element count is width times height from getBufferSize; for example, 512 by 512 gives
      // 262144 ints.
      state.setThumbnail((T) new int[bufferSize[0]
          * bufferSize[1]]);
    }
    else if (state.getRenderState().getVolume().getPixelDataType() == ViewerConstants.VOLUME_SIZE_16)
    {
      state.setThumbnail((T) new short[bufferSize[0]
          * bufferSize[1]]);
    }
    else if (state.getRenderState().getVolume().getPixelDataType() == ViewerConstants.VOLUME_SIZE_8)
    {
      state.setThumbnail((T) new byte[bufferSize[0]
          * bufferSize[1]]);
    }
    // fill buffer with minimum pixel value
    int dataMin = state.getRenderState().getVolume()
        .getMinPixelValue();
    // fillRenderBuffer ignores a null buffer, so an unknown type reaches notifyChanged with no
    // buffer set.
    fillRenderBuffer(state.getThumbnail(), dataMin);
    state.notifyChanged();
  }

  /**
   * Fill the render buffer with the minimum pixel value.
   */
  private final void clearRenderBuffer(
      DynamicImageState<T> state) throws IllegalArgumentException
  {
    renderingLog
        .debug("Volume3dRenderer::clearRenderBuffer() : clearing renderbuffer");
    T renderBuffer = state.getThumbnail();
    if (renderBuffer != null)
    {
      // endRender is called after filling, and only when a buffer exists.
      fillRenderBuffer(renderBuffer, state.getRenderState()
          .getVolume().getMinPixelValue());
      state.endRender();
    }
  }

  /**
   * Fill the render buffer with the given value according to its array type.
   */
  private final void fillRenderBuffer(T buffer, int value)
  {
    try
    {
      if (buffer instanceof byte[])
      {
        // The minimum is narrowed by a cast, so values outside the element range wrap: a minimum
        // of -1024 becomes 0 in a byte buffer.
        fillByteBuffer((byte[]) buffer, (byte) value);
      }
      else if (buffer instanceof short[])
      {
        fillShortBuffer((short[]) buffer, (short) value);
      }
      else if (buffer instanceof int[])
      {
        fillIntBuffer((int[]) buffer, value);
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  private final void fillByteBuffer(byte[] buffer, byte fillValue)
  {
    boolean sizesChanged = false;
    try
    {
      // The pattern array is resized only when the target length changes. It is then copied in one
      // System.arraycopy, so repeated clears avoid filling element by element.
      if (byteBuffer == null || byteBuffer.length != buffer.length)
      {
        byteBuffer = new byte[buffer.length];
        sizesChanged = true;
      }
      if (sizesChanged || this.fillValue != fillValue)
      {
        java.util.Arrays.fill(byteBuffer, fillValue);
        this.fillValue = fillValue;
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
    System.arraycopy(byteBuffer, 0, buffer, 0, buffer.length);
  }

  private final void fillShortBuffer(short[] buffer, short fillValue)
  {
    boolean sizesChanged = false;
    try
    {
      if (shortBuffer == null || shortBuffer.length != buffer.length)
      {
        shortBuffer = new short[buffer.length];
        sizesChanged = true;
      }
      if (sizesChanged || this.fillValue != fillValue)
      {
        java.util.Arrays.fill(shortBuffer, fillValue);
        this.fillValue = fillValue;
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
    System.arraycopy(shortBuffer, 0, buffer, 0, buffer.length);
  }

  private final void fillIntBuffer(int[] buffer, int fillValue)
  {
    boolean sizesChanged = false;
    try
    {
      if (intBuffer == null || intBuffer.length != buffer.length)
      {
        intBuffer = new int[buffer.length];
        sizesChanged = true;
      }
      if (sizesChanged || this.fillValue != fillValue)
      {
        java.util.Arrays.fill(intBuffer, fillValue);
        this.fillValue = fillValue;
      }
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
    System.arraycopy(intBuffer, 0, buffer, 0, buffer.length);
  }

  /**
   * updateRenderBufferInternal calls renderSlab for full updates and renderSlabRange for nonzero
   * ranges. Both may throw IllegalArgumentException, which the caller logs and answers with a
   * cleared buffer.
   */
  protected abstract void renderSlab(DynamicImageState state)
      throws IllegalArgumentException;

  protected abstract void renderSlabRange(DynamicImageState state,
      int range) throws IllegalArgumentException;

  protected abstract void renderFull(DynamicImageState state)
      throws IllegalArgumentException;

  private static IllegalArgumentException wrapException(
      IllegalArgumentException e)
  {
    return e;
  }
}
