/*
 * Empty afterburner FXMLView; its name selects the FXML and presenter the library loads.
 */
package org.veltedex.vap.core.gui.output;

import com.airhacks.afterburner.views.FXMLView;

public class OutputGraphView extends FXMLView {
}
