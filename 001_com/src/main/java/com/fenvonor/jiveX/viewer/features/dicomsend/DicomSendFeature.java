/*
 * Holds the process-wide dicom send wiring as a lazily created singleton. The constructor builds
 * the configurator, the configuration and the action registry from a factory, while the node
 * cache, request sender and send handler are created on first use. configureOnLogin pushes
 * login-time node and send settings through the configurator into the shared configuration and
 * node cache. initActions registers the actions once, with a supplier that builds the handler only
 * when an action first asks for it, and every lazily built object receives the one configuration
 * created in the constructor.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend;

import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfigurator;
import com.fenvonor.jiveX.client.dicomsend.config.NodeConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.SendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.NodeCache;
import com.fenvonor.jiveX.client.dicomsend.RequestSender;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.ad.dicomsend.DicomSendActions;
import com.fenvonor.jiveX.viewer.features.ad.dicomsend.DicomSendHandler;
import com.fenvonor.jiveX.viewer.features.dicomsend.factory.DicomSendFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.function.Supplier;

public class DicomSendFeature {
  private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
  
  private static DicomSendFeature instance;
  private DicomSendFactory factory;
  private DicomSendConfigurator sendService;
  private DicomSendActions sendActions;
  private DicomSendConfiguration sendConfig;
  private NodeCache destinationNodes;
  private RequestSender sendTask;
  private DicomSendHandler sendAction;
  /**
   * Guards initActions so the actions are registered only once; it is package-private, so code in
   * this package can read or set it.
   */
  boolean initialized;

  /**
   * Creates only the eager parts; the lazy getters below pass sendConfig to the factory, so
   * sendConfig must be set here before any of them runs.
   */
  DicomSendFeature(DicomSendFactory factory) {
    this.factory = factory;
    sendService = factory.createSendService();
    sendConfig  = factory.createSendConfig();
    sendActions = factory.createSendActions();
  }
  
  
  /**
   * Returns the singleton instance.
   */
  public static DicomSendFeature getInstance() {
    // The first call builds the instance with a default factory, which also registers the new send
    // configuration; later calls reuse that instance.
    if (instance == null) {
      instance = new DicomSendFeature(new DicomSendFactory());
    }
    return instance;
  }
  
  
  /**
   * Returns whether this feature is enabled regarding the current license.
   */
  public static boolean isEnabled(LicenseManager license) {
    // Any license tier enables the feature, and the check does not touch the singleton.
    return license.isAnyLicenseTier();
  }
  
  
  /**
   * Reconfigures the dicom send on login.
   */
  public void configureOnLogin(NodeConfiguration nodeConfiguration, SendConfiguration sendConfiguration) {
    logger.debug("Configure dicom send on login:");
    logger.debug(sendConfiguration);
    logger.debug(nodeConfiguration);
    // The shared configuration and node cache are the targets; getDestinationNodes creates the
    // cache here if no send action has done so yet.
    sendService.apply(nodeConfiguration, sendConfiguration, sendConfig, getDestinationNodes());
  }
  
  
  /**
   * Initializes the send actions once.
   */
  public void initActions(Supplier<ModelAccessor> modelProvider, ResourceActionRegistry actionManager) {
    if (!initialized) {
      // The lambda defers handler creation until the registry calls the supplier and captures this
      // model provider; once initialized is set, later calls and their providers are ignored.
      sendActions.registerActions(() -> getSendAction(modelProvider), actionManager);
      initialized = true;
      logger.debug("Dicom Send actions were initialized");
    }
  }
  
  
  /**
   * Builds the handler once, so it keeps the model provider from the first call, and later
   * suppliers are not used.
   */
  private DicomSendHandler getSendAction(Supplier<ModelAccessor> modelProvider) {
    if (sendAction == null) {
      sendAction = factory.createSendAction(modelProvider , getDestinationNodes(), sendConfig, getSendTask());
    }
    return sendAction;
  }
  
  /**
   * Created on first need by either configureOnLogin or the send handler, so both work on the same
   * cache.
   */
  private NodeCache getDestinationNodes() {
    if (destinationNodes == null) {
      destinationNodes = factory.createDestinationNodes(sendConfig);
    }
    return destinationNodes;
  }
  
  /**
   * Only getSendAction asks for it, so the sender is created together with the first handler.
   */
  private RequestSender getSendTask() {
    if (sendTask == null) {
      sendTask = factory.createSendTask(sendConfig);
    }
    return sendTask;
  }
}
