package com.fenvonor.jiveX.client.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.ImageRequestFileMessage;
import com.fenvonor.jiveX.general.message.SendImageMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The review client's file accessor reading a folder shown by the client: each image it hands on carries its number and
 * the folder's number of images, from which the client knows the last image and ends the load there.
 */
class JiveXClientFileAccessorTest {

	@TempDir
	Path dir;

	@Test
	void aFoldersImagesAreNumberedUpToTheNumberOfItsFilesAndItsSubfoldersAreNotCounted() throws Exception {
		Files.write(dir.resolve("1.dcm"), new byte[] { 1 });
		Files.write(dir.resolve("2.dcm"), new byte[] { 2 });
		Files.createDirectory(dir.resolve("older"));
		Files.createDirectory(dir.resolve("newer"));
		Controller controller = new Controller();
		List<SendImageMessage> sent = new CopyOnWriteArrayList<>();
		controller.addMainListener(message -> {
			if (message instanceof SendImageMessage) {
				sent.add((SendImageMessage) message);
			}
		});
		new JiveXClientFileAccessor(controller);

		controller.fireEvent(new ImageRequestFileMessage(dir.toFile(), 7));
		long end = System.currentTimeMillis() + 10000;
		while (sent.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}

		List<String> numbers = new ArrayList<>();
		for (SendImageMessage image : sent) {
			numbers.add(image.imageNumber + " of " + image.totalImages);
		}
		assertEquals(List.of("1 of 2", "2 of 2"), numbers);
	}
}
