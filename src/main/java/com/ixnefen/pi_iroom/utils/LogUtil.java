/*
 * Each method maps a known int code to a fixed label through a switch. Any other value gets a
 * labeled UNKNOWN form that includes the raw number, so a log line never loses the input.
 */
package com.ixnefen.pi_iroom.utils;

/**
 * Readable names of the SDK's int codes, for log lines.
 */
public class LogUtil {

  public static String role(int role) {
    switch (role) {
      case 2:
        return "ROLE_ANCHOR";
      case 3:
        return "ROLE_AUDIENCE";
      case 4:
        return "ROLE_PEER";
      default:
        return "ROLE_UNKNOWN(" + role + ")";
    }
  }

  public static String axMode(int axMode) {
    switch (axMode) {
      case 0:
        return "AX_NONE";
      case 100:
        return "AX_BASE";
      case 300:
        return "AX_ADL_BASE";
      case 500:
        return "AX_A50_BASE";
      // Example: axMode(200) matches no case and gives "AX_UNKNOWN(200)"; the known codes are not
      // consecutive.
      default:
        return "AX_UNKNOWN(" + axMode + ")";
    }
  }

  public static String layoutType(int layoutType) {
    switch (layoutType) {
      case 1:
        return "LAYOUT_SDK";
      case 2:
        return "LAYOUT_APP";
      default:
        return "LAYOUT_UNKNOWN(" + layoutType + ")";
    }
  }

  public static String pushPlayStatus(int status) {
    switch (status) {
      case 0:
        return "IDLE";
      case 1:
        return "PLAY";
      case 2:
        return "PUSH";
      case 3:
        return "PUSH_PLAY";
      default:
        return "UNKNOWN(" + status + ")";
    }
  }
}
