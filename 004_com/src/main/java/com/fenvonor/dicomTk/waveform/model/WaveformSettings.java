/*
 * Holds display state for a waveform behind the ChannelState accessors: on/off flags, three
 * LeadSpacing values, a lead layout and a map of SeriesColor entries keyed by string. The
 * constructor sets the spacings to 25 unit.MM_PER_SEC, 10 unit.MM_PER_MV and 20 unit.MM, and
 * configures a LeadLayout from the lead count and the extended flag. Many setters and getters of
 * the same name stem reach different fields, so check which field an accessor uses before changing
 * it. clone rebuilds the object through the constructor and the setters, cloning each spacing, the
 * layout and every map value.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;
import java.util.Iterator;

import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

/**
 * Maintains and provides various display state information required to display a waveform.
 * 
 * <br>
 * NOTE: When adding more state information make sure that cloning of a waveform will not be broken!
 * 
 */
public class WaveformSettings implements ChannelState, com.fenvonor.dicomTk.waveform.Waveform, Cloneable, WaveformResourceKeys {


   /**
    * Written by setHidden and read back by isReadOnly.
    */
   private boolean                showLabels    = false;
   /**
    * Written by setReadOnly and read back by isDirty.
    */
   private boolean                showGrid      = false;
   /**
    * Written by setDirty and read back by isDefault; starts as true.
    */
   private boolean                showHeader       = true;

   /**
    * Read and written through getSpacing and setSpacing, and also replaced by setCode. gain pairs
    * with the alt spacing accessors and amplitudeScale with the default spacing accessors. The
    * constructor replaces all three null starting values.
    */
   private LeadSpacing            paperSpeed    = null;
   private LeadSpacing            gain          = null;
   private LeadSpacing            amplitudeScale         = null;

   /**
    * Written by setVisible and read back by isEnabled.
    */
   private boolean                showLeadNames      = true;
   private ChannelSettings       layout         = null;

   /**
    * showFilter pairs with setSelected and isSelected, and showCalibration pairs with setActive
    * and isActive.
    */
   private boolean                showFilter     = true;
   private boolean                showCalibration = true;

   /**
    * getOptions returns this map itself, so changes made through it alter this state; clone copies
    * it entry by entry.
    */
   private HashMap<String,SeriesColor> annotations = new HashMap<String, SeriesColor>();

   /**
    * Both values are fixed at construction and have no setter. clone passes them to the
    * constructor, and getCode returns the lead count.
    */
   private boolean                extendedLayout;
   private int                    numberOfLeads;
   /**
    * showPatient is written by setEnabled and read by isLocked; showTimeline is written by
    * setLocked and read by isHidden.
    */
   private boolean                showPatient       = false;
   private boolean                showTimeline        = false;

   /**
    * Constructor
    */
   public WaveformSettings(boolean extendedLayout, int numberOfLeads) {
      super();

      this.extendedLayout = extendedLayout;
      this.numberOfLeads = numberOfLeads;

      LeadSpacing seconds = new LeadSpacingModel();
      LeadSpacing millivolts = new LeadSpacingModel();
      LeadSpacing millimeters = new LeadSpacingModel();

      // set defaults
      seconds.setLabel(String.valueOf(25));
      seconds.setSpacing( 25 );
      seconds.setUnit( "unit.MM_PER_SEC");
      millivolts.setLabel(String.valueOf(10));
      millivolts.setSpacing( 10 );
      millivolts.setUnit( "unit.MM_PER_MV" );
      millimeters.setLabel(String.valueOf(20));
      millimeters.setSpacing( 20 );
      millimeters.setUnit( "unit.MM" );

      setSpacing(seconds);
      setAltSpacing(millivolts);
      setDefaultSpacing(millimeters);

      ChannelSettings layout = new LeadLayout();
      layout.configure( numberOfLeads, null, extendedLayout);
      this.setSettings( layout );
   }

   
   /**
    * The number of leads
    */
   @Override
   public int getCode() {
      return this.numberOfLeads;
   }
   

   @Override
   public boolean isSelected() {
      return this.showFilter;
   }


   @Override
   public boolean isActive() {
      return this.showCalibration;
   }


   @Override
   public void setSelected( boolean value ) {
      this.showFilter = value;
   }


