package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Model of the channels of one multiplex group of an ECG waveform together with its measurements and display settings
 */
public class WaveformModel implements WaveformBlock, com.fenvonor.dicomTk.waveform.Waveform, WaveformResourceKeys, Cloneable {


    /**
     * Shared by all instances.
     */
    private static Logger      logger           = LoggerFactory.getInstance("jx.gui.waveform");

    private String             label            = "Rhythm";
    private String             originality       = "ORIGINAL";
    private int                multiplexGroup            = 0;

    /**
     * These defaults hold only for the no-argument constructor. The full constructor overwrites
     * them.
     */
    private int                numberOfChannels          = 12;

    private long               timeBase             = 0L;
    private float              samplingFrequency              = 1000.0F;
    /**
     * Neither constructor sets this, so it stays 0 until setEnd is called.
     */
    private float              amplitude;
    private ParameterEntry    sourceInfo             = null;
    
    private SampleStatistics  measurements    = null;


    private TraceSettings[]      channels         = null;

    private ChannelState  settings         = null;


   
    public WaveformModel() {

    }


    /**
     * Settings and measurements are assigned before load. Load hands the settings to each channel
     * and, without given measurements, fills these measurements from channel 0.
     */
    public WaveformModel(String label, int multiplexGroup, ParameterEntry source, String originality, int numberChannels, long timebase, float gain, EcgWaveformObject waveformObject, ChannelState settings) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {

      super();
      this.label = label;
      this.multiplexGroup = multiplexGroup;
      this.sourceInfo = source;
      this.originality = originality;
      
      this.numberOfChannels = numberChannels;
      this.samplingFrequency = gain;
      this.timeBase = timebase;
      
      // The measurements take the time base as their time offset.
      this.measurements    = new WaveformMeasurements(this.timeBase);
      this.settings        = settings;
      this.load( waveformObject , numberChannels, multiplexGroup );
      

    }

    /**
     * The name of the waveform (e.g. Lead labe/name)
     */
    @Override
    public String getName() {
        return this.label;
    }

    /**
     * The multiplex group of the waveform
     */
    @Override
    public int getCount() {
        return this.multiplexGroup;
    }

    /**
     * The originality of the waveform
     */
    @Override
    public String getDescription() {
        return this.originality;
    }

    /**
     * The number of channels this waveform has
     */
    @Override
    public int getType() {
        return this.numberOfChannels;
    }

    /**
     * The time base of the waveform
     */
    @Override
    public long getDuration() {
        return this.timeBase;
    }


    /**
     * The sampling frequency of the waveform
     */
    @Override
    public float getStart() {
        return this.samplingFrequency;
    }
    
    /**
     * The amplitude of the waveform
     */
    @Override
    public float getEnd() {
        return this.amplitude;
    }

    /**
     * The source information of the waveform
     */
    @Override
    public ParameterEntry getRange() {
        return this.sourceInfo;
    }


    /**
     * Return a single entry in the block
     */
    @Override
    public TraceSettings getEntry(int index) {
        // Returns the stored entry itself, not a copy. Throws when nothing is loaded or the index
        // is outside the channel array.
        return channels[index];
    }


    /**
     * Get a copy of the list of entries
     */
    @Override
    public TraceSettings[] getEntries() {
        // Returns null when no channels are loaded.
        return copyChannels(channels);
    }


    /**
     * Return the measurements of the waveform.
     */
    @Override
    public SampleStatistics getTiming() {
        return measurements;
    }

    @Override
    public void setName(String name) {
        this.label = name;
    }

    @Override
    public void setCount(int count) {
        this.multiplexGroup = count;
    }

    @Override
    public void setDescription(String description) {
        this.originality = description;

    }

    @Override
    public void setType(int type) {
        this.numberOfChannels = type;
    }

    @Override
    public void setDuration(long count) {
        this.timeBase = count;
    }

    @Override
    public void setStart(float index) {
        this.samplingFrequency = index;

    }

    @Override
    public void setEnd(float index) {
        this.amplitude = index;

    }

    @Override
    public void setRange(ParameterEntry value) {
        this.sourceInfo = value;

    }

    @Override
    public void setEntries(TraceSettings[] config) {
        // Stores copies, so later changes to the caller's array or entries do not reach this
        // model.
        this.channels = copyChannels(config);
    }




