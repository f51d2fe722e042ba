package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Per-group display state: flags, speed, gain and calibration labels, a grid layout and a style
 * per lead name. It starts visible, with labels, title and scale shown and with grid and
 * calibration hidden.
 */
public class DisplaySettings implements ChannelState, Cloneable {

	private boolean			compressed		= false;
	private boolean			inverted			= false;
	private boolean			visible		= true;
	private ItemLabel 		speed			= null;
	private ItemLabel 		gain				= null;
	private ItemLabel 		calibration	= null;
	private boolean			showLabels		= true;
	private boolean			showGrid			= false;
	private boolean			showCalibration	= false;
	private GridLayout2            		layout = null;
	private boolean			showTitle		= true;
	private boolean			showScale		= true;
	
	private boolean highResolution;
	private int layoutType;

	private HashMap<String,ChannelStyle> leadsByName = new HashMap<String,ChannelStyle>();	

	// The channel state's own flags, spacings, code and series colours: none of them is one of the
	// values above. They start off, empty or null (the lead spacing is set in the constructor).
	private boolean selected;
	private boolean active;
	private boolean enabled;
	private boolean locked;
	private boolean hidden;
	private boolean readOnly;
	private boolean dirty;
	private boolean defaultState;
	private ItemLabel spacing;
	private ItemLabel altSpacing;
	private ItemLabel defaultSpacing;
	private int code;
	private HashMap<String, SeriesColor> options = new HashMap<String, SeriesColor>();
	// The group's view and filter switches (compact view, Cabrera order, 40 Hz filter, baseline,
	// calibration peak, scaling for all leads); they start off.
	private boolean compactView;
	private boolean cabreraView;
	private boolean filter40Hz;
	private boolean baseline;
	private boolean calibrationPeak;
	private boolean globalSettings;
	// Nothing sets it, so the stored lead order is used.
	private boolean defaultOrder;

    public DisplaySettings(boolean hi, int layoutType) {
		// default speed, gain and calibration labels

	    this.highResolution = hi;
	    this.layoutType = layoutType;
	
		ItemLabel speedLabel = new MeasureSettingImpl();
		ItemLabel gainLabel= new MeasureSettingImpl();
		ItemLabel calibrationLabel = new MeasureSettingImpl();
		
		// Default labels are speed 25 mm/s, gain 10 mm/mV and calibration 20 mm. Each label's text
		// is the string form of its value.
		speedLabel.setText(String.valueOf(25));
		speedLabel.setSpacing(25);
		speedLabel.setLabel("unit.MM_PER_SEC");
		
		gainLabel.setText(String.valueOf(10));
		gainLabel.setSpacing(10);
		gainLabel.setLabel("unit.MM_PER_MV");
		
		calibrationLabel.setText(String.valueOf(20));
		calibrationLabel.setSpacing(20);
		calibrationLabel.setLabel("unit.MM");

		this.setSpeed(speedLabel);
		this.setGain(gainLabel);
		this.setCalibration(calibrationLabel);
		// The spacing between leads starts at 20 mm, the lead spacing the other part's signal
		// display settings (WaveformSignalPresentationModel) start with.
		ItemLabel spacingLabel = new MeasureSettingImpl();
		spacingLabel.setText(String.valueOf(20));
		spacingLabel.setSpacing(20);
		spacingLabel.setLabel("unit.MM");
		this.setSpacing(spacingLabel);
		// The layout is built with this.highResolution, so that field must already be assigned
		// above.
		GridLayout2 model = new LeadLayout2();
		model.applyLayout(layoutType, null, this.highResolution);
		this.setLayout(model);
	}
    
    @Override
    public int getLayoutType() {
        return layoutType;
    }
	
	/**
	 * Returns whether the 'showTitle' is currently toggled as 'on' or 'off'.
	 * @return boolean
	 */
	@Override
	public boolean isShowTitle() {
		return showTitle;
	}
	
