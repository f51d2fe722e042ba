package com.fenvonor.tools.conversion;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.conversion.config.ConversionConverter;
import com.fenvonor.tools.conversion.config.ConversionDefinition;
import com.fenvonor.tools.conversion.config.ConversionField;
import com.fenvonor.tools.conversion.config.ConversionMap;
import com.fenvonor.tools.conversion.config.ConversionMapValue;
import com.fenvonor.tools.conversion.config.ConversionObject;
import com.fenvonor.tools.conversion.config.ConverterType;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.StringManipulator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Copies values from a source object into a new target object according to a ConversionDefinition.
 * Fields are found by reflection with names matched ignoring case, and nested paths use "/" with
 * optional list indexes.
 */
public class ModelConverter {
	/** Marker for next element in list. */
	private static final int NEXT_ELEMENT = -10;
	/** Marker for last element in list. */
	private static final int LAST_ELEMENT = -20;

	private static final String METHOD_NAME_ADD = "add";
	private static final String METHOD_NAME_FROM_VALUE = "fromValue";

	private ConversionDefinition definition;

	public ModelConverter(ConversionDefinition definition) {
		this.definition = definition;
	}

	public <T> T convert(Object source, Class<T> targetClass, Logger logger) throws Exception {
		if (source == null) {
			if (logger.debugIsEnabled()) {
				logger.debug(" Conversion of null not implemented!");
			}
			return null;
		}

		// Rules are matched on the runtime class name of the source, ignoring case. A subclass has
		// no rule unless one is defined for it.
		ConversionObject def = getConversionObject(source.getClass(), targetClass);
		if (def == null) {
			throw new ConversionException("No conversion rules defined for source object '"
					+ source.getClass().getName() + "' to target class '" + targetClass.getName() + "'");
		}

		return convertObject(source, targetClass, logger, def);
	}

	private <T> T convertObject(Object source, Class<T> targetClass, Logger logger, ConversionObject def)
			throws IllegalAccessException, InstantiationException, Exception {
		T target = null;

		// The superclass rule for the same target class builds the target first. This rule's
		// fields are then applied on top, so they can overwrite values set there. The chain
		// repeats while each rule asks for its superclass.
		if (def.isCheckSuperClass()) {
			Class<?> defClass = source.getClass();
			while (defClass != null && !defClass.getName().equalsIgnoreCase(def.getSource())) {
				defClass = defClass.getSuperclass();
			}
			ConversionObject superDef = getConversionObject(
					(defClass != null ? defClass : source.getClass()).getSuperclass(), targetClass);
			if (superDef == null) {
				throw new ConversionException("No conversion rules defined for source object '"
						+ source.getClass().getName() + "' to target class '" + targetClass.getName() + "'");
			} else {
				if (logger.debugIsEnabled()) {
					logger.debug("  Convert Object using Super Class definition.");
				}
				target = convertObject(source, targetClass, logger, superDef);
				if (logger.debugIsEnabled()) {
					logger.debug("======= End of SuperClass =======");
				}
			}
		}

		if (target == null) {
			target = createObjectFromClazz(targetClass, logger);
		}

		boolean ignoreEmptyValues = def.isIgnoreEmptyValues();
		List<ConversionField> fields = def.getFields();
		for (ConversionField field : fields) {
			handleField(field, source, target, ignoreEmptyValues, logger);
		}
		return target;
	}

	private void handleField(ConversionField field, Object sourceObject, Object targetObject, boolean ignoreEmptyValues,
			Logger logger) throws Exception {
		if (logger.debugIsEnabled()) {
			logger.debug("handleField: name=" + field.getName() + ", target=" + field.getTarget());
		}
		// Each element of the source list is inserted separately under the same target path,
		// typically one using "[next]". The field's declared type must be List or a supertype of
		// it; other fields, a null list or an empty list insert nothing.
		if (field.isAllEntries()) {
			String fieldName = field.getName();
			if (fieldName.startsWith("/")) {
				fieldName = fieldName.substring(1);
			}
			Field f = ModelConverter.getFieldByName(fieldName, sourceObject.getClass());
			if (f.getType().isAssignableFrom(List.class)) {
				List<?> list = (List<?>) f.get(sourceObject);
				if (list != null && !list.isEmpty()) {

					for (Object value : list) {
						insertValue(field, sourceObject, targetObject, ignoreEmptyValues, logger, value);
					}
				}
			}
		} else {
			Object value = getValue(field, sourceObject, logger);
			insertValue(field, sourceObject, targetObject, ignoreEmptyValues, logger, value);
		}
		if (logger.debugIsEnabled()) {
			logger.debug("---------------");
		}
	}

