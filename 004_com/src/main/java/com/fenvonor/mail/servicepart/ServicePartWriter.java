/*
 * Serializes a service part message's DOM element as indented XML with an XML declaration naming
 * UTF-8, to a Writer, a new or temporary file, or a String. Every message path goes through write,
 * which first stamps a timestamp through ServicePartFactory when none is set, so writing can
 * change the message. writeNode performs the JAXP transform and turns transformer failures into
 * IOException.
 */
package com.fenvonor.mail.servicepart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;

public class ServicePartWriter {
	public static File writeToTempFile(File directory, ServicePartBase message)
	throws IOException {
		// createTempFile picks a unique name such as ServicePart123.xml in the directory, or in
		// the system temp directory when directory is null.
		return writeFile(File.createTempFile("ServicePart", ".xml", directory), message);
	}

	public static File writeToFile(File directory, String fileName, ServicePartBase message)
	throws IOException {
		// FileOutputStream truncates an existing file of that name.
		return writeFile(new File(directory, fileName), message);
	}

	private static File writeFile(File newFile, ServicePartBase message)
	throws UnsupportedEncodingException, FileNotFoundException, IOException {
		// Both streams are closed by try-with-resources, and the UTF-8 writer matches the encoding
		// declared by writeNode.
		try (FileOutputStream fos = new FileOutputStream(newFile);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "UTF-8");) {
			write(outputStreamWriter, message);
			outputStreamWriter.flush();
		}
		return newFile;
	}

	public final static void write(Writer out, ServicePartBase message)
	throws IOException {
		// The stamp stays on the message, so later writes reuse the same timestamp.
		if (message.getTimestamp() == null) {
			ServicePartFactory.stampTimestamp(message);
		}
		writeNode(out, message.getElement());

	}

	public static void writeNode(Writer out, Node node)
	throws IOException {
		try {
			Transformer trans = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(node);
			StreamResult outputTarget = new StreamResult(out);

			// With a Writer target, this setting only sets the declared encoding; the Writer
			// itself decides the actual bytes.
			trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			trans.setOutputProperty(OutputKeys.METHOD, "xml");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

			trans.transform(source, outputTarget);

		} catch (TransformerFactoryConfigurationError e) {
			throw new IOException("Failed to print XML!", e);
		} catch (TransformerException e) {
			throw new IOException("Failed to print XML!", e);
		}
	}

	public final static String toXmlString(ServicePartBase message)
	throws IOException {
		StringWriter out = new StringWriter();

		write(out, message);

		return out.toString();
	}
}
