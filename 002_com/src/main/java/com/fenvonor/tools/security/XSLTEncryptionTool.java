package com.fenvonor.tools.security;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.text.SimpleTextScrambler;
import com.fenvonor.tools.core.util.ChecksumCalculator;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileRemover;
import com.fenvonor.tools.io.FileTool;
import com.fenvonor.tools.lang.NumberTool;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class XSLTEncryptionTool {

   private static final String LOGGER_ID = "XSLTEncryptionTool";

   private static final Logger logger = LoggerFactory.getInstance(LOGGER_ID);

   private static final byte[] ENCODING_FLAG = { 0x08, 0x40, 0x02, 0x20 };

   private static final String PASS = "PLACEHOLDER_KEY_";

   /**
    * Writes the given byte array to the given output stream as an encrypted byte array.
    *
    * @param bytes the input bytes to encode
    * @param out the output stream to write to
    */
   public static void encode(byte[] bytes, OutputStream out) {

      CipherOutputStream cos = null;
      try {
         out.write(ENCODING_FLAG);
         Cipher cipher = Cipher.getInstance("AES");
         Key key = new SecretKeySpec(PASS.getBytes(), "AES");
         cipher.init(Cipher.ENCRYPT_MODE, key);

         cos = new CipherOutputStream(new BASE64EncoderStream(out), cipher);
         cos.write(bytes);

      } catch (Exception e) {
         logger.error(e, e);
         throw new IllegalStateException("Encoding failed.", e);
      } finally {
         FileCopy.closeQuietly(cos);
         FileCopy.closeQuietly(out);
      }
   }

   /**
    * Reads the given encoded file and returns the decoded byte array.
    *
    * @param f the encoded input file
    * @return the decoded byte array or null if either an io error or an encoding error occurs
    */
   public static byte[] decode(File f) {

      FileInputStream fis = null;
      CipherInputStream cis = null;

      // Ausgabe stream
      ByteArrayOutputStream bos = null;
      try {
         fis = new FileInputStream(f);
         long skipLength = fis.skip(ENCODING_FLAG.length);

         if (skipLength != ENCODING_FLAG.length) {
            if (logger.debugIsEnabled()) {
               logger.debug("Encoding flag could not be identified correctly.");
            }
         }

         // Cipher Objekt erzeugen fuer Algorithmus AES
         Cipher cipher = Cipher.getInstance("AES");

         // Schluessel fuer das Cipher Objekt erzeugen
         Key key = new SecretKeySpec(PASS.getBytes(), "AES");

         // Das Cipher Objekt einstellen auf Dekryption und Schluessel-Objekt
         cipher.init(Cipher.DECRYPT_MODE, key);

         // Lesekette: FileInputStream -> BASE64DecoderStream -> CipherInputStream
         bos = new ByteArrayOutputStream();
         cis = new CipherInputStream(new BASE64DecoderStream(fis), cipher);

         // Entschluesselte Daten in den Ausgabe stream schreiben
         int b;
         while ((b = cis.read()) != -1) {
            bos.write(b);
         }
      } catch (Exception e) {
         logger.error("File could not be decoded.", e);
         return null;
      } finally {
         FileCopy.closeQuietly(fis);
         FileCopy.closeQuietly(bos);

         // Schliessen der Ressourcen
         FileCopy.closeQuietly(cis);
      }

      if (bos != null) {
         return bos.toByteArray();
      } else {
         return null;
      }
   }

   /**
    * Retrieves, if the file was encoded by checking if the file starts with the encoding flag. This method does not check the full file.
    *
    * @param inputFile the file to check.
    * @return true if the file starts with the encoding flag otherwise false.
    * @throws IOException if there is an IO error
    */
   public static boolean isEncoded(File inputFile) throws IOException {

      if (inputFile != null) {
         FileInputStream fis = null;
         fis = new FileInputStream(inputFile);
         byte[] inputBytes = new byte[(int) inputFile.length()];
         fis.read(inputBytes);
         if (inputBytes.length < ENCODING_FLAG.length) {
            fis.close();
            return false;
         }
         byte[] dWord = new byte[ENCODING_FLAG.length];
         System.arraycopy(inputBytes, 0, dWord, 0, ENCODING_FLAG.length);
         fis.close();

         if (Arrays.equals(dWord, ENCODING_FLAG)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Decodes a whole directory with a given xslt-File-Filter.
    *
    * @param directoryFrom the directory which contains the encoded stylesheets.
    * @param directoryTo the directory where the decoded files are written to.
    * @param xslFilter the filter for the to be decoded files.
    * @throws Exception if an error occurs during the decoding
    */
   public static void decodeDirectory(String directoryFrom, String directoryTo, FilenameFilter xslFilter) throws Exception {
      if (logger.debugIsEnabled()) {
         logger.debug("decoding files...");
      }
      File directory = new File(directoryFrom);
      File[] fileArray = directory.listFiles(xslFilter);

      for (int i = 0; i < fileArray.length; i++) {
         File f = fileArray[i];
         if (isEncoded(f)) {
            byte[] decodedBytes = decode(f);
            File decodedFile = new File(directoryTo, f.getName());
            FileOutputStream fos = new FileOutputStream(decodedFile);
            fos.write(decodedBytes);
            fos.close();
            if (logger.debugIsEnabled()) {
               logger.debug("Done.");
            }
         } else {
            logger.error("Encoding Flag could not be found in the input file" + f.getAbsolutePath() + ". File could not be decoded!");
         }
      }
   }

   /**
    * Encodes a whole directory with a given xslt-File-Filter.
    *
    * @param directoryFrom the directory which contains the decoded stylesheets.
    * @param directoryTo the directory where the encoded files are written to.
    * @param xslFilter the filter for the to be encoded files.
    * @throws Exception if an error occurs during the encoding
    */
   public static void encodeDirectory(String directoryFrom, String directoryTo, FilenameFilter xslFilter) throws Exception {
      if (logger.debugIsEnabled()) {
         logger.debug("encoding files...");
      }
      File directory = new File(directoryFrom);
      File[] fileArray = directory.listFiles(xslFilter);
      for (int i = 0; i < fileArray.length; i++) {
         File f = fileArray[i];
         FileInputStream fis = new FileInputStream(f);
         byte[] inputBytes = new byte[(int) f.length()];
         fis.read(inputBytes);
         File outputFile = new File(directoryTo, f.getName());
         FileOutputStream out = new FileOutputStream(outputFile);

         XSLTEncryptionTool.encode(inputBytes, out);
         fis.close();
         out.close();
      }
      if (logger.debugIsEnabled()) {
         logger.debug("Done.");
      }
   }

   /**
    * Generates a hash value from an XSLT file. An encoded XSLT file will be decoded before generating the hash value.
    * 
    * @param template
    *           the XSLT file for which the hash value will be computed
    * @return the hash value of the XSLT file
    * @throws IOException
    *            if an error occurs during hash value computation
    */
   public static long generateHashValue(File template) throws IOException {

      FileInputStream fis = null;
      byte[] templateBytes = null;
      long fileChecksum = 0;
      try {
         fis = new FileInputStream(template);

         if (isEncoded(template)) {
            templateBytes = decode(template);
         } else {
            templateBytes = new byte[(int) template.length()];
            fis.read(templateBytes);
         }

         ChecksumCalculator checksumCalculator = new ChecksumCalculator(templateBytes);
         String checksum = SimpleTextScrambler.descramble(checksumCalculator.getChecksum());

         fileChecksum = NumberTool.getLongFromBigEndianByteArray(checksum.getBytes(), 0);
      } finally {
         if (fis != null) {
            fis.close();
         }
      }

      return fileChecksum;
   }

   /**
    * Writes the given template files checksum into a .checksum file next to the original.
    * 
    * @param template
    *           the template for which the checksum will be computed
    * @throws IOException
    *            if an error occures during hash value computing
    */
   public static void writeChecksumFileToDisk(File template) throws IOException {

      FileOutputStream fos = null;
      DataOutputStream dos = null;

      try {
         Long hashVal = generateHashValue(template);
         File checksumFile = new File(template.getAbsolutePath().concat(".checksum"));
         fos = new FileOutputStream(checksumFile);
         dos = new DataOutputStream(fos);
         dos.writeLong(hashVal);
      } finally {

         if (fos != null) {
            fos.close();
         }
         if (dos != null) {
            dos.close();
         }
      }
   }

   /**
    * Writes the given template files checksum in an end tag of the XSL-template.
    * 
    * @param template
    *           the template in which the checksum will be appended
    * @param version
    *           the version string which will be put in the end tag also
    * @throws IOException
    *            if an error occurs during hash value computing
    */
   public static void writeChecksumToFile(File template, String version) throws IOException {
      BufferedWriter bw = null;
      String checksum = null;

      try {
         Long hashVal = generateHashValue(template);

         /* prepare the version string */
         if (!"".equals(version)) {
            version += "_";
         }

         bw = new BufferedWriter(new FileWriter(template, true));
         checksum = "<!-- SecureID>" + version + hashVal + "</SecureID -->";

         bw.write("" + checksum);
         bw.flush();
      } catch (IOException ioe) {
         ioe.printStackTrace();
         throw ioe;
      } finally { // always close the file
         if (bw != null) {
            bw.close();
         }
      }
   }

   /**
    * Reads the checksum which has to be located in the appropriate .checksum file next to the original template.
    * 
    * @param template
    *           the template which has to have a checksum file next to it in order to be readable
    * @return the checksum in the template or 0 if the .checksum could not be read
    */
   public static long readChecksumFromDisk(File template) throws IOException {

      long checksum = 0;

      FileInputStream fis = null;
      DataInputStream dis = null;
      try {
         fis = new FileInputStream(template.getAbsolutePath().concat(".checksum"));
         dis = new DataInputStream(fis);
         checksum = dis.readLong();
      } catch (Exception e) {
         logger.error("checksum could not be read from disk." + e, e);
         return checksum;
      } finally {
         if (fis != null) {
            fis.close();
         }
         if (dis != null) {
            dis.close();
         }
      }
      return checksum;

   }

   /**
    * Reads CheckSum information from the template XSL. This is done by looking for the comment <!-- SecureID> and
    * </SecureID -->. The string between these sections is extracted and returned. If a version string is
    * found it is omitted for the return value. If the string cannot be found 0 is returned.
    * 
    * @param template the template to be decoded.
    * @return the CheckSum stored for the Template.
    * @throws IOException if an error occurs
    */
   public static long readChecksumFromFile(File template) throws IOException {
      Long checksum = (long) 0;

      String checkSumWithVersion = readChecksumWithVersion(template);
      /* checksum still contains version, so we only need the part after the last _ */
      if (checkSumWithVersion != null) {
         int separator = checkSumWithVersion.lastIndexOf("_") + 1;
         checksum = Long.valueOf(checkSumWithVersion.substring(separator));
      }
      return checksum;

   }

   /**
    * Reads Version information from the template XSL. If found a VisusVersionString is
    * returned else the return value is <code>null</code>.
    * 
    * @param template the template to be decoded.
    * @return a VersionString stored for the Template.
    * @throws IOException if an error occurs
    */
   public static VisusVersionString readVersionFromFile(File template) throws IOException {
      VisusVersionString version = null;
      String checkSumWithVersion = readChecksumWithVersion(template);

      if (checkSumWithVersion != null) {
         int separator = checkSumWithVersion.lastIndexOf("_");
         if (separator >= 0) {
            version = new VisusVersionString(checkSumWithVersion.substring(0, separator));
         }
      }
      return version;

   }

   /**
    * Read the checksum of a file together with version information
    * 
    * @param template
    *           the xslt file with version
    * @return the checksum as string
    * @throws IOException
    *            if an <i>I/O</i> error occurs during reading
    */
   private static String readChecksumWithVersion(File template) throws IOException {

      FileInputStream fis = null;
      String checksum = null;

      try {
         fis = new FileInputStream(template);

         byte[] content = new byte[(int) template.length()];
         String contentString = null;

         if (isEncoded(template)) {
            content = decode(template);
         } else {
            fis.read(content);
         }

         contentString = new String(content, "UTF-8");

         int startMarker = contentString.indexOf("<!-- SecureID>");
         int startSecureID = startMarker + "<!-- SecureID>".length();
         int endSecureID = contentString.indexOf("</SecureID -->");

         if ((startMarker >= 0) && (startSecureID > 0) && (endSecureID > 0) && (endSecureID > startSecureID)) {
            checksum = contentString.substring(startSecureID, endSecureID);
         }

      } catch (Exception e) {
         logger.error("Checksum could not be read from template file " + template.getName() + ": " + e, e);
         return checksum;
      } finally {
         if (fis != null) {
            fis.close();
         }
      }

      return checksum;
   }

   /**
    * Generates the hash values for all templates in a given directory.
    * 
    * @param directoryFrom the directory which contains the encoded stylesheets.
    * @param xslFilter the filter for the to be created file.
    * @throws IOException if an error occurs
    */
   private static void generateHashValuesForAllTemplatesInDirectory(String directoryFrom, FilenameFilter xslFilter) throws IOException {
      if (logger.debugIsEnabled()) {
         logger.debug("generating Hash Values...");
      }
      File directory = new File(directoryFrom);
      File[] fileArray = directory.listFiles(xslFilter);
      for (int i = 0; i < fileArray.length; i++) {
         // write hash value
         writeChecksumToFile(fileArray[i], "");
      }
   }

   /**
    * Generates templates for a release. Running the tool in <i>release</i> mode will generate hash values plus version information for
    * templates and then encode these templates.
    * 
    * @param sourceDirectory
    *           the directory with working templates
    * @param destinationDirectory
    *           the directory for the <i>secured</i> templates
    * @param version
    *           the version string
    * @param xslFilter
    *           the filename filter for relevant files
    * @throws IOException
    *            if an error occurs during the hash values computing
    */
   public static void generateTemplatesForRelease(String sourceDirectory, String destinationDirectory, String version, FilenameFilter xslFilter) throws IOException {

      if (logger.debugIsEnabled()) {
         logger.debug("generating templates for release ...");
      }

      File srcDir = new File(sourceDirectory);
      File destDir = new File(destinationDirectory);

      /* copy the meant files */
      File[] sourceFiles = srcDir.listFiles(xslFilter);
      File currentFile = null;

      for (int i = 0; i < sourceFiles.length; i++) {
         currentFile = new File(destDir + File.separator + sourceFiles[i].getName());
         FileCopy.copy(sourceFiles[i], currentFile, true);
      }

      /* Create Hashes */
      File[] destFiles = destDir.listFiles(xslFilter);
      for (int i = 0; i < destFiles.length; i++) {
         // write hash value
         writeChecksumToFile(destFiles[i], version);
      }

      /* encode the hashed xsl */
      try {
         encodeDirectory(destinationDirectory, destinationDirectory, xslFilter);
      } catch (Exception e) {
         logger.error("Could not encode template files: " + e, e);
      }

   }

   /**
    * Generates templates for testing.
    * 
    * Running the tool in <i>test</i> mode will create a <i>_dec</i> and an <i>_enc</i> copy of each template. The <i>_enc</i> copies
    * get hash values plus version information and are then encoded, the <i>_dec</i> copies stay unchanged. It is easily identifiable
    * which templates are encoded, because of the names
    * 
    * @param sourceDirectory
    *           the directory with working templates
    * @param destinationDirectory
    *           the directory for the test templates
    * @param version
    *           the version string
    * @param xslFilter
    *           the filename filter for relevant files
    * @throws IOException
    *            if an error occurs during the hash values computing
    */
   private static void generateTemplatesForTesting(String sourceDirectory, String destinationDirectory, String version, FilenameFilter xslFilter) throws IOException {

      if (logger.debugIsEnabled()) {
         logger.debug("generating templates for release ...");
      }

      File srcDir = new File(sourceDirectory);
      File destDir = new File(destinationDirectory);

      /* copy the meant files */
      File[] sourceFiles = srcDir.listFiles(xslFilter);
      File currentFile = null;

      for (int i = 0; i < sourceFiles.length; i++) {
         currentFile = new File(destDir + File.separator + sourceFiles[i].getName());
         FileCopy.copy(sourceFiles[i], currentFile, true);
      }

      /* Create _dec and _enc copies */
      File[] destFiles = destDir.listFiles(xslFilter);
      File decFile = null;
      File encFile = null;
      String currentFilePath = null;
      String currentFileName = null;
      String fileType = null;
      int separator = 0;

      for (int i = 0; i < destFiles.length; i++) {
         currentFilePath = getDirectory(destFiles[i]);
         currentFileName = destFiles[i].getName();
         separator = currentFileName.indexOf('.');
         fileType = FileTool.getExtension(currentFileName);
         decFile = new File(currentFilePath + currentFileName.substring(0, separator) + "_dec" + fileType);
         encFile = new File(currentFilePath + currentFileName.substring(0, separator) + "_enc" + fileType);
         FileCopy.copy(destFiles[i], decFile, true);
         FileCopy.copy(destFiles[i], encFile, true);
         FileRemover.deleteFileIfExist(destFiles[i]);
      }
      /* encode the files containing the _enc String */
      try {
         // new Filter to select all Files containing _enc.xsl
         FilenameFilter newXSLFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
               return name.toLowerCase().endsWith("_enc.xsl") || name.toLowerCase().endsWith("_enc.XSL") || name.toLowerCase().endsWith("_enc.xslt") || name.toLowerCase().endsWith("_enc.XSLT");
            }
         };
         // write hash values
         File[] encFiles = destDir.listFiles(newXSLFilter);
         for (int i = 0; i < encFiles.length; i++) {
            writeChecksumToFile(encFiles[i], version);
         }
         encodeDirectory(destinationDirectory, destinationDirectory, newXSLFilter);
      } catch (Exception e) {
         logger.error("Could not encode template files: " + e, e);
      }

   }

   /**
    * Get the absolute drive and path description from a file.
    * Some functions need only a File object and not a Directory object.
    * Retrieves the Path from a file.
    * 
    * @param file
    *           the file for which the path shall be retrieved
    * @return the path of the file
    */
   private static String getDirectory(File file) {
      String directory = null;
      if (file.exists() && file.isFile()) {
         String filepath = file.toString();
         int lastSeparator = filepath.lastIndexOf(File.separatorChar);
         if (lastSeparator > 0) {
            if (lastSeparator + 1 < filepath.length()) {
               directory = filepath.substring(0, lastSeparator + 1);
            }
         }
      }
      return directory;
   }

   /**
    * This tool supports encoding/decoding/hash value generation of stylesheet files as well as generation of release and test stylesheets.
    * 
    * To run this module please make sure the mode parameter is set and that the arguments are set according to the following pattern:
    * 
    * Encoding mode: arg[Mode] "enc" arg[InputDirectory] "-s:C:\decoded" arg[OutputDirectory] "-d:C:\encoded"
    * 
    * Decoding mode: arg[Mode] "dec" arg[InputDirectory] "-s:C:\encoded" arg[OutputDirectory] "-d:C:\decoded"
    * 
    * HashValue mode: arg[Mode] "hash" arg[InputDirectory] "-s:C:\decoded"
    * 
    * Generate release templates mode: arg[Mode] "release" arg[InputDirectory] templates as needed in ARK, e.g."-s:C:\MARK" arg[OutputDirectory] directory for release templates, e.g. "-d:C:\MARK_release" arg[Version] -v:"1_2_3_0"
    * where the version in template is 1.2r3 build 0
    * 
    * Generate test templates mode: arg[Mode] "test" arg[InputDirectory] templates as needed in ARK, e.g."-s:C:\MARK" arg[OutputDirectory] directory for test templates, e.g. "-d:C:\MARK_test" arg[Version] -v:"1_2_3_0"
    * where the version in template is 1.2r3 build 0
    * 
    * @param args command line arguments
    */
   public static void main(String[] args) {
      String mode = "";
      String directoryFrom = "";
      String directoryTo = "";
      String version = "";
      FilenameFilter xslFilter = new FilenameFilter() {

         @Override
         public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(".xsl") || name.toLowerCase().endsWith(".XSL") || name.toLowerCase().endsWith(".xslt") || name.toLowerCase().endsWith(".XSLT");
         }

      };

      final String ENC = "enc"; // encode stylesheets
      final String DEC = "dec"; // decode stylesheets
      final String HASH = "hash"; // generate hash values for stylesheets
      final String RELEASE = "release"; // generate release stylesheetes
      final String TEST = "test"; // generate test stylesheetes

      mode = args.length > 0 ? args[0] : ""; // read mode

      /* analyze arguments */
      for (int i = 0; i < args.length; i++) {
         String currentArgument = args[i];

         if (currentArgument.startsWith("-s:")) { // mode: source
            directoryFrom = currentArgument.substring(3);
         } else if (currentArgument.startsWith("-d:")) { // mode: destination
            directoryTo = currentArgument.substring(3);
         } else if (currentArgument.startsWith("-v:")) { // mode: version
            version = currentArgument.substring(3);
         }
      }

      try {
         if (mode.equals(ENC)) {
            encodeDirectory(directoryFrom, directoryTo, xslFilter);
         } else if (mode.equals(DEC)) {
            decodeDirectory(directoryFrom, directoryTo, xslFilter);
         } else if (mode.equals(HASH)) {
            generateHashValuesForAllTemplatesInDirectory(directoryFrom, xslFilter);
         } else if (mode.equals(RELEASE)) {
            generateTemplatesForRelease(directoryFrom, directoryTo, version, xslFilter);
         } else if (mode.equals(TEST)) {
            generateTemplatesForTesting(directoryFrom, directoryTo, version, xslFilter);
         } else { // supply correct mode
            logger.error("unknown value for parameter [Mode], use: [" + ENC + "/" + DEC + "/" + HASH + "/" + RELEASE + "/" + TEST + "] for encoding/decoding" + "/hash"
                  + "/generate release templates/generate test templates.");
         }
      } catch (IOException ex) {
         logger.error(ex, ex);
      } catch (Exception e) {
         logger.error(e, e);
      }
   }
}
