/*
 * Progress reporting contract: a numeric progress, a message, and step.
 */
package org.veltedex.vap.progress_bar;

public interface ProgressBar {

    double getProgress();
    void setProgress(double progress);

    String getMessage();
    void setMessage(String message);

    ProgressBar step(double step);
}
