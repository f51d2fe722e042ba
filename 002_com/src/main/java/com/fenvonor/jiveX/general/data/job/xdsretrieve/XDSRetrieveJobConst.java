package com.fenvonor.jiveX.general.data.job.xdsretrieve;

/**
 * XCF XDS retrieve imaging document service support.
 */ 
public interface XDSRetrieveJobConst {
  
  /** The service name. */
  String SERVICENAME = "XDSRetrieveJobManager";
}
