/*
 * Keeps the last toolbar selections keyed by command name: accept stores the state as the last
 * annotation, measurement or auxiliary measurement and ignores any other command.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

/**
 * Legacy variant of the ToolbarConfiguration. 
 * Gets the settings from the toolbar components.  
 */
public class LegacyToolbarConfig extends ToolbarConfig
  {

  protected LegacyToolbarConfig()
    {
    }

  @Override
  public void accept(Object aSource, Object aState)
    {
    // The source must be a String, and a null source makes the switch throw NullPointerException.
    switch((String) aSource)
      {
      case cmdAnnotations :
        setLastAnnotation((String) aState);
        break;
      case cmdMeasurements :
        setLastMeasurement((String) aState);
        break;
      case cmdMeasurementsAuxiliary :
        setLastMeasurementAuxiliary((String) aState);
        break;
      default :
        break;
      }
    }
  }
