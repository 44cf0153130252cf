/*
 * Afterburner view; FXMLView resolves its FXML and presenter from the class name.
 */
package org.veltedex.vap.core.gui.parameter;

import com.airhacks.afterburner.views.FXMLView;

public class ReferencePointsView extends FXMLView {
}
