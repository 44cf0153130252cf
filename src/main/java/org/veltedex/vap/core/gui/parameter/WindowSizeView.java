/*
 * Afterburner view; FXMLView finds its FXML and presenter by class name.
 */
package org.veltedex.vap.core.gui.parameter;

import com.airhacks.afterburner.views.FXMLView;

public class WindowSizeView extends FXMLView {
}
