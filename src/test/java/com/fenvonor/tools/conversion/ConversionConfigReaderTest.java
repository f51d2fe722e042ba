/*
 * Parses a conversion definition from XML with ConversionConfigReader.read and checks the objects,
 * fields, converters and value mappings it yields. It then runs ModelConverter on a definition
 * that copies an indexed element of a nested list into a target field, and checks that a null
 * input reads as null.
 */
package com.fenvonor.tools.conversion;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.tools.conversion.config.ConversionDefinition;
import com.fenvonor.tools.conversion.config.ConversionField;
import com.fenvonor.tools.conversion.config.ConversionObject;
import com.fenvonor.tools.conversion.config.ConverterType;

class ConversionConfigReaderTest
{
	private static final String XML = "<ConversionDefinition>"
			+ "<ConversionObject source='a.Patient' target='b.Person' ignoreEmptyValues='true'>"
			+ "<Field name='/name' target='/lastName' required='true'/>"
			+ "<Field name='first,last' target='/fullName' separator=', '/>"
			+ "<Field name='birth' target='/birthDate'><Converter type='DATE' sourceFormat='yyyy-MM-dd' targetFormat='dd.MM.yyyy'/></Field>"
			+ "<Field name='sex' target='/gender'><Mapping default='U'><Value source='M' target='male'/><Value source='F' target='female'/></Mapping></Field>"
			+ "</ConversionObject></ConversionDefinition>";

	@Test
	void readsObjectsFieldsConvertersAndMappings() throws Exception
	{
		// The XML is written with single quotes inside the Java string and switched to double
		// quotes before parsing.
		ConversionDefinition definition = ConversionConfigReader.read(XML.replace('\'', '"'));
		assertEquals(1, definition.getObjects().size());
		ConversionObject object = definition.getObjects().get(0);
		assertEquals("a.Patient", object.getSource());
		assertEquals("b.Person", object.getTarget());
		assertTrue(object.isIgnoreEmptyValues());
		assertFalse(object.isCheckSuperClass());

		List<ConversionField> fields = object.getFields();
		assertEquals(4, fields.size());
		assertTrue(fields.get(0).isRequired());
		assertFalse(fields.get(0).hasValue());
		// The first field has no separator attribute and gets the default of a single space; it
		// also has no converter, which reads as an empty list rather than null.
		assertEquals(" ", fields.get(0).getSeparator());
		assertEquals(", ", fields.get(1).getSeparator());
		assertEquals(ConverterType.DATE, fields.get(2).getConverter().get(0).getType());
		assertEquals("dd.MM.yyyy", fields.get(2).getConverter().get(0).getTargetFormat());
		assertTrue(fields.get(0).getConverter().isEmpty());
		assertEquals("female", fields.get(3).getMapping().getValues().get(1).getTarget());
		assertEquals("U", fields.get(3).getMapping().getDefaultValue());
	}

	/**
	 * The path names these public fields, and the source and target come from getName, which for
	 * nested classes puts a dollar sign before the simple name.
	 */
	public static class Holder { public List<String> items; }
	public static class Order { public Holder holder; }
	public static class Label { public String name; }

	@Test
	void nestedIndexedSourcePathReadsThatElement() throws Exception
	{
		String xml = "<ConversionDefinition><ConversionObject source='" + Order.class.getName() + "' target='"
				+ Label.class.getName() + "'><Field name='/holder/items[1]' target='/name'/></ConversionObject></ConversionDefinition>";
		Order order = new Order();
		order.holder = new Holder();
		order.holder.items = List.of("a", "b");
		Label label = new ModelConverter(ConversionConfigReader.read(xml.replace('\'', '"')))
				.convert(order, Label.class, com.fenvonor.tools.control.log.LoggerFactory.getInstance("test"));
		// Index 1 picks the second element, b, so indexes count from zero.
		assertEquals("b", label.name);
	}

	@Test
	void nothingToReadGivesNull() throws Exception
	{
		assertNull(ConversionConfigReader.read((String) null));
	}
}
