/*
 * Parses the tagged header fields of an SCP-ECG record into typed field objects and lets callers
 * look them up by name. The constructor walks the section, and each tag number is passed to
 * createField. That method picks a subclass, and the subclass decides how the value bytes are
 * shown as text. Lookups go through getFieldName, so they match on the tag's name rather than its
 * number. Every subclass reads its bytes through the shared u8/u16 helpers, which give 0 past the
 * end of the value.
 */
package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

import java.util.ArrayList;

/**
 * Section 1, the header information: patient, acquisition and device data as tagged fields (tag byte,
 * 16 bit length, value), up to the terminator tag 255.
 */
public class Section1 extends Section {

    /**
     * Indexed by tag number: tags 0 to 35 have names here, and the position in the array is the
     * tag.
     */
    private static final String[] NAMES = { "LastName", "FirstName", "PatientIdentificationNumber", "SecondLastName", "Age",
            "DateOfBirth", "Height", "Weight", "Sex", "Race", "Drugs", "SystolicBloodPressure", "DiastolicBloodPressure",
            "DiagnosisOrReferralIndication", "AcquiringDeviceIdentificationNumber", "AnalyzingDeviceIdentificationNumber",
            "AcquiringInstitutionDescription", "AnalyzingInstitutionDescription", "AcquiringDepartmentDescription",
            "AnalyzingDepartmentDescription", "ReferringPhysician", "LatestConfirmingPhysician", "TechnicianDescription",
            "RoomDescription", "StatCode", "DateOfAcquisition", "TimeOfAcquisition", "BaselineFilter", "LowPassFilter",
            "FilterBitMap", "FreeTextField", "ECGSequenceNumber", "MedicalHistoryCodes", "ElectrodeConfigurationCode",
            "DateTimeZone", "FreeTextMedicalHistory" };

    /**
     * Fields in the order they appear in the section; a tag that occurs more than once gives one
     * entry per occurrence.
     */
    private final ArrayList<Field> fields = new ArrayList<Field>();

    Section1(ScpBuffer data, int offset) {
        super(data, offset);
        int p = start;
        // Each field needs at least its 3 byte head (tag, 16 bit length) inside the section, so a
        // trailing fragment shorter than that is ignored.
        while (p + 3 <= end) {
            int tag = data.u8(p);
            int length = data.u16(p + 1);
            if (tag == 255) {
                break;
            }
            // The copy is cut at the section end, but p below still moves by the full declared
            // length. Example: end 100, p 95, length 10 copies 2 bytes, then p becomes 108 and the
            // loop stops.
            byte[] value = data.copy(p + 3, Math.min(length, end - p - 3));
            fields.add(createField(tag, value));
            p += 3 + length;
        }
    }

    /**
     * Tags without a name in NAMES get a generated name, e.g. tag 200 gives "Tag200"; lookups by
     * that name then find such fields too.
     */
    public static String getFieldName(int tag) {
        return tag < NAMES.length ? NAMES[tag] : "Tag" + tag;
    }

    /**
     * Tags not listed in the switch become TextField if isText says so, else a plain Field shown
     * as hex (e.g. tags 10, 24, 29, 32 to 34 and every tag above 35).
     */
    private static Field createField(int tag, byte[] value) {
        switch (tag) {
        case 4:
            return new ValueWithUnitsField(tag, value, new String[] { "unspecified", "years", "months", "weeks", "days", "hours" });
        case 5:
        case 25:
            return new DateField(tag, value);
        case 6:
            return new ValueWithUnitsField(tag, value, new String[] { "unspecified", "centimeters", "inches", "millimeters" });
        case 7:
            return new ValueWithUnitsField(tag, value, new String[] { "unspecified", "kilogram", "gram", "pound", "ounce" });
        case 8:
            return new SingleCodedValueField(tag, value, new String[] { "Not Known", "Male", "Female" }, 9, "Unspecified");
        case 9:
            return new SingleCodedValueField(tag, value, new String[] { "Unspecified", "Caucasian", "Black", "Oriental" }, -1, null);
        case 11:
        case 12:
        case 28:
        case 31:
            return new UnsignedIntegerField(tag, value);
        case 14:
        case 15:
            return new MachineIDField(tag, value);
        case 26:
            return new TimeField(tag, value);
        case 27:
            return new BaselineFilterField(tag, value);
        default:
            return isText(tag) ? new TextField(tag, value) : new Field(tag, value);
        }
    }

    private static boolean isText(int tag) {
        // Text tags: 0 to 3, 13, 16 to 23, 30 and 35.
        return tag <= 3 || (tag >= 16 && tag <= 23) || tag == 13 || tag == 30 || tag == 35;
    }

