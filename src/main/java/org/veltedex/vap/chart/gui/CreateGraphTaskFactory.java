/*
 * Assisted-inject factory: Guice builds a CreateGraphTask from these two arguments plus the
 * services it injects.
 */
package org.veltedex.vap.chart.gui;

import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.GeneChartParameters;

public interface CreateGraphTaskFactory {

    public CreateGraphTask create(CreateGraphFiles files, GeneChartParameters parameters);
}
