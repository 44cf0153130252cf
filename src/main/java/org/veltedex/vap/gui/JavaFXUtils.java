package org.veltedex.vap.gui;

import java.io.File;
import java.util.function.Function;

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

    /**
     * Shows the chooser's dialog from a valid initial directory, then makes the folder of the
     * chosen file the next initial directory. Returns what the dialog returns, null when nothing
     * was chosen.
     */
    public static <T> T choose(FileChooser chooser, Function<FileChooser, T> dialog, Function<T, File> chosenFile) {
        setValidInitialDirectory(chooser);
        T chosen = dialog.apply(chooser);
        if (chosen != null) {
            chooser.setInitialDirectory(chosenFile.apply(chosen).getParentFile());
        }
        return chosen;
    }

    private static File existingFolder(File folder) {
        while (folder != null && !folder.isDirectory()) {
            folder = folder.getParentFile();
        }
        return folder;
    }
}
