/*
 * Empty FXMLView subclass; loading is inherited from afterburner.
 */
package org.veltedex.vap.util.javafx.confirm;

import com.airhacks.afterburner.views.FXMLView;

public class ConfirmDialogView extends FXMLView {
}