	/**
	 * Returns whether the 'showScale' is currently toggled as 'on' or 'off'.
	 * @return boolean
	 */
	@Override
	public boolean isShowScale() {
		return showScale;
	}
	
	/**
	 * Sets the 'showTitle' for the channel group.
	 */
	@Override
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
	
	/**
	 * Sets the 'showScale' for the channel group.
	 */
	@Override
	public void setShowScale(boolean showScale) {
		this.showScale = showScale;
	}
	
	@Override
	public GridLayout2 getLayout() {
		return layout;
	}
	
	@Override
	public void setLayout(GridLayout2 layout) {
		this.layout = layout;
	}
	
	/**
	 * Sets the 'showLabels' for the channel group.
	 * @param yes
	 */
	@Override
	public void setShowLabels(boolean yes) {
		this.showLabels = yes;
	}

	/**
	 * Sets the 'showGrid' for the channel group.
	 * @param yes
	 */
	@Override
	public void setShowGrid(boolean yes) {
		this.showGrid = yes;
	}

	/**
	 * Returns whether the 'showLabels' is currently toggled as 'on' or 'off'.
	 * @return boolean
	 */
	@Override
	public boolean isShowLabels() {
		return showLabels;
	}

	/**
	 * Returns whether the 'showGrid' is currently toggled as 'on' or 'off'.
	 * @return boolean
	 */
	@Override
	public boolean isShowGrid() {
		return showGrid;
	}

	/**
	 * Sets the 'showCalibration' for the channel group.
	 * @param yes
	 */
	@Override
	public void setShowCalibration(boolean yes) {
		this.showCalibration = yes;
	}

	/**
	 * Returns whether the 'showCalibration' is currently toggled as 'on' or 'off'.
	 * @return boolean
	 */
	@Override
	public boolean isShowCalibration() {
		return showCalibration;
	}

	@Override
	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	@Override
	public boolean isCompressed() {
		return this.compressed;
	}

