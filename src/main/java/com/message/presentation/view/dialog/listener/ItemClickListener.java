/*
 * Callback receiving an AdapterView item click: parent, clicked view, position and row id.
 */
package com.message.presentation.view.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
