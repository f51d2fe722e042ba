package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.Waveform;

/**
 * data model for storing waveform metadata for configuration
 *
 */
public class WaveformConfig implements TraceSettings, Waveform
{
	private String[] leadNames = null;
	private int leadCount;
	private float offsetX;
	private float offsetY;
	private float width;
	private float height;
	private float spacing;
	private float minValue;
	private float maxValue;
	private float gain;
	private float baseline;
	
	private String name;
	private String key;
	private boolean inverted = false;
	private short[] samples = null;
	private boolean visible = true;
	private CurveStyle metadata = null;

	/**
	 * Constructor
	 * @param state the channel state that receives the default line style of this trace
	 * @param name the name for this trace
	 * @param key the key of this trace
	 * @param names the names of the individual channels represented in an ordered array
	 * @param baseX the base x-position of the waveform
	 * @param baseY the base y-position of the waveform
	 * @param widthX the width of the waveform
	 * @param heightY the range of y-values
	 * @param mss the minimum scale step
	 * @param minValue the minimum y-value
	 * @param maxValue the maximum y-value
	 * @param viewLen the viewable length of the store
	 * @param windowLenInMs the length of the window within the waveform
	 * @param dataSet the dataset
	 * @param inverted <code>true</code> if the waveform is to be inverted, otherwise <code>false</code>
	 */
	public WaveformConfig(ChannelState state, String name, String key, String[] names, float baseX, float baseY, float widthX, float heightY, float mss, float minValue,
			float maxValue, float viewLen, float windowLenInMs, short[] dataSet, boolean inverted)
	{
		// Names are copied so later changes to the caller's array do not reach this trace; null
		// leaves leadNames null.
		if (names != null)
		{
			String[] copy = new String[names.length];
			System.arraycopy(names, 0, copy, 0, names.length);
			this.leadNames = copy;
		}
		this.name = name;
		this.key = key;
		// Fields are not paired with parameters by name: viewLen goes to gain (read by getMin),
		// baseX to offsetX (getMax), baseY to offsetY (getStep), mss to spacing (getGain) and
		// windowLenInMs to baseline (getRange). The copy constructor relies on the same pairing.
		this.gain = viewLen;
		this.offsetX = baseX;
		this.offsetY = baseY;
		this.width = widthX;
		this.height = heightY;
		this.spacing = mss;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.baseline = windowLenInMs;
		this.inverted = inverted;
		// leadCount starts as the number of samples, e.g. 5000 for a 5000-sample array, not the
		// number of names.
		this.leadCount = ((dataSet != null) ? dataSet.length : 0);
		
		// create a new CurveStyle for this trace
		metadata = new DefaultWaveformBuffers();
		
		// create a default SeriesColor object for this trace
		DefaultLineStyle options = new DefaultLineStyle();
		// state must not be null; each construction puts a new default line style under this
		// trace's key.
		state.getOptions().put(key, options);
		
		setSamples(dataSet);
	}

	/**
	 * Copy-constructor returns a clone of the configuration, to be used when deep-cloning of configuration is required
	 * 
	 * @param config the configuration to copy
	 */
	public WaveformConfig(TraceSettings config)
	{
		// A null source is rejected before any field is touched.
		if (config == null)
		{
			throw new IllegalArgumentException("Object to clone could not be null.");
		}
		this.name = config.getName();
		this.key = config.getTitle();
		// The source's getters are used, so any copying they do also applies here.
		this.leadNames = config.getLabels();
		this.gain = config.getMin();
		this.offsetX = config.getMax();
		this.offsetY = config.getStep();
		this.width = config.getScale();
		this.height = config.getOffset();
		this.spacing = config.getGain();
		this.minValue = config.getThreshold();
		this.maxValue = config.getLevel();
		this.baseline = config.getRange();
		this.samples = config.getSamples();
		this.inverted = config.isEnabled();
		this.leadCount = config.getCount();
		// The source must carry a non-null curve, which is cloned so the two configurations do not
		// share it.
		this.metadata = config.getCurve().clone();
		this.visible = config.isVisible();
	}
	
	public WaveformConfig()
	{
	}

	/**
	 * Retrieves a copy of the names of the individual channels
	 * 
	 * @return a copy of the channel names, or <code>null</code> if none are set
	 */
	@Override
	public String[] getLabels()
	{
		// Returns a fresh copy on every call, so callers cannot change the stored names.
		if (leadNames != null)
		{
			String[] copy = new String[leadNames.length];
			System.arraycopy(leadNames, 0, copy, 0, leadNames.length);
			return copy;
		}
		return null;
	}

    /**
     * Retrieves the name of this trace
     * 
     * @return the name of this trace
     */
    public String getName()
    {
        return name;
    }

	/**
	 * Retrieves the key of this trace
	 * 
	 * @return the key of this trace
	 */
	public String getTitle()
	{
		return key;
	}

	/**
	 * Mutator to set the name of this trace
	 * 
	 * @param name the name of this trace
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Mutator to set the key of this trace
	 * 
	 * @param key the key of this trace
	 */
	public void setTitle(String key)
	{
		this.key = key;
	}

