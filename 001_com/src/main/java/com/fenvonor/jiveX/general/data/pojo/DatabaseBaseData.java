/*
 * Holds a row of values in one string-keyed map and offers typed reads over it. Each getter
 * fetches the raw object with getValue and returns it only when it already has the expected boxed
 * type; otherwise it falls back to a default. Setters store any object unchanged, so a value's
 * type is fixed by whoever wrote it. Static overloads do the same lookups on a passed instance,
 * and the instance methods delegate to them with this.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Field access makes JAXB bind the data map directly, under the element name set on it, instead of
 * going through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DatabaseBaseData implements Serializable {
    private static final long serialVersionUID = 8535429262698008340L;
    /**
     * The single store for every column. A HashMap allows null values, so a key can be present yet
     * map to null, which isNull and getValue treat the same as an absent key.
     */
    @XmlElement(name = "Data")
    protected Map<String, Object> data = new HashMap<String, Object>();

    /**
     * Delegates to the copy constructor with null, which leaves the map empty.
     */
    public DatabaseBaseData() {
        this(null);
    }

    /**
     * Copies the other instance's entries into the new map. The keys are fresh, but value objects
     * such as byte arrays stay shared between both instances. A null argument gives an empty
     * object.
     */
    public DatabaseBaseData(final DatabaseBaseData databaseBaseData) {
        if (databaseBaseData != null) {
            data.putAll(databaseBaseData.data);
        }
    }

    public boolean getBooleanValue(final String key, final boolean defaultValue) {
        return getBooleanValue(key, defaultValue, this);
    }

    /**
     * No conversion is tried: a missing key, a null value or a value of another type such as the
     * String "true" all give defaultValue. A null databaseBaseData throws NullPointerException, as
     * in every static reader here.
     */
    public static boolean getBooleanValue(final String key, final boolean defaultValue, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }

        return defaultValue;
    }

    public byte[] getByteArrayValue(final String key) {
        return getByteArrayValue(key, this);
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it show in this object; returns
     * null when absent or not a byte array.
     */
    public static byte[] getByteArrayValue(final String key, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }

        return null;
    }

    public long getLongValue(final String key) {
        return getLongValue(key, 0);
    }

    public long getLongValue(final String key, final long defaultValue) {
        return getLongValue(key, defaultValue, this);
    }

    /**
     * Matches only a boxed Long, with no widening: an Integer 7 stored under the key yields
     * defaultValue, not 7.
     */
    public static long getLongValue(final String key, final long defaultValue, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }

        return defaultValue;
    }

    /**
     * Same as reading the key as a long with default 0; no pattern is applied.
     */
    public long getTimestampValue(final String key) {
        return getLongValue(key, 0);
    }

    public long getTimestampValue(final String key, final String pattern) {
        return getTimestampValue(key, pattern, this);
    }

    /**
     * A stored Long is returned as is; any other value leads to the DateUtils.parse call, and a
     * ParseException from it becomes 0.
     */
    public static long getTimestampValue(final String key, final String pattern, final DatabaseBaseData databaseBaseData)  {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }

        try {
            return DateUtils.parse(pattern, "yyyy-MM-dd HH:mm:ss");
        } catch (final ParseException e) {
            return 0;
        }
    }

    /**
     * Reads the map directly rather than through getValue. A stored Long of 0 gives the epoch
     * Date, while a missing or non-Long value gives null.
     */
    public Date getTimestampValueAsDate(final String key) {
        final Object value = data.get(key);
        if (value instanceof Long) {
            final long time = ((Long) value).longValue();
            return new Date(time);
        }

        return null;
    }

    /**
     * Treats two millisecond stamps as equal when integer division puts them in the same whole
     * second: 1500 and 1999 both give 1 and match, while 999 and 1000 give 0 and 1 and do not.
     */
    public static boolean timestampValueEquals(final long stamp1, final long stamp2) {
        if (stamp1 == stamp2) {
            return true;
        } else {
            // compare with second precision, ignoring the milliseconds
            return (stamp1 / 1000) == (stamp2 / 1000);
        }
    }

    /**
     * Stores epoch milliseconds as a boxed Long so the long and Date getters can read it back. A
     * null date keeps the key but maps it to null.
     */
    public void setTimestampValueAsDate(final String key, final Date date) {
        if (date == null) {
            setValue(key, null);
        } else {
            setValue(key, date.getTime());
        }
    }


    public int getIntegerValue(final String key) {
        return getIntegerValue(key, 0);
    }

    public int getIntegerValue(final String key, final int defaultValue) {
        return getIntegerValue(key, defaultValue, this);
    }

    /**
     * Like the long reader, accepts only a boxed Integer; a Long stored under the key gives
     * defaultValue.
     */
    public static int getIntegerValue(final String key, final int defaultValue, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }

        return defaultValue;
    }

    public double getDoubleValue(final String key) {
        return getDoubleValue(key, 0);
    }

    public double getDoubleValue(final String key, final double defaultValue) {
        return getDoubleValue(key, defaultValue, this);
    }

    /**
     * Only a boxed Double matches, so a Float or Integer returns defaultValue.
     */
    public static double getDoubleValue(final String key, final double defaultValue, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        }

        return defaultValue;
    }

    public String getStringValue(final String key) {
        return getStringValue(key, null);
    }

    public String getStringValue(final String key, final String defaultValue) {
        return getStringValue(key, defaultValue, this);
    }

    /**
     * The one-argument overload passes null as the default, so callers must handle a null result
     * for absent or non-String values.
     */
    public static String getStringValue(final String key, final String defaultValue, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof String) {
            return (String) value;
        }

        return defaultValue;
    }

    public JiveDataID getJiveDataIDValue(final String key) {
        return getJiveDataIDValue(key, this);
    }

    /**
     * Returns the stored JiveDataID object itself, or null when the key is absent or holds another
     * type.
     */
    public static JiveDataID getJiveDataIDValue(final String key, final DatabaseBaseData databaseBaseData) {
        final Object value = databaseBaseData.getValue(key);
        if (value instanceof JiveDataID) {
            return (JiveDataID) value;
        }

        return null;
    }

    /**
     * True both for a key never set and for one set to null, as after setTimestampValueAsDate with
     * a null date.
     */
    public boolean isNull(final String key) {
        final Object value = data.get(key);
        return value == null;
    }

    public Object getValue(final String key) {
        return data.get(key);
    }

    /**
     * No type check is made: the value's runtime type decides which typed getter will later see
     * it.
     */
    public void setValue(final String key, final Object value) {
        data.put(key, value);
    }
}
