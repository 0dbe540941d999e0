/** Stand-in for PickerView's OnTimeSelectListener: told the chosen date and the picker view. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
