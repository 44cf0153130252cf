/*
 * Starts the desktop application: init sets up logging, then start shows an undecorated splash
 * window while a background task builds the Guice injector. On success, which JavaFX runs on its
 * application thread, afterburner is pointed at Guice, the main pane is shown and sized, and the
 * splash is hidden. On failure the stack trace is printed and the platform exits.
 */
package org.veltedex.vap.gui;

import com.airhacks.afterburner.injection.Injector;
import com.google.inject.Guice;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.concurrent.Task;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.CaspianApplication;
import org.veltedex.vap.Log4JInit;

/**
 * The main window. The splash screen shows while Guice starts, then the main pane.
 */
public class MainApplication extends CaspianApplication {

    @Override
    public void init() throws Exception {
        Log4JInit.init();
        super.init();
    }

    @Override
    public void start(Stage stage) throws Exception {
        Stage splash = new Stage(StageStyle.UNDECORATED);
        splash.setScene(new Scene(new SplashScreenView().getView()));
        splash.show();
        Task<com.google.inject.Injector> injection = new Task<com.google.inject.Injector>() {
            @Override
            protected com.google.inject.Injector call() {
                return Guice.createInjector(new ApplicationModule());
            }
        };
        injection.setOnSucceeded(event -> {
            // Must come before MainPaneView is created so that its presenters' injected fields
            // resolve through Guice.
            Injector.setInstanceSupplier(injection.getValue()::getInstance);
            stage.setTitle("VAP");
            Parent root = new MainPaneView().getView();
            Rectangle2D screen = Screen.getPrimary().getVisualBounds();
            stage.setScene(new Scene(root));
            // After applyCss the preferred sizes include styling. For example, a 900 px preferred
            // width on a 1920 px wide screen gives 920, and the width never exceeds the screen's
            // visual bounds.
            root.applyCss();
            stage.setWidth(Math.min(root.prefWidth(-1) + 20, screen.getWidth()));
            stage.setHeight(Math.min(root.prefHeight(-1) + 40, screen.getHeight()));
            stage.show();
            splash.hide();
        });
        injection.setOnFailed(event -> {
            injection.getException().printStackTrace();
            Platform.exit();
        });
        new Thread(injection).start();
    }
}
