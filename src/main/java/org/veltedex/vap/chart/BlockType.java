package org.veltedex.vap.chart;

/**
 * Region type of the chart
 */
public enum BlockType {

    /**
     * Reference region
     */
    REFERENCE_FEATURE,
    /**
     * Annotation region
     */
    ANNOTATION,
    /**
     * Inter region
     */
    INTER,
    /**
     * Region that contains annotation. No inter region.
     */
    REGION,
    /**
     * Declaration order fixes ordinal() and values() order, so new types belong at the end.
     */
    EXON,
    INTRON,
    UPSTREAM,
    DOWNSTREAM
}