	/**
	 * The steps run in a fixed order: nested object conversion, format, converters, mapping,
	 * prefix, suffix. For example, value 5 with format "%03d" and prefix "A" becomes "A005".
	 * Mapping therefore sees the formatted and converted text, not the raw value.
	 */
	private void insertValue(ConversionField field, Object sourceObject, Object targetObject, boolean ignoreEmptyValues,
			Logger logger, Object value) throws Exception, ConversionException {
		// A null or empty depending value nulls this value, so a required field then fails below
		// and an optional one is skipped.
		if (field.getDependsOn() != null) {
			Object dependingValue = ModelConverter.this.getValue(field.getDependsOn(), sourceObject, logger);
			if (logger.debugIsEnabled()) {
				logger.debug("handleField: dependsOn=" + field.getDependsOn() + ", dependingValue='" + dependingValue
						+ "'");
			}
			if (dependingValue == null || "".equals(dependingValue.toString())) {
				// ignore the field
				if (logger.debugIsEnabled()) {
					logger.debug("handleField:  depending value missing - ignore field!");
				}
				value = null;
			}
		}

		// Checked on the raw value before any conversion. Only a String counts as empty, so a
		// converter that yields "" does not trigger this.
		if (field.isRequired() && (value == null || (value instanceof String && "".equals((String) value)))) {
			throw new ConversionException("Missing required value for field '" + field.getName() + "' in class '"
					+ sourceObject.getClass().getName() + "'.");
		}

		if (value != null) {
			if (field.isConversionObject()) {
				value = convertFullObject(value, field.getTarget(), targetObject.getClass(), logger);
			}
			if (field.getFormat() != null) {
				value = String.format(field.getFormat(), value);
			}
			if (field.getConverter().size() > 0) {
				for (ConversionConverter converter : field.getConverter()) {
					try {
						value = convertValue(converter, value, logger);
					} catch (Exception e) {
						logger.error("Unable to convert value for field " + field.getName() + " value=" + value, e);
						// A failing converter skips the whole field: the error is logged, later
						// converters do not run and the target is left untouched.
						return;
					}
				}

			}
			if (field.getMapping() != null) {
				value = mapValue(field.getMapping(), value, logger);
			}
			if (field.getPrefix() != null && value != null) {
				value = field.getPrefix() + value.toString();
			}

			if (field.getSuffix() != null && value != null) {
				value = value.toString() + field.getSuffix();
			}
			if (logger.debugIsEnabled()) {
				logger.debug("handleField: value='" + value + "', ignoreEmptyValue="
						+ (field.isIgnoreEmptyValue() || ignoreEmptyValues));
			}
			// An empty result is still written unless the field's own flag or the object-wide flag
			// asks to ignore empty values.
			if (value != null && (!"".equals(value.toString()) || !field.isIgnoreEmptyValue() && !ignoreEmptyValues)) {
				String tf = field.getTarget();
				if (tf.startsWith("/")) {
					tf = tf.substring(1);
				}
				String[] targetFields = tf.split("/");
				insertValue(targetFields, targetObject, value, logger);
			}
		} else {
			if (logger.debugIsEnabled()) {
				logger.debug("  value is null.");
			}
		}
	}

	/**
	 * The target path is walked through the declared field types to find the class the nested
	 * value must become. "[n]" suffixes are stripped and List fields are replaced by their element
	 * type. A rule from the value's class to that class must exist.
	 */
	private Object convertFullObject(Object value, String targetField, Class<?> targetClass, Logger logger)
			throws Exception {
		String fieldname = targetField;
		if (fieldname.startsWith("/")) {
			fieldname = targetField.substring(1);
		}
		Class<? extends Object> tempTarget = targetClass;
		String[] targetFields = fieldname.split("/");
		for (String subField : targetFields) {
			if (subField.indexOf('[') != -1) {
				subField = subField.substring(0, subField.indexOf('['));
			}
			Field tempField = getFieldByName(subField, tempTarget);
			if (tempField == null) {
				throw new ConversionException("Unable to find field '" + subField + "' in type '" + tempTarget + "'");
			}
			tempTarget = tempField.getType();
			if (tempTarget.isAssignableFrom(List.class)) {
				tempTarget = getGenericTypeForList(tempField);
			}
		}

		ConversionObject def = getConversionObject(value.getClass(), tempTarget);
		if (def != null) {
			return convertObject(value, tempTarget, logger, def);
		} else {
			throw new ConversionException("No conversion definition found for source='" + value.getClass().getName()
					+ "' and target='" + tempTarget.getName() + "'");
		}
	}

	/**
	 * The field must be declared with a concrete class argument such as List<Item>. A raw list, a
	 * wildcard or a type variable fails the casts here.
	 */
	private Class<? extends Object> getGenericTypeForList(Field listField) {
		ParameterizedType parameterizedType = (ParameterizedType) listField.getGenericType();
		Type[] args = parameterizedType.getActualTypeArguments();
		return (Class<?>) args[0];
	}

