/*
 * Supplies license key streams, first from files in a key directory and then, if none was found
 * there, from key resources on the classpath. Each openStream call returns the next file whose
 * name contains the product mnemonic between dots and ends in .vlk, and isReadable stays true
 * until the directory scan ends. When the scan ends without any match, the tester, PCD and trial
 * keys on the classpath are tried in that order, and the first one present is returned.
 */
package com.fenvonor.jiveX.client.jiveXViewer.license;

import com.fenvonor.tools.control.license.keys.KeySource;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileIterator.BaseFileIterator;
import com.fenvonor.tools.io.FileIterator.FileIteratorException;
import com.fenvonor.tools.system.JavaVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LicenseKeyFileSource implements KeySource
      {
        /**
         * Classpath names of the fallback keys; openStream tries the tester key, then the pcd key,
         * then the trial key.
         */
        private final static String                       trialKeyFile                  = "default_trial_key-lic.trial."     + VisusLicenseConstants.getProductMnemonic (74)                    + ".mainkey.trial.vlk";
        private final static String                       pcdKeyFile                    = "default_trial_key-lic.pcd."       + VisusLicenseConstants.getProductMnemonic (74)                    + ".mainkey.vlk";
        private final static String                       testerKeyFile                 = "default_tester_key.jdv.vlk";

        private BaseFileIterator                          keyFiles;
        /**
         * Stays true while the directory scan can still yield files; it is cleared when the scan
         * ends, and isReadable reports it.
         */
        private boolean                                   iterating                     = true;
        /**
         * Set once any directory key has been handed out; after that, the classpath fallbacks are
         * skipped.
         */
        private boolean                                   keyFound                      = false;

        private static Logger                             logger                        = LoggerFactory.getInstance ("jx.util.lic");

        public LicenseKeyFileSource (File keyDir) throws IOException
            {
              // The directory check is skipped under Java Web Start; otherwise a path that is not
              // a directory fails with IOException.
              if (JavaVersion.isJavaWebStart () == false)
                  {
                    if (!keyDir.isDirectory ())
                        throw new IOException ("KeyDir \"" + keyDir + "\" is not a directory!");
                  }
              keyFiles = new BaseFileIterator (keyDir, true, true);
            }

        @Override
        public boolean isReadable ()
            {
              return (iterating);
            }

        @Override
        public int getSourceVersion ()
            {
              return (0);
            }

        @Override
        public InputStream openStream ()
            {
              File inputFile = null;
              try
              {
                String testStr = "." + VisusLicenseConstants.getProductMnemonic (74) + ".";
                // The loop leaves only by break on a matching name or by an exception, so the end
                // of the directory shows up as an exception from the iterator; a
                // FileIteratorException is not logged, while any other exception is.
                for(;;)
                {
                  inputFile = keyFiles.nextFile ();

                  if (inputFile == null)
                  {
                  logger.warn ("fileIterator returned a null-file...");
                  continue;
                  }
                  // With mnemonic M, a file named a.M.vlk is taken, while a.M.txt and aM.vlk are
                  // skipped.
                  if (inputFile.getName ().indexOf (testStr) == -1 || ! inputFile.getName ().endsWith (".vlk"))
                  {
                  continue;
                  }
                  break;
                }
                
                if (inputFile != null)
                {
                  logger.debug ("parsing file '" + inputFile + "'");
                  InputStream inputStream = new FileInputStream (inputFile);
                  // iterating stays true, so the caller can call again to get the next matching
                  // file.
                  keyFound = true;
                  return (inputStream);
                }
              }
              catch (Exception e)
                {
                if (!(e instanceof FileIteratorException))
                    logger.warn (e, e);                    
                }

              // Reached only after an exception, so the directory scan is over.
              iterating = false;
              if (keyFound)
                  return (null);

              // A missing resource falls through quietly to the next one, and any other IO error
              // is logged first; if the trial key also fails, the error is logged and null is
              // returned.
              try
                {
                  return (loadResourceKey (testerKeyFile));
                }
              catch (IOException f)
                {
                  if (f instanceof FileNotFoundException) ;
                  else
                      logger.error (f, f);
                  try
                    {
                      return (loadResourceKey (pcdKeyFile));
                    }
                  catch (IOException f2)
                    {
                      if (f2 instanceof FileNotFoundException) ;
                      else
                          logger.error (f2, f2);
                      try
                        {
                          return (loadResourceKey (trialKeyFile));
                        }
                      catch (IOException f2b)
                        {
                          logger.error (f2b, f2b);
                          return (null);
                        }
                    }
                }
            }

        private static InputStream loadResourceKey (String keyResource /*
                                                                        * filename only
                                                                        */) throws IOException
            {
              // A leading slash makes Class.getResource search from the classpath root instead of
              // this class's package. An absent resource becomes a FileNotFoundException, so
              // openStream can tell it apart from real read errors.
              String resourcePath = keyResource;
              if (!keyResource.startsWith ("/"))
                  resourcePath = "/" + keyResource;
              URL hdl = LicenseKeyFileSource.class.getResource (resourcePath);
              if (hdl == null)
              {
                  String message = "key resource '"+keyResource+"' not detected in classpath.";
                  logger.debug (message);
                  throw new FileNotFoundException (message);
              }

              if (logger.debugIsEnabled ())
                  logger.debug ("fetching key resource '"+keyResource+"' from '"+hdl+"'");
              return (hdl.openStream ());
            }
      }