	/**
	 * Retrieves the number of leads contained in the waveform
	 * 
	 * @return the number of leads contained in the waveform
	 */
	public int getCount()
	{
		return this.leadCount;
	}

	/**
	 * Retrieves the viewable length of the store
	 * 
	 * @return the viewable length of the store
	 */
	public float getMin()
	{
		return this.gain;
	}

	/**
	 * Retrieves the base x-position of the waveform
	 * 
	 * @return the base x-position of the waveform
	 */
	public float getMax()
	{
		return this.offsetX;
	}

	/**
	 * Retrieves the base y-position of the waveform
	 * 
	 * @return the base y-position of the waveform
	 */
	public float getStep()
	{
		return this.offsetY;
	}

	/**
	 * Retrieves the actual width (x-range) for this waveform
	 * 
	 * @return the actual width (x-range) for this waveform
	 */
	public float getScale()
	{
		return this.width;
	}

	/**
	 * Retrieves the actual height (y-range) for this waveform
	 * 
	 * @return the actual height (y-range) for this waveform
	 */
	public float getOffset()
	{
		return this.height;
	}

	/**
	 * Retrieves the minimum scale step for this waveform
	 * 
	 * @return the minimum scale step for this waveform
	 */
	public float getGain()
	{
		return this.spacing;
	}

	/**
	 * Retrieves the minimum y-value
	 * 
	 * @return the minimum y-value
	 */
	public float getThreshold()
	{
		return this.minValue;
	}

	/**
	 * Retrieves the maximum y-value
	 * 
	 * @return the maximum y-value
	 */
	public float getLevel()
	{
		return this.maxValue;
	}

	@Override
	public float getRange()
	{
		return this.baseline;
	}

	/**
	 * isEnabled reports the inverted flag given to the constructor.
	 */
	@Override
	public boolean isEnabled()
	{
		return this.inverted;
	}

	/**
	 * Returns a fresh copy on every call, so edits by callers do not reach the stored samples.
	 */
	@Override
	public short[] getSamples()
	{
		if (samples != null)
		{
			short[] copy = new short[samples.length];
			System.arraycopy(samples, 0, copy, 0, samples.length);
			return copy;
		}
		return null;
	}

	@Override
	public CurveStyle getCurve()
	{
		return metadata;
	}

	/**
	 * names must not be null; unlike setSamples, a null argument raises NullPointerException
	 * instead of being ignored.
	 */
	@Override
	public void setLabels(String[] names)
	{
		String[] copy = new String[names.length];
		System.arraycopy(names, 0, copy, 0, names.length);
		this.leadNames = copy;
	}

	/**
	 * Mutator.  Sets the number of leads contained in the waveform
	 * 
	 * @param count the number of leads contained in the waveform
	 */
	public void setCount(int count)
	{
		this.leadCount = count;
	}

	/**
	 * Sets the viewable length of the store
	 * 
	 * @param microseconds the viewable length of the store
	 */
	public void setMin(float microseconds)
	{
		this.gain = microseconds;
	}

	/**
	 * Sets the base x-position of the waveform
	 * 
	 * @param microseconds the base x-position of the waveform
	 */
	public void setMax(float microseconds)
	{
		this.offsetX = microseconds;
	}

	/**
	 * Sets the base y-position of the waveform
	 * 
	 * @param key the base y-position of the waveform
	 */
	public void setStep(float key)
	{
		this.offsetY = key;
	}

	/**
	 * Sets the actual width (x-range) for this waveform
	 * 
	 * @param width the actual width (x-range) for this waveform
	 */
	public void setScale(float width)
	{
		this.width = width;
	}

	/**
	 * Sets the actual height (y-range) for this waveform
	 * 
	 * @param height the actual height (y-range) for this waveform
	 */
	public void setOffset(float height)
	{
		this.height = height;
	}

	/**
	 * Sets the minimum scale step for this waveform
	 * 
	 * @param step the minimum scale step for this waveform
	 */
	public void setGain(float step)
	{
		this.spacing = step;
	}

	/**
	 * Sets the minimum value
	 * 
	 * @param minValue the minimum value
	 */
	public void setThreshold(float minValue)
	{
		this.minValue = minValue;
	}

	/**
	 * Sets the maximum value
	 * 
	 * @param maxValue the maximum value
	 */
	public void setLevel(float maxValue)
	{
		this.maxValue = maxValue;
	}
	
	@Override
	public void setRange(float baseline)
	{
		this.baseline = baseline;
	}

	@Override
	public void setEnabled(boolean inverted)
	{
		this.inverted = inverted;
	}

	@Override
	public void setSamples(short[] samples)
	{
		// A null argument keeps the previous samples. leadCount is not updated to the new length.
		if (samples != null)
		{
			short[] copy = new short[samples.length];
			System.arraycopy(samples, 0, copy, 0, samples.length);
			this.samples = copy;
		}
	}

	@Override
	public void setCurve(CurveStyle metadata)
	{
		// The curve is stored by reference, not copied.
		this.metadata = metadata;
	}

	@Override
	public boolean isVisible()
	{
		return this.visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