	private Object getValue(ConversionField field, Object source, Logger logger) throws Exception {
		Object value = null;

		if (field.hasValue()) {
			value = field.getValue();
		} else {
			String fieldName = field.getName();
			if (fieldName.startsWith("/")) {
				fieldName = fieldName.substring(1);
			}

			// check for an indexed list field
			int listIndex = -1;
			// Only an index at the very end of the name is recognized, for example "items[2]"
			// reads element 2 of field items.
			Pattern p = Pattern.compile("^([^/]+?)\\[(\\d+)\\]$");
			Matcher m = p.matcher(fieldName);
			if (m.find()) {
				listIndex = Integer.valueOf(m.group(2));
				fieldName = m.group(1);
			}

			if (fieldName.indexOf('/') != -1) {
				// The remainder keeps its leading slash, which the recursive call strips. For
				// "order/customer/name", "order" is read first and "/customer/name" is resolved
				// against it. A null intermediate value ends the lookup with null.
				String subfieldName = fieldName.substring(fieldName.indexOf('/'));
				String substring = fieldName.substring(0, fieldName.indexOf('/'));
				Object subvalue = getValue(substring, source, logger);
				if (subvalue == null) {
					return null;
				}

				// The copy carries every setting of the original field, so the nested lookup
				// differs only in its name.
				ConversionField subField = new ConversionField(subfieldName);
				subField.setConverter(field.getConverter());
				subField.setDependsOn(field.getDependsOn());
				subField.setFormat(field.getFormat());
				subField.setMapping(field.getMapping());
				subField.setIgnoreEmptyValue(field.isIgnoreEmptyValue());
				subField.setRequired(field.isRequired());
				subField.setSeparator(field.getSeparator());
				subField.setSuffix(field.getSuffix());
				subField.setTarget(field.getTarget());
				subField.setValue(field.getValue());

				value = getValue(subField, subvalue, logger);
			} else {
				if (listIndex >= 0) {
					Field listField = getFieldByName(fieldName, source.getClass());
					if (listField.getType().isAssignableFrom(List.class)) {
						List<?> list = (List<?>) listField.get(source);
						// An index beyond the end yields null rather than an exception.
						if (list != null && list.size() > listIndex) {
							return list.get(listIndex);
						}
					}
				} else {
					if (fieldName.indexOf(',') == -1) {
						value = getValue(fieldName, source, logger);
					} else {
						// check for combined fields
						String sep = field.getSeparator();
						// Names are joined with the separator, and a missing part contributes
						// nothing. With separator " ", "first,last" for first "x" and a null last
						// gives "x ".
						String names[] = fieldName.split(",");
						StringBuilder b = new StringBuilder();
						for (int i = 0; i < names.length; i++) {
							if (i > 0) {
								b.append(sep);
							}
							Object v = getValue(names[i], source, logger);
							if (v != null) {
								b.append(v);
							}
						}
						value = b.toString();
						// Only two names that both resolve to null give exactly the separator;
						// three missing names leave two separators.
						if (sep.equals(value)) {
							// if the given field name could not be resolved we
							// will get only the separation sign as value
							value = null;
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Convert a generic value object to the described target type. If the given
	 * value is an instance of the target type class or the <tt>value</tt> is
	 * null, then the value will be returned without modification.
	 * 
	 * @param <T>
	 *            type of conversion target type
	 * @param targetType
	 *            instance of target class; cannot be null
	 * @param value
	 *            value to be converted
	 * @param logger
	 *            Instance of logger facility
	 * @return <tt>null</tt>, if the <tt>value</tt> was null or the type wasn't
	 *         handled within this method, otherwise the converted Object
	 * @throws ConversionException
	 *             if conversion failed
	 */
	@SuppressWarnings("unchecked")
	public static <T> T convertValueType(Class<T> targetType, Object value, Logger logger) throws ConversionException {
		if (targetType == null) {
			throw new IllegalArgumentException("Target type class cannot be null!");
		}

		if (value == null) {
			return null;
		}

		if (targetType.isInstance(value)) {
			return (T) value;
		} else {
			// Enum constants are matched by name first, ignoring case, then through a static
			// fromValue(String) if one is declared. Failures there are swallowed, and an unmatched
			// value is logged and returned as null.
			if (targetType.isEnum()) {
				String sval = value.toString();
				Object en = null;
				Enum<?>[] enums = (Enum[]) targetType.getEnumConstants();

				for (int i = 0; i < enums.length && en == null; i++) {
					if (enums[i].name().equalsIgnoreCase(sval)) {
						en = enums[i];
					}
				}
				if (en == null) {
					try {
						Method f = targetType.getDeclaredMethod(METHOD_NAME_FROM_VALUE, String.class);
						if (f != null) {
							if (!f.isAccessible()) {
								f.setAccessible(true);
							}
							en = f.invoke(null, sval);
						}
					} catch (Exception e) {
						// ignoring
					}
				}

				if (en == null) {
					logger.warn("Enumeration value '" + value + "' for key '" + sval + "' not found!");
				}
				return (T) en;
			} else if (String.class.equals(targetType)) {
				return (T) value.toString();
			} else if (BigInteger.class.equals(targetType)) {
				// Parsed through long, so values outside the long range throw
				// NumberFormatException.
				return (T) BigInteger.valueOf(Long.valueOf(value.toString()));
			} else if (boolean.class.isAssignableFrom(targetType) || Boolean.class.isAssignableFrom(targetType)) {
				// Boolean.valueOf gives true only for "true" in any case; every other text becomes
				// false.
				return (T) convertPrimitive(Boolean.class, value, logger);
			} else if (byte[].class.isAssignableFrom(targetType)) {
				// Encoded with the platform default charset.
				return (T) value.toString().getBytes();
			} else if (char[].class.isAssignableFrom(targetType)) {
				return (T) value.toString().toCharArray();
			} else if (byte.class.isAssignableFrom(targetType) || Byte.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Byte.class, value, logger);
			} else if (char.class.isAssignableFrom(targetType) || Character.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Character.class, value, logger);
			} else if (short.class.isAssignableFrom(targetType) || Short.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Short.class, value, logger);
			} else if (int.class.isAssignableFrom(targetType) || Integer.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Integer.class, value, logger);
			} else if (long.class.isAssignableFrom(targetType) || Long.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Long.class, value, logger);
			} else if (float.class.isAssignableFrom(targetType) || Float.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Float.class, value, logger);
			} else if (double.class.isAssignableFrom(targetType) || Double.class.isAssignableFrom(targetType)) {
				return (T) convertPrimitive(Double.class, value, logger);
			} else if (XMLGregorianCalendar.class.equals(targetType)) {
				if (value instanceof Date) {
					GregorianCalendar gCalendar = new GregorianCalendar();
					gCalendar.setTime((Date) value);
					// Milliseconds are cleared so the calendar carries whole seconds only. The
					// zone is the JVM default.
					gCalendar.set(Calendar.MILLISECOND, 0);
					XMLGregorianCalendar xmlCalendar = null;
					try {
						xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
					} catch (DatatypeConfigurationException ex) {
						logger.warn("Unable to convert date to XML calendar. " + ex.getMessage());
					}
					return (T) xmlCalendar;
				} else {
					throw new ConversionException("Type of source value has to be java.util.Date");
				}
			}
		}
		// Target types not listed above yield null without a warning.
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T convertPrimitive(Class<T> clazz, Object value, Logger logger) {
		if (value == null) {
			return null;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("  convert primitive " + value + " to " + clazz.getName());
		}

		if (Boolean.class.equals(clazz)) {
			return (T) Boolean.valueOf(value.toString());
		} else if (Character.class.equals(clazz)) {
			// Takes the first character; an empty text throws StringIndexOutOfBoundsException.
			return (T) Character.valueOf(value.toString().charAt(0));
		} else if (Byte.class.equals(clazz)) {
			// The byte is the first byte of the text's encoding, not a parsed number: "7" yields
			// 55. An empty text throws.
			return (T) Byte.valueOf(value.toString().getBytes()[0]);
		} else if (Short.class.equals(clazz)) {
			return (T) Short.valueOf(value.toString());
		} else if (Integer.class.equals(clazz)) {
			return (T) Integer.valueOf(value.toString());
		} else if (Long.class.equals(clazz)) {
			return (T) Long.valueOf(value.toString());
		} else if (Double.class.equals(clazz)) {
			return (T) Double.valueOf(value.toString());
		} else if (Float.class.equals(clazz)) {
			return (T) Float.valueOf(value.toString());
		}

		return null;
	}

	private void insertValue(String[] targetFields, Object target, Object value, Logger logger) throws Exception {
		Class<? extends Object> clazz = target.getClass();
		// Here we need to find the property or method
		String currentField = targetFields[0];
		int listIndex = -1;
		// The bracket may hold a number, "next", "last" or nothing. Empty brackets and a
		// plain name both leave the index at -1, which on a List field selects the last element
		// and creates one if the list is empty.
		Pattern p = Pattern.compile("(.+?)\\[(\\d+|next|last)?\\]");
		Matcher matcher = p.matcher(currentField);
		if (matcher.matches()) {
			currentField = matcher.group(1);
			if (matcher.groupCount() == 2) {
				String cnt = matcher.group(2);
				if (cnt != null) {
					if ("next".equals(cnt)) {
						listIndex = NEXT_ELEMENT;
					} else if ("last".equals(cnt)) {
						listIndex = LAST_ELEMENT;
					} else {
						listIndex = Integer.valueOf(cnt);
					}
				}
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug(" insertValue: clazz=" + clazz.getName() + ", currentField=" + currentField + ", value="
					+ value);
		}
		if (targetFields.length > 1) {
			String[] newStack = new String[targetFields.length - 1];
			System.arraycopy(targetFields, 1, newStack, 0, newStack.length);
			Field field = getFieldByName(currentField, clazz);
			if (field == null) {
				throw new NoSuchFieldException("No such field '" + currentField + "' in class hierarchy start with "
						+ clazz.getName());
			} else {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				Object newTarget = null;
				if (List.class.isAssignableFrom(field.getType())) {
					// For a list of two elements, "[next]" pads it to three and descends into
					// index 2, "[last]" descends into index 1, and "[4]" pads it with three
					// default instances to size five and uses index 4.
					List<?> list = handleListField(field, listIndex, target, logger);
					if (listIndex == NEXT_ELEMENT || listIndex == LAST_ELEMENT || listIndex == -1) {
						// we have handled the to be insert element in the
						// handleListField() through adding some empty
						// ones to the list so we now have the correct index to
						// use
						listIndex = list.size() - 1;
					}
					newTarget = list.get(listIndex);
				} else {
					// A null intermediate object is created with its default constructor. An
					// existing one is reused, so several fields sharing a path prefix write into
					// the same nested object.
					if (field.get(target) == null) {
						try {
							field.set(target, field.getType().newInstance());
						} catch (Exception e) {
							throw new ConversionException("Unable to instantiate type " + field.getType());
						}
					}
					newTarget = field.get(target);
				}
				insertValue(newStack, newTarget, value, logger);
			}
		} else {
			// last path element: set a field, or fall back to a setter method
			final Field field = getFieldByName(currentField, clazz);

			if (field != null) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				Class<?> type = field.getType();
				// At the end of the path a List field is appended to, never replaced. Every insert
				// adds one element, converted to the list's declared element type.
				if (List.class.isAssignableFrom(type)) {
					Class<?> typeClass = getGenericTypeForList(field);
					if (field.get(target) == null) {
						field.set(target, createList(typeClass));
					}
					List<?> list = (List<?>) field.get(target);

					Method add = list.getClass().getDeclaredMethod(METHOD_NAME_ADD, Object.class);
					if (add != null) {
						Object cover = convertValueType(typeClass, value, logger);
						add.invoke(list, cover);
					}
				} else {
					Object cover = convertValueType(type, value, logger);
					field.set(target, cover);
				}
			} else {
				// Without a matching field, a setter named "set" plus the path element is searched
				// through the class hierarchy, ignoring case, with the value's runtime class as
				// parameter. getMethod throws ConversionException when none matches.
				Method method = getMethod("set" + currentField, clazz, new Class[] { value.getClass() });
				if (method != null) {
					method.invoke(target, value);
				}
			}
		}
	}

	/**
	 * Insert list elements to list.
	 * 
	 * @param field
	 *            field which represent list
	 * @param listIndex
	 *            index of element to insert new value
	 * @param target
	 *            instance to add elements to list
	 * @param logger
	 *            Instance of logger facility
	 * @return <tt>list</tt>
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	private List<?> handleListField(Field field, int listIndex, Object target, Logger logger)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException {
		Class<? extends Object> typeClass = getGenericTypeForList(field);
		if (field.get(target) == null) {
			if (logger.debugIsEnabled()) {
				logger.debug("   have to create a new List of type " + typeClass.getSimpleName());
			}
			field.set(target, createList(typeClass));
		}
		List<?> list = (List<?>) field.get(target);

		// NEXT_ELEMENT maps to the size, one past the end, so the padding below appends exactly
		// one element. LAST_ELEMENT maps to the final index and appends only when the list is
		// empty.
		if (listIndex == NEXT_ELEMENT) {
			listIndex = list.isEmpty() ? 0 : list.size();
		} else if (listIndex == LAST_ELEMENT) {
			listIndex = list.isEmpty() ? 0 : list.size() - 1;
		}
		if (listIndex < 0) {
			listIndex = 0;
		}

		// Missing positions up to the index are filled with new instances of the element type, so
		// that type needs an accessible no-arg constructor. The add method is looked up on the
		// runtime list class itself, which must declare add(Object), as ArrayList does.
		if (list.size() <= listIndex) {
			Method add = list.getClass().getDeclaredMethod(METHOD_NAME_ADD, Object.class);
			if (add != null) {
				for (int i = list.size(); i < listIndex + 1; i++) {
					if (logger.debugIsEnabled()) {
						logger.debug("    insert new Element in List.");
					}
					add.invoke(list, typeClass.newInstance());
				}
			}
		}
		return list;

	}

	/**
	 * Retrieves the <tt>field</tt> value from the <tt>source</tt>. The
	 * field may be supported directly or by method <tt>getValue(String)</tt>.
	 * Additionally some post checks will be done if field is <tt>null</tt>.
	 * Additional supports hidden JAXB fields or java classes with get-methods.
	 * 
	 * @param fieldName
	 *            name of the field which needs to be extracted from source
	 * @param source
	 *            instance of source
	 * @param logger
	 *            Instance of logger facility
	 * @return <tt>null</tt> if nothing found, otherwise the experienced
	 *         object is returned.
	 * @throws Exception
	 *             if getMethod(...) gets failed
	 */
	public static Object getValue(String fieldName, Object source, Logger logger) throws Exception {
		if (fieldName == null || "".equals(fieldName.trim())) {
			throw new IllegalArgumentException("Field name definition must be defined.");
		}

		if (source == null) {
			throw new ConversionException("Unable to invoke method '" + fieldName + "' on null object.");
		}

		if (logger.debugIsEnabled()) {
			logger.debug("   getValue of Object " + source.getClass() + " at field '" + fieldName + "'");
		}
		if (fieldName.startsWith("/")) {
			fieldName = fieldName.substring(1);
		}

		// at first try to extract the field
		Object value = null;
		try {
			Field fieldByName = getFieldByName(fieldName, source.getClass());
			if (fieldByName != null) {
				value = fieldByName.get(source);
			}
		} catch (Exception e) {
			// just ignore
		}

		// second check for JAXB convergence fields
		// JAXB adds some additional fields to handle the wrapped any.
		if (value == null) {
			// A null field value falls through to a getValue(String) method. If such a method
			// exists and returns null, null is returned without trying a getter.
			Method getValueMethod = hasGetValueMethod(source.getClass());
			if (getValueMethod != null) {

				if (!getValueMethod.isAccessible()) {
					getValueMethod.setAccessible(true);
				}
				// try to extract the value
				value = getValueMethod.invoke(source, fieldName);
				if (value == null) {
					return null;
				}
			}
		}

		// check to find get - method
		if (value == null) {
			// if we've not found the field so far try to get the method
			Method method = getMethod("get" + fieldName, source.getClass(), new Class[] {});
			// A field that exists but holds null also reaches this point. getMethod throws
			// ConversionException when no getter matches, so a name found nowhere fails instead of
			// returning null.
			value = method.invoke(source);
		}

		// convert character arrays; byte arrays of a String source return the source
		if (value != null && value.getClass().isAssignableFrom(char[].class)) {
			return new String((char[]) value);
		}
		if (value != null && (value.getClass() == byte[].class && source.getClass() == String.class)) {
			return source;
		}

		return value;
	}

	/**
	 * Transform a value using a conversion map.
	 * 
	 * @param mapping
	 *            instance of conversion map
	 * @param value
	 *            value to be converted
	 * @param logger
	 *            Instance of logger facility
	 * @return <tt>value</tt> unmodified or converted, depending on map
	 */
	public static Object mapValue(ConversionMap mapping, Object value, Logger logger) {

		if (mapping == null) {
			throw new IllegalArgumentException("Mapping definition cannot be null.");
		}
		if (logger.debugIsEnabled()) {
			logger.debug("   mapping input value '" + value + "'");
		}
		if (value != null) {
			List<ConversionMapValue> values = mapping.getValues();
			boolean converted = false;
			if (values != null) {
				for (int c = 0; c < values.size() && !converted; c++) {
					ConversionMapValue mapValue = values.get(c);
					// Sources are compared with the value's text exactly, case included. The first
					// match wins, and an unmatched value passes through unchanged.
					if (mapValue.getSource().equals(value.toString())) {
						value = mapValue.getTarget();
						converted = true;
					}
				}
			}
			if (!converted) {
				if (logger.debugIsEnabled()) {
					logger.debug("    no conversion value found for '" + value.toString() + "'");
				}
			}
		}

		// The default also replaces a blank mapping target, not only a missing input. For example,
		// source "X" mapped to "" with default "N" yields "N".
		if ((value == null || "".equals(value.toString().trim())) && mapping.hasDefaultValue()) {
			value = mapping.getDefaultValue();
		}

		if (logger.debugIsEnabled()) {
			logger.debug("   mapping output value '" + value + "'");
		}

		return value;

	}

	/**
	 * Transform a value using the element <tt>converter</tt> xml attributes.
	 * 
	 * @param converter
	 *            instance of converter configuration
	 * @param value
	 *            value to be converted
	 * @param logger
	 *            Instance of logger facility
	 * @return <tt>value</tt> unmodified or converted, depending on converter
	 */
	public static Object convertValue(ConversionConverter converter, Object value, Logger logger) {

		if (converter == null) {
			throw new IllegalArgumentException("Converter definition cannot be null.");
		}

		if (logger.debugIsEnabled()) {
			logger.debug("   conversion input value '" + value + "'");
		}

		if (value != null) {
			switch (converter.getType()) {
			case DATE:
			case DATETIME:
			case TIME:
				// check for empty date
				if ("0".equals(value.toString())) {
					// This empty result is dropped later when empty values are ignored.
					return "";
				} else {
					try {
						// a value ending with 'T' is a date only; append a zero time
						if (value instanceof String && ((String) value).endsWith("T")) {
							value = (String) value + "00:00:00";
						}
						// Without a source format, DateUtils guesses one from the value.
						String sourceFormat = converter.getSourceFormat();
						if (sourceFormat == null || "".equals(sourceFormat.trim())) {
							logger.debug("   missing source format. try to guess...");
							if (ConverterType.DATE.equals(converter.getType())
									|| ConverterType.DATETIME.equals(converter.getType())) {
								sourceFormat = DateUtils.guessDateFormat(value.toString());
							} else if (ConverterType.TIME.equals(converter.getType())) {
								sourceFormat = DateUtils.guessTimeFormat(value.toString());
							}
						}
						if (logger.debugIsEnabled()) {
							logger.debug("  asDate=" + converter.isAsDate());
						}
						// Without asDate the result stays text in the target format. The defaults
						// below give digits only, for example "HHmmss" renders a quarter past two
						// in the afternoon as "141500".
						if (!converter.isAsDate()) {
							String targetFormat = converter.getTargetFormat();
							if (targetFormat == null || "".equals(targetFormat.trim())) {
								if (ConverterType.DATE.equals(converter.getType())) {
									targetFormat = "yyyyMMdd";
								} else if (ConverterType.DATETIME.equals(converter.getType())) {
									targetFormat = "yyyyMMddHHmmss";
								} else if (ConverterType.TIME.equals(converter.getType())) {
									targetFormat = "HHmmss";
								}
								logger.debug("   missing target format. Using " + targetFormat);
							}
							if (logger.debugIsEnabled()) {
								logger.debug("  Date conversion from " + sourceFormat + " to " + targetFormat);
							}
							value = DateUtils.transformFormat(value.toString(), sourceFormat, targetFormat);

						} else {
							try {
								long time = DateUtils.parse(value.toString(), sourceFormat);
								value = new Date(time);
							} catch (Exception e) {
								logger.info("Unable to parse value '" + value.toString() + "' as date with format="
										+ sourceFormat);
								// An unparsable value becomes null here rather than being passed
								// on.
								return null;
							}
						}

					} catch (ParseException e) {
						// On a ParseException the value goes on as it stood, including any
						// appended zero time.
						logger.error("Unable to transform date.", e);
					}
				}
				break;
			case STRING:
				try {

					String parameter = converter.getSourceFormat();
					if (StringManipulator.hasValidFormatMode(parameter)) {
						value = StringManipulator.format(value.toString(), parameter);
					} else {
						// This exception is not caught here. insertValue catches it and skips the
						// field.
						throw new IllegalArgumentException("Invalid String converter parameter found!");
					}
				} catch (IOException e) {
					logger.error("Unable to convert with value with String Converter.", e);
				}
				break;
			default:
				break;
			}
		}
		if (logger.debugIsEnabled()) {
			logger.debug("   conversion output value '" + value + "'");
		}
		return value;
	}

	/**
	 * Retrieves the <tt>Method</tt> from the class scope including all
	 * parent classes.
	 * 
	 * @param methodName
	 *            name of method to be retrieve
	 * @param clazz
	 *            target class
	 * @param parameters
	 *            required parameters; if the method should have no parameters
	 *            <tt>null</tt> can be used or at most better the empty array.
	 * @return found method
	 * @throws ConversionException
	 *             if no such method could be found in target class hierachy
	 */
	public static Method getMethod(String methodName, Class<?> clazz, Class<?>[] parameters) throws ConversionException {
		if (methodName == null) {
			throw new IllegalArgumentException("Method name cannot be null.");
		}
		if (clazz == null) {
			throw new IllegalArgumentException("Class cannot be null.");
		}
		if (parameters == null) {
			parameters = new Class[0];
		}

		Class<?> current = clazz;
		while (current != null) {
			try {
				Method[] methods = current.getDeclaredMethods();
				for (Method method : methods) {
					// Names match ignoring case. The first hit in declaration order wins, and the
					// class is searched before its superclasses.
					if (method.getName().equalsIgnoreCase(methodName)) {
						// check parameters
						Class<?>[] types = method.getParameterTypes();
						if (ArrayUtils.arraysAreEqual(parameters, types)) {
							if (!method.isAccessible()) {
								method.setAccessible(true);
							}
							return method;
						}
					}
				}
			} catch (Exception e) {
				// do nothing, simple next in hierarchy or fail
			}
			current = current.getSuperclass();
		}
		throw new ConversionException("Method '" + methodName + "' not found in class hierarchy of '" + clazz.getName()
				+ "'.");
	}

	/**
	 * Retrieves the <tt>Field</tt> by <tt>fieldName</tt> from the
	 * <tt>class</tt> and its parent classes.
	 * 
	 * @param fieldName
	 *            name of field to retrieve
	 * @param clazz
	 *            target class
	 * @return found field instance, or <tt>null</tt> if the field is not found
	 * @throws ConversionException
	 *             declared for callers; not thrown if the field is missing
	 */
	public static Field getFieldByName(String fieldName, Class<?> clazz) throws ConversionException {
		if (fieldName == null) {
			throw new IllegalArgumentException("Field name cannot be null.");
		}
		if (clazz == null) {
			throw new IllegalArgumentException("Class cannot be null.");
		}

		Class<?> current = clazz;
		while (current != null) {
			try {
				Field[] fields = current.getDeclaredFields();
				for (Field field : fields) {
					// Names match ignoring case, and a field in a subclass shadows a same-named
					// one further up. A missing field returns null, unlike getMethod.
					if (field.getName().equalsIgnoreCase(fieldName)) {
						if (!field.isAccessible()) {
							field.setAccessible(true);
						}
						return field;
					}
				}
			} catch (Exception e) {
				// do nothing; simple next or fail
			}
			current = current.getSuperclass();
		}
		return null;
	}

	/**
	 * Check if class has method <tt>getValue(String)</tt> in its scope or
	 * its parent classes.
	 * 
	 * @param clazz
	 *            target class
	 * @return <tt>Method</tt> if found, otherwise <tt>null</tt>
	 */
	public static Method hasGetValueMethod(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Class cannot be null.");
		}

		Class<?> current = clazz;
		while (current != null) {
			try {
				Method[] methods = current.getDeclaredMethods();
				for (Method method : methods) {
					if (method.getName().equalsIgnoreCase("getValue") && method.getParameterTypes().length == 1
							&& method.getParameterTypes()[0].equals(String.class)) {
						return method;
					}
				}
			} catch (Exception e) {
				// do nothing; proceed with next in class hierarchy
			}
			current = current.getSuperclass();
		}
		return null;
	}

