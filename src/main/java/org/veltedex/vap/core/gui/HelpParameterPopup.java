package org.veltedex.vap.core.gui;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.stage.Popup;

/**
 * Shows the help of one parameter beside the control that asked for it; it hides when it loses
 * focus.
 */
public class HelpParameterPopup {

    private final Popup popup = new Popup();
    private final HelpParameterPresenter presenter;

    public HelpParameterPopup() {
        HelpParameterView view = new HelpParameterView();
        presenter = (HelpParameterPresenter) view.getPresenter();
        popup.getContent().add(view.getView());
        popup.setAutoHide(true);
    }

    public void setHashtag(String hashtag) {
        presenter.setHashtag(hashtag);
    }

    public void show(Node node) {
        Bounds bounds = node.localToScreen(node.getBoundsInLocal());
        popup.show(node, bounds.getMaxX(), bounds.getMinY());
    }
}
