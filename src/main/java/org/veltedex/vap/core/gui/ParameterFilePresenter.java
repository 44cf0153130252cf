/*
 * Afterburner presenter of the parameter form. initialize loads each child view into one of three
 * FXML panes, keeps their presenters, binds dependent controls, and then loads the defaults. All
 * other methods rely on those presenters, so initialize must have run first. getParameters writes
 * the controls into one held AnalysisParametersDefault and returns that same object, while
 * setParameters replaces it and pushes its values into the controls.
 */
package org.veltedex.vap.core.gui;

import com.airhacks.afterburner.views.FXMLView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.Pane;

import javax.inject.Inject;

import org.veltedex.vap.OperatingSystemService;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.Graph;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.gui.file.AnnotationFiltersView;
import org.veltedex.vap.core.gui.file.DatasetView;
import org.veltedex.vap.core.gui.file.FilesPresenter;
import org.veltedex.vap.core.gui.file.GenomeAnnotationsPresenter;
import org.veltedex.vap.core.gui.file.GenomeAnnotationsView;
import org.veltedex.vap.core.gui.file.ReferenceGroupFilesView;
import org.veltedex.vap.core.gui.output.BooleanParameterPresenter;
import org.veltedex.vap.core.gui.output.ChoicePresenter;
import org.veltedex.vap.core.gui.output.DatasetPerGraphPresenter;
import org.veltedex.vap.core.gui.output.DatasetPerGraphView;
import org.veltedex.vap.core.gui.output.DispersionView;
import org.veltedex.vap.core.gui.output.GenerateAggregateGraphsView;
import org.veltedex.vap.core.gui.output.OrientationPerGraphView;
import org.veltedex.vap.core.gui.output.OutputFolderPresenter;
import org.veltedex.vap.core.gui.output.OutputFolderView;
import org.veltedex.vap.core.gui.output.OutputGraphPresenter;
import org.veltedex.vap.core.gui.output.OutputGraphView;
import org.veltedex.vap.core.gui.output.OutputHeatmapView;
import org.veltedex.vap.core.gui.output.PrefixPresenter;
import org.veltedex.vap.core.gui.output.PrefixView;
import org.veltedex.vap.core.gui.output.ReferenceGroupPerGraphView;
import org.veltedex.vap.core.gui.output.ReportReferenceFeatureValuesView;
import org.veltedex.vap.core.gui.output.YAxisScaleView;
import org.veltedex.vap.core.gui.parameter.MergeMiddleIntronPresenter;
import org.veltedex.vap.core.gui.parameter.MergeMiddleIntronView;
import org.veltedex.vap.core.gui.parameter.MissingDataReplacementPresenter;
import org.veltedex.vap.core.gui.parameter.MissingDataReplacementView;
import org.veltedex.vap.core.gui.parameter.ReferencePointsPresenter;
import org.veltedex.vap.core.gui.parameter.ReferencePointsView;
import org.veltedex.vap.core.gui.parameter.SmoothDataPresenter;
import org.veltedex.vap.core.gui.parameter.SmoothDataView;
import org.veltedex.vap.core.gui.parameter.WindowSizePresenter;
import org.veltedex.vap.core.gui.parameter.WindowSizeView;
import org.veltedex.vap.gui.ErrorHandler;

/**
 * The parameter form: places the views of each parameter, binds them to each other, and turns the
 * form into parameters and back. Parameters with no control keep their loaded or default value.
 */
public class ParameterFilePresenter {

    /**
     * Field-injected; used once in initialize to pick the dataset file extensions for the current
     * operating system.
     */
    @Inject
    private OperatingSystemService operatingSystemService;

    /**
     * Filled in initialize: fileBox takes the input-file views, parameterBox the analysis settings
     * and outputBox the output options, each in the order added.
     */
    @FXML
    private Pane fileBox;
    @FXML
    private Pane parameterBox;
    @FXML
    private Pane outputBox;
    /**
     * Its value drives the annotation views, the annotation-filter disable state and the
     * output-graph choices.
     */
    @FXML
    private ChoiceBox<ReferenceType> referenceType;
    /**
     * Its value drives the window-size and smoothing presenters.
     */
    @FXML
    private ChoiceBox<RepresentationType> representationType;

