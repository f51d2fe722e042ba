/*
 * Fetches an SVS value set over one of four transports chosen from the ServiceConfig and returns
 * the ValueSetResponseType taken from the unmarshalled RetrieveValueSetResponseType. Both public
 * queryService overloads end in the request-object overload. That overload picks REST by binding
 * ID, then a plain HTTP GET through a JAX-WS Dispatch, then a marshalled payload sent by
 * SOAPPayloadClient, and otherwise a generated SOAP port. The config given to the constructor is
 * the only state, and it is passed unchanged to each transport method. Callers must handle a null
 * result, which the REST, SOAP and payload paths return when no value set comes back.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jiveX.general.data.svs.model.ConceptListType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.ValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.ValueSetResponseType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.soap.SOAPPayloadClient;
import com.fenvonor.tools.net.soap.ServiceConfig;
import com.fenvonor.tools.net.soap.handler.HTTPLoggingHandler;
import com.fenvonor.tools.net.soap.handler.SOAPLoggingHandler;
import com.fenvonor.tools.util.HexDump;
import com.fenvonor.tools.xml.XMLTool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Holder;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.AddressingFeature;

/**
 * Executes a request (REST, HTTP or SOAP) against the SVS service and returns the SVS response type.
 * 
 */
public class SVSClient {

	/**
	 * Source of the binding ID, endpoint address, service and port names, addressing, SOAPAction
	 * and handler settings; it is read on every query and never changed here.
	 */
	private final ServiceConfig config;

	/**
	 * Constructor.
	 * 
	 * @param config
	 */
	public SVSClient(final ServiceConfig config) {
		this.config = config;
	}

	/**
	 * Executes the query.
	 * 
	 * @param id
	 *            it contain ValueSet ID
	 * @param lang
	 *            it contain ValueSet language
	 * @param version
	 *            it contain ValueSet version
	 * @param logger
	 *            used to log
	 * @return the response object
	 * @throws Exception
	 */
	public ValueSetResponseType queryService(String id, String lang, String version, Logger logger) throws Exception {
		// Lang and version are set only when isDefined accepts them, so a blank argument leaves
		// the field unset rather than sending an empty value.
		ValueSetRequestType request = new ValueSetRequestType();
		request.setId(id);
		if (isDefined(lang)) {
			request.setLang(lang);
		}
		if (isDefined(version)) {
			request.setVersion(version);
		}
		return queryService(request, logger);
	}

	/**
	 * Executes the query.
	 * 
	 * @param request
	 *            it contain valueSetRequestDataType
	 * @param logger
	 *            used to log
	 * @return the response object
	 * @throws Exception
	 */
	public ValueSetResponseType queryService(ValueSetRequestType request, Logger logger) throws Exception {
		// Order matters: the payload flag is consulted only when the binding ID is neither "rest"
		// nor the W3C HTTP binding URI, so a REST or HTTP config ignores it.
		if ("rest".equals(config.getBindingID())) {
			return queryRESTService(config, request, logger);
		} else if ("http://www.w3.org/2004/08/wsdl/http".equals(config.getBindingID())) {
			return queryHTTPService(config, request, logger);
		} else if (config.isUsePayloadQuery()) {
			return querySOAPPayloadService(config, request, logger);
		} else {
			return querySOAPService(config, request, logger);
		}
	}

