/*
 * Afterburner view; FXMLView pairs it with its FXML and presenter by name.
 */
package org.veltedex.vap.core.gui.parameter;

import com.airhacks.afterburner.views.FXMLView;

public class MissingDataReplacementView extends FXMLView {
}
