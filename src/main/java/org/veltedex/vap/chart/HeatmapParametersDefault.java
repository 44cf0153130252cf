/*
 * Mutable HeatmapParameters bean whose getters return exactly what the matching setters last
 * stored, with no defaults applied. Both flags start false, and the colors, height and width start
 * null. The boxed image sizes let null mean not set, distinct from a size of zero.
 */
package org.veltedex.vap.chart;

public class HeatmapParametersDefault implements HeatmapParameters {

    private boolean useDefault;
    private HeatmapColors heatmapColors;
    private Double imageHeight;
    private Double imageWidth;
    private boolean axisVisible;

    @Override
    public HeatmapColors getHeatmapColors()
    {
        return heatmapColors;
    }

    public void setHeatmapColors(HeatmapColors heatmapColors)
    {
        this.heatmapColors = heatmapColors;
    }

    @Override
    public Double getImageHeight()
    {
        return imageHeight;
    }

    public void setImageHeight(Double imageHeight)
    {
        this.imageHeight = imageHeight;
    }

    @Override
    public Double getImageWidth()
    {
        return imageWidth;
    }

    public void setImageWidth(Double imageWidth)
    {
        this.imageWidth = imageWidth;
    }

    @Override
    public boolean isAxisVisible()
    {
        return axisVisible;
    }

    public void setAxisVisible(boolean axisVisible)
    {
        this.axisVisible = axisVisible;
    }

    @Override
    public boolean isUseDefault()
    {
        return useDefault;
    }

    /**
     * Only stores the flag; nothing here clears or ignores the other values when it is true.
     */
    public void setUseDefault(boolean useDefault)
    {
        this.useDefault = useDefault;
    }

}
