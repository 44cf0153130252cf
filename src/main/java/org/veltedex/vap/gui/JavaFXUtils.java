package org.veltedex.vap.gui;

import java.io.File;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class JavaFXUtils {

    /**
     * Points the chooser at the nearest existing folder of its initial directory, or at none.
     */
    public static void setValidInitialDirectory(DirectoryChooser chooser) {
        chooser.setInitialDirectory(existingFolder(chooser.getInitialDirectory()));
    }

    public static void setValidInitialDirectory(FileChooser chooser) {
        chooser.setInitialDirectory(existingFolder(chooser.getInitialDirectory()));
    }

    private static File existingFolder(File folder) {
        while (folder != null && !folder.isDirectory()) {
            folder = folder.getParentFile();
        }
        return folder;
    }
}
