/*
 * Wraps static JiveResourceUtils calls in instance methods, so code in this package depends on an
 * object rather than on the utility class. Each method forwards its arguments to exactly one
 * utility call and returns its result. No checks or error handling are added, so every declared
 * exception reaches the caller.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.tools.resources2.JiveResourceUtils;

import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Delegates resource access to {@link JiveResourceUtils}.
 */
public class TemplateResourceGateway {

  boolean uploadFile( String tenantId,
      JiveResourceURL url ) throws IOException {
    // Returns what deleteRemoteResource reports for this tenant and URL.
    return JiveResourceUtils.deleteRemoteResource( tenantId, url );
  }

  boolean downloadFile(JiveResourceURL targetURL,
      String tenantId) throws IOException {
    // Arguments are forwarded to resourceExists2 in URL, tenant order.
    return JiveResourceUtils.resourceExists2( targetURL, tenantId );
  }

  JiveResourceObject createResource( byte[] fileContent, File file ) throws IOException {
    return JiveResourceUtils.writeResource( fileContent, file );
  }

  boolean updateResource( String tenantId,
      JiveResourceURL url,
      File targetFile,
      JiveResourceObject resourceObject,
      boolean saveModifiedOnly ) throws IOException {

    // The saveModifiedOnly flag is forwarded unchanged.
    return JiveResourceUtils.uploadResource( tenantId,
        url,
        targetFile,
        resourceObject,
        saveModifiedOnly );
  }

  void registerFile( String tenantId,
      JiveResourceURL url,
      File directory,
      boolean wantUploadModels ) throws IOException, NotBoundException {
    // NotBoundException, like IOException, passes straight to the caller.
    JiveResourceUtils.syncDirectory( tenantId, url, directory, wantUploadModels );
  }

  void storeFile(String tenantId,
      JiveResourceURL url,
      File directory,
      boolean wantUploadModels) throws IOException {
    // Takes the same arguments as registerFile but forwards them to pruneLocalFiles.
    JiveResourceUtils.pruneLocalFiles( tenantId, url, directory, wantUploadModels );
  }

  Collection<JiveResourceURL> listResources( JiveResourceURL resourceURL, boolean filesOnly,
      String tenantId ) throws RemoteException {
    return JiveResourceUtils.listResourceURLs( resourceURL, filesOnly, tenantId );
  }

  Collection<JiveResourceURL> findResources(JiveResourceURL url,
      boolean filesOnly, String connectionId) throws RemoteException {
    // The third argument, named connectionId here, fills the place that tenantId takes in
    // listResources.
    return JiveResourceUtils.listSubDirectoryURLs( url, filesOnly, connectionId );
  }

  JiveResourceObject getResource( JiveResourceURL url,
      String tenantId ) throws RemoteException {
    return JiveResourceUtils.getResource2( url, tenantId );
  }


}
