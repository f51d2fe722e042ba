// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// keeps its application state as an XML tree; these helpers read and write the text of its nodes, turning it
// into values through the built-in conversions and the converters registered with addConverter.
package pureweb.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class XmlUtility
{
	private static final Map<Class<?>, TypeConverter<?>> converters = new ConcurrentHashMap<Class<?>, TypeConverter<?>>();

	private XmlUtility()
	{
	}

	public static <T> void addConverter(Class<T> type, TypeConverter<T> converter)
	{
		converters.put(type, converter);
	}

	/** The child at a path relative to the element ("Name", "/Name" and "A/B" alike), or null. */
	static Element find(Element element, String path)
	{
		Element current = element;
		for (String name : path.split("/"))
		{
			if (current == null)
			{
				return null;
			}
			if (!name.isEmpty())
			{
				current = current.getChild(name);
			}
		}
		return current;
	}

	public static String getText(Element element, String path)
	{
		Element child = element == null ? null : find(element, path);
		return child == null ? null : child.getText();
	}

	public static <T> T getTextAs(Class<T> type, Element element)
	{
		return element == null ? null : convert(type, element.getText());
	}

	public static <T> T getTextAs(Class<T> type, Element element, T defaultValue)
	{
		T value = getTextAs(type, element);
		return value == null ? defaultValue : value;
	}

	public static <T> T getTextAs(Class<T> type, Element element, String path)
	{
		return convert(type, getText(element, path));
	}

	public static <T> T getTextAs(Class<T> type, Element element, String path, T defaultValue)
	{
		T value = getTextAs(type, element, path);
		return value == null ? defaultValue : value;
	}

	public static void setText(Element element, Object value)
	{
		element.setText(toText(value));
	}

	public static void setText(Element element, String path, Object value)
	{
		Element current = element;
		for (String name : path.split("/"))
		{
			if (!name.isEmpty())
			{
				Element child = current.getChild(name);
				if (child == null)
				{
					child = new Element(name);
					current.addContent(child);
				}
				current = child;
			}
		}
		current.setText(toText(value));
	}

	/** The element (e.g. a state tree read with XmlStateManager.getTree) as indented XML. */
	public static String format(Element element)
	{
		return new XMLOutputter(Format.getPrettyFormat()).outputString(element);
	}

	@SuppressWarnings("unchecked")
	public static String toText(Object value)
	{
		if (value == null)
		{
			return "";
		}
		TypeConverter<Object> converter = (TypeConverter<Object>) converters.get(value.getClass());
		if (converter != null)
		{
			return converter.convertToString(value);
		}
		if (value instanceof Enum<?>)
		{
			return ((Enum<?>) value).name();
		}
		return value.toString();
	}

	/** Text to a value of the type; null for missing or empty text and for text the type cannot hold. */
	@SuppressWarnings("unchecked")
	public static <T> T convert(Class<T> type, String text)
	{
		if (text == null)
		{
			return null;
		}
		Class<?> boxed = box(type);
		TypeConverter<?> converter = converters.get(boxed);
		if (converter != null)
		{
			return (T) converter.convertFromString(text);
		}
		if (boxed == String.class)
		{
			return (T) text;
		}
		String trimmed = text.trim();
		if (trimmed.isEmpty())
		{
			return null;
		}
		try
		{
			if (boxed == Boolean.class)
			{
				return (T) Boolean.valueOf("1".equals(trimmed) || "true".equalsIgnoreCase(trimmed));
			}
			if (boxed == Integer.class)
			{
				return (T) Integer.valueOf(trimmed);
			}
			if (boxed == Long.class)
			{
				return (T) Long.valueOf(trimmed);
			}
			if (boxed == Double.class)
			{
				return (T) Double.valueOf(trimmed);
			}
			if (boxed == Float.class)
			{
				return (T) Float.valueOf(trimmed);
			}
			if (boxed == Short.class)
			{
				return (T) Short.valueOf(trimmed);
			}
			if (boxed.isEnum())
			{
				for (Object constant : boxed.getEnumConstants())
				{
					if (((Enum<?>) constant).name().equalsIgnoreCase(trimmed))
					{
						return (T) constant;
					}
				}
				return null;
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		throw new IllegalArgumentException("No conversion to " + type.getName());
	}

	private static Class<?> box(Class<?> type)
	{
		if (!type.isPrimitive())
		{
			return type;
		}
		if (type == boolean.class)
		{
			return Boolean.class;
		}
		if (type == int.class)
		{
			return Integer.class;
		}
		if (type == long.class)
		{
			return Long.class;
		}
		if (type == double.class)
		{
			return Double.class;
		}
		if (type == float.class)
		{
			return Float.class;
		}
		return Short.class;
	}
}
