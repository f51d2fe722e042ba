/*
 * Serializes a service-part message's DOM element as indented XML with a UTF-8 declaration, to a
 * named file, a temp file, any Writer or a String. Each message entry point goes through
 * writeMessage, which first stamps a timestamp when the message has none, so writing can change
 * the message. writeNode does the transform and builds a new Transformer on each call.
 */
package com.fenvonor.mail.servicepart;

import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class XmlWriter {
	public static File writeToTempFile(File tempDirectory, ServicePartBase message) throws IOException {
		// createTempFile picks a unique name of the form ServicePart…xml, using the system temp
		// directory when tempDirectory is null.
		return writeFile(File.createTempFile("ServicePart", ".xml", tempDirectory), message);
	}
	
	public static File writeToFile(File tempDirectory, String fileName, ServicePartBase message) throws IOException {
		// An existing file of that name is truncated and overwritten.
		return writeFile(new File(tempDirectory, fileName), message);
	}

	private static File writeFile(File file, ServicePartBase message) throws UnsupportedEncodingException, FileNotFoundException, IOException {
		// The file bytes are encoded by the UTF-8 writer, matching the encoding named in the XML
		// declaration.
		try(FileOutputStream fos = new FileOutputStream(file);
			Writer writer = new OutputStreamWriter(fos, "UTF-8")) {
				writeMessage(writer, message);
				writer.flush();
		}
		return file;
	}
	
	public static final void writeMessage(Writer writer, ServicePartBase message) throws IOException {
	    if(message.getTimestamp() == null) {
	        ServicePartFactory.stampTimestamp(message);
	    }
	    XmlWriter.writeNode(writer, message.getElement());
	}
	
	public static void writeNode(Writer writer, Node node) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			Source src = new DOMSource(node);
			Result result = new StreamResult(writer);

			// With a Writer result, this only sets the declared encoding; the actual encoding is
			// the writer's, so toXmlString still declares UTF-8.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

			transformer.transform(src, result);
        } catch (TransformerFactoryConfigurationError e) {
            throw new IOException("Failed to print XML!", e);
        } catch (TransformerException e) {
            throw new IOException("Failed to print XML!", e);
        }

	}
	
	public static final String toXmlString(ServicePartBase message) throws IOException {
		StringWriter writer = new StringWriter();
		writeMessage(writer, message);
        return writer.toString();
	}
}
