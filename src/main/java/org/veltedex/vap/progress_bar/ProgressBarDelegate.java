/*
 * Forwards every ProgressBar call unchanged to a wrapped instance. Subclasses override only the
 * methods they need to change. The wrapped instance is fixed at construction.
 */
package org.veltedex.vap.progress_bar;

public class ProgressBarDelegate implements ProgressBar {

    /**
     * Protected so subclasses can reach the wrapped instance directly.
     */
    protected final ProgressBar delegate;

    public ProgressBarDelegate(ProgressBar delegate) {
        this.delegate = delegate;
    }

    @Override
    public double getProgress() {
        return delegate.getProgress();
    }

    @Override
    public void setProgress(double progress) {
        delegate.setProgress(progress);
    }

    @Override
    public String getMessage() {
        return delegate.getMessage();
    }

    @Override
    public void setMessage(String message) {
        delegate.setMessage(message);
    }

    @Override
    public ProgressBar step(double step) {
        // Returns the wrapped bar's result, not this wrapper, so calls chained on the result
        // bypass any subclass overrides.
        return delegate.step(step);
    }
}
