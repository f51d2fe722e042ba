package com.fenvonor.tools.awt;

import java.awt.AWTException;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Class to create screen shots of the local system.
 *
 */
public class ScreenShotUtil
{

    /**
     * Common image type JPG.
     */
    public static final String TYPE_JPG = "jpg";

    /**
     * Common image type PNG.
     */
    public static final String TYPE_PNG = "png";

    /**
     * Robot to get screenshots.
     */
    private static Robot robot = null;

    /**
     * To avoid instances.
     * <ul>
     * <li>There is currently no necessity to create instances</li>
     * <li>This class is for usage as command line tool</li>
     * </ul>
     */
    private ScreenShotUtil()
    {
        // Hidden.
    }

    /**
     * Gets an initialized <code>Robot</code>.
     * <br>
     * If not already present, create it.
     *
     * @return The shared <code>Robot</code>.
     * @throws AWTException Failure during the execution as a direct result of the <code>Robot</code> creation..
     */
    private static final synchronized Robot getRobot() throws AWTException
    {
        // Created on first use and shared afterwards. Because the method is synchronized,
        // concurrent callers get the same instance. Only the rectangle variant of createScreenShot
        // uses it.
        if (robot == null)
        {
            robot = new Robot();
        }
        return robot;
    }

    /**
     * Creates a screen shot and returns an image representation.
     * <br>
     * In case of multiple screens, the screens are adorned from left to right.
     *
     * @return A bitmap object.
     * @throws AWTException Failure during the execution as a direct result of the <code>Robot</code> creation..
     */
    public static final BufferedImage createScreenShot() throws AWTException
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice[] gs = ge.getScreenDevices();
        BufferedImage[] screenshots = new BufferedImage[gs.length];

        // determine final size of screenshot
        int width = 0;
        int height = 0;
        for (int i = 0; i < gs.length; i++)
        {
            // Each device gets its own Robot. Every capture covers the screen's bounds on the
            // desktop, so it starts at the screen's position.
            DisplayMode mode = gs[i].getDisplayMode();
            Rectangle bounds = gs[i].getDefaultConfiguration().getBounds();
            screenshots[i] = new Robot(gs[i]).createScreenCapture(bounds);
            // Screens are placed side by side: widths add up and the height is the tallest one.
            // Example: 1920x1080 and 1280x1024 give a 3200x1080 image, and the 56 pixel strip
            // below the shorter screen keeps the initial black of TYPE_INT_RGB.
            width += bounds.width;
            height = Math.max(height, bounds.height);
        }

        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        int x = 0;
        Graphics g = result.getGraphics();
        // Screens are drawn in the order getScreenDevices returns them, each one starting at the x
        // where the previous one ended.
        for (BufferedImage bi : screenshots)
        {
            g.drawImage(bi, x, 0, null);
            x += bi.getWidth();
        }