    /**
     * Compares names, not tags, so the name must be spelled as in NAMES or as "Tag" plus the
     * number; an unknown name gives an empty list.
     */
    public ArrayList<Field> getFieldsOfAllOccurencesOfNamedFieldInAList(String name) {
        ArrayList<Field> list = new ArrayList<Field>();
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * The values of all fields of that name, as text, separated by a space; "" when there is none.
     */
    public String getConcatenatedStringValuesOfAllOccurencesOfNamedField(String name) {
        StringBuilder sb = new StringBuilder();
        for (Field f : getFieldsOfAllOccurencesOfNamedFieldInAList(name)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(f.getValueAsString());
        }
        return sb.toString();
    }

    /** A tagged field; its value as text is the bytes in hex. */
    public static class Field {
        protected final int tag;
        protected final byte[] value;

        Field(int tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        public String getName() {
            return getFieldName(tag);
        }

        /**
         * A byte beyond the value reads as 0, so a short or empty value gives zeros instead of an
         * exception.
         */
        protected int u8(int i) {
            return i < value.length ? value[i] & 0xff : 0;
        }

        /**
         * Little endian: bytes 0x10 0x27 give 0x2710 = 10000.
         */
        protected int u16(int i) {
            return u8(i) | (u8(i + 1) << 8);
        }

        public String getValueAsString() {
            StringBuilder sb = new StringBuilder();
            // Two lowercase hex digits per byte, e.g. {0x0A, 0xFF} gives "0aff"; an empty value
            // gives "".
            for (byte b : value) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
    }

    /** Text, ended by a NUL byte. */
    public static class TextField extends Field {
        TextField(int tag, byte[] value) {
            super(tag, value);
        }

        @Override
        public String getValueAsString() {
            return Section8Or11.makeStringFromByteArrayRemovingAnyNulls(value).trim();
        }
    }

    /** Year (16 bit), month, day; as text yyyy/MM/dd. */
    public static class DateField extends Field {
        DateField(int tag, byte[] value) {
            super(tag, value);
        }

        @Override
        public String getValueAsString() {
            // Example: bytes D0 07 03 0F give 2000/03/15.
            return String.format("%04d/%02d/%02d", u16(0), u8(2), u8(3));
        }
    }

    /** Hours, minutes, seconds; as text HH:mm:ss. */
    public static class TimeField extends Field {
        TimeField(int tag, byte[] value) {
            super(tag, value);
        }

        @Override
        public String getValueAsString() {
            return String.format("%02d:%02d:%02d", u8(0), u8(1), u8(2));
        }
    }

    /** An unsigned 16 bit number. */
    public static class UnsignedIntegerField extends Field {
        UnsignedIntegerField(int tag, byte[] value) {
            super(tag, value);
        }

        @Override
        public String getValueAsString() {
            return String.valueOf(u16(0));
        }
    }

    /** The baseline filter (high-pass) in 1/100 Hz; as text in Hz. */
    public static class BaselineFilterField extends Field {
        BaselineFilterField(int tag, byte[] value) {
            super(tag, value);
        }

        @Override
        public String getValueAsString() {
            // Example: 0x0032 = 50 gives "0.5".
            return String.valueOf(u16(0) / 100.0);
        }
    }

    /** A 16 bit value and a unit code. */
    public static class ValueWithUnitsField extends Field {
        private final String[] units;

        ValueWithUnitsField(int tag, byte[] value, String[] units) {
            super(tag, value);
            this.units = units;
        }

        public String getValue() {
            return String.valueOf(u16(0));
        }

        public String getUnit() {
            // The unit code is byte 2, after the 16 bit value; a code past the end of the units
            // array gives "unknown". Example: age bytes 2A 00 01 give "42 years".
            int code = u8(2);
            return code < units.length ? units[code] : "unknown";
        }

        @Override
        public String getValueAsString() {
            return getValue() + " " + getUnit();
        }
    }

    /** A one byte code with its meaning; as text "code [meaning]". */
    public static class SingleCodedValueField extends Field {
        private final String[] descriptors;
        private final int extraCode;
        private final String extraDescriptor;

        SingleCodedValueField(int tag, byte[] value, String[] descriptors, int extraCode, String extraDescriptor) {
            super(tag, value);
            this.descriptors = descriptors;
            this.extraCode = extraCode;
            this.extraDescriptor = extraDescriptor;
        }

        public int getValue() {
            return u8(0);
        }

        public String getDescriptorAsString() {
            int code = getValue();
            // A code inside the descriptors array indexes it directly. Beyond the array, only
            // extraCode maps to extraDescriptor. Example: sex code 9 gives "9 [Unspecified]". The
            // race field passes -1, which a byte never equals, so race codes from 4 up give
            // "Unknown".
            if (code < descriptors.length) {
                return descriptors[code];
            }
            return code == extraCode ? extraDescriptor : "Unknown";
        }

        @Override
        public String getValueAsString() {
            return getValue() + " [" + getDescriptorAsString() + "]";
        }
    }

    /**
     * The acquiring or analyzing device: institution, department and device numbers, device type,
     * manufacturer, model, protocol revision, compatibility, language support, capabilities, mains
     * frequency, then text strings.
     */
    public static class MachineIDField extends Field {
        MachineIDField(int tag, byte[] value) {
            super(tag, value);
        }

        public int getInstitutionNumber() {
            return u16(0);
        }

        public int getDepartmentNumber() {
            return u16(2);
        }

        public int getDeviceID() {
            return u16(4);
        }

        public String getModelDescription() {
            // Bytes 8 to 13, with both ends clamped to the value length, so a value of 8 bytes or
            // fewer gives "".
            return Section8Or11.makeStringFromByteArrayRemovingAnyNulls(java.util.Arrays.copyOfRange(value, Math.min(8, value.length), Math.min(14, value.length))).trim();
        }

        public int getLanguageSupportCode() {
            // Read from byte 16; a value shorter than 17 bytes gives 0.
            return u8(16);
        }

        @Override
        public String getValueAsString() {
            return getInstitutionNumber() + " " + getDepartmentNumber() + " " + getDeviceID() + " " + getModelDescription();
        }
    }
}
