/*
 * Keeps the per-image state that controls how stored pixel values are mapped to display values:
 * the pixel range, modality and presentation LUTs, the window or VOI LUT, the window shape,
 * inversion, padding values and the cached 8-bit, 16-bit and RGB lookup tables. The DicomObject
 * constructor reads all of this from the image module. Setters that change the mapping raise the
 * recalculate flag, and storing a freshly built table lowers it again. Renderers call
 * mustLut8Rebuild or mustLut16Rebuild to decide whether to rebuild. Changes to inversion, window,
 * window shape, VOI LUTs and the pseudo-color LUT are also broadcast to registered
 * PropertyChangeListeners.
 */
package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

public class DicomImagePixelStatus
{
    public static final String PROP_KEY_INVERTED = "inverted";
    public static final String PROP_KEY_WINDOWSHAPE = "windowShape";
    public static final String PROP_KEY_DICOMWINDOW = "dicomWindow";
    public static final String PROP_KEY_VOILUT = "voiLUT";
    public static final String PROP_KEY_VOILUTINTEGRATED = "voiLUTIntegrated";
    public static final String PROP_KEY_CALIBRATION = "calibration";
    public static final String PROP_KEY_PSEUDOCOLORLUT = "pseudoColorLUT";

    /**
     * A single static instance shared by every DicomImagePixelStatus.
     */
    public static Calibration calibration = new Calibration();

    public final static boolean useIntegratedVOILUT = true;
    
    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");
    
    public static boolean CREATE_RENDER_FAILURES4 = false;

    private boolean grayMonochrome1 = false;

    private boolean inverted = false;

    /**
     * Equal to the smallest stored pixel value; lut8 is indexed by the stored value minus this
     * offset.
     */
    private int pixelValueOffset;

    /**
     * Number of stored values in the full range, largest - smallest + 1; for example, -1024..3071
     * gives 4096.
     */
    private int pixelRangeDif;

    /**
     * The same count computed over the afterSmallest..beforeLargest bounds of the pixel range.
     */
    private int optPixelRangeDif;

    public boolean unsignedPixelData = false;

    public ModalityLUT modLut = null;

    /**
     * True whenever the cached tables no longer match the settings. It starts true so the first
     * rendering builds them.
     */
    private boolean recalculate = true;

    public PresentationLUTObject plut = null;

    /**
     * Placeholder window (-1, -1) until a real window or an integrated VOI LUT is set.
     */
    private DicomWindow dicomWindow = new DicomWindow(-1.0, -1.0);

    /**
     * Optional per-frame windows indexed by frame number; a null entry or a missing index falls
     * back to dicomWindow.
     */
    private DicomWindow[] frameDicomWindow = null;

    private DicomWindow dicomWindowCopy = null;

    private PseudoColorLUT pseudoColorLUT = null;

    private byte[] lut8;

    private short[] lut16;

    private byte[] lutRGB;

    private VOILUTObject currVoilut = null;

    private VOILUTObject currVoilutIntegrated = null;

    private byte[] gsdfLUT = null;

    private EventListenerList listenerList = null;

    private PixelRange pixelRange;

    public final static int METHOD_ABSOLUTE_WINDOW = 0;

    public final static int METHOD_RELATIVE_OFFSETWINDOW = 1;

    public final static int METHOD_ABSOLUTE_OFFSETWINDOW = 2;

    public final static int METHOD_PERCENTAL_WINDOW = 3;

    private int windowMethod = METHOD_ABSOLUTE_WINDOW;

    public final static int SHAPE_LINEAR = 0;

    public final static int SHAPE_SIGMOID = 1;

    public final static int SHAPE_LOGARITHMIC = 2;

    public final static int SHAPE_INVERSE_LOGARITHMIC = 3;

    private int windowShape;

    /**
     * Integer.MAX_VALUE means no padding value; existPixelPaddingValue tests for this sentinel.
     */
    private int pixelPaddingValue = Integer.MAX_VALUE;

    private int pixelPaddingRange = Integer.MAX_VALUE;

