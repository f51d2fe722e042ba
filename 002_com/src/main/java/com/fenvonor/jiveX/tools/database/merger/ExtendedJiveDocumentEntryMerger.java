/*
 * Deduplicates document entries for ResourceMerger. The key sums the hashes of five values:
 * document ID, source UID, normalized patient name, birth date and patient ID. When the source or
 * patient section or any key value is missing, it hashes every document and patient column
 * instead. The compare prefers a higher document version, then more image types, then more
 * document parts, then a higher server priority, and keeps master on a full tie.
 */
package com.fenvonor.jiveX.tools.database.merger;

import com.fenvonor.jiveX.general.data.pojo.JivePatientData;
import com.fenvonor.jiveX.general.data.pojo.extended.ExtendedJiveDocumentEntry;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class ExtendedJiveDocumentEntryMerger extends ResourceMerger<ExtendedJiveDocumentEntry>
{
	/**
	 * Each entry pairs a label, used only in the missing-value message, with the accessor that
	 * reads the key value.
	 */
	private static final List<FieldValueProvider> keyValueProviders = Arrays.asList(
			new FieldValueProvider("JiveDocumentEntry.documentID", (doc) -> doc.getDocumentID()),
			new FieldValueProvider("JiveDocumentSourceEntry.documentSourceUID", (doc) -> doc.getDocumentSourceEntry().getDocumentSourceUID()),
			new FieldValueProvider("JivePatientData.patientsName", (doc) -> StringTool.replaceCircumflexesAndTrim(doc.getPatient().getPatientsName())),
			new FieldValueProvider("JivePatientData.patientsBirthDate", (doc) -> doc.getPatient().getPatientsBirthDate()),
			new FieldValueProvider("JivePatientData.patientsID", (doc) -> doc.getPatient().getPatientsID())
			);
	
	public ExtendedJiveDocumentEntryMerger()
	{
		// The static methods fit the single-method hash and compare interfaces as method
		// references.
		super(ExtendedJiveDocumentEntryMerger::hash, ExtendedJiveDocumentEntryMerger::compare);
	}
	
	private static int hash(ExtendedJiveDocumentEntry pojo)
	{
		List<Object> keyValues = null;
		try
		{
			keyValues = produceValuesForHash(pojo);
		}
		catch (IllegalArgumentException e)
		{
			// Any IllegalArgumentException from the strict path, for a missing section or an
			// undefined key value, switches to hashing all columns.
			keyValues = invalidValuesAddAllFieldsToHash(pojo);
		}
		
		int result = 1;
		for (Object keyValue : keyValues)
		{
			// Nulls add nothing here, unlike DefaultMergeHashOperation. Example: values "A" and
			// null give 1 + "A".hashCode().
			if (keyValue != null)
			{
				result += keyValue.hashCode();
			}
		}
		return result;
	}
	
	private static List<Object> produceValuesForHash(ExtendedJiveDocumentEntry pojo)
	{
		// These checks run before the accessors, which dereference both sections. Without them a
		// NullPointerException would escape instead of the exception that triggers the fallback.
		if (pojo.getDocumentSourceEntry() == null)
		{
			throw new IllegalArgumentException("No DocumentSource information present in DocumentEntry");
		}
		if (pojo.getPatient() == null)
		{
			throw new IllegalArgumentException("No Patient information present in DocumentEntry");
		}
		
		List<Object> keyValues = new ArrayList<>();
		for (FieldValueProvider keyValueProvider : keyValueProviders)
		{
			Object keyValue = keyValueProvider.accessor.apply(pojo);
			// The value is tested by its string form but stored as the original object, so its own
			// hashCode is what counts.
			if (StringTool.isDefined(keyValue != null ? keyValue.toString() : null))
			{
				keyValues.add(keyValue);
			}
			else
			{
				// The helper always throws, so the first missing key value aborts collection.
				throwNeededFieldOrTableMissingException(keyValueProvider.field);
			}
		}
		
		return keyValues;
	}
	
	private static List<Object> invalidValuesAddAllFieldsToHash(ExtendedJiveDocumentEntry pojo)
	{
		List<Object> keyValues = new ArrayList<>();
		
		// Fallback: hash over all document columns and, if present, all patient columns
		for (String field : ExtendedJiveDocumentEntry.COLUMN_NAMES)
		{
			keyValues.add(pojo.getValue(field));
		}
		// Document columns are always included; patient columns only when a patient is attached.
		if (pojo.getPatient() != null)
		{
			for (String field : JivePatientData.COLUMN_NAMES)
			{
				keyValues.add(pojo.getPatient().getValue(field));
			}
		}
		return keyValues;
	}
	
	/**
	 * The RuntimeException return type is never produced, because the method throws itself.
	 */
	private static RuntimeException throwNeededFieldOrTableMissingException(String what)
	{
		throw new IllegalArgumentException("Missing: " + what);
	}
	private static ExtendedJiveDocumentEntry compare(ExtendedJiveDocumentEntry master, ExtendedJiveDocumentEntry slave)
	{
		/*
		 * The higher document version wins
		 */
		
		int masterDocumentVersion = master.getDocumentVersion();
		// Equal versions fall through to the tie-breakers below.
		int slaveDocumentVersion = slave.getDocumentVersion();
		if (masterDocumentVersion > slaveDocumentVersion)
		{
			return master;
		}
		else if (masterDocumentVersion < slaveDocumentVersion)
		{
			return slave;
		}
		else // masterDocumentVersion == slaveDocumentVersion
		{
			// More image types wins
			{
				// The lists are sized directly, so a null image-type or document-part list throws
				// NullPointerException.
				int masterDocumentImageTypes = master.getImageTypes().size();
				int slaveDocumentImageTypes = slave.getImageTypes().size();
				if (masterDocumentImageTypes > slaveDocumentImageTypes)
				{
					return master;
				}
				else if (masterDocumentImageTypes < slaveDocumentImageTypes)
				{
					return slave;
				}
			}
			
			// More document parts wins
			{
				int masterDocumentParts = master.getDocumentParts().size();
				int slaveDocumentParts = slave.getDocumentParts().size();
				if (masterDocumentParts > slaveDocumentParts)
				{
					return master;
				}
				else if (masterDocumentParts < slaveDocumentParts)
				{
					return slave;
				}
			}
			
			
			
			// At this point it is time to look on the jiveServerPriority (higher priority is better)
			{
				double masterServerPriority = master.getDoubleValue("jiveServerPriority", 0.0);
				double slaveServerPriority = slave.getDoubleValue("jiveServerPriority", 0.0);
				
				// Only a strictly higher slave priority replaces master.
				if (slaveServerPriority > masterServerPriority)
				{
					return slave;
				}
				
				return master; // also when masterServerPriority == slaveServerPriority
			}
		}
	}
	
	// ------------------------------- auxiliaries -----------------------------------
	
	private static class FieldValueProvider
	{
		private final String field;
		/**
		 * Produces the key value for one field of an entry.
		 */
		private final Accessor accessor;
		
		private FieldValueProvider(String field, Accessor accessor)
		{
			this.field = field;
			this.accessor = accessor;
		}
	}
	/**
	 * Narrows Function so the list's lambdas are typed to ExtendedJiveDocumentEntry.
	 */
	private static interface Accessor extends Function<ExtendedJiveDocumentEntry, Object> {}
}
