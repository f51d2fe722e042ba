package com.fenvonor.jiveX.tools.database.dbms;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.JiveStructuredData;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface fuer den Zugriff auf Datenbank-orientierte Persistenzspeicher.
 * 
 */
public interface StructuredDataPersistanceInterface {

	/**
	 * Answers whether an entry with this message unique id is already stored.
	 */
	boolean isMessageUniqueIDAlreadyInDatabase(String messageUniqueID) throws SQLException ;
	
	
	/**
	 *  get import data for a dicom file
	 * @param resourceID is the file SOPInstanceUID
	 * @throws SQLException
	 */
	JiveStructuredData getByResourceID( JiveDataID resourceID ) throws SQLException;

	/**
	 * All three identifier values together select the entries; a list is returned because several
	 * can match.
	 */
	List<JiveStructuredData> getByIdentifier( String identifierNamespace, String identifierValue,String identifierServer ) throws SQLException;
	
	/**
	 * Every entry of the given series is returned, so the list can hold many entries.
	 */
	List<JiveStructuredData> getBySeriesInstanceUID( String seriesInstanceUID ) throws SQLException;

    /**
     * Like the other list lookups, this can return several entries for one patient.
     */
    List<JiveStructuredData> getByPatient(String patientId) throws SQLException;

    /**
	 * Speichert den Eintrag, falls er nicht bereits existiert.
	 * Bereits existente Eintrage werden nicht aktualisiert!
	 * @param entity
	 * @return Aktualisierter Wert
	 * @throws SQLException
	 */
	JiveStructuredData insert(JiveStructuredData entity ) throws SQLException ;

	/**
	 * Speichert den Eintrag, falls er nicht bereits existiert.
	 * Bereits existente Eintrage unterhalb von Identifier und ID werden ueberschrieben
	 * @param entity
	 * @return Aktualisierter Wert
	 * @throws SQLException
	 */
	JiveStructuredData replace(JiveStructuredData entity) throws SQLException ;

	/**
	 * Aktualisiert die angegebenen Eintrage
	 * @param columns Liste mit allen zu aktualisierenden Spaltennahmen, muss in SnakeCase angegeben werden!!!
	 */
	void update(JiveStructuredData entity, List< String > columns) throws SQLException;

	/**
	 * Aktualisiert alle Eintrage
	 */
	void updateAll(JiveStructuredData entity) throws SQLException;
	
	/**
	 * Insert or update given entity in database
	 * 
	 * @param entity entity
	 * @return true if entity was inserted or updated
	 * @throws SQLException on sql errors
	 */
	boolean insertOrUpdate(JiveStructuredData entity) throws SQLException;
	
	/**
	 * Loescht den durch die eingebenen Schluessel referierten Eintrag
	 * @throws SQLException 
	 */
	boolean delete( JiveDataID resourceID ) throws SQLException;
	
}
