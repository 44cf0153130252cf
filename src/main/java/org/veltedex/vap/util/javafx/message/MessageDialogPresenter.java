package org.veltedex.vap.util.javafx.message;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

/**
 * A title and a list of messages, closed by its button.
 */
public class MessageDialogPresenter {

    @FXML
    private Label title;
    @FXML
    private ListView<String> messages;

    public void setMessages(String title, List<String> messages) {
        this.title.setText(title);
        this.messages.getItems().setAll(messages);
    }

    public void close() {
        title.getScene().getWindow().hide();
    }
}
