package org.veltedex.vap.util.javafx.progress;

import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

/**
 * Shows the progress and the message of a task; its button cancels the task.
 */
public class ProgressDialogPresenter {

    private Worker<?> task;

    @FXML
    private ProgressBar progress;
    @FXML
    private Label message;

    public void setTask(Worker<?> task) {
        this.task = task;
        progress.progressProperty().bind(task.progressProperty());
        message.textProperty().bind(task.messageProperty());
    }

    public void cancel() {
        task.cancel();
    }
}