    /**
     * These presenters stay null until initialize has run.
     */
    private FilesPresenter dataset;
    private FilesPresenter referenceGroupFiles;
    private GenomeAnnotationsPresenter genomeAnnotations;
    private FilesPresenter annotationFilters;
    private WindowSizePresenter windowSize;
    private ReferencePointsPresenter referencePoints;
    private SmoothDataPresenter smoothData;
    private MissingDataReplacementPresenter missingDataReplacement;
    private MergeMiddleIntronPresenter mergeMiddleIntron;
    private OutputFolderPresenter outputFolder;
    private PrefixPresenter prefix;
    private BooleanParameterPresenter generateAggregateGraphs;
    private DatasetPerGraphPresenter datasetPerGraph;
    private BooleanParameterPresenter referenceGroupPerGraph;
    private BooleanParameterPresenter orientationPerGraph;
    private OutputGraphPresenter outputGraph;
    private BooleanParameterPresenter dispersion;
    private ChoicePresenter<YAxisScale> yAxisScale;
    private BooleanParameterPresenter outputHeatmap;
    private BooleanParameterPresenter reportReferenceFeatureValues;

    /**
     * The object behind the form. coordinatesType, processDataByChunk, datasetChunkSize, boundary,
     * calculatedType, dispersionType and the heatmap parameters have no control, so they pass
     * through from this object unchanged.
     */
    private AnalysisParametersDefault parameters = new AnalysisParametersDefault();

    /**
     * Adds the view to the box and returns its presenter.
     */
    @SuppressWarnings("unchecked")
    private static <P> P add(Pane box, FXMLView view) {
        // Getting the view node first loads the FXML, so the presenter exists afterwards. The
        // unchecked cast lets the assignment target choose P, and a wrong target type fails with
        // ClassCastException where the result is assigned.
        box.getChildren().add(view.getView());
        return (P) view.getPresenter();
    }

    @FXML
    private void initialize() {
        dataset = add(fileBox, new DatasetView());
        referenceGroupFiles = add(fileBox, new ReferenceGroupFilesView());
        genomeAnnotations = add(fileBox, new GenomeAnnotationsView());
        // Three views are kept in locals because their nodes' disable properties are bound below.
        AnnotationFiltersView annotationFiltersView = new AnnotationFiltersView();
        annotationFilters = add(fileBox, annotationFiltersView);
        windowSize = add(parameterBox, new WindowSizeView());
        referencePoints = add(parameterBox, new ReferencePointsView());
        smoothData = add(parameterBox, new SmoothDataView());
        missingDataReplacement = add(parameterBox, new MissingDataReplacementView());
        mergeMiddleIntron = add(parameterBox, new MergeMiddleIntronView());
        outputFolder = add(outputBox, new OutputFolderView());
        prefix = add(outputBox, new PrefixView());
        generateAggregateGraphs = add(outputBox, new GenerateAggregateGraphsView());
        datasetPerGraph = add(outputBox, new DatasetPerGraphView());
        ReferenceGroupPerGraphView referenceGroupPerGraphView = new ReferenceGroupPerGraphView();
        referenceGroupPerGraph = add(outputBox, referenceGroupPerGraphView);
        OrientationPerGraphView orientationPerGraphView = new OrientationPerGraphView();
        orientationPerGraph = add(outputBox, orientationPerGraphView);
        outputGraph = add(outputBox, new OutputGraphView());
        dispersion = add(outputBox, new DispersionView());
        yAxisScale = add(outputBox, new YAxisScaleView());
        outputHeatmap = add(outputBox, new OutputHeatmapView());
        reportReferenceFeatureValues = add(outputBox, new ReportReferenceFeatureValuesView());

        // Only the dataset and reference group file lists are marked required.
        dataset.requiredProperty().set(true);
        referenceGroupFiles.requiredProperty().set(true);
        dataset.getSelection().setExtensions("bedGraph",
                operatingSystemService.dataFileExtensions(operatingSystemService.currentOS()));

        // Bindings flow one way, from the choice boxes and window size into the dependent
        // presenters.
        windowSize.representationTypeProperty().bind(representationType.valueProperty());
        smoothData.representationTypeProperty().bind(representationType.valueProperty());
        smoothData.windowSizeProperty().bind(windowSize.windowSizeProperty());
        genomeAnnotations.referenceTypeProperty().bind(referenceType.valueProperty());
        // A null reference type also counts as not equal to ANNOTATIONS, so the filters are then
        // disabled.
        annotationFiltersView.getView().disableProperty().bind(referenceType.valueProperty().isNotEqualTo(ReferenceType.ANNOTATIONS));
        outputGraph.referenceTypeProperty().bind(referenceType.valueProperty());
        outputGraph.generateAggregateGraphsProperty().bind(generateAggregateGraphs.valueProperty());
        datasetPerGraph.generateAggregateGraphsProperty().bind(generateAggregateGraphs.valueProperty());
        // The per-reference-group and per-orientation options are greyed out whenever aggregate
        // graphs are off.
        referenceGroupPerGraphView.getView().disableProperty().bind(generateAggregateGraphs.valueProperty().not());
        orientationPerGraphView.getView().disableProperty().bind(generateAggregateGraphs.valueProperty().not());

        // Fills the controls from the field's own defaults, so the form starts in the same state
        // as a fresh AnalysisParametersDefault.
        setParameters(parameters);
    }

