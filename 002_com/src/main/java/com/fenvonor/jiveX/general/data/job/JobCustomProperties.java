/*
 * Keeps a job's custom properties as one immutable JSON object and lets callers read and replace
 * entries in it, such as user tag values keyed by DICOM tag and an IOCM flag. Each setter builds a
 * fresh object from a copy of the current one and swaps it into the single field, so a JsonObject
 * read earlier stays unchanged. The static helpers work without an instance, turning a flat string
 * map into compact JSON and back.
 */
package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.dicomTk.DicomTag;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

/**
 * Provides a way to store/retrieve values from the property field of a JiveX Job.
 * The values are stored as a JSON object.
 */
public class JobCustomProperties {

	public static final String KEY_USER_TAG_VALUES = "UserTagValues";

	public static final String KEY_IOCM_ENABLED_TAG = "IOCMEnabled";
	public static final String KEY_OLD_STUDY_INSTANCE_UID = "OldStudyInstanceUID";

	/**
	 * Never null: both constructors set it to an empty object before any parsing.
	 */
	private JsonObject object;
	
	public JobCustomProperties() {
		JsonObjectBuilder obj = Json.createObjectBuilder();
		object = obj.build();
	}
	
	public JobCustomProperties(final String input) {
		JsonObjectBuilder obj = Json.createObjectBuilder();
		// Set before parsing, so input that is null, does not start with a brace or fails to read
		// leaves an empty object instead of throwing.
		object = obj.build();
		if (input != null && (input.startsWith("{") || input.startsWith("\n{"))) {
			try (final JsonReader reader = Json.createReader(new ByteArrayInputStream(input.getBytes("UTF-8")))) {
				object = reader.readObject();
			} catch (final IOException e) {
				// Ignore
			} catch (final JsonException e) {
				// Ignore
			}
		}
	}

	public JobCustomProperties setUserTagValues(final Map<DicomTag, String> userTagValues) {
		if (userTagValues == null || userTagValues.isEmpty()) {
			object = removeUserTagValuesJson();
		}
		else {
			// Replaces the whole UserTagValues entry rather than merging, so tags missing from the
			// new map are dropped.
			object = buildUserTagValuesJson(userTagValues);
		}
		return this;
	}

	private JsonObject removeUserTagValuesJson() {
		final JsonObjectBuilder newObject = Json.createObjectBuilder(object);
		newObject.remove(KEY_USER_TAG_VALUES);
		return newObject.build();
	}

	private JsonObject buildUserTagValuesJson(final Map<DicomTag, String> userTagValues) {
		final JsonObjectBuilder newObject = Json.createObjectBuilder(object);
		final JsonObjectBuilder userTagValuesJsonBuilder = Json.createObjectBuilder();
		for (Entry<DicomTag, String> entry : userTagValues.entrySet()) {
			if (entry.getValue() != null) {
				// Keys are the tag's toString text; a null value is stored as JSON null, so the
				// tag is still present when read back.
				userTagValuesJsonBuilder.add(entry.getKey().toString(), entry.getValue());
			}
			else {
				userTagValuesJsonBuilder.addNull(entry.getKey().toString());
			}
		}
		newObject.add(KEY_USER_TAG_VALUES, userTagValuesJsonBuilder);
		return newObject.build();
	}

	public Map<DicomTag, String> getUserTagValuesCopy() {
		// The linked map keeps the JSON key order; entries whose key does not build a DicomTag or
		// whose value is neither a string nor null are skipped by the catch below.
		final Map<DicomTag, String> userTagValues = new LinkedHashMap<>();
		final JsonObject userTagValuesJson = object.getJsonObject(KEY_USER_TAG_VALUES);
		if (userTagValuesJson != null) {
			Set<String> keySet = userTagValuesJson.keySet();
			for (String key : keySet) {
				try {
					if (!userTagValuesJson.isNull(key)) {
						userTagValues.put(new DicomTag(key), userTagValuesJson.getString(key));
					}
					else {
						userTagValues.put(new DicomTag(key), null);
					}
				}
				catch (Exception e) {
					// Skip entries that are no valid tag or no string value
				}
			}
		}
		return userTagValues;
	}

	/**
	 * Returns if the job has UserTagValues in its JSON object.
	 * @return {@code true} if the JSON contains UserTagValues
	 */
	public boolean hasUserTagValues() {
		return object.getJsonObject(KEY_USER_TAG_VALUES) != null;
	}

	/**
	 * Returns a human readable JSON representation of the object.
	 * 
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		Map<String, Object> config = new TreeMap<>();
		config.put(JsonGenerator.PRETTY_PRINTING, true);

		StringWriter stringWriter = new StringWriter();
		JsonWriterFactory writerFactory = Json.createWriterFactory(config);
		JsonWriter jsonWriter = writerFactory.createWriter(stringWriter);
		jsonWriter.write(object);
		jsonWriter.close();

		return stringWriter.toString();
	}

	public static String toJsonString(final Map<String, String> prop) throws JsonException, IOException {
		Set<Entry<String, String>> entrySet = prop.entrySet();
		JsonObjectBuilder obj = Json.createObjectBuilder();
		for (Entry<String, String> entry : entrySet) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			obj.add(key, Json.createValue(value));
		}
		JsonObject jo = obj.build();
		return jo.toString();
	}

	public static Map<String, String> parseProperties(final String input) throws JsonException, IOException {
		Map<String, String> map = new HashMap<>();
		// Unlike the constructor, only input starting exactly with a brace is read, and parse
		// errors are not caught but reach the caller.
		if (input != null && input.startsWith("{")) {
			try (JsonReader reader = Json.createReader(new ByteArrayInputStream(input.getBytes("UTF-8")))) {
				JsonObject jo = reader.readObject();
				Set<Entry<String, JsonValue>> entrySet = jo.entrySet();
				for (Entry<String, JsonValue> entry : entrySet) {
					final String key = entry.getKey();
					JsonValue value = entry.getValue();
					// Non-string values keep their JSON text, so {"n":5,"s":"x","f":true} yields n
					// -> 5, s -> x and f -> true, all as strings; escapes inside strings are not
					// undone.
					map.put(key, removeQuotationMarks(value.toString()));
				}
			}
		}
		return map;
	}

	private static String removeQuotationMarks(String valueAsString) {
		if (valueAsString.startsWith("\"") && valueAsString.endsWith("\"")) {
			valueAsString = valueAsString.substring(1, valueAsString.length() - 1);
		}
		return valueAsString;
	}

	public boolean isIOCMJob() {
		final JsonValue jsonValue = object.get(KEY_IOCM_ENABLED_TAG);
		// Only a JSON true counts: a stored string "true" has toString output with quotes, which
		// parseBoolean reads as false.
		return jsonValue != null && Boolean.parseBoolean(jsonValue.toString());
	}

	public String getOldStudyInstanceUID() {
		final JsonValue jsonValue = object.get(KEY_OLD_STUDY_INSTANCE_UID);
		// Returns the JSON text of the value, so a stored string comes back with its surrounding
		// quotes.
		return jsonValue != null ? jsonValue.toString() : null;
	}

	public String setIOCMJob(final boolean enabled) {
		final JsonObjectBuilder newObject = Json.createObjectBuilder(object);
		newObject.add(KEY_IOCM_ENABLED_TAG, enabled);
		object = newObject.build();
		// Returns the pretty-printed JSON after the change, not this instance.
		return toString();
	}
}