    /**
     * Loads the channels of the given multiplex group
     */
    @Override
    public void load(EcgWaveformObject recordingModel, int numberChannels, int groupIndex) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
        // Uses stride 0, no measurements, and 0 for both from and to.
        loadTimedRange(recordingModel, numberChannels, groupIndex, 0, null,  0, (long) 0);
    }

    /**
     * Loads the channels of the given multiplex group, starting at the channel given by stride
     */
    @Override
    public void loadWithStride(EcgWaveformObject recordingModel, int numberChannels, int groupIndex, int stride)
                throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
        loadTimedRange(recordingModel, numberChannels, groupIndex, stride, null, 0, (long) 0);
    }

    /**
     * Loads the channels of the given multiplex group and uses the given measurements, if any
     */
    @Override
    public void loadTimed(EcgWaveformObject recordingModel, int numberChannels, int groupIndex,  int stride, SampleStatistics measurements) throws SopClassUidNotSupportedException,
                                                                                                                                             InvalidDataException, UnavailableException {
        loadTimedRange(recordingModel, numberChannels, groupIndex, stride, measurements, 0, (long) 0);
    }


    /**
     * Loads the channels of the given multiplex group with the samples between from and to. Without given
     * measurements the current ones are filled from the first channel.
     */
    @Override
    public void loadTimedRange(EcgWaveformObject recordingModel, int numberChannels, int groupIndex,
                 int stride, SampleStatistics measurements,  long from, long to) throws SopClassUidNotSupportedException, InvalidDataException,
                UnavailableException {


        // A non-ECG object is rejected with its SOP class UID. An exception from isEcg itself is
        // rethrown unchanged.
        try {
            if (!recordingModel.isEcg()) {
                throw asSopClassException(new SopClassUidNotSupportedException(recordingModel.getSopClassUid()));
            }
        } catch (SopClassUidNotSupportedException e) {
            throw asSopClassException(e);
        }

        // load waveform structure
        channels = new TraceSettings[numberChannels];
        int num = 0;

        for (int index = 0; index < numberChannels; index++) {
            // Entry index reads source channel index + stride. Example: stride 3 with 3 channels
            // reads source channels 3, 4 and 5 into entries 0, 1 and 2.
            num = index + stride;
            String meaning = recordingModel.getChannelSourceMeaning(groupIndex, num);
            String source = recordingModel.getChannelSourceValue(groupIndex, num);

            channels[index] = new WaveformConfig( this.settings, meaning, source,
                    recordingModel.getChannelSensitivityUnits(groupIndex, num),
                    recordingModel.getHighFilterFrequency(groupIndex, num), 
                    recordingModel.getLowFilterFrequency(groupIndex, num),
                    recordingModel.getNotchFilterFrequency(groupIndex, num), 
                    recordingModel.getChannelSensitivity(groupIndex, num),
                    recordingModel.getChannelSensitivityCorrectionFactor(groupIndex, num),
                    recordingModel.getChannelBaseline(groupIndex, num), 
                    recordingModel.getTimeSkew(groupIndex, num),
                    recordingModel.getSampleSkew(groupIndex, num), 
                    recordingModel.getChannelOffset(groupIndex, num),
                    recordingModel.getSampleRange(groupIndex, num, from, to), false );
        }

        // Replaces channels by copies of the entries just built.
        setEntries(channels);

        // Without given measurements, channel 0's low, high and notch filter frequencies go into
        // start, end and count of the current measurements. When none exist yet, as after the
        // no-argument constructor, they are created with the time base as their time offset.
        if (measurements == null) {
            if (this.measurements == null) {
                this.measurements = new WaveformMeasurements(this.timeBase);
            }
            this.measurements.setStart(recordingModel.getLowFilterFrequency(groupIndex, 0));
            this.measurements.setEnd(recordingModel.getHighFilterFrequency(groupIndex, 0));
            this.measurements.setCount(recordingModel.getNotchFilterFrequency(groupIndex, 0));

        } else {
            // The given measurements are kept by reference, not copied.
            this.measurements = measurements;
        }
    }


    @Override
    public void setTiming(SampleStatistics model) {
        this.measurements = model;
    }


    @Override
    public void setState(ChannelState settings) {
        this.settings = settings;
    }

    /**
     * Get display settings for the waveform
     */
    public ChannelState getSettings() {
        return this.settings;
    }
    
    



    /**
     * Returns a copy of each entry of the given channels, or <code>null</code> if none are given
     */
    private TraceSettings[] copyChannels(TraceSettings[] source) {
        // Every entry is copied with the WaveformConfig copy constructor, whatever its own type.
        if (source == null)
            return null;
        TraceSettings[] target = new TraceSettings[source.length];

        for (int i = 0; i < target.length; i++) {
            target[i] = new WaveformConfig( source[i] );
        }
        return target;
    }

    /** See: {@link java.lang.Object#clone()} */
    @Override
    public Object clone() {
       try {
           // The result is discarded; the copy is built field by field instead.
           super.clone();

           WaveformBlock waveform = new WaveformModel();
           waveform.setName( this.label);
           waveform.setCount( this.multiplexGroup );
           waveform.setDescription( this.originality );
           waveform.setType( this.numberOfChannels );
           waveform.setDuration( this.timeBase );
           waveform.setStart( this.samplingFrequency );
           waveform.setEnd( this.amplitude );
           // Source info, measurements, settings and channels are copied rather than shared. Each
           // of the first three must be non-null.
           waveform.setRange( (ParameterEntry)this.sourceInfo.clone() );
           waveform.setTiming((SampleStatistics) this.measurements.clone());
           waveform.setState( this.settings.clone() );
           TraceSettings[] config = copyChannels( this.channels );
           waveform.setEntries( config );
           
           return waveform;
           
       } catch (CloneNotSupportedException cnsex) {
           // Null is returned only when a CloneNotSupportedException is caught, for example from
           // the settings clone.
           logger.error( "Cloning of data model class not supported.", cnsex );
       }
       return null;
    }



    // --------------------------------------------------------------------------------
    // Utility functionality for waveform model
    // --------------------------------------------------------------------------------

    /**
     * Returns the number of visible channels
     */
    @Override
    public int getFlags() {
       // Counts over the first numberOfChannels entries, so channels must be loaded with at least
       // that many.
       int count = 0;
       for (int i=0; i<this.numberOfChannels; i++) {
          TraceSettings entry = this.getEntry(i);
          if ( entry.isVisible() )
             count++;
       }
       return count;
    }


    /**
     * Returns its argument unchanged.
     */
    private static SopClassUidNotSupportedException asSopClassException(SopClassUidNotSupportedException value) {
        return value;
    }

}
