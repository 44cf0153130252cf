/*
 * ScrollPane whose preferred size is taken from its content, so the pane asks for enough room to
 * show the content unscrolled.
 */
package org.veltedex.vap.gui;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

public class GrowingScrollPane extends ScrollPane {

    @Override
    protected double computePrefWidth(double height) {
        Node content = getContent();
        // Autosizing first makes the layout bounds reflect the content's current preferred size;
        // content must already be set.
        content.autosize();
        return content.getLayoutBounds().getWidth() + 2;
    }


    @Override
    protected double computePrefHeight(double width) {
        Node content = getContent();
        content.autosize();
        return content.getLayoutBounds().getHeight() + 2;
    }

}
