/*
 * Builds the patient, study, series and image records of a DicomDirectory's file-set module from
 * DICOM files on disk. It can take the series directories named by a node tree, or a fixed patient
 * / study / series / image directory layout. Both walks turn the given name into a canonical root
 * path ending in a separator and read the file-set's last tag as a comparison tag, with 0 meaning
 * none. They pass each accepted file to addImageFile. The flags they pass stay true until an image
 * of the current patient, study or series has been added, so each higher-level record is added
 * with the first image that gets through. A file that fails is logged and skipped. findFile
 * separately resolves a name to an existing file or to the largest sibling whose name starts with
 * it.
 */
package com.fenvonor.dicomTk.dicomdir;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileIterator.FilteredFileIterator;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.io.filter.CombinedFilenameFilter;
import com.fenvonor.tools.io.filter.EndsWithFilenameFilter;
import com.fenvonor.tools.io.filter.NotContainsFilenameFilter;
import com.fenvonor.tools.io.filter.StartsWithFilenameFilter;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class DicomDirBuilder {
    private static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.dicomdir");
    /**
     * Shared file filter, filled by the static block below; both walks use it to decide which
     * files count as images.
     */
    private static CombinedFilenameFilter fileFilters = new CombinedFilenameFilter(1);

    static {
        // Groups the "IM" name prefix test with the test for names containing no dot.
        CombinedFilenameFilter files = new CombinedFilenameFilter(0);
        files.addFilter(new StartsWithFilenameFilter("IM"));
        files.addFilter(new NotContainsFilenameFilter("."));
        // Groups the two accepted extensions, in lower and upper case.
        CombinedFilenameFilter ends = new CombinedFilenameFilter(1);
        ends.addFilter(new EndsWithFilenameFilter(".dcm"));
        ends.addFilter(new EndsWithFilenameFilter(".DCM"));
        fileFilters.addFilter(files);
        fileFilters.addFilter(ends);
    }

    /**
     * Walks patients, studies and series of a clone of rootNode and adds every accepted file under
     * each series source directory, checking records with sopClassTable.
     */
    public static void buildFromNodeTree(DicomDirectory directory, String suggestedFileName, RootNode rootNode, SopClassTable sopClassTable)
            throws IOException {
        Object fetchedImageHeader = null;

        //First calculate the DicomDir Offset so that all paths are relativ to the DicomDir
        String globalFilePath = new File(suggestedFileName).getCanonicalPath();
        // The trailing separator lets addImageFile strip the root and keep a relative path with no
        // leading separator, e.g. "/data/cd" becomes "/data/cd/" and "/data/cd/P1/IM1" becomes
        // "P1/IM1".
        if (!globalFilePath.endsWith(File.separator)) globalFilePath = globalFilePath + File.separator;

        RootNode root;
        try {
            // The walk runs over a clone of the caller's tree; any failure to clone is reported as
            // an IOException.
            root = (RootNode) rootNode.clone();
        }
        catch (Exception exception) {
            throw new IOException("Error creating duplicate of RootNode for creating DicomDir content: " + exception.toString());
        }
        FileSetModule fileSet = directory.getFileSetModule();
        DicomTag lastTag = fileSet.getLastTag();
        // A last tag equal to 0 is treated as absent and reaches the DicomObject constructor as
        // null.
        if (lastTag.equals(0L)) lastTag = null;

        for (Iterator patientIter = root.getNodes(Level.PATIENT); patientIter.hasNext(); ) {
            PatientNode patient = (PatientNode) patientIter.next();
            boolean patientToBeIncluded = true;
            for (Iterator studyIter = patient.getNodes(Level.STUDY); studyIter.hasNext(); ) {
                StudyNode study = (StudyNode) studyIter.next();
                boolean studyToBeIncluded = true;
                for (Iterator seriesIter = study.getNodes(Level.SERIES); seriesIter.hasNext(); ) {
                    SeriesNode series = (SeriesNode) seriesIter.next();
                    boolean seriesToBeIncluded = true;
                    // The series source string is taken as the directory to scan.
                    File dir = new File(series.getSource());
                    for (FilteredFileIterator fileIter = new FilteredFileIterator(dir, true, false, fileFilters, false);
                         fileIter.hasNext(); ) {
                        try {
                            addImageFile(fileIter.nextFile(), globalFilePath, lastTag, fileSet, patientToBeIncluded, studyToBeIncluded,
                                    seriesToBeIncluded, sopClassTable);
                            // Cleared only after a successful add, so if a file throws, the next
                            // file still carries the pending patient, study and series records.
                            patientToBeIncluded = false;
                            studyToBeIncluded = false;
                            seriesToBeIncluded = false;
                        }
                        catch (Exception exception) {
                            // One bad file does not stop the walk; the error is logged and the
                            // next file is tried.
                            logger.error("Error adding image to DicomDir structure.", exception);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the directory tree with both layout options off.
     */
    public static void buildFromDirectory(DicomDirectory directory, String suggestedFileName) throws CommonDicomException, IOException {
        buildFromDirectoryTree(directory, suggestedFileName, false, false);
    }

    /**
     * Expects root / patient / study / series / image files; the two flags collapse the top levels
     * onto the root directory itself.
     */
    public static void buildFromDirectoryTree(DicomDirectory directory, String suggestedFileName, boolean handleSuggestedFileNameAsFiles,
                                              boolean handlePatientDirNameAsStudy) throws CommonDicomException, IOException {

        FileSetModule fileSet = directory.getFileSetModule();
        DicomTag lastTag = fileSet.getLastTag();
        if (lastTag.equals(0L)) lastTag = null;

        //First calculate the DicomDir Offset so that all paths are relativ to the DicomDir
        String globalFilePath = new File(suggestedFileName).getCanonicalPath();
        if (!globalFilePath.endsWith(File.separator)) globalFilePath = globalFilePath + File.separator;

        // Called after the path has been made canonical, so a relative name is checked against the
        // resolved directory.
        if (!new File(globalFilePath).isDirectory())
            throw new CommonDicomException("FileName must be a valid directory");
        File[] fileEntries = new File(globalFilePath).listFiles();
        // Treats the root itself as the single patient directory instead of listing its children.
        if (handleSuggestedFileNameAsFiles) fileEntries = new File[]{new File(globalFilePath)};
        // listFiles returns null when the directory cannot be read, in which case nothing is
        // added.
        if (fileEntries == null) return;
        // Expected layout below the root: patient / study / series / image files
        for (int i = 0; i < fileEntries.length; i++) {
            // Reset for each patient entry, so the first image added below it also adds the
            // patient record.
            boolean firstImageOfPatient = true;
            if (!fileEntries[i].isDirectory()) continue;
            File[] sourceEntries = fileEntries[i].listFiles();
            // Replaces the study listing with the root directory, so the root's subdirectories are
            // walked as series.
            if (handlePatientDirNameAsStudy) sourceEntries = new File[]{new File(globalFilePath)};
            if (sourceEntries == null) continue;
            for (int j = 0; j < sourceEntries.length; j++) {
                boolean firstImageOfStudy = true;
                if (!sourceEntries[j].isDirectory()) continue;
                File[] seriesEntries = sourceEntries[j].listFiles();
                if (seriesEntries == null) continue;
                for (int k = 0; k < seriesEntries.length; k++) {
                    boolean firstImageOfSeries = true;
                    if (!seriesEntries[k].isDirectory()) continue;
                    // Only entries accepted by fileFilters are treated as images; non-directories
                    // at the upper levels are skipped.
                    File[] imageEntries = seriesEntries[k].listFiles(fileFilters);
                    if (imageEntries == null) continue;

                    for (int l = 0; l < imageEntries.length; l++) {
                        try {
                            // No SOP class table is available on this path, so records are added
                            // unchecked.
                            addImageFile(imageEntries[l], globalFilePath, lastTag, fileSet, firstImageOfPatient, firstImageOfStudy,
                                    firstImageOfSeries, null);
                            firstImageOfPatient = false;
                            firstImageOfStudy = false;
                            firstImageOfSeries = false;
                        }
                        catch (Exception exception) {
                            logger.error("Error adding image to DicomDir structure.", exception);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads one file, adds the patient, study and series records in that order when their flags
     * are true, then adds the image record with its path split into components. Exceptions reach
     * the caller, which logs them.
     */
    private static void addImageFile(File file, String globalFilePath, DicomTag compareDateTime, FileSetModule fileSet,
                                     boolean patientRecordExist, boolean studyRecordExist, boolean seriesRecordExist, SopClassTable sopClassTable)
            throws CommonDicomException, IOException {
        Object fetchedFileSet = null;

        // The whole file is read into memory before parsing.
        byte[] fileContent = java.nio.file.Files.readAllBytes(file.toPath());
        DicomObject dicomObject = new DicomObject(fileContent, compareDateTime);
        Object newInstance = null;
        try {
            if (patientRecordExist) fileSet.addPatientRecord(dicomObject, sopClassTable);
        }
        catch (CommonDicomException exception) {
            throw exception;
        }
        try {
            if (studyRecordExist) fileSet.addStudyRecord(dicomObject, sopClassTable);
        }
        catch (CommonDicomException exception) {
            throw exception;
        }
        try {
            if (seriesRecordExist) fileSet.addSeriesRecord(dicomObject, sopClassTable);
        }
        catch (CommonDicomException exception) {
            throw exception;
        }

        // Removes the root prefix to get the path relative to the directory root, e.g.
        // "/data/cd/P1/S1/SER1/IM1.dcm" gives "P1/S1/SER1/IM1.dcm".
        String fullPath = file.getCanonicalPath();
        fullPath = StringTool.replaceString(fullPath, globalFilePath, "");
        StringTokenizer tokens = new StringTokenizer(fullPath, File.separator);
        // Sized from the token count, so the loop below fills every slot exactly once.
        String[] tokenizedFilePaths = new String[tokens.countTokens()];
        int tempCount = -1;
        while (tokens.hasMoreTokens()) {
            String temp = tokens.nextToken();
            // Each component is cut at its first dot, so "IM1.dcm" is stored as "IM1".
            if (temp.indexOf('.') != -1) temp = temp.substring(0, temp.indexOf('.'));
            tempCount++;
            tokenizedFilePaths[tempCount] = temp;
        }
        fileSet.addImageRecord(dicomObject, tokenizedFilePaths, sopClassTable);
    }

    /**
     * Returns the name unchanged if it exists; otherwise searches the parent directory for entries
     * whose names start with it. A single match is returned, several matches yield the longest
     * file, and no match yields null.
     */
    public static String findFile(String filename) {
        File ref = new File(filename.trim());
        // Existence is tested on the trimmed name, but the untrimmed argument is what gets
        // returned.
        if (ref.exists()) return filename;
        File[] files = ref.getAbsoluteFile().getParentFile().listFiles();
        Vector<File> located = new Vector<File>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith(ref.getName())) located.add(files[i]);
            }
            if (located.size() == 1) return located.get(0).getAbsolutePath();
            // With several matches the largest file wins, e.g. "scan" matching "scan.dcm" (10
            // bytes) and "scan_b" (20 bytes) returns "scan_b".
            long largest = -1L;
            int pos = -1;
            for (int i = 0; i < located.size(); i++) {
                File temp = located.get(i);
                if (temp.length() > largest) {
                    largest = temp.length();
                    pos = i;
                }
            }
            if (pos != -1) {
                return located.get(pos).getAbsolutePath();
            }
        }

        // Reached when the parent cannot be listed or no sibling starts with the name.
        return null;
    }
}
