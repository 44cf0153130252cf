/*
 * Builds a DataFileWriter over the Writer passed in, which fills its @Assisted constructor
 * parameter.
 */
package org.veltedex.vap.core.version;

import java.io.Writer;

public interface DataFileWriterFactory
{
	
	public DataFileWriter create(Writer writer);
	
}
