/*
 * Empty afterburner view; the library finds its FXML and presenter by class name.
 */
package org.veltedex.vap.chart.gui;

import com.airhacks.afterburner.views.FXMLView;

public class CreateGraphsView extends FXMLView {
}
