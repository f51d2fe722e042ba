/*
 * Builds a NativeDicomModel from a DICOM JSON object. Each top-level key becomes an attribute tag,
 * and its object supplies "vr", an optional "Value" array and an optional "BulkDataURI". parse
 * calls parseObject, which calls createAttribute for each key, and createAttribute sends each
 * array entry to parseValue. parseValue calls parseObject again for sequence items and
 * parsePersonObject for person names, so nesting follows the JSON structure.
 */
package com.fenvonor.dicomTk.nativ;

import com.fenvonor.dicomTk.data.ValueRepType;
import com.fenvonor.dicomTk.nativ.model.NativeDicomAttribute;
import com.fenvonor.dicomTk.nativ.model.NativeDicomBulkData;
import com.fenvonor.dicomTk.nativ.model.NativeDicomModel;
import com.fenvonor.dicomTk.nativ.model.NativeDicomNameComponents;
import com.fenvonor.dicomTk.nativ.model.NativeDicomPersonName;
import com.fenvonor.dicomTk.nativ.model.NativeDicomSequenceItem;
import com.fenvonor.dicomTk.nativ.model.NativeDicomValue;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

public class NativeDicomJsonDecoder {

	private static final String VR = "vr";
	
	private static final String VALUE = "Value";
	
	private static final String BULK_DATA_URI = "BulkDataURI";
	
	private static final String PN_PHONETIC = "Phonetic";
	
	private static final String PN_IDEOGRAPHIC = "Ideographic";
	
	private static final String PN_ALPHABETIC = "Alphabetic";
	
    /**
     * Only used for debug and warning output; it never affects the result.
     */
    private final Logger logger;

    public NativeDicomJsonDecoder() {
        this(LoggerFactory.getInstance(NativeDicomJsonDecoder.class.getName()));
    }

    public NativeDicomJsonDecoder(Logger logger) {
        this.logger = logger;
    }
    
    public NativeDicomModel parse(JsonObject json) {
    	Objects.requireNonNull(json, "JSON Object to parse must not be null");
    	NativeDicomModel model = new NativeDicomModel();
    	
    	// Attributes keep the key order of the JSON object's keySet.
    	List<NativeDicomAttribute> attributes = parseObject(json);
    	
    	model.getAttributes().addAll(attributes);
    	
    	logger.debug("json decoder: Model attributes size {}", model.getAttributes().size());
    	
    	return model;
	}

	protected NativeDicomAttribute createAttribute(final String key, final JsonObject json) {
		logger.debug("json decoder: create attribute(s) for key {}", key);
		NativeDicomAttribute attribute = new NativeDicomAttribute();
		
		attribute.setTag(key);
		// toString on a JsonString keeps the JSON quotes, so "pn" is stored as "\"PN\"" including
		// the quote characters. This is why parseValue strips quotes before comparing.
		attribute.setVR(json.get(VR).toString().toUpperCase());
		
		// A missing "Value" gives null and is skipped. A non-array "Value" fails this cast with a
		// ClassCastException.
		final JsonArray values = (JsonArray) json.get(VALUE);
		if(values != null && !values.isEmpty()) {
			// Values are numbered by their position, starting at 1
			for (int i = 0; i < values.size(); i++) {
				// The index passed is 1-based, so the third array entry gets number 3 whatever its
				// type.
				parseValue(attribute, key, values.get(i), i + 1);
			}
		}
		
		// Only a string BulkDataURI is accepted, because of the cast; the attribute may then carry
		// both values and bulk data.
		final JsonString bulk = (JsonString) json.get(BULK_DATA_URI);
		if(bulk != null) {
			attribute.setBulkData(new NativeDicomBulkData());
			attribute.getBulkData().setURI(bulk.getString());
		}
		
		return attribute;
	}
	
	private List<NativeDicomAttribute> parseObject(JsonObject obj) {
		logger.debug("json decoder: parse object");
		List<NativeDicomAttribute> attributes = new ArrayList<>();
		obj.keySet().forEach(key -> {
			// getJsonObject requires every top-level value to be an object and throws otherwise.
			JsonObject jobj = obj.getJsonObject(key);
			NativeDicomAttribute attribute = createAttribute(key, jobj);
			// createAttribute is protected; a null from an override drops that key.
			if (attribute != null) {
				attributes.add(attribute);
			}
		});
		
		return attributes;
	}
	
	private void  parseValue(NativeDicomAttribute attribute, final String key, final  JsonValue value, final int index) {
		logger.debug("json decoder: parse value for key {}, VR {}", key, attribute.getVR());
		switch (value.getValueType()) {
        case OBJECT:
        	// Quotes added by the toString in createAttribute are removed only for this
        	// comparison; the stored VR keeps them.
        	String vr = attribute.getVR().replace("\"", "");
        	if(ValueRepType.PN.is(vr)) {
        		NativeDicomPersonName personName = parsePersonObject((JsonObject) value);
        		personName.setNumber(index);
				attribute.getPersons().add(personName);
        	} else if(ValueRepType.SQ.is(vr)) {
        		// Each object in an SQ value array becomes one sequence item, numbered by its
        		// array position.
        		List<NativeDicomAttribute> attributes = parseObject((JsonObject) value);
        		NativeDicomSequenceItem sequenceItem = new NativeDicomSequenceItem();
        		sequenceItem.getAttributes().addAll(attributes);
        		sequenceItem.setNumber(index);
        		attribute.getItems().add(sequenceItem);
        	} else {
        		// Objects under other VRs are logged and ignored, yet the index still counts them,
        		// so later values keep their array positions.
        		logger.warn("json decoder: Unexpected JSON Object with VR {} for element {}", attribute.getVR(), key);
        	}
            break;
        case NUMBER:
        	NativeDicomValue nvalue = new NativeDicomValue();
        	nvalue.setNumber(index);
        	// toString keeps the JSON number text as written, e.g. 1.50 stays "1.50" rather than
        	// being reformatted.
        	nvalue.setValue(((JsonNumber) value).toString());
			attribute.getValues().add(nvalue);
            break;
        case STRING:
        	NativeDicomValue svalue = new NativeDicomValue();
        	svalue.setNumber(index);
        	svalue.setValue(((JsonString) value).getString());
			attribute.getValues().add(svalue);
            break;
        // JSON null, booleans and nested arrays add no value; their positions are skipped in the
        // numbering.
        default:
            logger.warn("json decoder: Unexpected JSON Value type: {} for element {}", value.getValueType(), key);
            break;
		}
		
	}
	
	protected NativeDicomPersonName parsePersonObject(final JsonObject pnObj) {
		logger.debug("json decoder: parse person object");
		NativeDicomPersonName personName = new NativeDicomPersonName();	
		Set<Map.Entry<String, JsonValue>> pnKeys = pnObj.entrySet();
    	for (Map.Entry<String, JsonValue> entry : pnKeys) {
    		String key = entry.getKey();
    		switch (key) {
    		case PN_ALPHABETIC:
    			// getString throws if the component is not a JSON string.
    			personName.setAlphabetic(new NativeDicomNameComponents(pnObj.getString(key)));
    			break;
    		case PN_IDEOGRAPHIC:
    			personName.setIdeographic(new NativeDicomNameComponents(pnObj.getString(key)));
    			break;
    		case PN_PHONETIC:
    			personName.setPhonetic(new NativeDicomNameComponents(pnObj.getString(key)));
    			break;
    		default:
    			// Unknown keys are logged and the remaining components are still parsed.
    			logger.warn("Unexpected name component " + key);
    		}
    	}	
    	
    	return personName;
    }
	
}