   @Override
   public void setActive( boolean value ) {
      this.showCalibration = value;
   }


   @Override
   public ChannelSettings getSettings() {
      return this.layout;
   }


   @Override
   public void setSettings( ChannelSettings value ) {
      this.layout = value;
   }
   

   @Override
   public void setVisible(boolean selected) {
       this.showLeadNames = selected;

   }

   @Override
   public void setEnabled(boolean selected) {
       this.showPatient = selected;
   }

   @Override
   public boolean isEnabled() {
      return this.showLeadNames;
   }

   @Override
   public boolean isLocked() {
      return this.showPatient;
   }

   @Override
   public boolean isHidden() {
      return this.showTimeline;
   }

   @Override
   public void setLocked(boolean locked) {
       this.showTimeline = locked;
   }

   @Override
   public void setHidden(boolean hidden) {
       this.showLabels = hidden;
   }



   @Override
   public boolean isReadOnly() {
      return this.showLabels;
   }


   @Override
   public void setReadOnly(boolean readOnly) {
      this.showGrid = readOnly;
   }


   @Override
   public boolean isDirty() {
      return this.showGrid;
   }


   @Override
   public boolean isDefault() {
      return this.showHeader;
   }


   @Override
    public void setDirty(boolean dirty) {
      this.showHeader = dirty;
   }

   @Override
   public void setSpacing(LeadSpacing spacing) {
      this.paperSpeed = spacing;
   }


   /**
    * Set the paper speed spacing to the given value
    */
   @Override
   public void setCode(int code) {

      // Example: setCode(50) stores a new paper speed labelled "50" with spacing 50 and
      // unit.MM_PER_SEC, while getCode still returns the lead count.
      LeadSpacing seconds = new LeadSpacingModel();

      seconds.setLabel(String.valueOf(code));
      seconds.setSpacing( code );
      seconds.setUnit( "unit.MM_PER_SEC");

      this.paperSpeed = seconds;
   }

   @Override
   public void setAltSpacing(LeadSpacing spacing) {
      this.gain = spacing;
   }


   @Override
   public void setDefaultSpacing(LeadSpacing spacing) {
      this.amplitudeScale = spacing;
   }


   @Override
   public LeadSpacing getSpacing() {
      return this.paperSpeed;
   }


   @Override
   public LeadSpacing getAltSpacing() {
      return this.gain;
   }


   @Override
   public LeadSpacing getDefaultSpacing() {
      return this.amplitudeScale;
   }
   

   @Override
   public HashMap<String, SeriesColor> getOptions() {
      return this.annotations;
   }

   @Override
   public void setOptions(HashMap<String,SeriesColor> options) {
      this.annotations = options;
   }

   @Override
    public ChannelState clone() throws java.lang.CloneNotSupportedException {

      super.clone();
      // The constructor builds default spacings and a default layout, which the setters below then
      // replace, so this object's values win over those defaults.
      ChannelState broker = new  WaveformSettings( this.extendedLayout, this.numberOfLeads );
      broker.setHidden(this.showLabels);
      broker.setReadOnly(this.showGrid);
      broker.setDirty( this.showHeader );
      // The spacings and the layout are cloned rather than shared, so later changes to the copy do
      // not reach this object; each of them must be non-null at this point.
      broker.setSpacing( (LeadSpacing) this.paperSpeed.clone() );
      broker.setAltSpacing( (LeadSpacing) this.gain.clone() );
      broker.setDefaultSpacing( (LeadSpacing) this.amplitudeScale.clone() );
      broker.setVisible(this.showLeadNames);
      broker.setEnabled( this.showPatient );
      broker.setLocked(this.showTimeline);
      broker.setSettings( (ChannelSettings) this.layout.clone() );
      broker.setSelected( this.showFilter );
      broker.setActive( this.showCalibration );
      
      // Each SeriesColor value is cloned into a fresh map, while the string keys are shared.
      HashMap<String,SeriesColor> options = new HashMap<String,SeriesColor>();
      Iterator<String> keys = this.annotations.keySet().iterator();
      while (keys.hasNext()) {
          String key = keys.next();
          options.put(key, (SeriesColor) this.annotations.get(key).clone());
      }
      broker.setOptions(options);

      return broker;
   }
}
