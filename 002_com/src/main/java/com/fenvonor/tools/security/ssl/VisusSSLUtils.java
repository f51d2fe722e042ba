/*
 * Static helpers for keystores, certificate files and certificate fingerprints. Keystores use the
 * platform default type. openKeyStore is the shared loader, and openTrustedKeystore falls back to
 * an empty in-memory store. addTrustedCertificates loads, adds and saves, then resets the
 * VisusSSLSocketFactoryFactory singleton. Certificate files hold, for each certificate, a BEGIN
 * marker line, one Base64 line of the DER encoding and an END marker line; openCertificateFile
 * reads them back with an X.509 CertificateFactory.
 */
package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VisusSSLUtils {

    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";
    private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
    private static final String LOGGER_ID = "jx.security.VisusSSLUtils";
    /**
     * Password used by openJavaKeystore to open the JDK's jssecacerts or cacerts file.
     */
    private static final char[] DEFAULT_JAVA_KS_PW = "changeit".toCharArray();


    private VisusSSLUtils() {
    }


    public static final KeyStore openTrustedKeystore( String keystorePath, String keyStorePW )
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        final Logger logger = LoggerFactory.getInstance( LOGGER_ID );
        File keysoreFile = new File( keystorePath );

        // A null password becomes an empty char array rather than null.
        char[] password = toCharArray( keyStorePW );
        KeyStore ks = null;

        // A missing file, or one that cannot be loaded (for example a wrong password or corrupt
        // data), is logged at info level. An empty store is created in its place, so callers get a
        // usable store unless creating that empty store itself fails.
        if ( keysoreFile.exists() ) {
            try {
                ks = openKeyStore( keysoreFile, password );
            } catch ( Exception e ) {
                logger.info( "Failed to open local key store!", e );
            }
        }


        if ( ks == null ) {
            ks = KeyStore.getInstance( KeyStore.getDefaultType() );
            // Loading from a null stream initializes an empty keystore, which must happen before
            // entries can be added or the store saved.
            ks.load( null, password );
        }

        return ks;
    }


    public static final KeyStore openJavaKeystore()
            throws FileNotFoundException, KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        // First look for a file named "jssecacerts" in the working directory, then in java.home/lib/security,
        // otherwise use "cacerts" from there.
        File file = new File( "jssecacerts" );
        // Lookup order: jssecacerts in the working directory, then jssecacerts under
        // java.home/lib/security, then cacerts there. If even cacerts is absent, openKeyStore
        // returns null.
        if ( !file.isFile() ) {
            File dir = new File( System.getProperty( "java.home" ) + "/lib/security" );
            file = new File( dir, "jssecacerts" );
            if ( !file.isFile() ) {
                file = new File( dir, "cacerts" );
            }
        }

        return openKeyStore( file, DEFAULT_JAVA_KS_PW );
    }


    public static final KeyStore openKeyStore( File file, char[] passphrase )
            throws FileNotFoundException, KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        // Returns null rather than throwing when the file is null or absent. Errors while loading,
        // such as a wrong passphrase, propagate to the caller.
        if ( file != null && file.exists() ) {
            InputStream in = null;
            KeyStore ks = KeyStore.getInstance( KeyStore.getDefaultType() );
            try {
                in = new FileInputStream( file );
                ks.load( in, passphrase );
            } finally {
                if ( in != null ) {
                    in.close();
                }
            }
            return ks;
        }

        return null;
    }


    public static final void addTrustedCertificate( X509Certificate certificate, String keyStore, String cs )
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        addTrustedCertificates( new X509Certificate[] { certificate }, keyStore, cs );
    }


    public static final void addTrustedCertificates( X509Certificate[] certificates, String keyStore, String keyStorePW )
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // Tries the existing file first and falls back to an empty store only when the file is
        // absent. A present but unreadable file throws here instead of falling back.
        KeyStore ks = VisusSSLUtils.openKeyStore( new File( keyStore ), toCharArray( keyStorePW ) );
        if ( ks == null ) {
            ks = VisusSSLUtils.openTrustedKeystore( keyStore, keyStorePW );
        }
        for ( int i = 0; i < certificates.length; i++ ) {
            // The alias is the certificate's hashCode in hex; for example, a hash of 255 gives
            // alias "ff". An existing trusted entry under the same alias is replaced.
            ks.setCertificateEntry( Integer.toHexString( certificates[ i ].hashCode() ), certificates[ i ] );
        }
        VisusSSLUtils.saveKeyStore( ks, keyStore, keyStorePW );
        // Clears the socket factory singleton, so factories built from the old trust store are no
        // longer handed out. initialize must run again before getInstance succeeds.
        VisusSSLSocketFactoryFactory.destroy();
    }


    public static final void saveKeyStore( KeyStore ks, String path, String password )
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        char[] pw = toCharArray( password );
        File   file = new File( path );
        File   dir = file.getParentFile();
        OutputStream out = null;

        // Creates missing parent directories so the output stream can be opened.
        if ( dir != null && !dir.exists() ) {
            dir.mkdirs();
        }

        try {
            // Opened without append, so the file is fully replaced by the stored keystore.
            out = new FileOutputStream( file, false );
            ks.store( out, pw );
            out.flush();
        } finally {
            FileCopy.closeQuietly( out );
        }
    }


    /**
     * open Certificates from file and generate a set of Certificates previously catched in the Visus SSL Trust Manager
     *
     * @param file a File to Certificates
     * @return Set of unknown / catched Certificates
     * @throws CertificateException
     * @throws IOException
     */
    public static final Set openCertificateFile( File file )
            throws CertificateException, IOException {
        // Stays empty when the file is null or does not exist.
        Set certificates = new HashSet();

        if ( file != null && file.exists() ) {
            CertificateFactory factory = CertificateFactory.getInstance( "X.509" );
            FileInputStream    fis     = new FileInputStream( file );
            DataInputStream    dis     = new DataInputStream( fis );

            try {
                // The whole file is read into memory before parsing starts.
                byte[]                bytes = new byte[ dis.available() ];

                dis.readFully( bytes );

                ByteArrayInputStream bais = new ByteArrayInputStream( bytes );

                // Each generateCertificate call consumes one certificate from the buffer, so every
                // marker block becomes one set entry. A malformed block throws
                // CertificateException and no set is returned.
                while ( bais.available() > 0 ) {
                    Certificate cert = factory.generateCertificate( bais );
                    certificates.add( cert );
                }
            } finally {
                FileCopy.closeQuietly( dis );
                FileCopy.closeQuietly( fis );
            }
        }

        return certificates;
    }


    /**
     * append the given Certs to the certificate file <br>
     * base64 encoded !
     *
     * @param file
     * @param certificates
     * @throws IOException
     * @throws CertificateEncodingException
     */
    public static final void appendToCertificateFile( File file, Collection certificates )
            throws IOException, CertificateEncodingException {
        // Does nothing for a null file or a null or empty collection. The file is opened in append
        // mode, so earlier entries remain.
        if ( file != null && certificates != null && !certificates.isEmpty() ) {
            BufferedWriter fileWriter = null;
            try {
                fileWriter = new BufferedWriter( new FileWriter( file, true ) );

                Iterator iterator = certificates.iterator();

                while ( iterator.hasNext() ) {
                    // Elements are cast to X509Certificate; null elements are skipped.
                    X509Certificate certificate = (X509Certificate)iterator.next();
                    if ( certificate != null ) {
                        fileWriter.write( BEGIN_CERTIFICATE );
                        fileWriter.newLine();

                        // The basic Base64 encoder inserts no line breaks, so the whole DER
                        // encoding is written as a single line between the markers.
                        fileWriter.write( encode( certificate.getEncoded() ) );
                        fileWriter.newLine();
                        fileWriter.write( END_CERTIFICATE );
                        fileWriter.newLine();
                    }
                }
            } finally {
                if ( fileWriter != null ) {
                    try {
                        fileWriter.close();
                    } catch ( IOException e ) {
                        // Ignore ...
                    }
                }
            }
        }
    }


    private static final String encode( byte[] data ) throws IOException {
        return Base64.getEncoder().encodeToString(data);
    }


    public static final char[] toCharArray( String text ) {
        // Every password conversion in this class goes through here, so a null password always
        // becomes an empty array.
        return ( text == null ? new char[0] : text.toCharArray() );
    }


    /**
     * Get the SHA digest of a certificate as hex string.
     *
     * @param cert
     * @return
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     */
    public static String getSHADigest( X509Certificate cert ) throws CertificateEncodingException, NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance( "SHA1" );
        // The digest covers the certificate's DER encoding.
        sha1.update( cert.getEncoded() );
        return toHexString( sha1.digest() );
    }


    /**
     * Get the MD5 digest of a certificate as hex string.
     *
     * @param cert
     * @return
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     */
    public static String getMD5Digest( X509Certificate cert ) throws CertificateEncodingException, NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance( "MD5" );
        // Same as getSHADigest, but with MD5 over the DER encoding.
        sha1.update( cert.getEncoded() );
        return toHexString( sha1.digest() );
    }


    /**
     * Get the hex string representation of a byte array.
     *
     * @param bytes
     * @return
     */
    private static String toHexString( byte[] bytes ) {
        // Each byte becomes two uppercase hex digits followed by a space. For example, bytes 0x0A
        // and 0xFF give "0A FF " with a trailing space; the buffer is sized at three characters
        // per byte.
        final char[] HEXDIGITS = "0123456789ABCDEF".toCharArray();
        StringBuffer sb        = new StringBuffer( bytes.length * 3 );

        int value = 0;
        for ( int b = 0; b < bytes.length; b++ ) {
            // Masking removes sign extension: byte -1 becomes 255, which yields index 15 for both
            // digits, so the output is "FF" instead of a negative index.
            value = ( bytes[ b ] & 0xFF );
            sb.append( HEXDIGITS[ value >> 4 ] );
            sb.append( HEXDIGITS[ value & 0x0F ] );
            sb.append( ' ' );
        }

        return sb.toString();
    }


    public static void writeKeyStore( File file, String password, Set certificates ) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        if ( file == null ) {
            return;
        }

        // Builds a fresh store from the given set only, so entries already in the file are not
        // kept when saveKeyStore overwrites it.
        KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
        keyStore.load( null, toCharArray( password ) );

        Iterator iterator = certificates.iterator();

        while ( iterator.hasNext() ) {
            X509Certificate cert = (X509Certificate)iterator.next();

            // Uses the same alias scheme as addTrustedCertificates, so a given certificate gets
            // the same alias in both.
            String alias = Integer.toHexString( cert.hashCode() );

            keyStore.setCertificateEntry( alias, cert );
        }

        saveKeyStore( keyStore, file.getPath(), password );
    }


    public static void writeCertificateFile( File file, Set certificates ) throws IOException, CertificateEncodingException {
        if ( file == null ) {
            return;
        }

        BufferedWriter fileWriter = null;
        try {
            // Unlike appendToCertificateFile, this truncates the file and writes the full set in
            // the same marker format.
            fileWriter = new BufferedWriter( new FileWriter( file, false ) );

            Iterator iterator = certificates.iterator();

            while ( iterator.hasNext() ) {
                X509Certificate certificate = (X509Certificate)iterator.next();
                if ( certificate != null ) {
                    fileWriter.write( BEGIN_CERTIFICATE );
                    fileWriter.newLine();

                    fileWriter.write( encode( certificate.getEncoded() ) );
                    fileWriter.newLine();
                    fileWriter.write( END_CERTIFICATE );
                    fileWriter.newLine();
                }
            }
        } finally {
            if ( fileWriter != null ) {
                try {
                    fileWriter.close();
                } catch ( IOException e ) {
                    // Ignore ...
                }
            }
        }
    }
}
