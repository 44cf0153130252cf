/*
 * Builds a ParameterWriter over a Writer the caller supplies.
 */
package org.veltedex.vap.core.service;

import java.io.Writer;

public interface ParameterWriterFactory
{
	
	public ParameterWriter create(Writer writer);
}
