/*
 * Loads templates from XML files on disk for three scopes: one user, one user group and all users.
 * Each public import method checks its name, asks TemplateFilePathService for the directory, and
 * passes it to a shared directory read that unmarshals each matching file with one static
 * JAXBContext. Results are maps keyed by template name. I/O and XML errors are logged and give an
 * empty or partial map, while an IllegalStateException reaches the caller.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;

/**
 * Imports Template objects from filesystem.
 */
public class TemplateFileReader {

  /**
   * JAXBContext is thread-safe once built, so one instance serves every reader; unmarshallers are
   * not, which is why readTemplateFile creates one per file.
   */
  static JAXBContext context; // Use only as read-only after initialization

  static {
    try {
      // A failure here aborts class initialization, so no reader can exist without a working
      // context.
      context = JAXBContext.newInstance( Template.class );
    } catch ( JAXBException ex ) {
      // This must never occur
      throw new IllegalStateException( ex );
    }
  }

  private static final String LOG_PREFIX = "TemplateFileImportService: ";

  Logger logger;

  /**
   * Package-visible and replaceable, so code in this package can supply a listing other than
   * Files.list.
   */
  DirectoryLister directoryLister;

  private TextAnnotationConfig settings;

  private TemplateFilePathService pathResolver;


  class DirectoryLister {

    /**
     * Calls {@link Files#list}.
     * 
     * @param path to list content of
     * @return Stream for reading
     * @throws IOException when a I/O error occurs opening the directory
     */
    public Stream<Path> list( Path path ) throws IOException {
      return Files.list( path );
    }

  }

  public TemplateFileReader( TextAnnotationConfig settings,
      TemplateFilePathService fileLoactionService ) {
    this.settings = settings;
    this.pathResolver = fileLoactionService;
    this.directoryLister = new DirectoryLister();
    // The logger is picked by the config's type id, so settings must be non-null here.
    this.logger = LoggerFactory.getInstance( settings.getTypeId() );
  }

