package com.ixnefen.pi_iroom.window;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ixnefen.pi_iroom.api.GuiApi;
import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.transcoder.Transcoder;

/**
 * Applies a layout given as JSON to the windows of the SDK layout.
 */
public class WindowLayouts {
  private static final String TAG = "WindowLayouts";

  /**
   * layout is a JSON array of {"uid", "ve_name", "left", "top", "width", "height"}; each entry moves
   * the window of that user. The entry whose uid is canvasWndId also places the local video
   * (canvas of class canvasClass). Only the SDK layout (type 1) is changed; tag names the caller
   * in the log.
   */
  public static void applyLayout(GuiApi gui, UserWindowManager windowManager, MediaLayout mediaLayout,
      String tag, String canvasWndId, Transcoder transcoder, String canvasClass, String layout) {
    AndroidPSLogger.logSevere(TAG, tag + " applyLayout canvas " + canvasWndId + " " + canvasClass + " " + layout);
    if (gui.getLayoutType() != 1) {
      AndroidPSLogger.logError(TAG, "applyLayout but layout type is not sdk");
      return;
    }
    JsonArray entries;
    try {
      JsonElement parsed = JsonParser.parseString(layout == null ? "" : layout);
      if (!parsed.isJsonArray()) {
        AndroidPSLogger.logError(TAG, "applyLayout but layout is not an array");
        return;
      }
      entries = parsed.getAsJsonArray();
    } catch (JsonParseException e) {
      AndroidPSLogger.logError(TAG, "applyLayout but layout is invalid: " + e.getMessage());
      return;
    }
    View canvas = transcoder == null ? null : transcoder.getViewContainer();
    for (JsonElement element : entries) {
      if (!element.isJsonObject()) {
        continue;
      }
      JsonObject entry = element.getAsJsonObject();
      String uid = string(entry, "uid");
      int left = integer(entry, "left");
      int top = integer(entry, "top");
      int width = integer(entry, "width");
      int height = integer(entry, "height");
      UserWindow window = windowManager.findWindow(uid, string(entry, "ve_name"));
      if (window != null) {
        window.update(left, top, width, height);
      }
      if (canvas != null && !TextUtils.isEmpty(canvasWndId) && TextUtils.equals(uid, canvasWndId)
          && canvas.getTag() instanceof UserWindow) {
        ((UserWindow) canvas.getTag()).update(left, top, width, height);
      }
    }
    mediaLayout.applyWindows();
  }

  private static String string(JsonObject entry, String name) {
    JsonElement value = entry.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private static int integer(JsonObject entry, String name) {
    JsonElement value = entry.get(name);
    return value == null || value.isJsonNull() ? 0 : value.getAsInt();
  }
}
