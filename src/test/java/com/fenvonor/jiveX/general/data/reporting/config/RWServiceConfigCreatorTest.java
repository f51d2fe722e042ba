package com.fenvonor.jiveX.general.data.reporting.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportServiceConfiguration;
import com.fenvonor.jiveX.general.server.EditorProperty;
import com.l2fprod.common.propertysheet.Property;

/** A report service configuration is built from the edited properties and survives its XML form. */
class RWServiceConfigCreatorTest {

	static EditorProperty property(String name, Object value) {
		EditorProperty p = new EditorProperty();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	@Test
	void editedPropertiesBecomeTheServiceConfigurationAndRoundTripThroughXml() throws Exception {
		List<Property> edited = List.of(property("enabled", Boolean.TRUE), property("ThreadPriority", "12"),
				property("HandlerName", "Dispatch"));

		ReportServiceConfiguration config = (ReportServiceConfiguration) RWServiceConfigCreator.getConfiguration(edited);

		assertEquals(Boolean.TRUE, config.getProperty("enabled"));
		// a priority outside 1..10 falls back to the normal priority
		assertEquals("5", config.getProperty("ThreadPriority"));
		assertEquals("Dispatch", config.getProperty("handlername"));

		ReportServiceConfiguration back = (ReportServiceConfiguration) RWServiceConfigCreator
				.getConfiguration(RWServiceConfigCreator.getXMLConfiguration(config));
		assertEquals(Boolean.TRUE, back.getProperty("enabled"));
		assertEquals(true, back.isEnabled());
		assertEquals("Dispatch", back.getHandlerName());
		assertEquals("5", back.getProperty("threadpriority"));
		assertEquals("Dispatch", back.getProperty("HandlerName"));
	}
}
