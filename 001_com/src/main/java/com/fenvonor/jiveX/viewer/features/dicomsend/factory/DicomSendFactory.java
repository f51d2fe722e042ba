/*
 * Builds each part of the dicom send feature as a new object on every call, and callers such as
 * the feature singleton decide what to keep. The configuration is registered right after it is
 * constructed. The node cache, request sender and send handler all take the configuration passed
 * in, so passing one instance keeps them in step. The sender's service comes from the global
 * request service registry.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend.factory;

import com.fenvonor.jiveX.client.services.dicomsend.config.ConfigMapper;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfigurator;
import com.fenvonor.jiveX.client.dicomsend.NodeCache;
import com.fenvonor.jiveX.client.dicomsend.RequestSender;
import com.fenvonor.jiveX.client.requestservice.RequestService;
import com.fenvonor.jiveX.client.requestservice.RequestServiceRegistry;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.ad.dicomsend.DicomSendActions;
import com.fenvonor.jiveX.viewer.features.ad.dicomsend.DicomSendHandler;
import com.fenvonor.jiveX.viewer.features.dicomsend.ui.DicomSendDialogs;

import java.util.function.Supplier;

public class DicomSendFactory {

  
  public DicomSendConfigurator createSendService() {
    return new DicomSendConfigurator(new ConfigMapper());
  }
  
  
  /**
   * Registers the new configuration before returning it, so each call registers another instance.
   */
  public DicomSendConfiguration createSendConfig() {
    DicomSendConfiguration sendConfig = new DicomSendConfiguration();
    sendConfig.register();
    return sendConfig;
  }
  
  
  public NodeCache createDestinationNodes(DicomSendConfiguration sendConfig) {
    return new NodeCache(sendConfig);
  }
  
  
  public DicomSendActions createSendActions() {
    return new DicomSendActions();
  }
  
  
  public RequestSender createSendTask(DicomSendConfiguration sendConfig) {
    return new RequestSender(sendConfig, getDicomSendOptions());
  }
  
  
  /**
   * Package-private; it looks up the registry's dicom send service again each time a sender is
   * created.
   */
  RequestService getDicomSendOptions() {
    return RequestServiceRegistry.getInstance().getService(RequestServiceRegistry.ServiceType.DICOM_SEND);
  }
  
  
  /**
   * Each handler gets a new dialogs helper, but it receives the given sender, cache and
   * configuration rather than new ones.
   */
  public DicomSendHandler createSendAction(Supplier<ModelAccessor> modelProvider, NodeCache destinationNodes, 
      DicomSendConfiguration sendConfig, RequestSender sendTask) {
    return new DicomSendHandler(modelProvider, new DicomSendDialogs(), sendTask, destinationNodes, sendConfig);
  }
  
}
