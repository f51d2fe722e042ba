/*
 * Serializes an AuditMessage to XML with JAXB and delivers it as a string, byte array, file,
 * writer or logger line. Every output path goes through convertXMLToString, which builds a new
 * JAXB context and marshaller on each call and encodes as UTF-8. Failures are logged through the
 * injected logger rather than thrown, so callers get an empty string or byte array instead of an
 * exception.
 */
package com.fenvonor.jiveX.general.data.atna.xml;

import com.fenvonor.jiveX.general.data.atna.pojo.AuditMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.Closeables;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class AuditMessageJaxbConverter implements XMLConverter
{
    private final Logger logger;
    /**
     * When true, the marshaller indents the XML output; when false, the XML is written without
     * added line breaks.
     */
    private final boolean prettyPrint;

    public AuditMessageJaxbConverter(Logger logger, boolean prettyPrint)
    {
        this.logger = logger;
        this.prettyPrint = prettyPrint;
    }
    
    @Override
    public String convertXMLToString(AuditMessage message)
    {
        // Stays empty unless marshalling succeeds, because the success path returns from inside
        // the try block.
        String result = "";

        try (ByteArrayOutputStream bout = new ByteArrayOutputStream())
        {
            JAXBContext context = JAXBContext.newInstance(AuditMessage.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, prettyPrint);
            marshaller.marshal(message, bout);
            // Decoding with the same UTF-8 charset the marshaller encoded with keeps non-ASCII
            // characters intact.
            return bout.toString("UTF-8");
        } catch (JAXBException | IOException e)
        {
            logger.error("Could not create XML Presentation of AuditMessage: " + message, e);
        }

        return result;
    }

    @Override
    public void writeXMLToFile(String fileName, AuditMessage message)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(fileName);
            // The whole document is converted in memory before anything is written. The file is
            // opened first, so a failed conversion leaves an empty file rather than no file.
            fos.write(convertXMLToBytes(message));
        } catch (Exception e)
        {
            logger.error("Could not write AuditMessage to file " + fileName, e);
        } finally
        {
            // Runs on every path; fos is still null here when opening the file failed.
            Closeables.close(fos);
        }
    }

    @Override
    public byte[] convertXMLToBytes(AuditMessage message)
    {
        try
        {
            return convertXMLToString(message).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            logger.error(e, e);
            return new byte[0];
        }
    }

    @Override
    public void writeXMLToWriter(Writer output, AuditMessage message)
    {
        try
        {
            output.write(convertXMLToString(message));
        } catch (IOException e)
        {
            logger.error(e, e);
        }
    }

    @Override
    public void printXMLToLogger(AuditMessage message, Logger pLogger)
    {
        // The XML is always built before the debug call, even when debug output is disabled.
        pLogger.debug(convertXMLToString(message));
    }
}
