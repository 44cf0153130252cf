/*
 * Empty FXMLView subclass; loading is inherited from afterburner.
 */
package org.veltedex.vap.util.javafx.message;

import com.airhacks.afterburner.views.FXMLView;

public class MessageDialogView extends FXMLView {
}
