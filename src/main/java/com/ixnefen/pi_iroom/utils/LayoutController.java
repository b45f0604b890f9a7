package com.ixnefen.pi_iroom.utils;

/**
 * Supplies the container view of a user's window when the app lays out the windows itself (layout
 * type 2). Only a FrameLayout result is used.
 */
@Deprecated
public interface LayoutController {
  Object createWindowContainer(String rid, String uid, String veName);
}
