package com.fenvonor.jiveX.general.data.job.volumeregistration;

/**
 * The interface for the volume registration service.
 */ 
public interface VolumeRegistrationJobConst {
  
  /** The service name. */
  String SERVICENAME = "Volume Registration Job Manager";
}
