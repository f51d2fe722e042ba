package com.fenvonor.integration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlChangeType;

/**
 * Listener class for the ValueChanged event in the state manager. Incoming messages provide a description of the event
 * (added, modified, deleted) and the parameter path and value, which in general is of the form:
 * 
 * /Namespace/ParameterName
 */
public class ValueChangedLogger implements EventHandler<ValueChangedEventArgs> {

	private static Logger logger = LoggerFactory.getLogger(ValueChangedLogger.class);

	/**
	 * Method logs an event.
	 */
	@Override
	public void invoke(Object sender, ValueChangedEventArgs args) {
		// Produces lines like "[Modified] /Namespace/ParameterName=42"; all change tags are eight
		// characters wide, so the paths line up.
		String message = "[" + describeChange(args.getXmlChangeType()) + "] " + args.getPath() + "="
				+ args.getNewValue();
		logger.info(message);
	}

	/**
	 * Returns a description of the type of change made to the client state.
	 * 
	 * @param change
	 * @return descriptive string
	 */
	private String describeChange(XmlChangeType change) {
		String d;
		switch (change) {
		case Deletion:
			// The trailing space pads this to eight characters, the width of "Inserted" and
			// "Modified".
			d = "Deleted ";
			break;
		case Insertion:
			d = "Inserted";
			break;
		case ValueModification:
			d = "Modified";
			break;
		default:
			// Any change type not listed above lands here, padded to the same eight characters.
			d = "None    ";
		}
		return d;
	}
}
