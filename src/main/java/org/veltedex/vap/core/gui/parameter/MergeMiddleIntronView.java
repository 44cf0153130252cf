/*
 * Afterburner view; FXMLView loads its FXML and presenter by naming convention.
 */
package org.veltedex.vap.core.gui.parameter;

import com.airhacks.afterburner.views.FXMLView;

public class MergeMiddleIntronView extends FXMLView {
}