	@Override
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	@Override
	public boolean isInverted() {
		return this.inverted;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public ItemLabel getSpeed() {
		return speed;
	}

	@Override
	public ItemLabel getGain() {
		return gain;
	}

	@Override
	public ItemLabel getCalibration() {
		return calibration;
	}

	@Override
	public void setSpeed(ItemLabel speed) {
		this.speed = speed;
	}

	@Override
	public void setSpeed(int speed ) {
		// Builds a new label instead of changing the current one, so an object holding the old
		// label keeps its old value. Text always equals the value, e.g. 50 gives "50" in mm/s.
		ItemLabel temp = new MeasureSettingImpl();
		temp.setText(String.valueOf(speed));
		temp.setSpacing(speed);
		temp.setLabel("unit.MM_PER_SEC");
		this.speed = temp;
	}
	
	@Override
	public void setGain(ItemLabel gain) {
		this.gain = gain;
	}

	@Override
	public void setCalibration(ItemLabel calibration) {
		this.calibration = calibration;
	}
	
	@Override
	public HashMap<String,ChannelStyle> getLeadsByName() {
		// Returns the live map. Changing it changes this object's equals and hashCode, which
		// matters while it is a key in a hash collection.
		return this.leadsByName;
	}
	
	@Override
	public void setLeadsByName(HashMap<String,ChannelStyle> leadsByName) {
		// Stores the given map itself without copying. Clone needs it non-null.
		this.leadsByName = leadsByName;
	}
	
	@Override
	public ChannelState clone() throws CloneNotSupportedException {
		// The new instance first builds its default labels and layout from highResolution and
		// layoutType, and the setters below then overwrite them with clones of this object's
		// values. Speed, gain, calibration, layout and every map value must be non-null, or this
		// throws NullPointerException.
		Object object = super.clone();			
		object = new DisplaySettings(this.highResolution, this.layoutType);
		((ChannelState)object).setCompressed(this.compressed);
		((ChannelState)object).setInverted(this.inverted);
		((ChannelState)object).setVisible(this.visible);
		((ChannelState)object).setSpeed((ItemLabel) this.speed.clone());
		((ChannelState)object).setGain((ItemLabel) this.gain.clone());
		((ChannelState)object).setCalibration((ItemLabel) this.calibration.clone());
		((ChannelState)object).setShowLabels(this.showLabels);
		((ChannelState)object).setShowGrid(this.showGrid);
		((ChannelState)object).setShowCalibration(this.showCalibration);
		((ChannelState)object).setLayout((GridLayout2) this.layout.clone());
		((ChannelState)object).setShowTitle(this.showTitle);
		((ChannelState)object).setShowScale(this.showScale);
		
		//clone HashMap
		HashMap<String, ChannelStyle> temp = new HashMap<String, ChannelStyle>();
		Iterator<String> iter = this.leadsByName.keySet().iterator();
		while ( iter.hasNext() ) {
			// Each style is cloned, so the copy's map shares no ChannelStyle with this one. The
			// String keys are reused as they are.
			String key = iter.next();
			temp.put(key,this.leadsByName.get(key).clone());
		}		
		((ChannelState)object).setLeadsByName(temp);
		DisplaySettings copy = (DisplaySettings) object;
		copy.selected = this.selected;
		copy.active = this.active;
		copy.enabled = this.enabled;
		copy.locked = this.locked;
		copy.hidden = this.hidden;
		copy.readOnly = this.readOnly;
		copy.dirty = this.dirty;
		copy.defaultState = this.defaultState;
		copy.spacing = (this.spacing == null) ? null : (ItemLabel) this.spacing.clone();
		copy.altSpacing = (this.altSpacing == null) ? null : (ItemLabel) this.altSpacing.clone();
		copy.defaultSpacing = (this.defaultSpacing == null) ? null : (ItemLabel) this.defaultSpacing.clone();
		copy.code = this.code;
		copy.options = new HashMap<String, SeriesColor>(this.options);
		copy.compactView = this.compactView;
		copy.cabreraView = this.cabreraView;
		copy.filter40Hz = this.filter40Hz;
		copy.baseline = this.baseline;
		copy.calibrationPeak = this.calibrationPeak;
		copy.globalSettings = this.globalSettings;
		copy.defaultOrder = this.defaultOrder;
		
		return ((ChannelState)object);
	}

	/**
	 * The channel state's settings are its lead layout (in the channel state's own version they are
	 * the lead-grid layout that configure fills), so they are this group's grid layout.
	 */
	@Override
	public GridLayout2 getSettings() {
		return getLayout();
	}

	@Override
	public void setSettings(GridLayout2 settings) {
		setLayout(settings);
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
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDefault() {
		return defaultState;
	}

	/**
	 * The spacing between leads; the speed and gain labels are kept apart from it.
	 */
	@Override
	public ItemLabel getSpacing() {
		return spacing;
	}

	@Override
	public void setSpacing(ItemLabel spacing) {
		this.spacing = spacing;
	}

	@Override
	public ItemLabel getAltSpacing() {
		return altSpacing;
	}

	@Override
	public void setAltSpacing(ItemLabel altSpacing) {
		this.altSpacing = altSpacing;
	}

	@Override
	public ItemLabel getDefaultSpacing() {
		return defaultSpacing;
	}

	@Override
	public void setDefaultSpacing(ItemLabel defaultSpacing) {
		this.defaultSpacing = defaultSpacing;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Series colours by name, kept apart from the trace styles of getLeadsByName.
	 */
	@Override
	public HashMap<String, SeriesColor> getOptions() {
		return options;
	}

	@Override
	public void setOptions(HashMap<String, SeriesColor> options) {
		this.options = options;
	}

	@Override
	public boolean isCompactView() {
		return compactView;
	}

	@Override
	public void setCompactView(boolean compactView) {
		this.compactView = compactView;
	}

	@Override
	public boolean isCabreraView() {
		return cabreraView;
	}

	@Override
	public void setCabreraView(boolean cabreraView) {
		this.cabreraView = cabreraView;
	}

	@Override
	public boolean isFilter40Hz() {
		return filter40Hz;
	}

	@Override
	public void setFortyHzFilterEnabled(boolean enabled) {
		this.filter40Hz = enabled;
	}

	@Override
	public boolean isBaseline() {
		return baseline;
	}

	@Override
	public void setBaselineVisible(boolean visible) {
		this.baseline = visible;
	}

	@Override
	public boolean isCalibrationPeak() {
		return calibrationPeak;
	}

	@Override
	public void setCalibrationPeakVisible(boolean visible) {
		this.calibrationPeak = visible;
	}

	@Override
	public boolean getGlobalSettings() {
		return globalSettings;
	}

	@Override
	public void setGlobalSettings(boolean globalSettings) {
		this.globalSettings = globalSettings;
	}

	@Override
	public boolean isDefaultOrder() {
		return defaultOrder;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// 1231 and 1237 are the values Boolean.hashCode gives for true and false. This must
		// combine the same fields that equals compares.
		result = prime * result + ((showTitle == true) ? 1231 : 1237);
		result = prime * result + ((showGrid == true) ? 1231 : 1237);
		result = prime * result + ((showLabels == true) ? 1231 : 1237);
		
		// non primitive types
		result = prime * result + ((gain == null) ? 0 : gain.hashCode());
		result = prime * result
				+ ((layout == null) ? 0 : layout.hashCode());
		result = prime * result
				+ ((speed == null) ? 0 : speed.hashCode());
		result = prime * result
				+ ((calibration == null) ? 0 : calibration.hashCode());

		// primitive types
		result = prime * result + ((inverted == true) ? 1231 : 1237);
		result = prime * result + ((visible == true) ? 1231 : 1237);
		result = prime * result + ((showScale == true) ? 1231 : 1237);
		result = prime * result + ((compressed == true) ? 1231 : 1237);
		result = prime * result + ((highResolution == true) ? 1231 : 1237);
		result = prime * result + ((showCalibration == true) ? 1231 : 1237);
		result = prime * result + layoutType;
		
		// complex types
		result = prime * result + ((leadsByName == null) ? 0 : leadsByName.hashCode());
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so subclasses never compare equal.
		if (getClass() != obj.getClass())
			return false;
		final DisplaySettings other = (DisplaySettings) obj;

		// processing [showTitle]
		if (showTitle != other.showTitle)
			return false;
		// processing [showGrid]
		if (showGrid != other.showGrid)
			return false;
		// processing [showLabels]
		if (showLabels != other.showLabels)
			return false;

		// processing [gain]
		if (gain == null) {
			if (other.gain != null)
				return false;
		} else if (!gain.equals(other.gain))
			return false;
		// processing [layout]
		if (layout == null) {
			if (other.layout != null)
				return false;
		} else if (!layout.equals(other.layout))
			return false;
		// processing [speed]
		if (speed == null) {
			if (other.speed != null)
				return false;
		} else if (!speed.equals(other.speed))
			return false;
		// processing [calibration]
		if (calibration == null) {
			if (other.calibration != null)
				return false;
		} else if (!calibration.equals(other.calibration))
			return false;
		
		// processing [inverted]
		if (inverted != other.inverted)
			return false;
		// processing [visible]
		if (visible != other.visible)
			return false;
		// processing [showScale]
		if (showScale != other.showScale)
			return false;
		// processing [compressed]
		if (compressed != other.compressed)
			return false;
		// processing [highResolution]
		if (highResolution != other.highResolution)
			return false;
		// processing [showCalibration]
		if (showCalibration != other.showCalibration)
			return false;
		// processing [layoutType]
		if (layoutType != other.layoutType)
			return false;
		
		// processing [leadsByName]
		if (leadsByName == null) {
			if (other.leadsByName != null)
				return false;
		} else if (!leadsByName.equals(other.leadsByName))
			return false;
	
		return true;
	}
	

	
}
