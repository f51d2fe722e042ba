/*
 * Turns incoming messages into results on a String ResponseHandler. Each send response is passed
 * to succeed as its toString text, and an error message is passed to fail. An end or error message
 * marks the callback done. Null messages and messages of other types are ignored, and any
 * exception raised while dispatching is rethrown to the caller through unwrapException.
 */
package com.fenvonor.jiveX.client.dicomsend.callback;

import com.fenvonor.jiveX.client.dicomsend.constants.DicomSendConstants;
import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.RespondSendMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class DicomSendCallback implements MessageCallback {
	
	private static final Logger LOG = LoggerFactory.getInstance(DicomSendConstants.LOGGER_NAME);

    private ResponseHandler<String> target;
    /**
     * Starts false. An end or error message sets it true, and any later send response sets it back
     * to false, so isDone reflects only the most recent message of those three kinds.
     */
    private boolean finished;

    public DicomSendCallback(ResponseHandler<String> target) {
        this.target = target;
    }
    
    @Override
    public boolean isDone() {
        return finished;
    }
    
    @Override
    public void onMessage(JiveMessage message) throws Exception {
        try {
            if (message != null)
                dispatch(message);
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }
    
    private void dispatch(JiveMessage message) {

		// a send response is an intermediate result; only end or error messages finish the callback
		if (isRespondSend(message)) {
			finished = false;
            onSuccess(message);
        } else if (message instanceof EndMessage) {
			finished = true;
        } else if (message instanceof ErrorMessage) {
			finished = true;
            onError((ErrorMessage)message);
        }
    }

    private void onSuccess(JiveMessage message) {
		
		LOG.debug("DicomSendCallback received success response: {}", message);
		target.succeed(message.toString());
    }

    private void onError(ErrorMessage message) {
		LOG.error("DicomSendCallback received error response: {}", message);
        target.fail(message.toString());
    }

	private boolean isRespondSend(JiveMessage message) {

		return message instanceof RespondSendMessage;
	}

    private static Exception unwrapException(Exception e) {

        return e;
    }
}
