package com.beldario.appid1469.device;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * The device's zoom buttons under Robolectric: Robolectric's own shadow builds no buttons, so the calls that enable,
 * disable, show and hide them (osmdroid's built-in zoom controls) do nothing here instead of failing.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {

    /**
     * Each override is empty, so a test cannot read back the enabled or visible state that
     * osmdroid set on the zoom controls.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }
}