	/**
	 * Builds a GET URL by appending id, lang and version to the endpoint address, reads the whole
	 * body and unmarshals it; unmarshal failures are logged and yield null, while URI, connection
	 * and I/O errors propagate to the caller.
	 */
	private ValueSetResponseType queryRESTService(ServiceConfig config, ValueSetRequestType request, Logger logger)
			throws Exception {
		String endpointAddress = config.getEndpointAddress();
		InputStream in = null;
		try {
			String query = "";
			if (endpointAddress.indexOf("?") == -1) {
				query = query + "?";
			} else if (!endpointAddress.endsWith("?") && !endpointAddress.endsWith("&")) {
				query = query + "&";
			}
			query = query + "id=" + request.getId();
			if (StringTool.isDefined(request.getLang())) {
				query = query + "&lang=" + request.getLang();
			}
			if (StringTool.isDefined(request.getVersion())) {
				query = query + "&version=" + request.getVersion();
			}
			URI uri = new URI(endpointAddress + query);

			URL url = uri.toURL();
			if (logger.infoIsEnabled()) {
				logger.info("Try to query repository '" + uri.toString() + "'.");
			}
			URLConnection conn = url.openConnection();
			// The timeouts are in milliseconds (10 s to connect, 20 s to read), so a stalled
			// repository fails the query instead of blocking it.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.connect();
			if (logger.debugIsEnabled()) {
				logger.debug("connected");
			}
			in = conn.getInputStream();

			// The full body is buffered so it can be logged as hex and as formatted XML and then
			// unmarshalled from memory.
			byte[] raw = XMLTool.readByteArray(new StreamSource(in));
			if (logger.debugIsEnabled()) {
				logger.debug("Incoming raw:\n" + HexDump.dump(raw));
			}
			if (logger.debugIsEnabled()) {
				logger.debug(
						"Incoming XML:\n---------------------------------------\n"
								+ XMLTool.formatXml(new String(raw, Charset.forName("UTF-8")))
								+ "\n---------------------------------------\n");
			}

			if (logger.debugIsEnabled()) {
				logger.debug("unmarshall response");
			}
			// Throwable is caught, so any unmarshal or model error is only logged and the method
			// falls through to return null once the finally block has run.
			try {
				if (raw != null) {
					// Surrounding whitespace is trimmed before unmarshalling. This conversion uses
					// UTF-8.
					raw = new String(raw, Charset.forName("UTF-8")).trim().getBytes(Charset.forName("UTF-8"));
				}
				RetrieveValueSetResponseType root = XMLTool.unmarshall(new ByteArrayInputStream(raw),
						RetrieveValueSetResponseType.class);
				// A response without a ValueSet element is treated the same as a failed parse.
				if (root != null && root.getValueSet() != null) {
					if (logger.debugIsEnabled()) {
						List<ConceptListType> conceptList = root.getValueSet().getConceptList();
						logger.debug("Set length:" + (conceptList == null ? 0 : conceptList.size()));
					}
					return root.getValueSet();
				}
			} catch (Throwable e) {
				logger.error("Unable to unmarshal response.", e);
			}
		} finally {
			// Runs on every exit path, including exceptions thrown while connecting or reading, so
			// an opened stream is closed.
			Closeables.close(in);
		}
		return null;
	}

