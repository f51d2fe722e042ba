package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.ImageSaver;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.FileExportChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageEncodingFileFilter;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageSizePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Writes the images of one export to files, off the event thread: the image of the active viewport
 * (mode 0), the images shown in the viewports of its section (mode 1), the images of its series
 * (mode 2) or of its study (mode 3). Each image is rendered with its state in the section, at its
 * pixel matrix size (DICOM size) or at the size typed in the chooser, and written in the format of
 * the chosen file filter; the DICOM format writes the image's data set. Several images get the
 * chosen name with a running number. With a zip folder, the files written are packed into one zip
 * file of the chosen name in that folder.
 */
class ImageExportThread extends Thread
{
	private static final Logger LOG = LoggerFactory.getInstance("jx.client.imageexport.dicom");

	private static final String FORMAT_DICOM = "DICOM";
	private static final String FORMAT_VIDEO = "MP4";

	private final File file;
	private final ImageEncodingFileFilter fileFilter;
	private final ExtendedViewerBean viewer;
	private final int mode;
	private final boolean exportDicomSize;
	private final Component parent;
	private final File zipFileDir;
	private final FileExportChooser fileChooser;
	private final ImageSizePanel sizePanel;

	private final IconResourceManager resources = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

	ImageExportThread(File file, ImageEncodingFileFilter fileFilter, ExtendedViewerBean viewer, int mode,
			boolean exportDicomSize, Component parent, ExportSettings exportSettings, File zipFileDir,
			FileExportChooser fileChooser, ImageSizePanel sizePanel)
	{
		super("ImageExportThread");
		this.file = file;
		this.fileFilter = fileFilter;
		this.viewer = viewer;
		this.mode = mode;
		this.exportDicomSize = exportDicomSize;
		this.parent = parent;
		this.zipFileDir = zipFileDir;
		this.fileChooser = fileChooser;
		this.sizePanel = sizePanel;
	}

	@Override
	public void run()
	{
		ImageViewportModel viewport = viewer.getModelAccessor().getWorkspaceModel().getActiveElement();
		if (viewport == null || viewport.getDicomInformation() == null)
		{
			return;
		}
		List<DicomImage> images = collectImages(viewport);
		if (images.isEmpty())
		{
			return;
		}
		String format = fileFilter.getFormatName();
		ProgressDialogModel progress = new ProgressDialogModel(parent, resources.lookup("pleaseWait"),
				resources.lookup("pleaseWait"), "", 0, images.size());
		try
		{
			List<File> files = createFileNames(images.size());
			for (int i = 0; i < images.size() && !progress.isCancelled(); i++)
			{
				progress.setMessage(resources.lookup("pleaseWait") + " " + (i + 1) + " / " + images.size());
				writeImage(images.get(i), stateOf(viewport.getViewingSection(), images.get(i)), files.get(i), format);
				progress.setValue(i + 1);
			}
			if (zipFileDir != null)
			{
				zipFiles(files);
			}
		}
		catch (OutOfMemoryError e)
		{
			LOG.error("Out of Memory error whiles trying to export images.");
			showError(resources.lookup("outofmemoryerror"));
		}
		catch (Exception e)
		{
			LOG.error("Error whiles trying to export images:" + e, e);
			showError(String.valueOf(e.getMessage()));
		}
		finally
		{
			progress.close();
			if (fileChooser != null)
			{
				fileChooser.setSelectedFile(file);
			}
		}
	}

	/**
	 * The images of the export mode, in the order the viewer shows them.
	 */
	private List<DicomImage> collectImages(ImageViewportModel viewport)
	{
		List<DicomImage> images = new ArrayList<DicomImage>();
		ViewingSectionModel section = viewport.getViewingSection();
		switch (mode)
		{
			case 1:
				for (ImageViewportModel model : section.getViewportModels())
				{
					if (model.getDicomInformation() != null)
					{
						images.add(model.getDicomInformation());
					}
				}
				break;
			case 2:
				addAll(images, section.getImageCollection());
				break;
			case 3:
				Series series = viewport.getDicomInformation().getSeries();
				Study study = series != null ? series.getStudy() : null;
				if (study != null)
				{
					for (Series studySeries : study.getAllSeries())
					{
						addAll(images, studySeries);
					}
				}
				else
				{
					addAll(images, section.getImageCollection());
				}
				break;
			default:
				images.add(viewport.getDicomInformation());
				break;
		}
		return images;
	}

	private static void addAll(List<DicomImage> images, ImageCollection collection)
	{
		if (collection != null)
		{
			for (int i = 0; i < collection.size(); i++)
			{
				images.add(collection.getImage(i));
			}
		}
	}

	/**
	 * The state the section shows the image with, else the image's own state.
	 */
	private static ImageState stateOf(ViewingSectionModel section, DicomImage image)
	{
		ImageState state = section.getImageStateModelManager() != null
				? section.getImageStateModelManager().getState(image) : null;
		return state != null ? state : image.getImageState();
	}

	/**
	 * The chosen file for one image; for several, the chosen name with a running number before the
	 * extension (image.jpg, image_0001.jpg, ...).
	 */
	private List<File> createFileNames(int count)
	{
		if (count == 1)
		{
			return Collections.singletonList(file);
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		List<File> files = new ArrayList<File>(count);
		for (int i = 0; i < count; i++)
		{
			files.add(new File(file.getParentFile(), String.format("%s_%04d%s", base, i + 1, extension)));
		}
		return files;
	}

	private void writeImage(DicomImage image, ImageState state, File target, String format) throws Exception
	{
		if (FORMAT_VIDEO.equals(format))
		{
			// the video encoder of the viewer (VideoExporter) is not part of this build
			throw new IOException("no video encoder for " + target.getName());
		}
		if (FORMAT_DICOM.equals(format))
		{
			image.getDicomObject().storeAsFile(target.getPath());
			return;
		}
		BufferedImage rendered = FrameRenderer.renderToSize(image, state, exportSize(state));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		try
		{
			ImageSaver.saveImage(rendered, format, fileFilter.getEncodeParam(), out, target, LOG);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * The pixel matrix of the image for the DICOM size, else the size typed in the chooser, else the
	 * displayed size.
	 */
	private Dimension exportSize(ImageState state)
	{
		Dimension size = null;
		if (exportDicomSize)
		{
			size = new Dimension(state.getPixelDataState().getWidth(), state.getPixelDataState().getHeight());
		}
		else if (sizePanel != null)
		{
			size = sizePanel.getTypedSize();
		}
		if (size == null || size.width <= 0 || size.height <= 0)
		{
			size = new Dimension(state.getDisplayArea().getScreenSize());
		}
		return size;
	}

	/**
	 * Packs the written files into one zip file of the chosen name in the zip folder.
	 */
	private void zipFiles(List<File> files) throws IOException
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		File zip = new File(zipFileDir, (dot > 0 ? name.substring(0, dot) : name) + ".zip");
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
		try
		{
			byte[] buffer = new byte[8192];
			for (File written : files)
			{
				if (!written.isFile())
				{
					continue;
				}
				out.putNextEntry(new ZipEntry(written.getName()));
				InputStream in = new FileInputStream(written);
				try
				{
					int read;
					while ((read = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, read);
					}
				}
				finally
				{
					in.close();
				}
				out.closeEntry();
				written.delete();
			}
		}
		finally
		{
			out.close();
		}
	}

	private void showError(String message)
	{
		VisusOptionPane.showMessageDialog(parent, message, resources.lookup("error"), JOptionPane.ERROR_MESSAGE);
	}
}
