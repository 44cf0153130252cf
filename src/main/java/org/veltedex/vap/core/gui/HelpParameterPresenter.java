/*
 * Shows a bundled HTML parameter help page in a WebView and scrolls it to the element whose id
 * equals the hashtag property. The same listener type watches both the page loader's state and the
 * hashtag, so a scroll is scheduled when loading succeeds or when the hashtag changes after that.
 * The scroll runs later on the FX thread and reads the hashtag at that moment, so a value set
 * before loading ends takes effect once the page is ready.
 */
package org.veltedex.vap.core.gui;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;

public class HelpParameterPresenter {

    /**
     * Resolved once when the class is initialized; the page must be on the classpath, because a
     * null resource makes this line throw.
     */
    private static final String DOCUMENT = HelpParameterPresenter.class.getResource("/parameterDescription.html").toString();

    @FXML
    private Pane view;
    @FXML
    private WebView webView;

    @FXML
    private void initialize() {
        webView.getEngine().getLoadWorker().stateProperty().addListener(new HashtagSetter());
        hashtagProperty.addListener(new HashtagSetter());
        webView.getEngine().load(DOCUMENT);
    }

    public StringProperty hashtagProperty() {
        return hashtagProperty;
    }

    public String getHashtag() {
        return hashtagProperty.get();
    }

    public void setHashtag(String hashtag) {
        hashtagProperty.set(hashtag);
    }

    /**
     * Ready in initialize although declared below it, since field initializers run at
     * construction, before FXML injection calls initialize.
     */
    private StringProperty hashtagProperty = new SimpleStringProperty();

    private Worker.State getState() {
        return webView.getEngine().getLoadWorker().getState();
    }

    private class HashtagSetter implements ChangeListener<Object> {
        @Override
        public void changed(ObservableValue<? extends Object> observableValue, Object oldValue, Object newValue) {
            Worker.State state = getState();
            if (state == Worker.State.SUCCEEDED)
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        String hashtag = hashtagProperty.get();
                        // A null or empty hashtag scrolls to the top instead of to an anchor. The
                        // page is scrolled by script, as a fragment is not followed in a jar: URL.
                        if (hashtag != null && !hashtag.equals("")) {
                            // Escape the value so it stays inside the JavaScript string literal
                            String escaped = hashtag.replace("\\", "\\\\").replace("'", "\\'");
                            webView.getEngine().executeScript("var e = document.getElementById('" + escaped + "'); if (e) e.scrollIntoView();");
                        } else
                            webView.getEngine().executeScript("window.scrollTo(0, 0)");
                    }
                });
        }
    }
}
