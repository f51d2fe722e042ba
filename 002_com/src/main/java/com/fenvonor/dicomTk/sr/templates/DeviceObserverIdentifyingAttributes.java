package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

/**
 * Identifying attributes of a device observer, each stored as a string: UID, name, manufacturer,
 * model name, serial number and physical location. removeAllItems clears every one of these values
 * together, so a single one cannot be kept. It declares NoValidValueIndexException instead of
 * InvalidDataException.
 */
public interface DeviceObserverIdentifyingAttributes extends DicomSRTemplateInterface {

    /**
     * Sets dicom unique identifier for an specific device
     *
     * @param uid
     * Unique identifier (dicom uid)
     * @throws InvalidDataException
     */
    public void setDeviceUID(String uid) throws InvalidDataException;

    /**
     * Returns dicom devices unique identifier
     *
     * @return unique identifier (dicom uid)
     * @throws InvalidDataException
     */
    public String getDeviceUID() throws InvalidDataException;

    /**
     * Sets device name, type string
     *
     * @param deviceName
     * Device name
     * @throws InvalidDataException
     */
    public void setDeviceName(String deviceName) throws InvalidDataException;

    /**
     * Returns device name, type string
     *
     * @return device name
     * @throws InvalidDataException
     */
    public String getDeviceName() throws InvalidDataException;

    /**
     * Sets the device manufacturer name, type string
     *
     * @param deviceManufacturer
     * Device manufacturer name
     * @throws InvalidDataException
     */
    public void setDeviceManufacturer(String deviceManufacturer) throws InvalidDataException;

    /**
     * Returns the manufacturer name of the device, type string
     *
     * @return manufacturer name
     * @throws InvalidDataException
     */
    public String getDeviceManufacturer() throws InvalidDataException;

    /**
     * Sets model name of the device, type string
     *
     * @param deviceModelName
     * model name of the device
     * @throws InvalidDataException
     */
    public void setDeviceModelName(String deviceModelName) throws InvalidDataException;

    /**
     * Returns the model name of the device
     *
     * @return
     * @throws InvalidDataException
     */
    public String getDeviceModelName() throws InvalidDataException;

    /**
     * Sets the devices serial number
     *
     * @param deviceSerialNumber
     * @throws InvalidDataException
     */
    public void setDeviceSerialNumber(String deviceSerialNumber) throws InvalidDataException;

    /**
     * Returns the devices serial number
     *
     * @return
     * @throws InvalidDataException
     */
    public String getDeviceSerialNumber() throws InvalidDataException;

    /**
     * Sets the physical location of the device
     *
     * @param devicePhysicalLocation
     * physical location (room, floor, etc)
     * @throws InvalidDataException
     */
    public void setDevicePhysicalLocation(String devicePhysicalLocation) throws InvalidDataException;

    /**
     * Returns the physical location of the device
     *
     * @return
     * physical location (room, floor, etc)
     * @throws InvalidDataException
     */
    public String getDevicePhysicalLocation() throws InvalidDataException;

    /**
     * removes all items from the sequence
     *
     * @throws NoValidValueIndexException
     * @see DeviceObserverIdentifyingAttributes#setDeviceUID(String)
     * @see DeviceObserverIdentifyingAttributes#setDeviceName(String)
     * @see DeviceObserverIdentifyingAttributes#setDeviceManufacturer(String)
     * @see DeviceObserverIdentifyingAttributes#setDeviceModelName(String)
     * @see DeviceObserverIdentifyingAttributes#setDeviceSerialNumber(String)
     * @see DeviceObserverIdentifyingAttributes#setDevicePhysicalLocation(String)
     */
    public void removeAllItems() throws NoValidValueIndexException;

}
