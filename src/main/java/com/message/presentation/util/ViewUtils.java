package com.message.presentation.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.message.presentation.app.PresentationApp;

/**
 * Clipboard access for links the app was handed by copy.
 */
public class ViewUtils {

    /**
     * The clipboard's text, empty when there is none; the clipboard is emptied after reading so
     * the same text is not handled twice.
     */
    public static String getClipContentWithRemove() {
        ClipboardManager clipboard = (ClipboardManager) PresentationApp.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) return "";
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        return text != null ? text.toString() : "";
    }
}
