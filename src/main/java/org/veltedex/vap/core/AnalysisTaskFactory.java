/*
 * Creates AnalysisTask objects; the argument fills its @Assisted constructor parameter.
 */
package org.veltedex.vap.core;

public interface AnalysisTaskFactory
{
	
	public AnalysisTask create(AnalysisParameters parameters);
}
