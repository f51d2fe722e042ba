/*
 * Reads license keys from a single file or from the files found by a FileIterator over a
 * directory. Each readNextKey call takes the next file, parses it through newVisusLicenseKey and
 * closes the stream again. Failures are logged and return null instead of throwing.
 */
package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.NoVISUSLicenseException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a KeyReader that reads the keys from the key file or the
 * key directory specified by the constructor.
 *
 *
 */
public class VisusKeyReader extends KeyReaderAdapter {
    private final Logger logger;
    private final FileIterator files;

    public VisusKeyReader(File keyFileOrKeyDir) throws IOException {
        if (!keyFileOrKeyDir.exists()) {
            // Checked first, so a missing path fails before a logger or iterator is created.
            throw new IOException("File or directory not found!");
        }

        logger = LoggerFactory.getInstance("jx.lic.reader");
        files = new FileIterator(keyFileOrKeyDir, true, true);
    }

    @Override
    public boolean hasMoreKeys() {
        return files.hasNext();
    }

    @Override
    public int getKeyCount() {
        return 0;
    }

    @Override
    public VisusLicenseKey readNextKey() {
        // Callers check hasMoreKeys first, because the next file is taken without any check here.
        File nextFile = files.nextFile();

        try (InputStream in = new FileInputStream(nextFile)) {
            return newVisusLicenseKey(in);
        } catch (NoVISUSLicenseException e) {
            logger.debug("readNextKey() failed:" + nextFile, e);
        } catch (Exception e) {
            logger.error("readNextKey() failed:" + nextFile, e);
        }
        return null;
    }
}
