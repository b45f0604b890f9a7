package com.ixnefen.pi_iroom.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

  /**
   * The throwable's stack trace, causes included, as printed by printStackTrace.
   */
  public static String getStackTrace(Throwable throwable) {
    if (throwable == null) {
      return "";
    }
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer, true));
    return writer.toString();
  }
}