	/**
	 * Create instance of <tt>clazz</tt> from class object. The returned
	 * object will initiated with its default constructor.
	 * <p>
	 * The method does not handle abstract classes.
	 * </p>
	 * 
	 * @param clazz
	 *            class, from which an instance shall be created
	 * @param logger
	 *            Instance of logger facility
	 * @param <T>
	 *            type of clazz
	 * @return created <tt>clazz</tt> instance
	 * @throws IllegalAccessException
	 *             if field or method cannot be accessed
	 * @throws InstantiationException
	 *             if instantiating the class failed
	 */
	public static <T> T createObjectFromClazz(Class<T> clazz, Logger logger) throws IllegalAccessException,
			InstantiationException {

		if (clazz == null) {
			throw new IllegalArgumentException("Target class cannot be null.");
		}

		// The abstract case is only logged; newInstance below then throws InstantiationException.
		// The class also needs an accessible no-arg constructor.
		if (Modifier.isAbstract(clazz.getModifiers())) {
			// an abstract class cannot be instantiated
			logger.debug(" --> unable to create new instance of ABSTRACT class '" + clazz + "'.");
		}
		return clazz.newInstance();
	}

	/**
	 * Returns the defined conversion rules for the classes.
	 * 
	 * @param clazz
	 *            source class
	 * @param target
	 *            target class
	 * @return <tt>null</tt> if no definition could be found. Otherwise the
	 *         resolved ConversionObject instance is returned.
	 */
	public ConversionObject getConversionObject(Class<?> clazz, Class<?> target) {
		if (definition != null) {
			List<ConversionObject> objects = definition.getObjects();
			for (ConversionObject object : objects) {
				// The first rule in definition order whose two class names both match, ignoring
				// case, wins. A null definition matches nothing.
				if (object.getSource().equalsIgnoreCase(clazz.getName())
						&& object.getTarget().equalsIgnoreCase(target.getName())) {
					return object;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a new instance of <link>ArrayList</link>.
	 * 
	 * @param type
	 *            element type of the list
	 * @param <T>
	 *            generic type reference for specialized typed list
	 * @return empty instance of generic typed <link>ArrayList</link>
	 */
	public static <T> List<T> createList(Class<T> type) {
		return new ArrayList<T>();
	}

}
