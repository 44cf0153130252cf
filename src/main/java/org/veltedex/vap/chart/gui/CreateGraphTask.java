package org.veltedex.vap.chart.gui;

import com.google.inject.assistedinject.Assisted;

import javafx.concurrent.Task;

import javax.inject.Inject;

import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.GeneChartParameters;

public class CreateGraphTask extends Task<Void> {

    private final CreateGraphFiles files;
    private final GeneChartParameters parameters;

    @Inject
    public CreateGraphTask(@Assisted CreateGraphFiles files, @Assisted GeneChartParameters parameters)
    {
        this.files = files;
        this.parameters = parameters;
    }

    @Override
    protected Void call() throws Exception
    {
        return null;
    }
}
