/*
 * Mutable data holder for one heatmap: its name, an optional file, the feature rows, the window
 * columns, the spacing between windows and a nested value table. The three constructors differ
 * only in whether name and file are set. Every other field stays null, or 0.0 for the step, until
 * its setter runs.
 */
package org.veltedex.vap.chart;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HeatmapData {

    private String name;
    private File file;
    private List<HeatmapFeature> features;
    private List<HeatmapWindow> windows;
    private double stepBetweenWindows;
    /**
     * Related heatmap window to its value
     */
    private Map<HeatmapFeature, Map<HeatmapWindow, Double>> windowsValue;

    public HeatmapData()
    {
    }

    public HeatmapData(String name)
    {
        this.name = name;
    }

    public HeatmapData(String name, File file)
    {
        this.name = name;
        this.file = file;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<HeatmapFeature> getFeatures()
    {
        return features;
    }

    public void setFeatures(List<HeatmapFeature> features)
    {
        this.features = features;
    }

    public List<HeatmapWindow> getWindows()
    {
        return windows;
    }

    public void setWindows(List<HeatmapWindow> windows)
    {
        this.windows = windows;
    }

    /**
     * A value is looked up as getWindowsValue().get(feature).get(window). Either lookup returns
     * null when a feature or window has no entry, and the whole map is null until set.
     */
    public Map<HeatmapFeature, Map<HeatmapWindow, Double>> getWindowsValue()
    {
        return windowsValue;
    }

    public void setWindowsValue(Map<HeatmapFeature, Map<HeatmapWindow, Double>> windowsValue)
    {
        this.windowsValue = windowsValue;
    }

    public double getStepBetweenWindows()
    {
        return stepBetweenWindows;
    }

    public void setStepBetweenWindows(double stepBetweenWindows)
    {
        this.stepBetweenWindows = stepBetweenWindows;
    }

    public File getFile()
    {
        return file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }
}
