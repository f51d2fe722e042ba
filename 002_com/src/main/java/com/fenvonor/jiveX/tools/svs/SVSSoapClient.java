/*
 * Turns the value set repository web service into plain Java calls. Each public method builds a
 * request body from its arguments, gets a freshly configured port proxy from createServiceAndPort,
 * invokes one operation and reads the reply from a JAX-WS Holder. The service object is created
 * lazily on first use and reused by every later call. A new port, with its own addressing,
 * SOAPAction and handler settings, is made for each call. All of these settings come from the
 * ServiceConfig given at construction.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.general.data.svs.model.ConceptListType;
import com.fenvonor.jiveX.general.data.svs.model.DescribedValueSet;
import com.fenvonor.jiveX.general.data.svs.model.InsertConceptRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertConceptResponseType;
import com.fenvonor.jiveX.general.data.svs.model.InsertDescribedValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertDescribedValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.InsertMappingRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertMappingResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveAllConceptsRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveAllConceptsResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveMultipleValueSetsRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveMultipleValueSetsResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.SOAPException_Exception;
import com.fenvonor.jiveX.general.data.svs.model.UpdateConceptRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateConceptResponseType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateDescribedValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateDescribedValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateMappingRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateMappingResponseType;
import com.fenvonor.jiveX.general.data.svs.model.ValueSetResponseType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.net.soap.ServiceConfig;
import com.fenvonor.tools.net.soap.handler.SOAPLoggingHandler;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.AddressingFeature;

public class SVSSoapClient
{
	/**
	 * Supplies the endpoint address, service and port names, addressing flags, SOAPAction and
	 * handler class names, and is read again each time a port is created.
	 */
	private final ServiceConfig config;
	/**
	 * Used to log value set retrieval faults and handed to each SOAPLoggingHandler that the client
	 * adds to a port.
	 */
	private final Logger logger;
	/**
	 * Null until the first call to getService; after that the same instance serves every port
	 * creation.
	 */
	private ValueSetRepositoryService service;

	/**
	 * Only stores its two arguments, so no network or WSDL access happens until the first
	 * operation is invoked.
	 */
	public SVSSoapClient(ServiceConfig config, Logger logger)
	{
		this.config = config;
		this.logger = logger;
	}

	private ValueSetRepositoryService getService() throws MalformedURLException
	{
		// The configured endpoint address is passed as the WSDL location, so it must be a URL the
		// service description can be read from. A malformed address throws MalformedURLException
		// here and leaves the field null, so every later call fails the same way.
		if (service == null)
			service = new ValueSetRepositoryService(new URL(this.config.getEndpointAddress()), this.config.getServiceName());

		return service;
	}

	/**
	 * Unlike the other operations, a SOAP fault here is logged at info level and becomes a null
	 * result, so callers must check for null; a malformed URL still propagates.
	 */
	public ValueSetResponseType retrieveValueSet(RetrieveValueSetRequestType requestType)
			throws MalformedURLException
	{
		try
		{
			VisusValueSetRepositoryPortType port = createServiceAndPort();

			Holder<RetrieveValueSetResponseType> response = new Holder<>();
			port.valueSetRepositoryRetrieveValueSet(requestType, response);

			return response.value.getValueSet();
		}
		catch (SOAPException_Exception e)
		{
			logger.info("Unable to retrieve ValueSet", e);
			return null;
		}
	}

	/**
	 * Sends the caller's request unchanged and returns the described value set list from the
	 * reply; SOAP faults propagate to the caller.
	 */
	public List<DescribedValueSet> retrieveMultipleValueSets(RetrieveMultipleValueSetsRequestType requestType)
			throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<RetrieveMultipleValueSetsResponseType> response = new Holder<>();
		port.valueSetRepositoryRetrieveMultipleValueSets(requestType, response);

		return response.value.getDescribedValueSet();
	}

	/**
	 * Sends no request body, because the operation takes only the response holder, and it yields
	 * the same reply type as retrieveMultipleValueSets.
	 */
	public List<DescribedValueSet> retrieveAllValueSets() throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<RetrieveMultipleValueSetsResponseType> response = new Holder<>();
		port.valueSetRepositoryRetrieveAllValueSets(response);

		return response.value.getDescribedValueSet();
	}

	public List<ConceptListType> retrieveAllConcepts() throws MalformedURLException
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<RetrieveAllConceptsResponseType> response = new Holder<>();
		// An empty request object is still sent because the operation declares a request body
		// part.
		RetrieveAllConceptsRequestType request = new RetrieveAllConceptsRequestType();
		port.valueSetRepositoryRetrieveAllConcepts(request, response);

		// A missing list in the reply is replaced by an empty one and stored back on the reply, so
		// callers get an empty list rather than null when no concept types come back.
		if (response.value.getConceptTypes() == null)
			response.value.setConceptTypes(new ArrayList<ConceptListType>());

		return response.value.getConceptTypes();
	}

	/**
	 * The write operations return nothing: the reply holder is filled but ignored, so success
	 * shows only as the absence of an exception.
	 */
	public void insertValueSet(DescribedValueSet set) throws MalformedURLException,
			SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<InsertDescribedValueSetResponseType> response = new Holder<>();
		InsertDescribedValueSetRequestType body = new InsertDescribedValueSetRequestType();
		body.setValueSet(set);

		port.valueSetRepositoryInsertDescribedValueSet(body, response);
	}

	public void updateValueSet(DescribedValueSet set) throws MalformedURLException,
			SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<UpdateDescribedValueSetResponseType> response = new Holder<>();
		UpdateDescribedValueSetRequestType body = new UpdateDescribedValueSetRequestType();
		body.setValueSet(set);

		port.valueSetRepositoryUpdateDescribedValueSet(body, response);
	}

	/**
	 * valueSetId, valueSetVersion and the insertMapping flag are copied unchanged into the request
	 * next to the concept.
	 */
	public void insertConcept(CE concept, String valueSetId, String valueSetVersion, boolean insertMapping)
			throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<InsertConceptResponseType> response = new Holder<>();
		InsertConceptRequestType body = new InsertConceptRequestType();
		body.setConcept(concept);
		body.setValueSetID(valueSetId);
		body.setValueSetVersion(valueSetVersion);
		body.setInsertMapping(insertMapping);

		port.valueSetRepositoryInsertConcept(body, response);
	}

	public void updateConcept(CE concept) throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<UpdateConceptResponseType> response = new Holder<>();
		UpdateConceptRequestType body = new UpdateConceptRequestType();
		body.setConcept(concept);

		port.valueSetRepositoryUpdateConcept(body, response);
	}

	/**
	 * Builds the same concept, id and version triple as insertConcept but sends it to the insert
	 * mapping operation.
	 */
	public void insertMapping(CE concept, String valueSetId, String valueSetVersion)
			throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<InsertMappingResponseType> response = new Holder<>();
		InsertMappingRequestType body = new InsertMappingRequestType();
		body.setConcept(concept);
		body.setValueSetID(valueSetId);
		body.setValueSetVersion(valueSetVersion);

		port.valueSetRepositoryInsertMapping(body, response);
	}

	public void updateMapping(CE concept, String valueSetId, String valueSetVersion)
			throws MalformedURLException, SOAPException_Exception
	{
		VisusValueSetRepositoryPortType port = createServiceAndPort();

		Holder<UpdateMappingResponseType> response = new Holder<>();
		UpdateMappingRequestType body = new UpdateMappingRequestType();
		body.setConcept(concept);
		body.setValueSetID(valueSetId);
		body.setValueSetVersion(valueSetVersion);

		port.valueSetRepositoryUpdateMapping(body, response);
	}

	/**
	 * The port is cast to BindingProvider so that request context properties and the handler chain
	 * can be set on this proxy before it is returned.
	 */
	private VisusValueSetRepositoryPortType createServiceAndPort() throws MalformedURLException
	{
		// Both addressing flags, enabled and required, are taken from the config and applied when
		// the port is created.
		AddressingFeature addressingFeature = new AddressingFeature(this.config.isAddressingEnabled(), this.config.isAddressingRequired());
		// A new proxy is made on each call, so the request context and handler changes below apply
		// only to the port returned for this call.
		VisusValueSetRepositoryPortType port = getService().getPort(config.getPortName(), VisusValueSetRepositoryPortType.class, addressingFeature);

		BindingProvider bp = (BindingProvider) port;

		// When enabled, both the use flag and the action URI go into the request context; when
		// disabled, neither is set and the binding's defaults apply.
		if (config.isUseSOAPAction())
		{
			Map<String, Object> ctx = bp.getRequestContext();
			ctx.put(BindingProvider.SOAPACTION_USE_PROPERTY, config.isUseSOAPAction());
			ctx.put(BindingProvider.SOAPACTION_URI_PROPERTY, config.getSOAPAction());
		}

		// An empty configured list skips this block and leaves the binding's own chain untouched.
		if (!config.getHandlerChain().isEmpty())
		{
			@SuppressWarnings("rawtypes")
			List<Handler> handlerChain = bp.getBinding().getHandlerChain();
			// A null chain from the binding is replaced with a new list so handlers can still be
			// appended.
			if (handlerChain == null)
				handlerChain = new ArrayList<>();

			List<String> handler = config.getHandlerChain();
			for (String handlerClass : handler)
			{
				// Matching is by simple-name suffix, so any configured name ending in
				// SOAPLoggingHandler gets a handler built with this client's logger instead of
				// being loaded by reflection.
				if (handlerClass.endsWith(SOAPLoggingHandler.class.getSimpleName()))
				{
					handlerChain.add(new SOAPLoggingHandler(logger));
					continue;
				}
				
				try
				{
					// Every other name must be a fully qualified class implementing SOAPHandler
					// for SOAPMessageContext.
					@SuppressWarnings("rawtypes")
					Class clazz = Class.forName(handlerClass);
					
					Constructor constructor = null;
					try
					{
						// A constructor taking ServiceConfig is preferred so the handler receives
						// the same settings; any lookup failure leaves the constructor null.
						constructor = clazz.getConstructor(ServiceConfig.class);
					}
					catch (Exception e)
					{
						// no ServiceConfig constructor, fall back to the default one
					}

					@SuppressWarnings("unchecked")
					SOAPHandler<SOAPMessageContext> h = null;
					// Example: for names a.SOAPLoggingHandler and b.Custom, the chain gets a
					// logging handler and then a b.Custom instance, built with the config if it
					// declares that constructor, else with its no-argument one.
					if (constructor != null)
						h = (SOAPHandler<SOAPMessageContext>) constructor.newInstance(config);
					else
						h = (SOAPHandler<SOAPMessageContext>) clazz.newInstance();
					
					if (h != null)
						handlerChain.add(h);
				}
				catch (Exception e)
				{
					// A handler that cannot be loaded, built or cast is reported on standard
					// output and skipped, and the rest of the list is still processed.
					System.out.println("Could not create SOAP handler '" + handlerClass + "'" + e);
				}
			}

			// changes to the list returned from Binding.getHandlerChain() take effect only once setHandlerChain is called
			bp.getBinding().setHandlerChain(handlerChain);
		}

		return port;
	}

	/**
	 * Returns the same configuration instance that every call reads.
	 */
	public ServiceConfig getServiceConfig()
	{
		return config;
	}
}
