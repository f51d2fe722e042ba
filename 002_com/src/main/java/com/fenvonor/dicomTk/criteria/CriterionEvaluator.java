/*
 * Evaluates a criterion tree against the values a DataAccessAdapter returns for each key, giving
 * true or false. The public entry point dispatches on the criterion's type. Composite OR, AND and
 * NOT nodes recurse back through that same dispatcher. Atomic nodes fetch their key's values, cut
 * the listed time tags down to HHMM strings and apply the criterion's operator to each value until
 * one matches. Private or unknown tags whose first value is a byte array are turned into a string
 * first, the model must be set before any evaluation, and debug output is indented one TAB deeper
 * per nesting level.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.tools.collection.DataAccessAdapter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.operator.Operator;

import java.util.Collection;
import java.util.UUID;
import java.util.Vector;

/**
 * Prueft ein uebergebenes, nicht-rekursives Kriterium auf dessen Wahrheit bzgl. der Daten im verwendeten Modell.
 *
 */
public class CriterionEvaluator {
	/**
	 * Appended once per nesting level, so each debug line shows how deep in the criterion tree it
	 * was written.
	 */
	private static final String TAB = "|   ";
	
	/**
	 * Every instance logs under this name unless the Logger constructor replaces it.
	 */
	private Logger logger = LoggerFactory.getInstance("jx.criterion.evaluator");

    /**
     * Read on every atomic evaluation, so it must be non-null before isCriterionMet is called.
     */
    private DataAccessAdapter criterionModel;
    
    /**
     * Keys whose current values and expected value are both reduced to HHMM before comparing.
     * Matching is exact string equality, so a key spelled differently is not recognized.
     */
    private static final String[] valueRepresentationTimeDicomTags = {"(0008,0030)", "(0008,0031)", "(0040,0245)", "(0010,0032)"};
	
    /**
     * Only the given logger's name is used, to fetch a logger from the factory; the model stays
     * unset until setCriterionModel is called.
     */
    public CriterionEvaluator(Logger logger) {
        this.logger = LoggerFactory.getInstance(logger.getName());
    }

    public CriterionEvaluator(DataAccessAdapter criterionModel) {
        this.criterionModel = criterionModel;
    }

    /**
     * Lets one evaluator be reused; each evaluation reads whichever model is set at call time.
     */
    public void setCriterionModel(DataAccessAdapter criterionDataModel) {
        this.criterionModel = criterionDataModel;
    }

    /**
     * wrapper
     */
    public boolean isCriterionMet(Criterion criterion) {
        // Starts with empty indentation. Criterion types other than atomic or composite throw
        // IllegalArgumentException.
        return isCriterionMet("", criterion);
    }

