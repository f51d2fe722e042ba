/*
 * Runs ScreenShotUtil.main with command-line options and reads the written file back with ImageIO.
 * The full shot must be as wide as all screens together and as tall as the tallest one, and the
 * area option must crop to the given size. Both tests need a real display.
 */
package com.fenvonor.tools.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenShotUtilTest
{
	@Test
	void screenshotFileIsAnImageOfAllScreensSideBySide(@TempDir Path dir) throws Exception
	{
		// The shots subdirectory does not exist yet, so the run also has to create it.
		File shot = dir.resolve("shots").resolve("shot.png").toFile();
		ScreenShotUtil.main(new String[] { "-file", shot.getPath() });

		BufferedImage image = ImageIO.read(shot);
		assertNotNull(image, "not a readable PNG: " + shot);
		int width = 0;
		int height = 0;
		// The screens count as placed side by side: their widths add up, and the height is the
		// largest one.
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
		{
			DisplayMode mode = device.getDisplayMode();
			width += mode.getWidth();
			height = Math.max(height, mode.getHeight());
		}
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
	}

	@Test
	void areaOptionTakesOnlyThatRectangle(@TempDir Path dir) throws Exception
	{
		// The size asserted below matches the last two of the four area numbers, 40 and 30.
		ScreenShotUtil.main(new String[] { "-dir", dir.toString(), "-filename", "part.jpg", "-type", "jpg", "-area", "10:20:40:30" });

		BufferedImage image = ImageIO.read(dir.resolve("part.jpg").toFile());
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
	}
}
