/*
 * Turns a NativeDicomModel tree into a JSON object keyed by attribute tag. Each entry holds a "vr"
 * member and, depending on the value representation, a "Value" array or a "BulkDataURI".
 * encodeToObject passes the top-level attributes to processAttributes, which calls
 * convertAttribute for each one, and convertAttribute picks a handler by VR. The sequence handler
 * calls processAttributes again for every item, so nested sequences recurse to any depth.
 * encodeToString serialises the result of encodeToObject as UTF-8 text, and the logger is the only
 * field, so no state carries over between calls.
 */
package com.fenvonor.dicomTk.nativ;

import com.fenvonor.dicomTk.data.ValueRepType;
import com.fenvonor.dicomTk.nativ.model.NativeDicomAttribute;
import com.fenvonor.dicomTk.nativ.model.NativeDicomBulkData;
import com.fenvonor.dicomTk.nativ.model.NativeDicomInlineBinary;
import com.fenvonor.dicomTk.nativ.model.NativeDicomModel;
import com.fenvonor.dicomTk.nativ.model.NativeDicomPersonName;
import com.fenvonor.dicomTk.nativ.model.NativeDicomSequenceItem;
import com.fenvonor.dicomTk.nativ.model.NativeDicomValue;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

public class NativeDicomJsonEncoder {

    /**
     * Member names shared by the per-attribute JSON objects that every handler and the default
     * branch build.
     */
    private static final String VR = "vr";
    private static final String VALUE = "Value";
    private final Logger logger;

    /**
     * Create new instance using default logger
     */
    public NativeDicomJsonEncoder() {
        this(LoggerFactory.getInstance(NativeDicomJsonEncoder.class.getName()));
    }

    /**
     * Create new instance of encoder
     *
     * @param logger Logger to use
     */
    public NativeDicomJsonEncoder(Logger logger) {
        this.logger = logger;
    }

    /**
     * Transform the NativeDicomModel into valid JSON object
     *
     * @param model DICOM Model to transform
     * @return Valid JSON object
     */
    public JsonObject encodeToObject(NativeDicomModel model) {
        // A null model fails with NullPointerException before anything is logged or built.
        Objects.requireNonNull(model, "Native DICOM Model must not be null");

        logger.debug("Encode Native DICOM Model to JSON");
        JsonObjectBuilder obj = Json.createObjectBuilder();
        // Checking hasAttributes first avoids creating the lazily made list, and a model without
        // attributes encodes as an empty object {}.
        if (model.hasAttributes()) {
            processAttributes(model.getAttributes(), obj);
        }
        return obj.build();
    }

    /**
     * Transform the NativeDicomModel into JSON String
     *
     * @param model  DICOM Model to transform
     * @param pretty the JSON String should be pretty printed
     * @return Valid JSON String, or null if writing fails
     */
    public String encodeToString(NativeDicomModel model, boolean pretty) {
        // Create JSON values
        JsonObject json = encodeToObject(model);

        // Create writer configuration
        Map<String, Object> config = new TreeMap<>();
        // With pretty false the config stays empty, so the writer uses the provider's default
        // formatting.
        if (pretty) {
            config.put(JsonGenerator.PRETTY_PRINTING, pretty);
        }

        JsonWriterFactory createWriterFactory = Json.createWriterFactory(config);
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             JsonWriter writer = createWriterFactory.createWriter(bos, StandardCharsets.UTF_8)) {

            writer.write(json);
            bos.flush();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any exception is logged and swallowed, including a NumberFormatException raised
            // while encoding a numeric VR, so callers must handle the null returned below.
            logger.error("Unable to create JSON String", e);
        }

