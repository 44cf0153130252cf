/*
 * Empty FXMLView subclass; loading is inherited from afterburner.
 */
package org.veltedex.vap.util.javafx.force;

import com.airhacks.afterburner.views.FXMLView;

public class ForceDialogView extends FXMLView {
}
