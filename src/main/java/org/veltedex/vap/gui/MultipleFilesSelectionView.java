package org.veltedex.vap.gui;

import com.airhacks.afterburner.views.FXMLView;

/**
 * afterburner.fx pairs this view with FXML and a presenter by name.
 */
public class MultipleFilesSelectionView extends FXMLView {

}
