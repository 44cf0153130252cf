/*
 * Upgrades a parameter file from 1.0.0-beta2 to 1.0.0-beta3 by passing it through ParameterParser
 * into a ParameterWriter line by line. The version line is replaced with 1.0.0-beta3, and
 * dataset_chunk_size is preceded by a new process_data_by_chunk parameter. All other lines are
 * copied unchanged. Exceptions from the callbacks travel wrapped in PackagedRuntimeException and
 * are unwrapped after parsing, as in the 1.0.0 converter.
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

public class TextParameterConverter_1_0_0_beta3 implements TextParameterConverter
{
	
	private final ArtifactVersion from = new DefaultArtifactVersion("1.0.0-beta2");
	
	private final ArtifactVersion to = new DefaultArtifactVersion("1.0.0-beta3");
	
	private final ParameterParser parser;
	
	private final ParameterWriterFactory writerFactory;
	
	@Inject
	protected TextParameterConverter_1_0_0_beta3(ParameterParser parser, ParameterWriterFactory writerFactory)
	{
		super();
		this.parser = parser;
		this.writerFactory = writerFactory;
	}
	
	@Override
	public void updateParameters(Reader reader, Writer writer, File relativeDirectory) throws IOException
	{
		try (Writer w = new BufferedWriter(writer))
		{
			final ParameterWriter parameterWriter = writerFactory.create(w);
			ParameterParser.ParameterHandler handler = new ParameterHandlerExceptionPackager(
					new ParameterHandlerExceptionPackager.ParameterHandlerWithException()
					{
						// Every version line is rewritten, whatever it held; a file with none gets
						// no version line.
						@Override
						public void handleVersion(String version) throws IOException
						{
							// overwrite version
							parameterWriter.writeVersion("1.0.0-beta3");
						}
						
						@Override
						public void handleParameter(String name, String value) throws IOException
						{
							// The value is compared as text. '0' gives process_data_by_chunk 0
							// then dataset_chunk_size -1, '500' gives 0 then 500, and '00' or ' 0'
							// keeps its text. A file without dataset_chunk_size gets no
							// process_data_by_chunk.
							if (name.equals("dataset_chunk_size"))
							{
								// chunk processing is now a separate parameter
								parameterWriter.writeParameter("process_data_by_chunk", "0");
								// a chunk size of 0 is written as -1
								if (value.equals("0"))
								{
									parameterWriter.writeParameter("dataset_chunk_size", "-1");
								}
								else
								{
									parameterWriter.writeParameter(name, value);
								}
							}
							else
							{
								parameterWriter.writeParameter(name, value);
							}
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
			// Reached after the writer is closed; an IOException cause is checked first, otherwise
			// the wrapper is rethrown.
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
