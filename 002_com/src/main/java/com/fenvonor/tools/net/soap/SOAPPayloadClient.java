package com.fenvonor.tools.net.soap;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.net.soap.handler.SOAPLoggingHandler;
import com.fenvonor.tools.net.soap.handler.out.SOAPAddressingHandler;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.AddressingFeature;

/**
 * A SOAP Client to send string messages (payloads) over SOAP.
 * 
 */
public class SOAPPayloadClient {

  private final ServiceConfig config;

  private final Logger logger;

  /**
   * Create a new SOAP client to send SOAP-Payloads like XML.
   * 
   * @param config
   *          the service configuration
   * @param logger
   *          the logger whose name is used for the transport logger
   */
  public SOAPPayloadClient(ServiceConfig config, Logger logger) {
    this.config = config;
    // Messages go to a child logger named after the given one plus ".transport"; the passed logger
    // is used only for its name.
    this.logger = LoggerFactory.getInstance(logger.getName() + ".transport");
  }

  /**
   * Delegate the given message inside the payload body of an SOAP messages and send it.
   * 
   * @param message
   *          the payload to send
   * 
   * @return the response payload as bytes
   * @throws Exception
   *           if sending or transforming the response fails
   */
  public byte[] sendMessage(String message)
      throws Exception {
    // Creating the Service
    Service service = Service.create(config.getServiceName());

    if (logger.debugIsEnabled())
      logger.debug("SOAP Service '" + config.getServiceName() + "' created.");

    QName portName = config.getPortName();
    service.addPort(portName, config.getBindingID(),
        config.getEndpointAddress());

    if (logger.debugIsEnabled())
      logger.debug("Endpoint to service attached; portName=" + portName
          + ", bindingID=" + config.getBindingID()
          + ", address=" + config.getEndpointAddress());

    // Use the Payload Mode and message context
    AddressingFeature addressingFeature = new AddressingFeature(config.isAddressingEnabled());
    // PAYLOAD mode hands over only the body content; the envelope is built and stripped by the
    // dispatch.
    Dispatch<Source> dispatch = service.createDispatch(portName, Source.class,
        Service.Mode.PAYLOAD, addressingFeature);

    if (logger.debugIsEnabled())
      logger.debug("Dispatcher from type PAYLOAD created. Addressing feature enabled="
          + config.isAddressingEnabled());

    if (logger.debugIsEnabled())
      logger.debug("Using SOAP Action=" + config.isUseSOAPAction() + ", SOAP Action:"
          + config.getSOAPAction());

    // The SOAP action properties are set only when enabled; otherwise the binding's default
    // applies.
    if (config.isUseSOAPAction()) {
      Map<String, Object> ctx = dispatch.getRequestContext();
      ctx.put(BindingProvider.SOAPACTION_USE_PROPERTY, config.isUseSOAPAction());
      ctx.put(BindingProvider.SOAPACTION_URI_PROPERTY, config.getSOAPAction());
    }

    // JAX-WS returns a copy of the chain, so the edited list has to be set back on the binding
    // before it takes effect.
    List<Handler> handlerChain = dispatch.getBinding().getHandlerChain();
    if (handlerChain == null)
      handlerChain = new ArrayList<Handler>();

    // The addressing handler is added only when addressing is enabled. The logging handler is
    // always appended last.
    if (config.isAddressingEnabled())
      handlerChain.add(new SOAPAddressingHandler(config));
    handlerChain.add(new SOAPLoggingHandler(logger));

    dispatch.getBinding().setHandlerChain(handlerChain);

    Source response = dispatch.invoke(new StreamSource(new StringReader(message)));

    return transformResponse(response);
  }

  private byte[] transformResponse(Source response)
      throws Exception {
    ByteArrayOutputStream bout = null;
    try {
      if (logger.debugIsEnabled())
        logger.debug("transform reponse");

      // The identity transformer copies the response source unchanged into bytes.
      Transformer copier = TransformerFactory.newInstance().newTransformer();
      bout = new ByteArrayOutputStream();
      copier.transform(response, new StreamResult(bout));
      return bout.toByteArray();
    } catch (Exception e) {
      // Any failure is rethrown as a plain Exception carrying the original message.
      throw new Exception(e.getMessage());
    } finally {
      Closeables.close(bout);
    }
  }

}