    /**
     * Only these five presenters have species defaults; every other control keeps its current
     * value.
     */
    public void setMammalianDefaults() {
        windowSize.setMammalianDefaults();
        smoothData.setMammalianDefaults();
        missingDataReplacement.setMammalianDefaults();
        datasetPerGraph.setMammalianDefaults();
        outputGraph.setMammalianDefaults();
    }

    public void setYeastDefaults() {
        windowSize.setYeastDefaults();
        smoothData.setYeastDefaults();
        missingDataReplacement.setYeastDefaults();
        datasetPerGraph.setYeastDefaults();
        outputGraph.setYeastDefaults();
    }

    /**
     * Presenters are asked in this order and all report to one handler. The generate-aggregate,
     * per-reference-group, per-orientation, dispersion, y-axis, heatmap and report controls are
     * not validated here.
     */
    public void validate(ErrorHandler errorHandler) {
        dataset.validate(errorHandler);
        referenceGroupFiles.validate(errorHandler);
        genomeAnnotations.validate(errorHandler);
        annotationFilters.validate(errorHandler);
        windowSize.validate(errorHandler);
        referencePoints.validate(errorHandler);
        smoothData.validate(errorHandler);
        missingDataReplacement.validate(errorHandler);
        mergeMiddleIntron.validate(errorHandler);
        outputFolder.validate(errorHandler);
        prefix.validate(errorHandler);
        datasetPerGraph.validate(errorHandler);
        outputGraph.validate(errorHandler);
    }

