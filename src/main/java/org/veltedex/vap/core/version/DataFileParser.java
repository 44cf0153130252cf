/*
 * Reads a batch data file and sorts each line for a DataFileHandler: '#' lines are comments, '>'
 * lines are section headers and any other non-empty line is a data file path. The marker character
 * is removed first, so '>datasetList' arrives as datasetList.
 */
package org.veltedex.vap.core.version;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.inject.Inject;
import javax.inject.Named;

public class DataFileParser
{
	
	private final String charset;
	
	@Inject
	protected DataFileParser(@Named("vapCharset") String charset)
	{
		super();
		this.charset = charset;
	}
	
	public void parse(File file, DataFileHandler handler) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Only a truly empty line is skipped; a line of spaces reaches handleDataFile.
				if (line.equals(""))
				{
					// skip empty lines
				}
				else if (line.startsWith("#"))
				{
					handler.handleComment(line.substring(1));
				}
				else if (line.startsWith(">"))
				{
					handler.handleSection(line.substring(1));
				}
				else
				{
					handler.handleDataFile(line);
				}
			}
		}
	}
	
	public interface DataFileHandler
	{
		
		public void handleComment(String comment);
		
		public void handleSection(String section);
		
		public void handleDataFile(String path);
	}
}
