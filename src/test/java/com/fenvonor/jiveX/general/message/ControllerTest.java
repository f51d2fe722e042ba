/*
 * Checks that Controller delivers fired messages to its registered listeners, including messages
 * fired from inside a listener. A listener added twice gets each message once and nothing after
 * removal, and firing null is refused. A second test sends a long ImageResponseMessage attribute
 * through TCPMessageSendUtils over byte streams and reads it back unchanged.
 */
package com.fenvonor.jiveX.general.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ControllerTest {

	@Test
	void aRequestIsAnsweredThroughTheBus() {
		Controller controller = new Controller();
		// the side that answers requests with an error
		controller.addMainListener(message -> {
			if (message instanceof LogoutMessage) {
				controller.fireEvent(new ConnectionErrorMessage("not connected"));
			}
		});
		List<JiveMessage> received = new ArrayList<JiveMessage>();
		MainListener requester = received::add;
		controller.addMainListener(requester);
		// The same listener is added a second time; the count of 2 below shows it still gets each
		// message only once.
		controller.addMainListener(requester);

		controller.fireEvent(new LogoutMessage());

		// the answer arrives while the request is still being delivered, each once
		assertEquals(2, received.size());
		// The error comes first: the answering listener was added first, so its error reaches
		// requester before the logout does.
		assertTrue(received.get(0) instanceof ErrorMessage);
		assertEquals("not connected", ((ErrorMessage) received.get(0)).getReason());
		assertTrue(received.get(1) instanceof LogoutMessage);

		controller.removeMainListener(requester);
		controller.fireEvent(new EndMessage());
		// The removed listener receives nothing more, so the count stays at 2.
		assertEquals(2, received.size());
	}

	@Test
	void aLongAttributeWithAccentedLettersTravelsWhole() throws Exception {
		ImageResponseMessage sent = new ImageResponseMessage();
		// 40000 é characters take 80000 bytes in UTF-8 or modified UTF-8, more than the 65535
		// bytes DataOutputStream.writeUTF can write for one string.
		String value = "\u00e9".repeat(40000);
		sent.addMessageAttribute(ImageResponseMessage.SORTED_SOP_UID_LIST, value);
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		TCPMessageSendUtils.sendMessage(sent, new DataOutputStream(wire));

		ImageResponseMessage received = (ImageResponseMessage) TCPMessageSendUtils.getMessage(
				new DataInputStream(new ByteArrayInputStream(wire.toByteArray())));
		assertEquals(value, received.getAdditionalMessageAttribute(ImageResponseMessage.SORTED_SOP_UID_LIST));
	}

	@Test
	void nothingIsFiredWithoutAMessage() {
		// A null message is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Controller().fireEvent(null));
	}
}
