/*
 * Builds window-modal stages around afterburner FXML views and drives three kinds of dialog: a
 * list of messages, a question, and a progress window for a background task. message and confirm
 * block in showAndWait until the presenter hides the window. run returns at once and leaves it to
 * the task's state listener to close the stage and, on failure, to open a message dialog.
 */
package org.veltedex.vap.util.javafx;

import com.airhacks.afterburner.views.FXMLView;

import java.util.List;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.veltedex.vap.util.javafx.confirm.ConfirmDialogPresenter;
import org.veltedex.vap.util.javafx.message.MessageDialogPresenter;
import org.veltedex.vap.util.javafx.message.MessageDialogView;
import org.veltedex.vap.util.javafx.progress.ProgressDialogPresenter;
import org.veltedex.vap.util.javafx.progress.ProgressDialogView;

/**
 * Shows the dialog views in windows of their own, modal to their owner.
 */
public class Dialogs {

    public static Stage stage(FXMLView view, Window owner, String title) {
        Stage stage = new Stage();
        stage.initOwner(owner);
        stage.initModality(Modality.WINDOW_MODAL);
        stage.setTitle(title);
        stage.setScene(new Scene(view.getView()));
        return stage;
    }

    public static void message(Window owner, String title, List<String> messages) {
        MessageDialogView view = new MessageDialogView();
        ((MessageDialogPresenter) view.getPresenter()).setMessages(title, messages);
        stage(view, owner, title).showAndWait();
    }

    /**
     * Asks the question of a ConfirmDialogView or a ForceDialogView; true when it is confirmed.
     */
    public static boolean confirm(FXMLView view, Window owner, String question, List<String> messages) {
        // The presenter is taken before the stage is shown, and showAndWait returns only after
        // confirm or cancel hides the window, so isConfirmed reads the answer just given; closing
        // the window another way leaves the flag as it was.
        ConfirmDialogPresenter presenter = (ConfirmDialogPresenter) view.getPresenter();
        presenter.setQuestion(question, messages);
        stage(view, owner, question).showAndWait();
        return presenter.isConfirmed();
    }

    /**
     * Runs the task on a thread of its own under a progress dialog; a failure is shown in a message
     * dialog.
     */
    public static void run(Task<?> task, Window owner, String title, String failure) {
        ProgressDialogView view = new ProgressDialogView();
        ((ProgressDialogPresenter) view.getPresenter()).setTask(task);
        Stage stage = stage(view, owner, title);
        // Registered before the thread starts so no state change is missed; a Task reports its
        // state on the FX thread, so hiding the stage and opening the message dialog here are
        // allowed.
        task.stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.SUCCEEDED || newValue == Worker.State.CANCELLED) {
                stage.hide();
            } else if (newValue == Worker.State.FAILED) {
                stage.hide();
                // String.valueOf turns a null message into the text null, since List.of rejects
                // null elements.
                message(owner, failure, List.of(String.valueOf(task.getException().getMessage())));
            }
        });
        // show rather than showAndWait, so the task thread is started right after.
        stage.show();
        Thread thread = new Thread(task);
        // A daemon thread does not keep the JVM alive if the program exits while the task runs.
        thread.setDaemon(true);
        thread.start();
    }
}
