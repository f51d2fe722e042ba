/*
 * Holds a certificate manager that combines a PGP key ring pair and an X.509 keystore, all read
 * from one keys directory. load must run before the other instance methods, because
 * replaceCertificates, importFiles, the two export methods and collectKeyRings dereference the
 * manager and throw NullPointerException while it is null, as it is again after reset. The export
 * methods write PGP key material to files, and collectKeyRings gathers public key rings for a list
 * of certificates.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.text.SimpleTextScrambler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;

public class KeyRingConfiguration
{
   private static final String      emptySuffix = "";
   private CertificateManager keyStore;

   /**
    * Package-private, so instances are created within this package, as ConfigurationBase does.
    */
   KeyRingConfiguration()
   {
   }

   public final void load(String baseDir) throws Exception
   {
      keyStore = createKeyStore(baseDir);
   }

   /**
    * Static, so a manager can be built for any directory without an instance. The PGP public and
    * secret rings are pubring.gpg and secring.gpg, and the X.509 store is secKeystore.pfx, all in
    * basedir.
    */
   public static final CertificateManager createKeyStore(String basedir) throws Exception
   {
      String filePublic = basedir + "/pubring.gpg";
      String filePrivate = basedir + "/secring.gpg";
      String fileParameter = basedir + emptySuffix;
      String fileStore = basedir + "/secKeystore.pfx";

      PgpCertificateManager manager1 = new PgpCertificateManager(filePublic, filePrivate);
      X509CertificateStore manager2 = new X509CertificateStore(fileParameter, fileStore, SimpleTextScrambler.descramble(emptySuffix).toCharArray());
      return new CertificateManager(manager1, manager2);
   }

   public final CertificateManager getKeyStore()
   {
      return keyStore;
   }

   public final void reset()
   {
      keyStore = null;
   }

   /**
    * Only deletes: first the secret entries when deleteSecKey is true, then in every case the
    * public entries for the same list.
    */
   public final void replaceCertificates(List<CertificateData> data, boolean deleteSecKey) throws CertificateManagerException
   {
      if (deleteSecKey)
      {
         keyStore.deleteSecretCertificates(data);
      }
      keyStore.deletePublicCertificates(data);
   }

   /**
    * Imports in array order, passing each file through FileAccess.getFileLocal; the first failure
    * stops the loop, and the files before it have already been handed to the manager.
    */
   public final void importFiles(File[] files) throws IllegalArgumentException, CertificateManagerException, IOException
   {
      for (int i = 0; i < files.length; i++)
      {
         keyStore.importFile(FileAccess.getFileLocal(files[i]));
      }
   }

   /**
    * Creates missing parent directories, then overwrites the file with the key pair through a 32
    * KB buffer. The stream is closed even when the export throws, in which case a partial file may
    * remain.
    */
   public final void exportCertificate(CertificateData data, File file) throws IOException, CertificateManagerException
   {
      File directory = file.getParentFile();
      if (!directory.exists())
      {
         directory.mkdirs();
      }

      BufferedOutputStream output = null;
      try
      {
         output = new BufferedOutputStream(new FileOutputStream(file, false), 32 * 1024);
         keyStore.getPgpManager().exportKeyPair(data, output);
      }
      finally
      {
         FileCopy.closeQuietly(output);
      }
   }

   /**
    * Works like exportCertificate but writes only the public key.
    */
   public final void exportKey(CertificateData data, File file) throws IOException, CertificateManagerException
   {
      File directory = file.getParentFile();
      if (!directory.exists())
      {
         directory.mkdirs();
      }

      BufferedOutputStream output = null;
      try
      {
         output = new BufferedOutputStream(new FileOutputStream(file, false), 32 * 1024);
         keyStore.getPgpManager().exportPublicKey(data, output);
      }
      finally
      {
         FileCopy.closeQuietly(output);
      }
   }

   /**
    * Entries that are not PGP, or that have no public ring, are skipped. Returns null rather than
    * an empty collection when nothing matches, which includes an empty list.
    */
   public final PGPPublicKeyRingCollection collectKeyRings(List<CertificateData> list) throws IOException, PGPException, CertificateManagerException
   {
      Collection<PGPPublicKeyRing> collection = new ArrayList<PGPPublicKeyRing>(list.size());
      for (CertificateData data : list)
      {
         if (data instanceof CertificateDataPGP)
         {
            PGPPublicKeyRing ring = keyStore.getPgpManager().getPublicKeyRing(data);
            if (ring != null)
            {
               collection.add(ring);
            }
         }
      }
      if (!collection.isEmpty())
      {
         return new PGPPublicKeyRingCollection(collection);
      }
      return null;
   }

}
