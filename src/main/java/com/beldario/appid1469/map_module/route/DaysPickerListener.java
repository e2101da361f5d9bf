/*
 * Copies each new picker value into the dialog's dayCount, which the OK listener reads; with no
 * scroll it keeps the dialog's starting value of 1.
 */
package com.beldario.appid1469.map_module.route;

import android.widget.NumberPicker;

class DaysPickerListener implements NumberPicker.OnValueChangeListener {
    final RouteDaysDialog owner;

    DaysPickerListener(RouteDaysDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        this.owner.dayCount = newVal;
    }
}
