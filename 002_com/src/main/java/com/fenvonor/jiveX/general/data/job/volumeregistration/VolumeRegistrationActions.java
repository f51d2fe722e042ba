package com.fenvonor.jiveX.general.data.job.volumeregistration;

/**
 * The volume registration action interface. 
 */ 
public interface VolumeRegistrationActions {

  /**
   * Values for setAction in VolumeRegistrationJobAttribute, which stores and compares them as
   * plain strings.
   */
  public static final String DEFAULT = "DEFAULT"; 

  public static final String ON_DEMAND = "ON_DEMAND";
  
}