  /**
   * Imports user templates and logs an error if the user name is invalid.
   * 
   * @param userName
   * @return user templates by name, without any filtering
   */
  public Map<String, Template> importUserTemplates( String userName ) {

    try {
      // Null or blank names fall through to the error log and an immutable empty map, so callers
      // must not add to that result.
      if ( userName != null && !userName.trim().isEmpty() ) {
        // An IllegalStateException from path resolution or reading is rethrown unchanged.
        return importUserDirectory( pathResolver.getUserTemplateDirectoryPath( userName ), userName );
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.error((LOG_PREFIX
          + "user text templates could not be imported, "
          + "because user name is invalid: {}"),
          userName);
    return Collections.emptyMap();
  }

  /**
   * Imports templates for user group. Not automatically filtered for specific user.
   * 
   * @param groupName
   * @return user group templates by name, without any filtering
   */
  public Map<String, Template> importGroupTemplates( String groupName ) {
    try {
      if ( groupName != null && !groupName.trim().isEmpty() ) {
        return importGroupDirectory( pathResolver.getGroupTemplateDirectoryPath( groupName ), groupName );
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.error((LOG_PREFIX
          + "group text templates could not be imported, "
          + "because user group name is invalid: {}"), 
          groupName);
    return Collections.emptyMap();
  }

  /**
   * Imports templates that are accessible for all users.
   * 
   * @return global templates
   */
  public Map<String, Template> importGlobalTemplates() {
    // The global scope needs no name check; a null path from the resolver is handled in
    // importGlobalDirectory.
    return importGlobalDirectory( pathResolver.getGlobalTemplatesRootDirectoryPath() );
  }

  private Map<String, Template> importUserDirectory( Path directoryPath, String user ) {
    try {
      // A null or missing directory is logged only at debug level and gives an immutable empty
      // map.
      if ( directoryPath != null && directoryPath.toFile().exists() ) {
        Map<String, Template> templates = readDirectory( directoryPath );
        logger.debug((LOG_PREFIX + "text templates for user {} were imported. {}{} "),
            user,
            System.lineSeparator(),
            templates);
        return templates;
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.debug((LOG_PREFIX
          + "user text templates could not be imported, "
          + "because user template directory does not exist. {}"
          + "If user has not created any templates yet, this is expected."), System.lineSeparator());
    return Collections.emptyMap();
  }

  private Map<String, Template> importGroupDirectory(Path directoryPath, String groupName) {
    try {
      if ( directoryPath != null && directoryPath.toFile().exists() ) {
        Map<String, Template> templates = readDirectory( directoryPath );
        logger.debug((LOG_PREFIX + "text templates for user group {} were imported. {}{} "),
            groupName,
            System.lineSeparator(),
            templates);
        return templates;
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.debug((LOG_PREFIX
          + "group text templates could not be imported, "
          + "because user group template directory does not exist. {}"
          + "If group templates were not created yet, this is expected."), System.lineSeparator());
    return Collections.emptyMap();
  }

  private Map<String, Template>
      importGlobalDirectory( Path directoryPath ) {

    try {
      if ( directoryPath != null && directoryPath.toFile().exists() ) {
        Map<String, Template> templates = readDirectory( directoryPath );
        logger.debug(LOG_PREFIX + "text templates for all users {} were imported. {} ", 
            System.lineSeparator(), 
            templates);
        return templates;
      }
    } catch ( IllegalStateException ise ) {
      throw ise;
    }
    logger.debug((LOG_PREFIX
          + "text templates for all users could not be imported, "
          + "because global template directory does not exist. {}"
          + "If no global templates were created yet, this is expected."), System.lineSeparator());
    return Collections.emptyMap();
  }

  private Map<String, Template> readDirectory( Path directoryPath ) {

    // All three callers check existence first, so the else branch is reached only if the directory
    // disappears between the two checks.
    if ( directoryPath.toFile().exists() ) {
      Map<String, Template> users = new HashMap<>();

      // try-with-resources closes the directory stream that Files.list opens, even when reading
      // fails.
      try ( Stream<Path> paths = directoryLister.list( directoryPath ) ) {
        // Only non-directory entries whose file name ends with the configured extension are read;
        // the match is case-sensitive, so with ".xml" a file named a.XML is skipped.
        paths.filter( Objects::nonNull )
            .filter( path -> !path.toFile().isDirectory() )
            .filter( path -> path.getFileName()
                .toString()
                .endsWith( settings.getFileExtension() ) )
            .forEach( templateFile -> {
              readTemplateFile( users, templateFile );
            } );
      } catch ( IOException ex ) {
        // A listing failure is logged and the templates read so far are still returned, so the map
        // may be partial.
        logger.error(LOG_PREFIX + "Importing templates from directory failed.{}Directory: {}",
            ex,
            System.lineSeparator(),
            directoryPath);
      }
      return users;
    } else {
      logger.error(LOG_PREFIX + "Importing templates failed, because template directory does not exist.");
      return Collections.emptyMap();
    }
  }

  private void readTemplateFile( Map<String, Template> templates,
      Path templateFile ) {
    
    try {
      Unmarshaller unmarshaller = context.createUnmarshaller();
      Template template = (Template) unmarshaller.unmarshal( templateFile.toFile() );
      if ( template.isValid() ) {
        // Entries are keyed by name, so when two files hold templates with the same name the one
        // read later replaces the other, and Files.list gives no fixed order.
        templates.put( template.getName(), template );
      } else {
        // An invalid template, such as one whose file has no text element and so keeps the text
        // marker, is logged and skipped.
        logger.warn((LOG_PREFIX
              + "Importing template file failed. Template was invalid.{}"
              + "File: {} {}"
              + "Template name: {} {}"
              + "Template visbility: {} {}"
              + "Template creator: {} {}"
              + "Template creators group: {}" ),
              System.lineSeparator(),
              templateFile,
              System.lineSeparator(),
              template.getName(),
              System.lineSeparator(),
              template.getVisibility() == null ? null : template.getVisibility().name(),
              System.lineSeparator(),
              template.getCreatorLoginName(),
              System.lineSeparator(),
              template.getCreatorUserGroup());
      }
    } catch ( JAXBException ex ) {
      // Parse errors are logged per file, so one broken file does not stop the rest from loading.
      logger.warn(LOG_PREFIX + "Importing template file failed.{}File: {}",
          ex,
          System.lineSeparator(),
          templateFile);
    }
  }

}
