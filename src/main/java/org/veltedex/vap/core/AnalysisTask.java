package org.veltedex.vap.core;

import com.google.inject.assistedinject.Assisted;

import javafx.concurrent.Task;

import javax.inject.Inject;

public class AnalysisTask extends Task<Void>
{
	
	private final AnalysisParameters parameters;
	
	@Inject
	public AnalysisTask(@Assisted AnalysisParameters parameters)
	{
		this.parameters = parameters;
	}
	
	@Override
	protected Void call() throws Exception
	{
		return null;
	}
}
