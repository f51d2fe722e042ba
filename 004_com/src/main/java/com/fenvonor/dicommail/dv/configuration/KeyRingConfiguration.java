package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateService;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.keystore.KeyStoreCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PGPCertificateManager;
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
   private CertificateService keyStore;

   KeyRingConfiguration()
   {
   }

   public final void load(String baseDir) throws Exception
   {
      keyStore = createKeyStore(baseDir);
   }

   public static final CertificateService createKeyStore(String basedir) throws Exception
   {
      String filePublic = basedir + "/pubring.gpg";
      String filePrivate = basedir + "/secring.gpg";
      String fileParameter = basedir + emptySuffix;
      String fileStore = basedir + "/secKeystore.pfx";

      PGPCertificateManager manager1 = new PGPCertificateManager(filePublic, filePrivate);
      KeyStoreCertificateManager manager2 = new KeyStoreCertificateManager(fileParameter, fileStore, SimpleTextScrambler.descramble(emptySuffix).toCharArray());
      return new CertificateService(manager1, manager2);
   }

   public final CertificateService getKeyStore()
   {
      return keyStore;
   }

   public final void reset()
   {
      keyStore = null;
   }

   public final void replaceCertificates(List<CertificateData> data, boolean deleteSecKey) throws CertificateManagerException
   {
      if (deleteSecKey)
      {
         keyStore.deleteSecretCertificates(data);
      }
      keyStore.deletePublicCertificates(data);
   }

   public final void importFiles(File[] files) throws IllegalArgumentException, CertificateManagerException, IOException
   {
      for (int i = 0; i < files.length; i++)
      {
         keyStore.importFile(FileAccess.getFileLocal(files[i]));
      }
   }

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
         keyStore.getCertificateManager().exportSecretCertificates(data, output);
      }
      finally
      {
         FileCopy.closeQuietly(output);
      }
   }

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
         keyStore.getCertificateManager().exportPublicCertificates(data, output);
      }
      finally
      {
         FileCopy.closeQuietly(output);
      }
   }

   public final PGPPublicKeyRingCollection collectKeyRings(List<CertificateData> list) throws IOException, PGPException, CertificateManagerException
   {
      Collection<PGPPublicKeyRing> collection = new ArrayList<PGPPublicKeyRing>(list.size());
      for (CertificateData data : list)
      {
         if (data instanceof CertificateDataPGP)
         {
            PGPPublicKeyRing ring = keyStore.getCertificateManager().getPublicKeyRing(data);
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
