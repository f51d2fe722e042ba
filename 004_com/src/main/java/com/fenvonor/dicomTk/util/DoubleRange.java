package com.fenvonor.dicomTk.util;

/**
 * A class to store a useful double range with corresponding upper and lower value. Both values have to be of type double. Together with that this class
 * supports a set of methods for convenient handling of such range values like parsing with underscore (_) as delimiter or formatting.
 */
public class DoubleRange {

    /**
     * Nothing enforces lower <= upper.
     */
    private double lower; //lower limit of range
    private double upper; //upper limit of range

    /**
     * Constructor for a new object of class DoubleRange with both members set to 0.0.
     */
    public DoubleRange() {
        lower = 0.0;
        upper = 0.0;
    }

    /**
     * Constructor for a new object of class DoubleRange with the given lower and upper values.
     *
     * @param lower lower limit of range to be created
     * @param upper upper limit of range to be created
     */
    public DoubleRange(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Constructor for a new object of class DoubleRange with lower and upper values set to those of the given DoubleRange.
     *
     * @param range range to be copied
     */
    public DoubleRange(DoubleRange range) {
        // A null argument leaves both limits at 0.0.
        if (range != null) {
            lower = range.lower;
            upper = range.upper;
        }
    }

    /**
     * Getter for the lower value of range.
     *
     * @return lower of range
     */
    public double getLower() {
        return lower;
    }

    /**
     * Setter for the lower value of range.
     *
     * @param lower lower value of range
     */
    public void setLower(double lower) {
        this.lower = lower;
    }

    /**
     * Getter for the upper value of range.
     *
     * @return upper of range
     */
    public double getUpper() {
        return upper;
    }

    /**
     * Setter for the upper value of range.
     *
     * @param upper upper value of range
     */
    public void setUpper(double upper) {
        this.upper = upper;
    }

    /**
     * Returns value of DoubleRange as string including values of fields lower and upper in some explaining format.
     *
     * @return String that represents DoubleRange
     */
    @Override
    public String toString(){
        return "lower: "+lower+", upper: "+upper;
    }

    /**
     * Method that creates a new object of class DoubleRange by parsing the values of its limit fields out of the
     * given string, which is expected to contain lower and upper value from DoubleRange (in this order) with
     * some sort of number separator (a prefix can also be included for convenience). It is assumed that the values
     * are separated by an underscore (_).  In order to be successfully parsed the substrings containing lower and upper
     * value have to represent numbers with type double.
     * @param string string including lower and upper value from DoubleRange (separated by an underscore)
     * @return new object of class DoubleRange with parsed values
     * @throws java.lang.IllegalArgumentException when the string cannot be successfully parsed
     */
    public static final DoubleRange parse(String string) throws IllegalArgumentException {

        if(string==null||string.length()<3){
            throw new IllegalArgumentException("Invalid Data for String "+string);
        }
        // find first separator in String representation of range
        int begin = string.indexOf('_')+1;
        // find second separator
        int end = string.indexOf('_',begin);
        // A prefix field is required, even an empty one. "win_-10.0_40.5" and "_-10.0_40.5" both
        // give -10.0 and 40.5, but "-10.0_40.5" throws here because no second underscore follows
        // its only one. The prefix must not contain "_". Everything after the second underscore is
        // the upper value, and a bad number throws NumberFormatException, which is an
        // IllegalArgumentException.
        if(end==-1){
            throw new IllegalArgumentException("Invalid Data for String "+string);
        }
        // separator inside string was found, parse Strings to value using the parseDouble methods of the Double class
        return new DoubleRange(Double.parseDouble(string.substring(begin, end)),Double.parseDouble(string.substring(end+1, string.length())));
    }

    /**
     * Returns a String representation for this range starting with the given prefix and all values of the
     * range separated by some number separator.
     * It is just useful to produce a string representation suited for parsing with parse method.
     *
     * @param prefix prefix of string representation for this range
     * @return String representation of this range
     */
    public final String formatWithPrefix(String prefix) {
        // Produces prefix_lower_upper, which parse reads back as long as the prefix has no "_".
        // For example, "win" with -10 and 40.5 gives "win_-10.0_40.5".
        return prefix + "_" + lower + "_" + upper;
    }
}// end DoubleRange
