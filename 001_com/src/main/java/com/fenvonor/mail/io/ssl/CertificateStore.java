package com.fenvonor.mail.io.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the key stores used for the SSL connections to the mail servers and keeps a file of
 * certificates in PEM format.
 */
public class CertificateStore {

  private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";

  private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";

  /**
   * Loads the key store from the given path. An empty path or a missing file gives an empty key
   * store; an empty password opens the store without an integrity check.
   */
  public static KeyStore loadKeyStore(String path, String password) throws KeyStoreException, NoSuchAlgorithmException,
      CertificateException, IOException {
    final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    final File file = (path == null || path.isEmpty()) ? null : new File(path);
    if (file == null || !file.isFile()) {
      keyStore.load(null, null);
      return keyStore;
    }
    try (InputStream in = new FileInputStream(file)) {
      keyStore.load(in, (password == null || password.isEmpty()) ? null : password.toCharArray());
    }
    return keyStore;
  }

  /**
   * Loads the certificates trusted by the Java runtime (lib/security/cacerts of java.home).
   */
  public static KeyStore loadJavaKeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
      IOException {
    final File cacerts = new File(System.getProperty("java.home"), "lib" + File.separator + "security" + File.separator
        + "cacerts");
    final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream in = new FileInputStream(cacerts)) {
      keyStore.load(in, null);
    }
    return keyStore;
  }

  /**
   * Reads all certificates of the file; a null or missing file gives an empty set.
   */
  public static Set<X509Certificate> loadCertificates(File file) throws CertificateException, IOException {
    final Set<X509Certificate> result = new HashSet<X509Certificate>();
    if (file == null || !file.isFile() || file.length() == 0) {
      return result;
    }
    final CertificateFactory factory = CertificateFactory.getInstance("X.509");
    try (InputStream in = new FileInputStream(file)) {
      for (Certificate cert : factory.generateCertificates(in)) {
        if (cert instanceof X509Certificate) {
          result.add((X509Certificate) cert);
        }
      }
    }
    return result;
  }

  /**
   * Appends the certificates to the file in PEM format; the file and its folder are created when
   * missing.
   */
  public static void saveCertificates(File file, List<X509Certificate> certificates) throws CertificateException,
      IOException {
    if (certificates == null || certificates.isEmpty()) {
      return;
    }
    final File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null && !dir.exists()) {
      dir.mkdirs();
    }
    final Base64.Encoder encoder = Base64.getMimeEncoder(64, new byte[] { '\n' });
    try (OutputStream out = new FileOutputStream(file, true)) {
      for (X509Certificate cert : certificates) {
        final String pem = BEGIN_CERTIFICATE + "\n" + encoder.encodeToString(cert.getEncoded()) + "\n" + END_CERTIFICATE
            + "\n";
        out.write(pem.getBytes(StandardCharsets.US_ASCII));
      }
    }
  }

  /**
   * Rewrites the file with the given certificates in PEM format; an empty collection leaves no
   * file.
   */
  public static void storeCertificates(File file, Collection<X509Certificate> certificates)
      throws CertificateException, IOException {
    if (file.exists() && !file.delete()) {
      throw new IOException("Failed to replace " + file);
    }
    saveCertificates(file, new ArrayList<X509Certificate>(certificates));
  }

  /**
   * Writes a new key store of the default type that holds the given certificates as trusted
   * entries, replacing the file.
   */
  public static void storeKeyStore(File file, String password, Collection<X509Certificate> certificates)
      throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
    final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    keyStore.load(null, null);
    int index = 0;
    for (X509Certificate cert : certificates) {
      keyStore.setCertificateEntry("cert" + index++, cert);
    }
    final File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null && !dir.exists()) {
      dir.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      keyStore.store(out, password == null ? new char[0] : password.toCharArray());
    }
  }
}