    public final static String SUV_METHOD_NONE = "NONE";

    public final static String SUV_METHOD_BW = "SUVBW";

    public final static String SUV_METHOD_BSA = "SUVBSA";

    public final static String SUV_METHOD_LBM = "SUVLBM";

    public final static String SUV_METHOD_PHILIPS = "SUVPHILIPS";

    private String suvCalculationType = SUV_METHOD_NONE;

    private String modalityType = "CT";

    public DicomImagePixelStatus()
    {
        this.inverted = false;
        this.unsignedPixelData = false;
    }

    public DicomImagePixelStatus(final DicomObject dicomObject)
    {
        // Only explicit inversion is tracked here; MONOCHROME1 is recorded separately and combined
        // with it in isDisplayInverted.
        this();

        final ImageModule imageModule = dicomObject.getImageModule();

        if (imageModule.isMonochrome1())
        {
            this.setGrayMonochrome1(true);
        }

        if (imageModule.presentationLUTShapeExists())
        {
            if (null != imageModule.getPresentationLUTShape())
            {
                // INVERSE is honoured only for non-MONOCHROME1 images, because MONOCHROME1 already
                // displays inverted through grayMonochrome1.
                setInverted(!imageModule.isMonochrome1() && imageModule.getPresentationLUTShape().equals("INVERSE"));
            }
        }

        // Prefers the range found while parsing pixel data; otherwise it falls back to the
        // smallest and largest values from the image module.
        if (dicomObject.getDicomElementList().getParsedImageInformation() != null)
        {
            setPixelRange(dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange());
        }
        else
        {
            int smallestPixelValue = imageModule.getSmallestPixelValue();
            int largestPixelValue = imageModule.getLargestPixelValue();
            // -1/-1 means neither value is available. Color images then get 0..255, and grayscale
            // images get a range derived from Bits Stored.
            if (smallestPixelValue == -1 && largestPixelValue == -1)
            {
                if (imageModule.isColor())
                {
                    smallestPixelValue = 0;
                    largestPixelValue = 255;
                }
                else
                {
                    logger.warn("DicomImagePixelStatus() - no valid pixel range found (-1/-1))!");

                    boolean signed = dicomObject.getImageModule().isPixelRepresentationSigned();
                    Integer bitsStored = dicomObject.getImageModule().getBitsStored();
                    if (bitsStored != null)
                    {
                        // For example, 12 bits stored gives highest = 4096, so the range is
                        // -2048..2048 when signed and 0..4096 when unsigned. If Bits Stored is
                        // null, the -1/-1 range is kept.
                        int highest = (int) Math.pow(2, bitsStored);
                        if (signed)
                        {
                            smallestPixelValue = -highest/2;
                            largestPixelValue = highest/2;
                        }
                        else
                        {
                            smallestPixelValue = 0;
                            largestPixelValue = highest;
                        }
                    }
                    logger.warn("DicomImagePixelStatus() - pixel range is corrected to maximal range (" + smallestPixelValue + "/" + largestPixelValue + ")");
                }
            }
            // setPixelRange runs before setModalityLUT below, so unsignedPixelData already
            // reflects the range when the LUT is marked signed.
            setPixelRange(new PixelRange(smallestPixelValue, largestPixelValue));
        }

        this.modalityType = imageModule.getModality();

        // XA, RF, PT and color images get no modality LUT
        if (!"XA".equals(this.modalityType) && !"RF".equals(this.modalityType) && !"PT".equals(this.modalityType)
                && !imageModule.isColor())
        {
            setModalityLUT(imageModule.getModalityLUTObject());
        }

        windowShape = imageModule.isSigmoid() ? SHAPE_SIGMOID : SHAPE_LINEAR;

        try
        {
            if (imageModule.hasPixelPaddingValue())
            {
                this.pixelPaddingValue = imageModule.getPixelPaddingValue();
                // The padding range is read only when a padding value exists. If an
                // InvalidDataException is thrown, fields not yet assigned keep their
                // Integer.MAX_VALUE sentinels.
                if (imageModule.hasPixelPaddingRange())
                {
                    this.pixelPaddingRange = imageModule.getPixelPaddingRange();
                }
            }
        }
        catch (final InvalidDataException e)
        {
            logger.warn(e.getMessage());
        }
    }