    private boolean isCriterionMet(String tab, Criterion criterion) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isCriterionMet() for UID: " + criterion.getUUID().toString());
        }

        if (criterion instanceof AtomicCriterion) {
            boolean result = isAtomicCriterionMet(tab + TAB, (AtomicCriterion)criterion);
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [" + result + "]");
            }
            return result;

        }else if (criterion instanceof CompositeCriterion) {
            boolean result = isCompositeCriterionMet(tab + TAB, (CompositeCriterion)criterion);
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [" + result + "]");
            }
            return result;

        }else {
            throw new IllegalArgumentException("not implemented");
        }
    }

    /**
     * Met when at least one current value satisfies the operator; with no values at all the
     * operator alone decides, using null as the current value.
     */
    private boolean isAtomicCriterionMet(String tab, AtomicCriterion criterion) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isAtomicCriterionMet() for UID: " + criterion.getUUID().toString());
        }

        Operator operator = criterion.getOperation().getOperator();

        Vector<Object> currentValues = criterionModel.getValues(criterion.getKey());
        Object expectedValue = criterion.getExpectedValue();
        
        // Both sides are converted so they compare in one form, e.g. "153045.123" and "1530" both
        // become "1530". The expected value must then be a String, or the cast throws.
        if (isDicomValueRepresentationTime(criterion.getKey())) {
        	currentValues = getHHMMFormatForValueRepresentationTime(currentValues);
        	expectedValue = new DicomValueRepresentationTimeToHHMM(logger).getHHMMFormat((String)expectedValue);
        }
        
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "key: ["            + criterion.getKey() + "]");
            logger.debug(tab + "key exists: "      + criterionModel.hasKey(criterion.getKey()));
            logger.debug(tab + "operator: ["       + criterion.getOperation().getConfigName() + "]");
            logger.debug(tab + "value exists: "    + criterionModel.hasValue(criterion.getKey()));
            logger.debug(tab + "values: ["         + valuesToEllipse(currentValues) + "]");
            logger.debug(tab + "expected value: [" + valueToEllipse(expectedValue) + "]");

        }

        // without current values the operator is evaluated against null
        if (currentValues == null || currentValues.isEmpty()) {
        	// Also reached when every time value was dropped during HHMM conversion, since
        	// non-conforming values are removed rather than kept.
        	boolean result = operator.evaluate(null, expectedValue);
        	 if (logger.debugIsEnabled()) {
                 logger.debug(tab + "result: [" + result + "]");
             }
        	return result;
        }

        // The byte path is taken only when the tag is private or unknown AND its first value is a
        // byte array; in every other case the values are compared as they are, returning on the
        // first match.
        if (!isPrivateDicomTag(criterion.getKey()) || !(currentValues.get(0) instanceof byte[])) {
            for (Object currentValue : currentValues) {
                if (operator.evaluate(currentValue, expectedValue)) {
                    if (logger.debugIsEnabled()) {
                        logger.debug(tab + "result: [true]");
                    }

                    return true;
                }
            }
        } else {
            // On this path only the first value is examined, and it is re-read from the model
            // rather than taken from currentValues.
            if (isAtomicCriterionMetForUNValueRep(tab, criterion)) {

                if (logger.debugIsEnabled()) {
                    logger.debug(tab + "result: [true]");
                }

                return true;
            }
        }

        if (logger.debugIsEnabled()) {
            logger.debug(tab + "result: [false]");
        }

        return false;
    }
 
	/**
	 * Keeps only non-empty conversions: "15" becomes "1500", while "9" (too short) and "ab12"
	 * (hours not numeric) are dropped. A null input gives an empty vector, and a non-String value
	 * throws ClassCastException.
	 */
	Vector<Object> getHHMMFormatForValueRepresentationTime(Vector<Object> currentValues) {
		Vector<Object> parsedValues = new Vector<Object>();
		
		if (currentValues == null) {
			return parsedValues;
		}
		
		DicomValueRepresentationTimeToHHMM parser = new DicomValueRepresentationTimeToHHMM(logger);
		for (Object object : currentValues) {
			String currentValue = (String)object;
			String parsedValue = parser.getHHMMFormat(currentValue);
			if (!(parsedValue.trim().isEmpty())) {
				parsedValues.add(parsedValue);
			}
		}
		return parsedValues;
	}

	/**
	 * A null key returns false, because equals(null) is false for every entry.
	 */
	boolean isDicomValueRepresentationTime(String key) {
		for (int i = 0; i < valueRepresentationTimeDicomTags.length; i++) {
			if (valueRepresentationTimeDicomTags[i].equals(key)) {
				return true;
			}
		}
		return false;
	}
 
    /**
     * private dicom tags are not registered in the dictionary
     * so if an element is contained in the dictionary and has VR != UN we treat it as non-private
     * @param tag (e.g. (0008,0310)); null or an unparsable tag is treated as non-private
     * @return true if the tag is not contained in the dictionary as non-private
     */
    private boolean isPrivateDicomTag(String tag) {
        if (tag == null) {
            return false;
        }
        
        try {
            DicomTag dicomTag = new DicomTag(tag);
            // Tags missing from the dictionary count as private; tags it knows count as private
            // only when their VR is UN, compared ignoring case.
            ElementInformation info = DicomDictionary.instance().searchElement(dicomTag);
            if (info == null) {
                return true;
            } else {
                return info.getVR().equalsIgnoreCase("UN");
            }
        } catch (NumberFormatException nfe) {
        }

        return false;
    }

    /**
     * For private elements the first value is evaluated as a string built from its bytes,
     * if it is a byte array.
	 */
	private boolean isAtomicCriterionMetForUNValueRep(String tab, AtomicCriterion criterion) {
		Operator operator = criterion.getOperation().getOperator();
		Vector<Object> currentValues = criterionModel.getValues(criterion.getKey());
		Object expectedValue = criterion.getExpectedValue();
		
		String convertedUNString = null;
		
		try {
			if (currentValues.size() > 0) {
				
				Object firstValue = currentValues.elementAt(0);
			
				if (firstValue != null && firstValue instanceof byte[]) {
					
					byte[] byteValues = (byte[])currentValues.elementAt(0);
					
					String convertedString = "";
					
					for (int i = 0; i < byteValues.length; i++) {
						
						// Masking maps each byte into 0..255 before widening, so byte -23 (0xE9)
						// becomes char U+00E9 instead of a negative value.
						char character = (char)(byteValues[i] & 0xFF);
						convertedString += character;
					}
					
					convertedUNString = new String(StringTool.convertNonASCII7Chars(convertedString));
				}
			}
		} catch (Exception e) {
			// Any failure is only logged. convertedUNString then stays null, and the method
			// returns false.
			logger.warn("CriterionEvaluator: An error occured while evaluating the criterion key "+criterion.getKey()+".");
		}
		// Stays null when the first value is null or not a byte array; the result is then false
		// without asking the operator.
		if (convertedUNString != null) {
			if (operator.evaluate(convertedUNString, expectedValue)) {
				if (logger.debugIsEnabled()) {
					logger.debug(tab + "result: [true]");
				}
				return true;	
			}
		}
		
		return false;
	}
    
	
    /**
     * utility methods for "ellipsizing" logger output
     */
    private String valuesToEllipse(Vector<Object> currentValues) {
        // Joins values with ", ". Beyond three values only the first two and the last are shown,
        // so five values print as "v0, v1, ..., v4".
        if (currentValues == null) {
            return "null";
        }

        String result = "";
        for (int i = 0; i < currentValues.size(); i++) {
            String value = valueToEllipse(currentValues.get(i));
            result += value;
            if (i < currentValues.size() - 1) {
                result += ", ";
            }
            if (i == 1 && currentValues.size() > 3) {
                result += "..., ";
                // Sets the index one short of the last element, so the loop increment lands on the
                // last value.
                i = currentValues.size() - 2;
            }
        }
        return result;
    }

    private String valueToEllipse(Object value) {
        if (value == null) {
            return "null";
        }

        // The prefix names the type. Strings and the listed wrapper types print their value, and
        // anything else prints its simple class name, e.g. a byte array shows as "cls:[B".
        String prefix = "cls:";
        String name = value.getClass().getName();
        if (name.lastIndexOf('.') > -1) {
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        if (name.equals("String")) {
            name = (String)value;
            prefix = "str:";
        } else if (name.equals("Integer")) {
            name = ((Integer)value).toString();
            prefix = "int:";
        } else if (name.equals("Boolean")) {
            name = ((Boolean)value).toString();
            prefix = "bol:";
        } else if (name.equals("Float")) {
            name = ((Float)value).toString();
            prefix = "flt:";
        } else if (name.equals("Double")) {
            name = ((Double)value).toString();
            prefix = "dbl:";
        } else if (name.equals("Character")) {
            name = ((Character)value).toString();
            prefix = "chr:";
        } else if (name.equals("Byte")) {
            name = ((Byte)value).toString();
            prefix = "bte:";
        } else if (name.equals("Short")) {
            name = ((Short)value).toString();
            prefix = "sht:";
        } else if (name.equals("Long")) {
            name = ((Long)value).toString();
            prefix = "lng:";
        }
        name = prefix.concat(ellipsize(name));
        return name;
    }

    private String ellipsize(String input) {
        String elli = "[...]";
        int maxLen = 25;
        int charsAfterEllipsis = 15;
        // Inputs over 25 characters keep their first 5 and last 15 characters around "[...]", for
        // exactly 25. A 30-character string loses its middle 10.
        if (input != null && input.length() > maxLen ) {
            if (input.length() >= elli.length() + charsAfterEllipsis) {
                return input.substring(0, maxLen - elli.length() - charsAfterEllipsis).concat(elli).concat(input.substring(input.length() - charsAfterEllipsis));
            }
        }
        return input;
    }

    /**
     * composite-criteria
     */
    private boolean isCompositeCriterionMet(String tab, CompositeCriterion compositeCriterion) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isCompositeCriterionMet() for UID: " + compositeCriterion.getUUID());
        }

        // NOT ignores this vector and evaluates its single wrapped criterion instead.
        Vector<Criterion> criteria = compositeCriterion.getCriteria();

        if (compositeCriterion instanceof CompositeCriterionOR) {
            boolean result =  isOrCriterionMet(tab + TAB, criteria);
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [" + result + "]");
            }
            return result;

        }else if (compositeCriterion instanceof CompositeCriterionAND) {
            boolean result = isAndCriterionMet(tab + TAB, criteria);
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [" + result + "]");
            }
            return result;

        }else if (compositeCriterion instanceof CompositeCriterionNOT) {
            boolean result = isNotCriterionMet(tab + TAB, ((CompositeCriterionNOT)compositeCriterion).getCriterion());
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [" + result + "]");
            }
            return result;

        }else {
            throw new IllegalArgumentException("not implemented");
        }
    }

    private boolean isOrCriterionMet(String tab, Vector<Criterion> criteria) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isOrCriterionMet() for " + criteria.size() + " criteria");
        }

        // Stops at the first child that is met. An empty list throws instead of returning false.
        if (criteria.size() == 0) {
            throw new IllegalArgumentException("no criteria");
        }

        for (int i = 0 ; i < criteria.size(); i++) {
		    if (isCriterionMet(tab + TAB, criteria.get(i))) {
                if (logger.debugIsEnabled()) {
                    logger.debug(tab + "result: [true]");
                }
                return true;
            }
        }
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "result: [false]");
        }
        return false;
    }

    private boolean isAndCriterionMet(String tab, Vector<Criterion> criteria) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isAndCriterionMet() for " + criteria.size() + " criteria");
        }

        // Stops at the first child that is not met. An empty list throws instead of returning
        // true.
        if (criteria.size() == 0) {
            throw new IllegalArgumentException("no criteria");
        }

        for (int i = 0 ; i < criteria.size(); i++) {
		    if (!isCriterionMet(tab + TAB, criteria.get(i))) {
                if (logger.debugIsEnabled()) {
                    logger.debug(tab + "result: [false]");
                }
                return false;
            }
        }
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "result: [true]");
        }
        return true;
    }

    private boolean isNotCriterionMet(String tab, Criterion criterion) {
        if (logger.debugIsEnabled()) {
            logger.debug(tab + "isNotCriterionMet() for UID: " + criterion.getUUID());
        }

		// Inverts the child's result; exceptions thrown by the child propagate unchanged.
		if (isCriterionMet(tab + TAB, criterion)) {
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [false]");
            }
            return false;
		}else {
            if (logger.debugIsEnabled()) {
                logger.debug(tab + "result: [true]");
            }
            return true;
		}
	}


    /** static methods **/
    public static boolean matchesOR(DataAccessAdapter model, Collection<Criterion> criteria) {
        // Wraps the collection in a temporary OR node with a random UUID and evaluates it with a
        // fresh evaluator. An empty collection throws IllegalArgumentException.
        Vector<Criterion> list = new Vector<Criterion>(criteria);
        CompositeCriterionOR crit = new CompositeCriterionOR("temp_OR", list, UUID.randomUUID());
        CriterionEvaluator eval = new CriterionEvaluator(model);
        return eval.isCriterionMet(crit);
    }
    
    public static boolean matchesAnd(DataAccessAdapter model, Collection<Criterion> criteria) {
        // Same as matchesOR but with an AND node, so every criterion must be met; an empty
        // collection also throws.
        Vector<Criterion> list = new Vector<Criterion>(criteria);
        CompositeCriterionAND crit = new CompositeCriterionAND("temp_AND", list, UUID.randomUUID());
        CriterionEvaluator eval = new CriterionEvaluator(model);
        return eval.isCriterionMet(crit);
    }

    public static boolean matches(DataAccessAdapter model, Criterion criterion) {
        // One-off evaluation with a new evaluator bound to the given model.
        CriterionEvaluator eval = new CriterionEvaluator(model);
        return eval.isCriterionMet(criterion);
    }
}
