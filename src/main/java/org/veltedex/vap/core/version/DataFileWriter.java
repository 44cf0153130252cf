/*
 * Writes batch data file lines to a Writer: '#' comments, '>' section headers and paths, each
 * ended by the platform line separator. These are the markers DataFileParser strips on reading.
 */
package org.veltedex.vap.core.version;

import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.inject.Inject;

import org.apache.commons.lang3.SystemUtils;

public class DataFileWriter
{
	
	private final Writer writer;
	
	@Inject
	public DataFileWriter(@Assisted Writer writer)
	{
		super();
		this.writer = writer;
	}
	
	public void writeComment(String comment) throws IOException
	{
		writer.write("#" + comment);
		writer.write(SystemUtils.LINE_SEPARATOR);
	}
	
	public void writeSection(String section) throws IOException
	{
		writer.write(">" + section);
		writer.write(SystemUtils.LINE_SEPARATOR);
	}
	
	public void writeDataFile(File dataFile) throws IOException
	{
		// Canonical paths are absolute, so the written list does not depend on where it is saved;
		// this call may itself throw IOException.
		writer.write(dataFile.getCanonicalPath());
		writer.write(SystemUtils.LINE_SEPARATOR);
	}
}