    /**
     * Copies the display state of another instance. The LUT arrays are copied element by element
     * into new arrays, while the modality LUT, presentation LUT, VOI LUTs, pseudo-color LUT and
     * GSDF table are shared by reference. Listeners, per-frame windows, the stored window copy and
     * the SUV type are not copied, so they start at their defaults.
     */
    public DicomImagePixelStatus(final DicomImagePixelStatus value)
    {
        this.inverted = value.inverted;
        this.dicomWindow = value.dicomWindow.createCopy();
        this.grayMonochrome1 = value.grayMonochrome1;
        this.unsignedPixelData = value.unsignedPixelData;
        this.pseudoColorLUT = value.pseudoColorLUT;
        if (value.pixelRange != null) this.pixelRange = new PixelRange(value.pixelRange);
        this.pixelValueOffset = value.pixelValueOffset;
        this.pixelRangeDif = value.pixelRangeDif;
        this.optPixelRangeDif = value.optPixelRangeDif;
        this.gsdfLUT = value.gsdfLUT;
        this.windowMethod = value.windowMethod;

        if (value.lut16 != null)
        {
            this.lut16 = new short[value.lut16.length];
            for (int i = 0; i < value.lut16.length; i++)
            {
                this.lut16[i] = value.lut16[i];
            }
        }
        else
        {
            this.lut16 = null;
        }

        if (value.lut8 != null)
        {
            this.lut8 = new byte[value.lut8.length];
            for (int i = 0; i < value.lut8.length; i++)
            {
                this.lut8[i] = value.lut8[i];
            }
        }
        else
        {
            this.lut8 = null;
        }

        if (value.lutRGB != null)
        {
            this.lutRGB = new byte[value.lutRGB.length];
            for (int i = 0; i < value.lutRGB.length; i++)
            {
                this.lutRGB[i] = value.lutRGB[i];
            }
        }
        else
        {
            this.lutRGB = null;
        }

        this.modLut = value.modLut;
        this.plut = value.plut;
        this.currVoilut = value.currVoilut;
        this.currVoilutIntegrated = value.currVoilutIntegrated;
        this.windowShape = value.windowShape;
        this.pixelPaddingValue = value.pixelPaddingValue;
        this.pixelPaddingRange = value.pixelPaddingRange;
        this.modalityType = value.modalityType;

        // Forced to true even though the tables were copied, so the copy rebuilds them before use.
        this.recalculate = true;
    }

    public void destroy()
    {
    }


    public int getPixelRangeDif()
    {
        return this.pixelRangeDif;
    }

    public int getOptimizedPixelRangeDif()
    {
        return this.optPixelRangeDif;
    }

    public int getSmallestPixelValue()
    {
        return this.pixelRange.getSmallest();
    }

    public int getPixelValueOffset()
    {
        return this.pixelValueOffset;
    }

    public boolean isGrayMonochrome1()
    {
        return this.grayMonochrome1;
    }

    public void setGrayMonochrome1(final boolean grayMonochrome1)
    {
        this.grayMonochrome1 = grayMonochrome1;
    }

