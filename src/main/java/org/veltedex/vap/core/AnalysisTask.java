/*
 * Writes the parameters to <prefix>parameters.txt in the output folder, then starts the core
 * executable with that file's path as its only argument. Standard error is collected on a separate
 * thread while standard output is read line by line here. A nonzero exit code fails the task with
 * the collected error text. Graph creation then runs inline on this same thread, and its messages
 * and progress are forwarded into this task.
 */
package org.veltedex.vap.core;

import com.google.inject.assistedinject.Assisted;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javafx.concurrent.Task;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.CreateGraphFilesDefault;
import org.veltedex.vap.chart.GeneChartParametersFromAnalysisParameters;
import org.veltedex.vap.chart.gui.CreateGraphTask;
import org.veltedex.vap.chart.gui.CreateGraphTaskFactory;
import org.veltedex.vap.core.service.ParameterFileService;

/**
 * Runs the analysis core on the parameters, then draws the graphs they ask for. Each line the core
 * prints becomes the message of the task.
 */
public class AnalysisTask extends Task<Void>
{
	
	/** The system property, then the application property, that names the core executable. */
	public static final String CORE_EXECUTABLE = "core.executable";
	
	private final ResourceBundle bundle = ResourceBundle.getBundle(AnalysisTask.class.getName());
	
	private final AnalysisParameters parameters;
	
	private final ParameterFileService parameterFileService;
	
	private final CreateGraphTaskFactory createGraphTaskFactory;
	
	private final Properties properties;
	
	private final String charset;
	
	@Inject
	public AnalysisTask(@Assisted AnalysisParameters parameters, ParameterFileService parameterFileService,
			CreateGraphTaskFactory createGraphTaskFactory, Properties properties, @Named("vapCharset") String charset)
	{
		this.parameters = parameters;
		this.parameterFileService = parameterFileService;
		this.createGraphTaskFactory = createGraphTaskFactory;
		this.properties = properties;
		this.charset = charset;
	}
	
	@Override
	protected Void call() throws Exception
	{
		// Example: output folder /out and prefix run1_ give /out/run1_parameters.txt; forceMkdir
		// creates /out and its parents first.
		File parameterFile = new File(parameters.getOutputFolder(), parameters.getOuputFilePrefix() + "parameters.txt");
		FileUtils.forceMkdir(parameterFile.getParentFile());
		parameterFileService.export(parameterFile, parameters, false);
		// A system property of that name takes precedence over the value in the injected
		// application properties.
		String executable = System.getProperty(CORE_EXECUTABLE, properties.getProperty(CORE_EXECUTABLE));
		Process process = new ProcessBuilder(executable, parameterFile.getPath()).start();
		// Error output is drained concurrently on the common pool, so the core cannot stall on a
		// full error pipe while its standard output is read below.
		CompletableFuture<String> error = CompletableFuture.supplyAsync(() ->
		{
			try
			{
				return IOUtils.toString(process.getErrorStream(), charset);
			}
			catch (IOException e)
			{
				return e.getMessage();
			}
		});
		try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), charset)))
		{
			String line;
			// Stops at the end of the core's output or as soon as the task is cancelled.
			while ((line = output.readLine()) != null && !isCancelled())
			{
				updateMessage(line);
			}
		}
		finally
		{
			// Runs on every exit from the read loop, including an IOException. A cancelled run
			// kills the core so that waitFor below does not wait for it to finish on its own.
			if (isCancelled())
			{
				process.destroy();
			}
		}
		int exitCode = process.waitFor();
		if (exitCode != 0)
		{
			// Argument {0} of the error.core pattern is the exit code and {1} is the trimmed error
			// output.
			throw new IOException(MessageFormat.format(bundle.getString("error.core"), exitCode, error.get().trim()));
		}
		// Graphs are skipped when cancelled, and when neither aggregate graphs nor heatmaps are
		// requested.
		if (!isCancelled() && (parameters.isGenerateAggregateGraphs() || parameters.isOutputHeatmap()))
		{
			CreateGraphTask graphs = createGraphTaskFactory.create(new CreateGraphFilesDefault()
					.type(CreateGraphFiles.CreateGraphFilesType.PARAMETER_FILE).parameterFile(parameterFile),
					new GeneChartParametersFromAnalysisParameters(parameters));
			graphs.messageProperty().addListener((observable, oldValue, newValue) -> updateMessage(newValue));
			graphs.progressProperty().addListener((observable, oldValue, newValue) ->
					updateProgress(newValue.doubleValue(), 1));
			graphs.run();
			// run executes the graph task on this thread; get then rethrows any graph failure
			// wrapped in ExecutionException, which makes this task fail too.
			graphs.get();
		}
		return null;
	}
}
