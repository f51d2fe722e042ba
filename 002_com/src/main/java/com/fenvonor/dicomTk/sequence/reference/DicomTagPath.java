package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A path to a DICOM attribute, possibly inside nested sequences: a list of
 * {@link DicomTagPathPart}s, each naming a tag and (for all parts but the last) which items of
 * that sequence to step into. A single part addresses an attribute of the top level.
 */
public final class DicomTagPath implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<DicomTagPathPart> references = new ArrayList<DicomTagPathPart>();

	/**
	 * Creates an empty path; parts are added with {@link #append(DicomTagPathPart)}.
	 */
	public DicomTagPath()
	{
	}

	/**
	 * @param parts the parts from the top level down
	 * @return a new path of the given parts
	 */
	public static DicomTagPath of(DicomTagPathPart... parts)
	{
		DicomTagPath path = new DicomTagPath();
		for (DicomTagPathPart part : parts)
		{
			path.append(part);
		}
		return path;
	}

	/**
	 * Adds a part at the end (one level deeper).
	 * @param part the part to add
	 * @return this path
	 */
	public DicomTagPath append(DicomTagPathPart part)
	{
		references.add(part);
		return this;
	}

	/**
	 * @return the parts from the top level down (not modifiable)
	 */
	public List<DicomTagPathPart> getReferences()
	{
		return Collections.unmodifiableList(references);
	}

	/**
	 * @return the tag of the last part, i.e. of the addressed attribute; null for an empty path
	 */
	public DicomTag getLastDicomTag()
	{
		if (references.isEmpty())
		{
			return null;
		}
		return references.get(references.size() - 1).getDicomTag();
	}

	/**
	 * @return the parts joined by "/", e.g. "(0040,A730)[*]/(0040,A160)"
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (DicomTagPathPart part : references)
		{
			if (sb.length() > 0)
			{
				sb.append('/');
			}
			sb.append(part);
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof DicomTagPath && references.equals(((DicomTagPath) obj).references);
	}

	@Override
	public int hashCode()
	{
		return references.hashCode();
	}
}