        return null;
    }

    /**
     * Adds each attribute under its tag, in list order. If two attributes share a tag,
     * JsonObjectBuilder replaces the earlier value, so the last one wins. A null list fails in the
     * loop, since only the builder is checked.
     */
    protected void processAttributes(List<NativeDicomAttribute> attributes, JsonObjectBuilder builder) {
        Objects.requireNonNull(builder, "JSON Object builder must not be null");

        for (NativeDicomAttribute attribute : attributes) {
            String tag = attribute.getTag();
            logger.debug("Adding element {}", tag);
            JsonObject json = convertAttribute(attribute);
            builder.add(tag, json);
        }
    }

    /**
     * Maps the VR string to a ValueRepType and chooses how the value is written; the result always
     * carries the original VR string under "vr".
     */
    protected JsonObject convertAttribute(NativeDicomAttribute attribute) {
        String vr = attribute.getVR();
        ValueRepType vrt = ValueRepType.fromValue(vr);
        switch (vrt) {
            case AE:
            case AS:
            case AT:
            case CS:
            case DA:
            case DT:
            case LO:
            case LT:
            case SH:
            case ST:
            case TM:
            case UC:
            case UI:
            case UR:
            case UT: {
                return processStringVR(attribute);
            }
            // DS and IS are decimal and integer strings, but they go to the string handler, so
            // they stay JSON strings rather than becoming numbers.
            case DS:
            case IS: {
                return processStringVR(attribute);
            }
            case FL:
            case FD:
            case SL:
            case SS:
            case UL:
            case US:
                return processNumberVR(attribute);
            // Binary VRs are written either as base64 text or as a bulk data reference.
            case OB:
            case OD:
            case OF:
            case OW: {
                return processByteVR(attribute);
            }
            case SQ: {
                return processSequence(attribute);
            }
            case PN: {
                return processPersonName(attribute);
            }
            // Any VR not listed yields an object holding only "vr", so its values are dropped.
            default: {
                JsonObjectBuilder json = Json.createObjectBuilder();
                json.add(VR, Json.createValue(vr));
                return json.build();
            }
        }

    }

    /**
     * Each item becomes a nested object filled by processAttributes. For example, an SQ with two
     * items gives {"vr":"SQ","Value":[{...},{...}]}, and an empty item list gives "Value":[].
     */
    private JsonObject processSequence(NativeDicomAttribute attribute) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        json.add(VR, Json.createValue(attribute.getVR()));

        JsonArrayBuilder array = Json.createArrayBuilder();

        List<NativeDicomSequenceItem> items = attribute.getItems();
        for (NativeDicomSequenceItem sequenceItem : items) {
            JsonObjectBuilder obj = Json.createObjectBuilder();
            processAttributes(sequenceItem.getAttributes(), obj);
            array.add(obj.build());
        }
        json.add(VALUE, array.build());
        return json.build();
    }

    //binary data is encoded to String
    private JsonObject processByteVR(NativeDicomAttribute attribute) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        json.add(VR, Json.createValue(attribute.getVR()));
        // Inline binary is checked first, so it wins when both are set; with neither, only "vr" is
        // written.
        if (attribute.hasInlineBinary()) {
            NativeDicomInlineBinary inlineBinary = attribute.getInlineBinary();
            // The stored text is decoded to bytes and re-encoded with the standard Base64 encoder.
            // The result is a single string inside the Value array, and a null stored value gives
            // "Value":[""].
            byte[] value = inlineBinary.decodeValue();
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            arrayBuilder.add(Json.createValue(Base64.getEncoder().encodeToString(value)));

            json.add(VALUE, arrayBuilder.build());
        } else if (attribute.hasBulkData()) {
            NativeDicomBulkData bulkData = attribute.getBulkData();
            String value = bulkData.getURI();
            json.add("BulkDataURI", Json.createValue(value));
        }

        return json.build();
    }

    protected JsonObject processPersonName(NativeDicomAttribute attribute) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        json.add(VR, Json.createValue(attribute.getVR()));

        //create json array
        JsonArrayBuilder array = Json.createArrayBuilder();
        List<NativeDicomPersonName> persons = attribute.getPersons();
        //iterate over all named persons
        for (NativeDicomPersonName personName : persons) {

            //create json object for personName
            JsonObjectBuilder obj = Json.createObjectBuilder();
            // Only the component groups that are present are added, so a person name with none of
            // them becomes {}. Array order follows the list order, not the number field.
            if (personName.getAlphabetic() != null) {
                obj.add("Alphabetic", personName.getAlphabetic().getFullName());
            }
            if (personName.getIdeographic() != null) {
                obj.add("Ideographic", personName.getIdeographic().getFullName());
            }
            if (personName.getPhonetic() != null) {
                obj.add("Phonetic", personName.getPhonetic().getFullName());
            }

            //add personName to array
            array.add(obj.build());
        }
        //add array to value element
        json.add(VALUE, array.build());
        return json.build();
    }

    /**
     * Values that StringTool.isDefined rejects become JSON null rather than being skipped, so
     * positions in multi-valued attributes are kept. An empty list gives "Value":[].
     */
    protected JsonObject processStringVR(NativeDicomAttribute attribute) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        json.add(VR, Json.createValue(attribute.getVR()));
        JsonArrayBuilder array = Json.createArrayBuilder();

        List<NativeDicomValue> values = attribute.getValues();
        if (!values.isEmpty()) {
            for (NativeDicomValue value : values) {
                JsonValue val = !StringTool.isDefined(value.getValue()) ? JsonValue.NULL : Json.createValue(value.getValue());
                array.add(val);
            }
        }
        json.add(VALUE, array.build());
        return json.build();
    }

    /**
     * Each defined value is parsed by getJsonNumber according to this attribute's VR. For example,
     * US "512" gives 512 and FD "1.5" gives 1.5. Text that does not parse throws
     * NumberFormatException out of encodeToObject.
     */
    protected JsonObject processNumberVR(NativeDicomAttribute attribute) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        json.add(VR, Json.createValue(attribute.getVR()));
        List<NativeDicomValue> values = attribute.getValues();
        JsonArrayBuilder array = Json.createArrayBuilder();
        if (!values.isEmpty()) {
            for (NativeDicomValue value : values) {
                JsonValue val = !StringTool.isDefined(value.getValue()) ? JsonValue.NULL : getJsonNumber(value.getValue(), attribute.getVR());
                array.add(val);
            }
        }
        json.add(VALUE, array.build());
        return json.build();
    }

    /**
     * Parses the text into the Java type wide enough for the VR. Because processNumberVR is
     * protected, a subclass passing some other VR reaches the exception below.
     */
    private JsonValue getJsonNumber(String value, String vr) {
        ValueRepType vrt = ValueRepType.fromValue(vr);
        switch (vrt) {
            case FL:
            case FD:
                return Json.createValue(Double.valueOf(value));
            // UL values can reach 4294967295, which overflows int, so SL and UL are parsed as
            // long.
            case SL:
            case UL:
                return Json.createValue(Long.valueOf(value));
            case SS:
            case US:
                // int holds the full unsigned short range
                return Json.createValue(Integer.valueOf(value));
            default:
                throw new IllegalArgumentException("Invalid number-based VR");
        }
    }
}