    /**
     * The form's values over the last parameters set; there is one block per reference point plus
     * one.
     */
    public AnalysisParameters getParameters() {
        // The observable lists are copied, so later edits in the form do not reach the returned
        // object.
        parameters.setDatasetFiles(new ArrayList<>(dataset.filesProperty()));
        parameters.setReferenceGroupFiles(new ArrayList<>(referenceGroupFiles.filesProperty()));
        parameters.setAnnotationFile(genomeAnnotations.annotationFileProperty().get());
        parameters.setAnnotationFilterFiles(new ArrayList<>(annotationFilters.filesProperty()));
        parameters.setReferenceType(referenceType.getValue());
        parameters.setRepresentationType(representationType.getValue());
        parameters.setWindowSize(windowSize.getWindowSize());
        parameters.setReferencePoints(referencePoints.referencePointsProperty().get());
        parameters.setSmoothingWindows(smoothData.getWindowCount());
        parameters.setMissingDataReplacement(missingDataReplacement.getMissingDataReplacement());
        parameters.setMergeMiddleIntron(mergeMiddleIntron.getMergeMiddleIntron());
        parameters.setOutputFolder(outputFolder.getOutputFolder());
        parameters.setOuputFilePrefix(prefix.prefixProperty().get());
        parameters.setGenerateAggregateGraphs(generateAggregateGraphs.valueProperty().get());
        parameters.setOneDataFilePerGraph(datasetPerGraph.isOneDataFilePerGraph());
        parameters.setOneReferenceGroupPerGraph(referenceGroupPerGraph.valueProperty().get());
        parameters.setOneOrientationPerGraph(orientationPerGraph.valueProperty().get());
        // The empty case is handled apart because EnumSet.copyOf throws IllegalArgumentException
        // on an empty collection that is not an EnumSet.
        parameters.setOutputGraphs(outputGraph.getOutputGraphs().isEmpty() ? EnumSet.noneOf(Graph.class)
                : EnumSet.copyOf(outputGraph.getOutputGraphs()));
        parameters.setDispersion(dispersion.valueProperty().get());
        parameters.setYaxisScale(yAxisScale.valueProperty().get());
        parameters.setOutputHeatmap(outputHeatmap.valueProperty().get());
        parameters.setOutputData(reportReferenceFeatureValues.valueProperty().get());
        // Resizes the block list to referencePoints + 1 and at least 1, either by dropping
        // trailing blocks or by repeating the last one. Example: the default two blocks with 3
        // reference points give 4 blocks, the last repeated twice; 0 reference points give 1
        // block.
        List<Block> blocks = new ArrayList<>(parameters.getBlocks());
        int count = Math.max(1, parameters.getReferencePoints() + 1);
        while (blocks.size() > count) {
            blocks.remove(blocks.size() - 1);
        }
        while (blocks.size() < count) {
            blocks.add(blocks.get(blocks.size() - 1));
        }
        parameters.setBlocks(blocks);
        // Returns the held instance itself, so a later call or setParameters overwrites what an
        // earlier caller received.
        return parameters;
    }

    public void setParameters(AnalysisParameters analysisParameters) {
        // Only an AnalysisParametersDefault is kept as the backing object. For any other
        // implementation, the controls take its values, but fields without a control fall back to
        // fresh defaults.
        parameters = analysisParameters instanceof AnalysisParametersDefault
                ? (AnalysisParametersDefault) analysisParameters : new AnalysisParametersDefault();
        // setAll copies the list's elements into the observable list rather than sharing the list.
        dataset.filesProperty().setAll(analysisParameters.getDatasetFiles());
        referenceGroupFiles.filesProperty().setAll(analysisParameters.getReferenceGroupFiles());
        genomeAnnotations.annotationFileProperty().set(analysisParameters.getAnnotationFile());
        annotationFilters.filesProperty().setAll(analysisParameters.getAnnotationFilterFiles());
        // Both types are set before the presenters bound to them receive their own values, so
        // those presenters already see the new type.
        referenceType.setValue(analysisParameters.getReferenceType());
        representationType.setValue(analysisParameters.getRepresentationType());
        windowSize.setWindowSize(analysisParameters.getWindowSize());
        referencePoints.referencePointsProperty().set(analysisParameters.getReferencePoints());
        smoothData.setWindowCount(analysisParameters.getSmoothingWindows());
        missingDataReplacement.setMissingDataReplacement(analysisParameters.getMissingDataReplacement());
        mergeMiddleIntron.setMergeMiddleIntron(analysisParameters.getMergeMiddleIntron());
        outputFolder.setOutputFolder(analysisParameters.getOutputFolder());
        prefix.prefixProperty().set(analysisParameters.getOuputFilePrefix());
        generateAggregateGraphs.valueProperty().set(analysisParameters.isGenerateAggregateGraphs());
        datasetPerGraph.setOneDataFilePerGraph(analysisParameters.isOneDataFilePerGraph());
        referenceGroupPerGraph.valueProperty().set(analysisParameters.isOneReferenceGroupPerGraph());
        orientationPerGraph.valueProperty().set(analysisParameters.isOneOrientationPerGraph());
        outputGraph.setOutputGraphs(analysisParameters.getOutputGraphs());
        dispersion.valueProperty().set(analysisParameters.isDispersion());
        yAxisScale.valueProperty().set(analysisParameters.getYaxisScale());
        outputHeatmap.valueProperty().set(analysisParameters.isOutputHeatmap());
        reportReferenceFeatureValues.valueProperty().set(analysisParameters.isOutputData());
    }
}