    public boolean isDisplayInverted()
    {
        // Acts as an exclusive or: MONOCHROME1 alone or explicit inversion alone inverts the
        // display, and both together cancel out.
        if ((this.grayMonochrome1 && !this.inverted) ||
                (!this.grayMonochrome1 && this.inverted))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public double getMinimumPixelValue()
    {
        return getMinMaxPixelValue(true, true);
    }

    public double getMaximumPixelValue()
    {
        return getMinMaxPixelValue(false, true);
    }

    /**
     * With range true, this uses the full stored range (offset to offset + dif - 1, i.e.
     * smallest..largest). With range false, and only if the pixel range requests optimisation, it
     * uses afterSmallest..beforeLargest. Both bounds are then mapped through the modality LUT when
     * one is present. Requires setPixelRange to have been called.
     */
    private double getMinMaxPixelValue(boolean min, boolean range)
    {
        int minValue, maxValue;
        if (!range && this.pixelRange.mustOptimised())
        {
            minValue = this.pixelRange.getAfterSmallest();
            maxValue = this.pixelRange.getBeforeLargest();
        }
        else
        {
            minValue = this.pixelValueOffset;
            maxValue = this.pixelRangeDif + this.pixelValueOffset - 1;
        }

        double minValueDouble = minValue;
        double maxValueDouble = maxValue;

        if (this.modLut != null)
        {
            minValueDouble = this.modLut.calcPixelValueDouble(minValue);
            maxValueDouble = this.modLut.calcPixelValueDouble(maxValue);

            // A modality LUT may map values in decreasing order, so the bounds are swapped to keep
            // min <= max.
            if (minValueDouble > maxValueDouble)
            {
                double t = minValueDouble;
                minValueDouble = maxValueDouble;
                maxValueDouble = t;
            }
        }
        return min ? minValueDouble : maxValueDouble;
    }

    private static DicomWindow createVOIWindow(VOILUTObject voi)
    {
        double min = voi.getMin();
        double max = voi.getMax();
        return new DicomWindow(LUTProcessor.getWindowCenterRange(min, max), LUTProcessor.getWindowWidthRange(min, max));
    }

    public DicomWindow getWindowRange()
    {
        double min = getMinimumPixelValue();
        double max = getMaximumPixelValue();
        DicomWindow window = new DicomWindow(LUTProcessor.getWindowCenterRange(min, max), LUTProcessor.getWindowWidthRange(min, max));
        // The flag marks this window as covering the whole value range rather than a user-chosen
        // window.
        window.setWindowRange(true);
        return window;
    }

    public DicomWindow getOptimalWindowRange()
    {
        double min = getMinMaxPixelValue(true, false);
        double max = getMinMaxPixelValue(false, false);
        DicomWindow window = new DicomWindow(LUTProcessor.getWindowCenterRange(min, max), LUTProcessor.getWindowWidthRange(min, max));
        window.setOptimalWindow(true);
        return window;
    }



    public boolean isUnsignedPixelData()
    {
        return this.unsignedPixelData;
    }

    /**
     * Without a modality LUT the stored value is returned unchanged.
     */
    public final int getPixelValueAfterModLut(int v)
    {
        if (this.modLut != null)
        {
            return this.modLut.calcPixelValue(v);
        }
        else
        {
            return v;
        }
    }

    public boolean isRecalculate()
    {
        return this.recalculate;
    }

    public void invert()
    {
        this.setInverted(!this.inverted);
    }

    public boolean isInverted()
    {
        return this.inverted;
    }

    public void setInverted(final boolean newInverted)
    {
        if (this.inverted != newInverted)
        {
            final boolean old = this.inverted;

            this.inverted = newInverted;

            // Any change in inversion invalidates the cached tables; the event fires only when the
            // value actually changes.
            this.recalculate = true;

            final PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_INVERTED, old, this.inverted);
            firePropertyChange(event);
        }
    }

    public ModalityLUT getModalityLUT()
    {
        return modLut;
    }

    public void setModalityLUT(final ModalityLUT modLut)
    {
        this.modLut = modLut;
        this.recalculate = true;

        // Marks the LUT signed when the current pixel range starts below zero. It never marks it
        // unsigned, so setPixelRange must run first for this to be right.
        if (!unsignedPixelData && modLut != null)
        {
            modLut.setSigned(true);
        }
    }

    public PresentationLUTObject getPresentationLUT()
    {
        return plut;
    }

    public void setPresentationLUT(final PresentationLUTObject plut)
    {
        this.plut = plut;
        this.recalculate = true;

        if (plut != null)
        {
            // A presentation LUT replaces the MONOCHROME1 inversion, so afterwards
            // isDisplayInverted depends only on inverted.
            this.setGrayMonochrome1(false);
        }
    }

