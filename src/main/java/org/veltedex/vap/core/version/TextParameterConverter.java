/*
 * One upgrade step for parameter files: rewrites text from a Reader into a Writer, moving it from
 * version from() to version to().
 */
package org.veltedex.vap.core.version;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface TextParameterConverter
{
	
	public void updateParameters(Reader reader, Writer writer, File relativeDirectory) throws IOException;
	
	public ArtifactVersion from();
	
	public ArtifactVersion to();
}