        return result;
    }

    /**
     * Creates a screen shot of the local system.
     *
     * @param screenRect Screen area of the screen shot.
     * @return A bitmap object.
     * @throws AWTException Failure during the execution as a direct result of the <code>Robot</code> creation..
     */
    public static final BufferedImage createScreenShot(Rectangle screenRect) throws AWTException
    {
        // screenRect is in the coordinate space of a Robot created for the default screen, not in
        // the side-by-side layout of the full capture.
        Robot robot = getRobot();
        return robot.createScreenCapture(screenRect);
    }

    /**
     * Saves an image to a file system.
     *
     * @param path Path of the file.
     * @param filename Name of the file.
     * @param type Type of the image.
     * @param image Image to save.
     * @throws IOException Writing of the file failed (e.g. due to access rights).
     */
    public static final void saveImageToFile(String path, String filename, String type, BufferedImage image)
            throws IOException
    {
        // path must not be null. Otherwise a plain filename has no parent file.
        File file = new File(path, filename);
        // Creates missing directories. An already existing directory makes mkdirs return false,
        // which is not treated as an error.
        file.getParentFile().mkdirs();
        // type is passed to ImageIO as the format name, for example "png" or "jpg".
        if (!ImageIO.write(image, type, file))
        {
            throw new IOException("No image writer for type: " + type);
        }
    }

    /**
     * Creates a screen shot of the local system.
     * <ul>
     * <li>With no parameter a screen shot of the whole screen is created and saved in the user's home directory.</li>
     * <li>'-type JPG' changes the type (graphic images only).</li>
     * <ul>
     * <li>The can radically reduce the size of the target file.</li>
     * <li>Default type is PNG.</li>
     * </ul>
     * <li>'-area X:Y:width:height' creates a partial screenshot defined by the top left coordinate (x, y) and the size
     * (width, height).</li>
     * <li>'-dir <i>destination directory</i>' sets the destination directory for the generated grafic.</li>
     * <li>'-filename <i>filename</i>' sets the filename of the soze screen shot.</li>
     * <li>'-file <i>path and filename</i>' overwrites the usage of '-dir' and '-filename' and sets the destination path
     * and the filename of the screen shot.</li>
     * </ul>
     *
     * @param args Command line options.
     * @throws IOException Writing of the file failed (e.g. due to access rights).
     * @throws AWTException Failure during the execution as a direct result of the <code>Robot</code> creation..
     */
    public static void main(String[] args) throws AWTException, IOException
    {
        Properties prop = getProperties(args);

        String type = prop.getProperty("type", TYPE_PNG);
        String file = prop.getProperty("file", null);
        String filename = prop.getProperty("filename", null);

        String path = prop.getProperty("dir", null);
        String area = prop.getProperty("area", null);

        Rectangle screenRect = null;

        // -file takes precedence over -dir and -filename. Example: on Windows "-file
        // C:\shots\a.png" gives path "C:\shots" and filename "a.png".
        if (file != null)
        {
            int separatorIndex = file.lastIndexOf(File.separator);
            if (separatorIndex >= 0)
            {
                path = file.substring(0, separatorIndex);
            }
            // Without a separator, separatorIndex is -1 and the whole value becomes the filename.
            // The directory then comes from -dir or the home directory.
            filename = file.substring(separatorIndex + 1);
        }
        if (path == null)
        {
            path = System.getProperty("user.home");
        }
        if (filename == null)
        {
            // The default name follows the pattern SC_yyyyMMdd-HHmmss_SSS.<type>. The extension is
            // the -type value as given.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss_SSS");
            StringBuffer sb = new StringBuffer();
            sb.append("SC_");
            sb.append(sdf.format(new Date()));
            sb.append(".");
            sb.append(type);
            filename = sb.toString();
        }
        if (area != null)
        {
            // Exactly four colon-separated integers are required, for example "100:50:800:600".
            // Any other count, or a part that is not an integer, leaves screenRect null, and all
            // screens are captured.
            String[] values = area.split(":");
            if (values != null && values.length == 4)
            {
                Rectangle rect = new Rectangle();
                try
                {
                    rect.x = Integer.valueOf(values[0]);
                    rect.y = Integer.valueOf(values[1]);
                    rect.width = Integer.valueOf(values[2]);
                    rect.height = Integer.valueOf(values[3]);
                    screenRect = rect;
                }
                catch (NumberFormatException e)
                {
                    // Do nothing. Use default screen area.
                }
            }
        }

        BufferedImage image;
        if (screenRect == null)
        {
            image = ScreenShotUtil.createScreenShot();
        }
        else
        {
            image = ScreenShotUtil.createScreenShot(screenRect);
        }
        if (image != null)
        {
            saveImageToFile(path, filename, type, image);
        }

    }

    /**
     * Gets the properties from the command line arguments.
     *
     * @param args Command line arguments.
     * @return Property
     */
    private static final Properties getProperties(String[] args)
    {
        // Options start with "-" and are matched case-insensitively. A token not preceded by an
        // option is ignored, and a lone "-" is ignored as well.
        Properties prop = new Properties();
        if (args != null && args.length > 0)
        {
            int length = args.length;
            for (int i = 0; i < length; i++)
            {
                String argument = args[i];
                if (argument != null && argument.length() > 1 && argument.startsWith("-"))
                {
                    String property = argument.substring(1).trim().toLowerCase();
                    // The following token becomes the value unless it starts with "-", so a
                    // negative number such as "-10:0:5:5" is read as a new option rather than as a
                    // value.
                    if (length > i + 1 && args[i + 1] != null && !args[i + 1].startsWith("-"))
                    {
                        prop.put(property, args[i + 1]);
                        i++;
                    }
                    else
                    {
                        // An option without a value is stored as "true". A later repetition of the
                        // same option overwrites the earlier one.
                        prop.put(property, Boolean.toString(true));
                    }
                }
            }
        }
        return prop;
    }

}
