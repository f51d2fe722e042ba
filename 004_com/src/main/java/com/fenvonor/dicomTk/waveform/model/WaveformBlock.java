/*
 * Declares a block of waveform traces: descriptive fields, timing values, a parameter range, an
 * array of TraceSettings, sample statistics and flags. The load methods fill the block from an
 * EcgWaveformObject and can fail with SopClassUidNotSupportedException or InvalidDataException, so
 * callers must handle both.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;

public interface WaveformBlock {

    public void setState(ChannelState layers);
    public String getName();
    public int getCount();
    public String getDescription();
    public int getType();
    public long getDuration();
    public float getStart();
    public float getEnd();
    public ParameterEntry getRange();
    public TraceSettings getEntry(int index);

    public TraceSettings[] getEntries();
    public SampleStatistics getTiming();


    // Changing values

    public void setName(String s);
    public void setCount(int c);
    public void setDescription(String s);
    public void setType(int c);
    public void setStart(float f);
    public void setDuration(long f);
    public void setEnd(float f);
    public void setRange(ParameterEntry r);
    public void setEntries(TraceSettings[] entries);

    /**
     * The four loaders differ in their inputs. The first takes a sample count and a sampling
     * frequency, and the second a start, count and stride. The third adds a timing object, and the
     * fourth adds two long bounds on top of that.
     */
    public void load(EcgWaveformObject presentation, int count, int samplingFrequency) throws SopClassUidNotSupportedException, InvalidDataException;
    public void loadWithStride(EcgWaveformObject presentation, int start, int count, int stride)  throws SopClassUidNotSupportedException, InvalidDataException;
    public void loadTimed(EcgWaveformObject presentation, int start, int count, int stride, SampleStatistics timing)  throws SopClassUidNotSupportedException, InvalidDataException;
    public void loadTimedRange(EcgWaveformObject presentation, int start, int count, int stride, SampleStatistics timing, long start2, long end) throws SopClassUidNotSupportedException, InvalidDataException ;

    public void setTiming(SampleStatistics timing);

    public int getFlags();

    public Object clone();


}
