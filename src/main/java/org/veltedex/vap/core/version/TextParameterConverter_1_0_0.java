/*
 * Upgrades a parameter file from 1.0.0-rc1 to 1.0.0 by passing it through ParameterParser into a
 * ParameterWriter, one line at a time. Only the version line changes; parameters and other lines
 * are copied as parsed. The callbacks throw IOException, so they are wrapped in
 * ParameterHandlerExceptionPackager and the wrapper is caught after parsing.
 */
package org.veltedex.vap.core.version;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.inject.Inject;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.veltedex.vap.core.service.ParameterHandlerExceptionPackager;
import org.veltedex.vap.core.service.ParameterParser;
import org.veltedex.vap.core.service.ParameterWriter;
import org.veltedex.vap.core.service.ParameterWriterFactory;
import org.veltedex.vap.util.ExceptionUtils;
import org.veltedex.vap.util.PackagedRuntimeException;

public class TextParameterConverter_1_0_0 implements TextParameterConverter
{
	
	private final ArtifactVersion from = new DefaultArtifactVersion("1.0.0-rc1");
	
	private final ArtifactVersion to = new DefaultArtifactVersion("1.0.0");
	
	private final ParameterParser parser;
	
	private final ParameterWriterFactory writerFactory;
	
	@Inject
	protected TextParameterConverter_1_0_0(ParameterParser parser, ParameterWriterFactory writerFactory)
	{
		super();
		this.parser = parser;
		this.writerFactory = writerFactory;
	}
	
	@Override
	public void updateParameters(Reader reader, Writer writer, File relativeDirectory) throws IOException
	{
		// Closing the BufferedWriter also closes the caller's writer, and the parser closes the
		// reader, so neither can be reused afterwards.
		try (Writer w = new BufferedWriter(writer))
		{
			final ParameterWriter parameterWriter = writerFactory.create(w);
			ParameterParser.ParameterHandler handler = new ParameterHandlerExceptionPackager(
					new ParameterHandlerExceptionPackager.ParameterHandlerWithException()
					{
						// Runs once per version line, whatever version it held; a file with no
						// version line gets none, and two version lines give two.
						@Override
						public void handleVersion(String version) throws IOException
						{
							// overwrite version
							parameterWriter.writeVersion("1.0.0");
						}
						
						@Override
						public void handleParameter(String name, String value) throws IOException
						{
							parameterWriter.writeParameter(name, value);
						}
						
						@Override
						public void handleOther(String line) throws IOException
						{
							parameterWriter.writeOther(line);
						}
					});
			
			parser.parse(reader, handler);
		}
		catch (PackagedRuntimeException e)
		{
			// The catch runs after the writer is closed. The cause is checked against IOException
			// first, and if the helper returns, the wrapper is rethrown as is.
			ExceptionUtils.throwExceptionIfMatch(e.getCause(), IOException.class);
			throw e;
		}
	}
	
	@Override
	public ArtifactVersion from()
	{
		return from;
	}
	
	@Override
	public ArtifactVersion to()
	{
		return to;
	}
}