    public void setLut8(final byte[] lut8)
    {
        this.lut8 = lut8;
        // Storing a freshly built table marks the cache current. Each of the three LUT setters
        // clears the shared flag, even though the other tables may still be stale.
        this.recalculate = false;
    }

    public void setLut16(final short[] lut16)
    {
        this.lut16 = lut16;
        this.recalculate = false;
    }

    public void setLutRGB(final byte[] lutRGB)
    {
        this.lutRGB = lutRGB;
        this.recalculate = false;
    }

    public byte[] getLut8()
    {
        return this.lut8;
    }

    public byte[] getGSDF()
    {
        return this.gsdfLUT;
    }

    public void setGSDF(byte [] gsdf)
    {
        this.gsdfLUT = gsdf;
    }
    
    public short[] getLut16()
    {
        return lut16;
    }

    public byte[] getLutRGB()
    {
        return lutRGB;
    }

    public String getModalityType()
    {
        return modalityType;
    }

    public VOILUTObject getVOILUT()
    {
        return this.currVoilut;
    }

    public VOILUTObject getVOILUTIntegrated()
    {
        return this.currVoilutIntegrated;
    }

    public void setVOILUT(final VOILUTObject voiLUT)
    {
        // Compares references, so setting the same VOI object again fires no event and does not
        // invalidate the tables.
        if (this.currVoilut != voiLUT)
        {
            final VOILUTObject old = this.currVoilut;
            this.currVoilut = voiLUT;

            this.recalculate = true;

            final PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_VOILUT, old, this.currVoilut);
            firePropertyChange(event);
        }
    }

    /**
     * Unlike setVOILUT, this always fires an event. It also drops any plain VOI LUT, and for a
     * non-null value it replaces the window with one derived from the LUT's min and max. Passing
     * null keeps the current window.
     */
    public void setVOILUTIntegrated(final VOILUTObject currVoilutIntegrated)
    {
        final VOILUTObject old = this.currVoilutIntegrated;

        this.currVoilutIntegrated = currVoilutIntegrated;

        this.recalculate = true;
        this.currVoilut = null;

        if (currVoilutIntegrated != null)
        {
            this.dicomWindow = createVOIWindow(currVoilutIntegrated);
        }

        final PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_VOILUTINTEGRATED, old, currVoilutIntegrated);
        firePropertyChange(event);
    }

    public double getWindowCenter()
    {
        return this.dicomWindow.getCenter();
    }

    public double getWindowWidth()
    {
        return this.dicomWindow.getWidth();
    }

    public DicomWindow getDicomWindow()
    {
        return this.dicomWindow;
    }

    public void setWindowRange()
    {
        setDicomWindow(getWindowRange());
    }

    public void setDicomWindow(final DicomWindow newDicomWindow)
    {
        // Also proceeds when the window is unchanged but a plain VOI LUT is active, because an
        // explicit window takes precedence over and clears that LUT. An integrated VOI LUT is left
        // in place.
        if ((!this.dicomWindow.equals(newDicomWindow)) || currVoilut != null)
        {
            this.currVoilut = null;

            final DicomWindow old = this.dicomWindow;

            this.dicomWindow = newDicomWindow;
            this.recalculate = true;

            PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_DICOMWINDOW, old, newDicomWindow);
            firePropertyChange(event);
        }
    }

    public void setDicomWindowAndDeleteVOIIntegrated(final DicomWindow newDicomWindow)
    {
        this.currVoilutIntegrated = null;
        // Resetting to the placeholder first makes the equality check in setDicomWindow fail, so
        // the event fires, unless the new window equals (-1, -1). The event's old value is this
        // placeholder, not the previous window.
        this.dicomWindow = new DicomWindow(-1.0, -1.0);
        this.setDicomWindow(newDicomWindow);
    }

    public DicomWindow getDicomWindow(int frame)
    {
        if (frameDicomWindow != null && frameDicomWindow.length > frame && frameDicomWindow[frame] != null)
        {
            return frameDicomWindow[frame];
        }
        else
        {
            return dicomWindow;
        }
    }

    /**
     * Grows the array to frame + 1 and keeps existing entries. This fires no event and does not
     * touch recalculate. frame must not be negative.
     */
    public void setDicomWindow(int frame, DicomWindow newDicomWindow)
    {
        if (frameDicomWindow == null)
        {
            frameDicomWindow = new DicomWindow[frame+1];
            frameDicomWindow[frame] = newDicomWindow;
        }
        else
        {
            if (frameDicomWindow.length <= frame)
            {
                DicomWindow[] temp = new DicomWindow[frame+1];
                for(int i=0; i<frameDicomWindow.length; i++)
                    temp[i] = frameDicomWindow[i];
                frameDicomWindow = temp;
            }
            frameDicomWindow[frame] = newDicomWindow;
        }
    }

    /**
     * v is a stored pixel value. The index is taken relative to the range start, e.g. offset -1024
     * and v=0 give index 1024. Returns -1 when there is no lut8 or the index lies outside it.
     * The mask yields 0..255.
     */
    public final int getLutValue(final int v)
    {
        final int pixel = v - this.pixelValueOffset;

        if (this.lut8 != null && pixel >= 0 && this.lut8.length > pixel)
        {
            return this.lut8[pixel] & 0xFF;
        }
        else
        {
            return -1;
        }
    }

    public void resetWindowCenter()
    {
        // Invalidates the current window object in place, so anyone holding it from getDicomWindow
        // sees the change. No property event is fired.
        this.dicomWindow.setInvalid();
        this.resetLUTs();
        this.currVoilut = null;
        this.currVoilutIntegrated = null;
    }

    public void resetLUTs()
    {
        this.lut8 = null;
        this.lut16 = null;
        this.lutRGB = null;
        this.recalculate = true;
    }

    public boolean voilutIsActive()
    {
        return this.currVoilut != null;
    }

    public boolean containsAnyVOILUTIsActive()
    {
        return voilutIsActive() || voilutIntegratedIsActive();
    }

    public boolean voilutIntegratedIsActive()
    {
        return this.currVoilutIntegrated != null;
    }

    public boolean mustLut8Rebuild()
    {
        // A missing lut8 forces a rebuild only when no plain VOI LUT is active; otherwise the
        // recalculate flag decides.
        if (this.lut8 == null && !voilutIsActive())
        {
            return true;
        }

        return isRecalculate();
    }

    public boolean mustLut16Rebuild()
    {
        if (this.lut16 == null && !voilutIsActive())
        {
            return true;
        }

        return isRecalculate();
    }


    public synchronized void addPropertyChangeListener(final PropertyChangeListener l)
    {
        if (listenerList == null)
        {
            listenerList = new EventListenerList();
        }
        listenerList.add(PropertyChangeListener.class, l);
    }

    public synchronized void removePropertyChangeListener(final PropertyChangeListener l)
    {
        if (listenerList == null)
        {
            return;
        }
        listenerList.remove(PropertyChangeListener.class, l);
    }

    public void firePropertyChange(final PropertyChangeEvent event)
    {
        if (listenerList == null)
        {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // Walks the listener pairs backwards, so the most recently registered listener is notified
        // first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == PropertyChangeListener.class) 
            {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
            }
        }
    }

    public void calibrationIsModified()
    {
        // Only raises the flag; the next mustLut8Rebuild or mustLut16Rebuild then returns true.
        this.recalculate = true;
    }




    public PixelRange getPixelRange()
    {
        return pixelRange;
    }

    /**
     * Maps all four bounds of the stored range through the modality LUT. If the LUT reverses
     * order, the roles swap: for example, if 0 maps to 100 and 4095 maps to -3995, the new
     * smallest is -3995 and the new afterSmallest comes from the mapped beforeLargest.
     */
    public PixelRange createOriginalPixelRange()
    {

        int newSmallest = getPixelValueAfterModLut(pixelRange.getSmallest());
        int newGreatest = getPixelValueAfterModLut(pixelRange.getLargest());

        PixelRange pr = null;

        if (newSmallest > newGreatest)
        {
            pr = new PixelRange(getPixelValueAfterModLut(pixelRange.getLargest()), getPixelValueAfterModLut(pixelRange.getBeforeLargest()), getPixelValueAfterModLut(pixelRange.getSmallest()), getPixelValueAfterModLut(pixelRange.getAfterSmallest()));
        }
        else
        {
            pr = new PixelRange(getPixelValueAfterModLut(pixelRange.getSmallest()), getPixelValueAfterModLut(pixelRange.getAfterSmallest()), getPixelValueAfterModLut(pixelRange.getLargest()), getPixelValueAfterModLut(pixelRange.getBeforeLargest()));
        }
        return pr;
    }

    /**
     * Derives the offset, both differences and the signedness from the range; for example,
     * -1024..3071 gives offset -1024, pixelRangeDif 4096 and signed data. pixelRange must not be
     * null. Changing the range does not set recalculate.
     */
    public void setPixelRange(PixelRange pixelRange)
    {
        this.pixelRange = pixelRange;

        this.pixelRangeDif = pixelRange.getLargest() - pixelRange.getSmallest() + 1;

        this.optPixelRangeDif = pixelRange.getBeforeLargest() - pixelRange.getAfterSmallest() + 1;

        this.pixelValueOffset = pixelRange.getSmallest();

        if (pixelRange.getSmallest() < 0)
        {
            this.unsignedPixelData = false;
        }
        else
        {
            this.unsignedPixelData = true;
        }

    }

    public void setWindowShape(final int newWindowShape)
    {
        if (this.windowShape != newWindowShape)
        {
            final int oldWindowShape = this.windowShape;

            this.windowShape = newWindowShape;
            this.recalculate = true;

            final PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_WINDOWSHAPE, oldWindowShape, this.windowShape);
            firePropertyChange(event);
        }

    }

    public int getWindowShape()
    {
        return this.windowShape;
    }

    public int getPixelPaddingValue()
    {
        return pixelPaddingValue;
    }

    public void setPixelPaddingValue(final int pixelPaddingValue)
    {
        this.pixelPaddingValue = pixelPaddingValue;
    }

    public boolean existPixelPaddingValue()
    {
        return pixelPaddingValue != Integer.MAX_VALUE;
    }

    public int getPixelPaddingRange()
    {
        return pixelPaddingRange;
    }

    public void setPixelPaddingRange(final int pixelPaddingRange)
    {
        this.pixelPaddingRange = pixelPaddingRange;
    }

    public PseudoColorLUT getPseudoColorLUT()
    {
        return this.pseudoColorLUT;
    }

    public void setPseudoColorLUT(final PseudoColorLUT pseudoColorLUT)
    {
        // Fires only when the reference changes. Unlike the other mapping setters, it does not set
        // recalculate.
        if (this.pseudoColorLUT != pseudoColorLUT)
        {
            final PseudoColorLUT old = this.pseudoColorLUT;

            this.pseudoColorLUT = pseudoColorLUT;


            final PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_KEY_PSEUDOCOLORLUT, old, pseudoColorLUT);
            firePropertyChange(event);
        }
    }

    public int getWindowMethod()
    {
        return windowMethod;
    }

    public void setWindowMethod(int windowMethod)
    {
        this.windowMethod = windowMethod;
    }

    public void storeDicomWindowCopy()
    {
        // Stores a snapshot copy, so later edits to the active window do not alter it.
        this.dicomWindowCopy = new DicomWindow (dicomWindow);
    }

    public void restoreDicomWindowCopy()
    {
        if (this.dicomWindowCopy != null)
        {
            // Restores the stored object itself without copying, firing an event or setting
            // recalculate, so repeated restores hand out the same instance.
            this.dicomWindow = this.dicomWindowCopy;
        }
    }

    public String getSuvCalculationType()
    {
        return suvCalculationType;
    }

    public void setSuvCalculationType(String suvCalculationType)
    {
        this.suvCalculationType = suvCalculationType;
    }
}
