package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;

/**
 * Text annotation templates in filesystem as XML file.
 * 
 * Only responsible for data to file content conversion.
 */
public class TemplateFileWriter {

  private static final String LOG_PREFIX = "TemplateFileCreationService: ";
  /**
   * Created once per class load and shared. A JAXBContext may be used by many threads, but
   * marshallers may not.
   */
  private static JAXBContext context; // Use only as read-only after initialization
  private Logger logger;

  static {
    // A failure here aborts class initialization, so every later use of this class fails.
    try {
      context = JAXBContext.newInstance( Template.class );
    } catch ( JAXBException ex ) {
      // This must never occur
      throw new IllegalStateException( ex );
    }
  }

  public TemplateFileWriter( TextAnnotationConfig settings ) {
    // The logger is chosen by the config's type id.
    this.logger = LoggerFactory.getInstance( settings.getTypeId() );
  }

  /**
   * Creates content for template file. Content is Template object in XML format.
   * 
   * @param template template to convert
   * @return {@code byte[]} for XML file / empty array, if template parameter was null or marshalling failed
   */
  public byte[] createFileContent( Template template ) {
    try {
      // Null input is logged and yields an empty array instead of an exception.
      if ( template != null ) {
        return marshal( template );
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.error( LOG_PREFIX + "Creating template file content failed, "
        + "because template parameter was null value" );
    // Callers get an empty array both for null input and for a marshalling failure, so length 0
    // means no usable file content.
    return new byte[0];
  }

  private byte[] marshal( Template template ) {

    try ( ByteArrayOutputStream baos = new ByteArrayOutputStream() ) {
      /*
       * marshaller instances are not thread safe
       */
      Marshaller marshaller = context.createMarshaller();
      // Produces indented XML. The encoding is the marshaller's default, UTF-8.
      marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
      marshaller.marshal( template, baos );
      return baos.toByteArray();

    } catch ( JAXBException | IOException ex ) {
      logger.error( LOG_PREFIX
          + "Creating template file content failed. {}"
          + "Template name: {} {}"
          + "Template visbility: {} {}"
          + "Template creator: {} {}"
          + "Template creators group: {} {}",
          ex,
          System.lineSeparator(),
          template.getName(),
          System.lineSeparator(),
          template.getVisibility().name(),
          System.lineSeparator(),
          template.getCreatorLoginName(),
          System.lineSeparator(),
          template.getCreatorUserGroup(),
          System.lineSeparator() );
      // On failure the template's fields are logged and an empty array is returned.
      return new byte[0];
    }
  }

}
