/*
 * Callback contract with a single argument-free method, newStudy, for implementors to fill in.
 */
package com.fenvonor.dicommail.dv.store;

public interface StudyListener
{

  void newStudy();
}
