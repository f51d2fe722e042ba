package com.fenvonor.tools.conversion.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The kinds of {@link ConversionConverter}: date, date and time and time values are transformed between formats,
 * string values are formatted with a {@code StringManipulator} format mode.
 *
 */
@XmlType(name = "ConverterType")
@XmlEnum
public enum ConverterType {
	DATE,
	DATETIME,
	TIME,
	STRING
}
