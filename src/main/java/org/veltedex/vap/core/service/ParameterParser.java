/*
 * Splits a parameter text file into lines and reports each one, in file order, to a
 * ParameterHandler as a version, a name/value parameter or another line.
 */
package org.veltedex.vap.core.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

public class ParameterParser
{
	
	@Inject
	@Named("vapCharset")
	private String charset;
	
	/**
	 * Patterns must match the whole line, so '~~version 1.0.0' reports 1.0.0, while a line with
	 * leading spaces falls through to handleOther.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile("~~version (.*)");
	private static final Pattern PARAMETER_PATTERN = Pattern.compile("~~@(\\w+)=(.*)");
	
	public ParameterParser(String charset)
	{
		this.charset = charset;
	}
	
	/**
	 * Leaves charset to field injection.
	 */
	protected ParameterParser()
	{
		super();
	}
	
	public void parse(File file, ParameterHandler handler) throws IOException
	{
		try (Reader reader = new InputStreamReader(new FileInputStream(file), charset))
		{
			parse(reader, handler);
		}
	}
	
	public void parse(Reader reader, ParameterHandler handler) throws IOException
	{
		try (BufferedReader bufferedReader = new BufferedReader(reader))
		{
			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				Matcher matcher;
				
				matcher = VERSION_PATTERN.matcher(line);
				if (matcher.matches())
				{
					handler.handleVersion(matcher.group(1));
					continue;
				}
				
				matcher = PARAMETER_PATTERN.matcher(line);
				if (matcher.matches())
				{
					handler.handleParameter(matcher.group(1), matcher.group(2));
					continue;
				}
				
				// else
				handler.handleOther(line);
			}
		}
	}
	
	public interface ParameterHandler
	{
		public void handleVersion(String version);
		
		public void handleParameter(String name, String value);
		
		public void handleOther(String line);
	}
}
