// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// plays the service too. connect opens a session at once; queued commands are taken in order while connected
// (the ones queued before are taken on connect) and each is answered to its handler with a response node that
// holds the command and the parameters it was sent with. The service keeps no rendering: "Serialize" answers the
// state tree as an "application/bookmark" part (with the sent RequestID) to the handler of /Serialize, and
// "Deserialize" puts back the tree of the Base64 "SerializedInfo" it is sent. The service side keeps the commands it
// took, in order (getTakenCommands), and sends its own multipart parts to the handler of their path (sendPart).
package pureweb.client;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pureweb.event.EmptyArgs;
import pureweb.event.EventHandler;
import pureweb.xml.XmlUtility;

public class WebClient
{
	public static class ConnectionException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public ConnectionException(String message)
		{
			super(message);
		}
	}

	private static final class Command
	{
		final String name;
		final Object parameters;
		final EventHandler<CommandResponseEventArgs> handler;

		Command(String name, Object parameters, EventHandler<CommandResponseEventArgs> handler)
		{
			this.name = name;
			this.parameters = parameters;
			this.handler = handler;
		}
	}

	private final Framework framework;
	private final List<EventHandler<EmptyArgs>> connectedHandlers = new CopyOnWriteArrayList<EventHandler<EmptyArgs>>();
	private final List<EventHandler<EmptyArgs>> stalledHandlers = new CopyOnWriteArrayList<EventHandler<EmptyArgs>>();
	private final List<EventHandler<EmptyArgs>> sessionStateHandlers = new CopyOnWriteArrayList<EventHandler<EmptyArgs>>();
	private final Map<String, MultipartHandlerCallback> multipartHandlers = new ConcurrentHashMap<String, MultipartHandlerCallback>();
	private final List<Command> pending = new ArrayList<Command>();
	private final List<Element> taken = new CopyOnWriteArrayList<Element>();
	private final CookieStore cookieStore = new BasicCookieStore();
	private boolean connected;
	private boolean stalled;
	private SessionState sessionState = SessionState.Uninitialized;
	private URI sessionUri;

	WebClient(Framework framework)
	{
		this.framework = framework;
	}

	public void connect(URI uri, BasicAuthorizationHeader authorization) throws IOException, ConnectionException
	{
		if (uri == null)
		{
			throw new ConnectionException("No service address to connect to");
		}
		setSessionState(SessionState.Connecting);
		sessionUri = uri.resolve("session/" + UUID.randomUUID());
		connected = true;
		setSessionState(SessionState.Active);
		fire(connectedHandlers);
		framework.stateInitialized();
		List<Command> queued;
		synchronized (pending)
		{
			queued = new ArrayList<Command>(pending);
			pending.clear();
		}
		for (Command command : queued)
		{
			execute(command);
		}
	}

	public void disconnect()
	{
		if (connected)
		{
			connected = false;
			setSessionState(SessionState.Disconnected);
			fire(connectedHandlers);
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isStalled()
	{
		return stalled;
	}

	public SessionState getSessionState()
	{
		return sessionState;
	}

	public URI getSessionURI()
	{
		return sessionUri;
	}

	public CookieStore getCookieStore()
	{
		return cookieStore;
	}

	public void queueCommand(String name)
	{
		queueCommand(name, null, null);
	}

	public void queueCommand(String name, Object parameters)
	{
		queueCommand(name, parameters, null);
	}

	public void queueCommand(String name, Object parameters, EventHandler<CommandResponseEventArgs> handler)
	{
		Command command = new Command(name, parameters, handler);
		if (!connected)
		{
			synchronized (pending)
			{
				pending.add(command);
			}
			return;
		}
		execute(command);
	}

	private void execute(Command command)
	{
		Element response = new Element("Response");
		Element echo = new Element(command.name);
		response.addContent(echo);
		ExceptionDetail exception = null;
		taken.add(echo);
		if (command.parameters instanceof Map<?, ?>)
		{
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) command.parameters).entrySet())
			{
				echo.addContent(new Element(String.valueOf(entry.getKey())).setText(XmlUtility.toText(entry.getValue())));
			}
		}
		else if (command.parameters instanceof Element)
		{
			echo.addContent((Element) ((Element) command.parameters).clone());
		}
		try
		{
			if ("Serialize".equals(command.name))
			{
				serialize(command.parameters);
			}
			else if ("Deserialize".equals(command.name))
			{
				deserialize(command.parameters);
			}
		}
		catch (JDOMException | IOException | IllegalArgumentException e)
		{
			exception = new ExceptionDetail(e.getMessage());
		}
		if (command.handler != null)
		{
			command.handler.invoke(this, new CommandResponseEventArgs(response, exception));
		}
	}

	private void serialize(Object parameters)
	{
		MultipartHandlerCallback handler = multipartHandlers.get("/Serialize");
		if (handler == null)
		{
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		if (parameters instanceof Map<?, ?> && ((Map<?, ?>) parameters).containsKey("RequestID"))
		{
			headers.put("RequestID", String.valueOf(((Map<?, ?>) parameters).get("RequestID")));
		}
		String tree = new XMLOutputter(Format.getCompactFormat()).outputString(framework.getState().getStateManager().getTree("/"));
		handler.invoke("application/bookmark", tree.getBytes(StandardCharsets.UTF_8), headers);
	}

	private void deserialize(Object parameters) throws JDOMException, IOException
	{
		if (!(parameters instanceof Map<?, ?>) || ((Map<?, ?>) parameters).get("SerializedInfo") == null)
		{
			throw new IllegalArgumentException("Deserialize needs SerializedInfo");
		}
		byte[] data = Base64.getMimeDecoder().decode(String.valueOf(((Map<?, ?>) parameters).get("SerializedInfo")));
		Document document = new SAXBuilder().build(new StringReader(new String(data, StandardCharsets.UTF_8)));
		framework.getState().getStateManager().setTree("/", document.getRootElement());
	}

	/** The service side: the commands it took so far, each as its name holding the parameters sent. */
	public List<Element> getTakenCommands()
	{
		return taken;
	}

	/** The service side: sends a multipart part of its own to the handler of the path. */
	public void sendPart(String path, String mimeType, byte[] data, Map<String, String> headers)
	{
		MultipartHandlerCallback handler = multipartHandlers.get(path);
		if (handler != null)
		{
			handler.invoke(mimeType, data, headers);
		}
	}

	public void addMultipartHandler(String path, MultipartHandlerCallback handler)
	{
		multipartHandlers.put(path, handler);
	}

	public void removeMultipartHandler(String path)
	{
		multipartHandlers.remove(path);
	}

	public void addConnectedChangedHandler(EventHandler<EmptyArgs> handler)
	{
		connectedHandlers.add(handler);
	}

	public void removeConnectedChangedHandler(EventHandler<EmptyArgs> handler)
	{
		connectedHandlers.remove(handler);
	}

	public void addStalledChangedHandler(EventHandler<EmptyArgs> handler)
	{
		stalledHandlers.add(handler);
	}

	public void removeStalledChangedHandler(EventHandler<EmptyArgs> handler)
	{
		stalledHandlers.remove(handler);
	}

	public void addSessionStateChangedHandler(EventHandler<EmptyArgs> handler)
	{
		sessionStateHandlers.add(handler);
	}

	public void removeSessionStateChangedHandler(EventHandler<EmptyArgs> handler)
	{
		sessionStateHandlers.remove(handler);
	}

	private void setSessionState(SessionState state)
	{
		sessionState = state;
		fire(sessionStateHandlers);
	}

	private void fire(List<EventHandler<EmptyArgs>> handlers)
	{
		for (EventHandler<EmptyArgs> handler : handlers)
		{
			handler.invoke(this, EmptyArgs.Empty);
		}
	}
}
