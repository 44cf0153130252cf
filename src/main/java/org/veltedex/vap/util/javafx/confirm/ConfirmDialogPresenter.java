/*
 * Holds the answer to a question dialog: setQuestion fills the label and the list, and confirm or
 * cancel record the answer and hide the window, which ends the caller's showAndWait before it
 * reads isConfirmed.
 */
package org.veltedex.vap.util.javafx.confirm;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

/**
 * A question, with the messages it is about, answered by its two buttons.
 */
public class ConfirmDialogPresenter {

    private boolean confirmed;

    @FXML
    private Label question;
    @FXML
    private ListView<String> messages;

    public void setQuestion(String question, List<String> messages) {
        this.question.setText(question);
        this.messages.getItems().setAll(messages);
        // With no messages the list is hidden and unmanaged, so it takes no room in the layout.
        this.messages.setVisible(!messages.isEmpty());
        this.messages.setManaged(!messages.isEmpty());
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void confirm() {
        confirmed = true;
        question.getScene().getWindow().hide();
    }

    public void cancel() {
        confirmed = false;
        question.getScene().getWindow().hide();
    }
}