	private ValueSetResponseType queryHTTPService(ServiceConfig config, ValueSetRequestType request, Logger logger)
			throws Exception {
		// Only the path of the endpoint is extracted here; it is handed to JAX-WS separately as
		// the pathinfo property.
		URI endpointURI = new URI(config.getEndpointAddress());
		String path = null;
		if (endpointURI.getPath() != null) {
			path = endpointURI.getPath();
		}

		// Unlike the REST path, this string has no leading separator, because it is set as the
		// bare query-string property.
		String queryString = "id=" + request.getId();
		if (isDefined(request.getLang())) {
			queryString = queryString + "&lang=" + request.getLang();
		}
		if (isDefined(request.getVersion())) {
			queryString = queryString + "&version=" + request.getVersion();
		}
		Service service = Service.create(config.getServiceName());
		// The port is bound to the W3C HTTP binding, so the Dispatch sends a plain HTTP request
		// rather than a SOAP envelope; MESSAGE mode returns the whole response body as a Source.
		service.addPort(config.getPortName(), "http://www.w3.org/2004/08/wsdl/http", config.getEndpointAddress());
		Dispatch<Source> dispatch = service.createDispatch(config.getPortName(), Source.class, Service.Mode.MESSAGE);

		// JAX-WS returns a copy of the handler chain, so the logging handler takes effect only
		// after setHandlerChain writes the list back.
		List<Handler> handlerChain = dispatch.getBinding().getHandlerChain();
		if (handlerChain == null) {
			handlerChain = new ArrayList<>();
		}
		handlerChain.add(new HTTPLoggingHandler(logger));
		dispatch.getBinding().setHandlerChain(handlerChain);
		Map<String, Object> ctx = dispatch.getRequestContext();
		// These keys are the JAX-WS HTTP method, query string and path info properties; together
		// with invoke(null) they send a GET with no body.
		ctx.put("javax.xml.ws.http.request.method", new String("GET"));
		ctx.put("javax.xml.ws.http.request.querystring", queryString);
		ctx.put("javax.xml.ws.http.request.pathinfo", path);

		if (logger.debugIsEnabled()) {
			logger.debug("Invoking Restful GET Request with query string " + queryString);
		}
		Source result = dispatch.invoke(null);

		RetrieveValueSetResponseType root = null;
		// A read or unmarshal failure prints a stack trace and leaves root null, so this path
		// returns an empty ValueSetResponseType instead of null.
		try {
			byte[] buf = XMLTool.readByteArray(result);
			root = XMLTool.unmarshall(new ByteArrayInputStream(buf), RetrieveValueSetResponseType.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root != null ? root.getValueSet() : new ValueSetResponseType();
	}

	private ValueSetResponseType querySOAPService(ServiceConfig config, ValueSetRequestType request, Logger logger)
			throws Exception {
		AddressingFeature addressingFeature = new AddressingFeature(config.isAddressingEnabled(),
				config.isAddressingRequired());

		// new URL throws MalformedURLException for an address without a known protocol, and that
		// exception propagates to the caller.
		URL wsdlLocation = new URL(config.getEndpointAddress());

		ValueSetRepositoryService service = new ValueSetRepositoryService(wsdlLocation, config.getServiceName());
		ValueSetRepositoryPortType port = service.getPort(config.getPortName(), ValueSetRepositoryPortType.class,
				addressingFeature);
		if (logger.debugIsEnabled()) {
			logger.debug("SVS SOAP client initialized. Endpoint:" + wsdlLocation);
		}

		BindingProvider bp = (BindingProvider) port;
		// The SOAPAction properties are set only when enabled; otherwise the binding's default
		// SOAPAction behaviour applies.
		if (config.isUseSOAPAction()) {
			Map<String, Object> ctx = bp.getRequestContext();
			ctx.put("javax.xml.ws.soap.http.soapaction.use", config.isUseSOAPAction());
			ctx.put("javax.xml.ws.soap.http.soapaction.uri", config.getSOAPAction());
		}
		// A configured name ending in SOAPLoggingHandler's simple name gets a logging handler
		// bound to this call's logger. Any other name is loaded by reflection, which prefers a
		// constructor taking ServiceConfig and falls back to the no-argument constructor.
		if (!config.getHandlerChain().isEmpty()) {
			List<Handler> handlerChain = bp.getBinding().getHandlerChain();
			if (handlerChain == null) {
				handlerChain = new ArrayList<>();
			}
			List<String> handler = config.getHandlerChain();
			for (String handlerClass : handler) {
				if (handlerClass.endsWith(SOAPLoggingHandler.class.getSimpleName())) {
					handlerChain.add(new SOAPLoggingHandler(logger));
				} else {
					try {
						@SuppressWarnings("rawtypes")
						Class clazz = Class.forName(handlerClass);
						Constructor constructor = null;
						// A missing ServiceConfig constructor is expected here and silently leaves
						// constructor null.
						try {
							constructor = clazz.getConstructor(ServiceConfig.class);
						} catch (Exception e) {
							// ignore
						}
						SOAPHandler<SOAPMessageContext> h = null;
						if (constructor != null) {
							h = (SOAPHandler<SOAPMessageContext>) constructor.newInstance(config);
						} else {
							h = (SOAPHandler<SOAPMessageContext>) clazz.newInstance();
						}
						if (h != null) {
							handlerChain.add(h);
						}
					} catch (Exception e) {
						// A handler class that cannot be loaded or instantiated is skipped with
						// this warning, and the loop continues with the next name.
						logger.warn("Could not create SOAP handler '" + handlerClass + "'", e);
					}
				}
			}
			// The list is written back because the binding returned a copy; without this step none
			// of the added handlers would run.
			bp.getBinding().setHandlerChain(handlerChain);
		}
		if (logger.debugIsEnabled()) {
			logger.debug("SVS SOAP client handler chain initialized.");
		}

		RetrieveValueSetRequestType body = new RetrieveValueSetRequestType();
		body.setValueSet(request);

		// The generated port returns its response through this Holder as an output parameter; the
		// null check below covers a call that left it unset.
		Holder<RetrieveValueSetResponseType> response = new Holder<>();

		port.valueSetRepositoryRetrieveValueSet(body, response);
		if (response.value != null) {
			return response.value.getValueSet();
		} else {
			if (logger.infoIsEnabled()) {
				logger.info("Got no valid response from SVS service.");
			}
		}
		return null;
	}

	/**
	 * Marshals the wrapped request to an XML string, sends it through SOAPPayloadClient and
	 * unmarshals the returned bytes; nothing is caught here, so exceptions from these steps reach
	 * the caller.
	 */
	private ValueSetResponseType querySOAPPayloadService(ServiceConfig config, ValueSetRequestType request,
			Logger logger) throws Exception {
		if (logger.debugIsEnabled()) {
			logger.debug("querySOAPPayloadService");
		}
		// The request is wrapped in RetrieveValueSetRequestType just as on the generated SOAP
		// path, so both paths send the same body element.
		RetrieveValueSetRequestType body = new RetrieveValueSetRequestType();
		body.setValueSet(request);
		String req = XMLTool.marshall(body);
		SOAPPayloadClient client = new SOAPPayloadClient(config, logger);
		byte[] rsp = client.sendMessage(req);

		RetrieveValueSetResponseType response = XMLTool.unmarshall(new ByteArrayInputStream(rsp),
				RetrieveValueSetResponseType.class);
		if (response != null) {
			return response.getValueSet();
		} else {
			if (logger.infoIsEnabled()) {
				logger.info("Got no valid response from SVS service.");
			}
		}
		return null;
	}

	/**
	 * Whitespace-only strings count as undefined: null, "" and "  " all return false, while "de"
	 * returns true.
	 */
	private static final boolean isDefined(String t) {
		return (t != null) && (!"".equals(t.trim()));
	}
}
