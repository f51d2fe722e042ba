/*
 * Declares the ways an AuditMessage can be rendered as XML: to a file, to bytes, to a writer, to a
 * string or to a logger. Encoding and error handling are left to the implementation.
 */
package com.fenvonor.jiveX.general.data.atna.xml;

import com.fenvonor.jiveX.general.data.atna.pojo.AuditMessage;
import com.fenvonor.tools.control.log.Logger;

import java.io.Writer;

public interface XMLConverter
{
    public void writeXMLToFile(String fileName, AuditMessage message);
    
    public byte[] convertXMLToBytes(AuditMessage message);
    public void writeXMLToWriter(Writer output, AuditMessage message);

    
    public String convertXMLToString(AuditMessage message);
    public void printXMLToLogger(AuditMessage message, Logger pLogger);
}
