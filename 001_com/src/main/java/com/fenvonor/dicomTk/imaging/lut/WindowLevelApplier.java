/*
 * Static helpers that run display stages on an ImageFrame. applyVoiLut maps source pixels to
 * bytes, applyPresentationLut maps VOI pixels to shorts, and applyWindowLevel rebuilds only the
 * frame's linear byte LUT. Each one first checks frame.isValid() and returns false without
 * touching the frame when it is invalid. The first two pick between the frame's explicit VOI LUT
 * and its window center and width. Their one-argument overloads pass true for useMaxMin.
 */
package com.fenvonor.dicomTk.imaging.lut;

public class WindowLevelApplier {

    /**
     * Private constructor; the class has only static methods.
     */
    private WindowLevelApplier() {}

    /**
     * Build pixels using voi lut.
     *
     * @param frame Image presentation state.
     *
     * @return True, if frame is valid.
     */
    public static boolean applyVoiLut(ImageFrame frame) {
        return applyVoiLut(frame, true);
    }

    /**
     * Build voi lut and pixels in frame.
     *
     * @param frame		Image presentation state.
     * @param useMaxMin	Use maximum and minimum pixel value.
     *
     * @return True, if frame is valid.
     */
    public static boolean applyVoiLut(ImageFrame frame, boolean useMaxMin) {
        if (frame.isValid()) {
            if (frame.hasVoiLut()) {
                // With a VOI LUT, the buffer is sized to the LUT's table length. The current
                // buffer goes into ensureBuffer, and its return value becomes the frame's buffer.
                frame.setVoiBuffer(WindowLut.ensureBuffer(ImageFrame.BUFFER_TYPE, frame.getFrameInfo(), frame.getVoiBuffer(), frame.getVoiLut().table.length));
                frame.setPixels(
                    WindowLut.buildBytePixels(
                        frame.getVoiLut(),
                        frame.getSourcePixels(),
                        frame.getVoiBuffer(),
                        frame.getFrameInfo(),

                        frame.getPresentationLut(),
                        frame.getPaddingValue(),
                        frame.getPhotometric(),
                        frame.getRescale(),

                        frame.getModalityLut()
                    )
                );
            } else {
                // Both window edges come from frame.getWindow() as doubles and are truncated
                // separately when the buffer length is computed.
                double maxValue = WindowLut.windowUpperBound(frame.getWindow());
                double minValue = WindowLut.windowLowerBound(frame.getWindow());

                // The buffer spans the window's integer range inclusively; bounds 0.0 and 255.9
                // truncate to 0 and 255, which gives 256 entries.
                frame.setVoiBuffer(WindowLut.ensureBuffer(ImageFrame.BUFFER_TYPE, frame.getFrameInfo(), frame.getVoiBuffer(), (int)maxValue-(int)minValue+1));

                // When useMaxMin is false, Integer.MAX_VALUE is passed for both limits instead of
                // the frame's own maximum and minimum pixel values.
                int maximumPixelValue = useMaxMin ? frame.getMaxPixelValue() : Integer.MAX_VALUE;
                int minimumPixelValue = useMaxMin ? frame.getMinPixelValue() : Integer.MAX_VALUE;

                frame.setPixels(WindowLut.mapBytes(
                    frame.getSourcePixels(),
                    frame.getVoiBuffer(),
                    frame.getFrameInfo(),

                    frame.getWindow().getWidth(),
                    frame.getWindow().getCenter(),

                    frame.getPaddingValue(),
                    frame.getPhotometric(),
                    frame.getRescale(),

                    frame.getModalityLut(),

                    frame.getVoiLut(),
                    frame.getBitsStored(),
                    maximumPixelValue,
                    minimumPixelValue));

            }
            return true;
        } else return false;
    }

    /**
     * Build pixels using presentation lut.
     *
     * @param frame Image presentation state.
     *
     * @return True, if frame is valid.
     *
     */
    public static boolean applyPresentationLut(ImageFrame frame)
    {
        return applyPresentationLut(frame, true);
    }

    /**
     * Build pixels in frame using presentation lut.
     *
     * @param frame		Image presentation state.
     * @param useMaxMin	Use maximum and minimum pixel value.
     *
     * @return True, if frame is valid.
     */
    public static boolean applyPresentationLut(ImageFrame frame, boolean useMaxMin) {
        if (frame.isValid()) {
            if (frame.hasVoiLut()) {
                // This branch reads the VOI pixels and the VOI buffer as they stand. Unlike
                // applyVoiLut, it does not size or allocate that buffer.
                frame.setPixels(WindowLut.buildShortPixels(frame.getVoiLut(),
                                                   frame.getVoiPixels(),
                                                   frame.getVoiBuffer(),
                                                   frame.getFrameInfo(),

                                                   frame.getPresentationLut(),
                                                   frame.getPaddingValue(),
                                                   frame.getPhotometric(),
                                                   frame.getRescale(),

                                                   frame.getModalityLut())
                );
            } else {
                double maxValue = WindowLut.windowUpperBound(frame.getWindow());
                double minValue = WindowLut.windowLowerBound(frame.getWindow());

                int maximumPixelValue = useMaxMin ? frame.getMaxPixelValue() : Integer.MAX_VALUE;
                int minimumPixelValue = useMaxMin ? frame.getMinPixelValue() : Integer.MAX_VALUE;

                // The window path passes null in place of a buffer and hands the window bounds,
                // width and center straight to mapShorts.
                frame.setPixels(WindowLut.mapShorts(
                    frame.getVoiPixels(),
                    null,
                    frame.getFrameInfo(),

                    minValue,
					maxValue,

					frame.getWindow().getWidth(),
					frame.getWindow().getCenter(),

					frame.getPresentationLut(),
					frame.getPaddingValue(),
					frame.getPhotometric(),
					frame.getRescale(),

					frame.getModalityLut(),

					frame.getVoiLut(),
					frame.getBitsStored(),
					maximumPixelValue,
					minimumPixelValue)
				);
            }
            return true;
        } else return false;

    }

    /**
     * Apply lut to percent gray value in frame.
     *
     * @param frame		Image presentation state.
     *
     * @return True, if frame is valid.
     */
    public static boolean applyWindowLevel(ImageFrame frame) {
        if (frame.isValid()) {
            double maxValue = WindowLut.windowUpperBound(frame.getWindow());
            double minValue = WindowLut.windowLowerBound(frame.getWindow());

            double center = frame.getWindow().getCenter();
            double width = frame.getWindow().getWidth();

            // Only the linear LUT is rebuilt, from center, width and window bounds, and the pixels
            // are left alone. The current LUT is passed in, and whatever buildLinearByteLut
            // returns replaces it.
            frame.setLinearLut(WindowLut.buildLinearByteLut(frame.getLinearLut(), center, width, minValue, maxValue, frame.getPhotometric()));
            return true;
        } else return false;

    }

}
