/*
 * Template contract for observer context: an observer type code, person and device identifying
 * attributes, and a flag reporting whether this is a device context.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface ObserverContext  extends DicomSRTemplateInterface 
{
	public void setObserverType(DicomCode observerType) throws InvalidDataException;
	public DicomCode getObserverType() throws InvalidDataException;
	public PersonObserverIdentifyingAttributes getPersonObserverAttributes();
	public DeviceObserverIdentifyingAttributes getDeviceObserverAttributes();
	public boolean isDeviceContext();

}
