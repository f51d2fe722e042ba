package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * Konvertierer für DICOM-Werte in die Datenbank und von der Datenbank bei DICOM-Abfragen.
 * 
 */
public interface DicomDbTypeConverter {

    /**
     * Returns the data type of the database column, for internal usage only!
     */
    int getDicomColumnMetaDataType();

    /**
     * Returns the data size of the database column, for internal usage only!
     */
    int getDicomColumnMetaDataSize();

    /**
     * returns the used dicom tag
     * @return The dicom tag
     */
    DicomTag getDicomTag();
    
    /**
     * Sets the used dicom tag
     * @param dicomTag The dicom tag
     */
    void setDicomTag(DicomTag dicomTag);

    /**
     * Liest das DICOM-Element und liefert eine vom Typ des Datenbankfeldes passende Repräsentation.
     * Falls intern ein anderer Typ benötigt wird, könnte konvertiert werden.
     * 
     * @param dicomElement DICOM-Element
     * @return gibt ein vom Typ des Datenbankfeldes getVm entsprechendes Objekt zurück.
     * @throws InvalidDataException Fehlerhaftes DICOM-Element
     */
    Object getDbValue(DicomElement dicomElement) throws InvalidDataException;

    /**
     * Konvertiert das im übergebenen DICOM-Element, bezogen auf die VM-Nummer, enthaltene Objekt in ein
     * vom Typ des Datenbankfeldes passendes Objekt.
     * Falls intern ein anderer Typ benötigt wird, könnte konvertiert werden.
     *
	 * <p>
	 *     EXAMPLE: DICOM-Attribut ImageOrientation hat bis zu 6 Werte!
	 *     Bei Abfrage nach ImageOrientation(0x0020, 0x0037) wird getDbValue den ersten Wert, index 0 liefern.
	 *     <code>
	 *     new DicomElement(ImageOrientation, "1\2\3\4\5\6").getDbVal(index=0) // erzeugte Antwort => 1
	 *     </code>
	 *     In der Datenbank wird sich das Attribut ImageOrientation als FLOAT-Wert befinden.
	 * </p>
     *
     * @param dicomElement (I) DICOM-Element enthält das Objekt
     * @param i (I) VM-index
     * @return gibt je nach VM ein vom Typ des Datenbankfeldes passendes Objekt zurück.
     * @throws InvalidDataException Fehlerhaftes DICOM-Element
     */
    Object getDbValue(DicomElement dicomElement, int i) throws InvalidDataException;

    /**
     * Liefert ein kreiertes DICOM-Element. 
	 * Der TAG unterscheidet das DICOM_ELEMENT.
     *
     * @param object (I)
     * @return kreiertes DICOM-Element
     * @throws InvalidDataException Fehlerhafte Objekte
     */
    DicomElement getDicomElement(Object object) throws InvalidDataException;

    /**
     * gibt zurück ob der DicomTag überprüft wird
     * @return true der DicomTag wird geprüft, false der DicomTag wird nicht geprüft
     */
    boolean isCheckDicomTag();
}
