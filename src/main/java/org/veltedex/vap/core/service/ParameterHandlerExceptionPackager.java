/*
 * Adapts a handler whose callbacks may throw checked exceptions to
 * ParameterParser.ParameterHandler, whose callbacks cannot. Each callback forwards its arguments
 * unchanged to the delegate and wraps any exception, unchecked ones included, in a
 * PackagedRuntimeException. The parse therefore stops at the first failure, and callers such as
 * the parameter converters catch the wrapper and look at its cause.
 */
package org.veltedex.vap.core.service;

import org.veltedex.vap.util.PackagedRuntimeException;

public class ParameterHandlerExceptionPackager implements ParameterParser.ParameterHandler
{
	
	private final ParameterHandlerWithException delegate;
	
	public ParameterHandlerExceptionPackager(ParameterHandlerWithException delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public void handleVersion(String version)
	{
		try
		{
			delegate.handleVersion(version);
		}
		catch (Exception e)
		{
			throw new PackagedRuntimeException(e);
		}
	}
	
	@Override
	public void handleParameter(String name, String value)
	{
		try
		{
			delegate.handleParameter(name, value);
		}
		catch (Exception e)
		{
			throw new PackagedRuntimeException(e);
		}
	}
	
	@Override
	public void handleOther(String line)
	{
		try
		{
			delegate.handleOther(line);
		}
		catch (Exception e)
		{
			throw new PackagedRuntimeException(e);
		}
	}
	
	public static interface ParameterHandlerWithException
	{
		public void handleVersion(String version) throws Exception;
		
		public void handleParameter(String name, String value) throws Exception;
		
		public void handleOther(String line) throws Exception;
	}
}
