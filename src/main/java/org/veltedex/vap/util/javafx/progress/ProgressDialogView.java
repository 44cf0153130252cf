/*
 * Empty FXMLView subclass; loading is inherited from afterburner.
 */
package org.veltedex.vap.util.javafx.progress;

import com.airhacks.afterburner.views.FXMLView;

public class ProgressDialogView extends FXMLView {

}
