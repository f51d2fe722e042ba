// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// hands the binary parts its service sends for a path to the callback registered for it.
package pureweb.client;

import java.util.Map;

public interface MultipartHandlerCallback
{
	void invoke(String mimeType, byte[] data, Map<String, String> headers);
}
