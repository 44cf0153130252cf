package org.veltedex.vap.core.service;

import com.google.inject.assistedinject.Assisted;

import java.io.IOException;
import java.io.Writer;

import javax.inject.Inject;

import org.apache.commons.lang3.SystemUtils;

/**
 * Writes lines in the format ParameterParser reads: a version line, name=value parameters, and any
 * other line as it is.
 */
public class ParameterWriter
{
	
	private final Writer writer;
	
	@Inject
	public ParameterWriter(@Assisted Writer writer)
	{
		super();
		this.writer = writer;
	}
	
	public void writeVersion(String version) throws IOException
	{
		writeOther("~~version " + version);
	}
	
	public void writeParameter(String name, String value) throws IOException
	{
		writeOther("~~@" + name + "=" + value);
	}
	
	public void writeOther(String line) throws IOException
	{
		writer.write(line);
		writer.write(SystemUtils.LINE_SEPARATOR);
	}
}
