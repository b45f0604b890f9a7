package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.core.PeerPlayer;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerExtraOptions;
import com.ixnefen.pi_iroom.utils.PlayRequestInfo;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.WindowController;

import java.util.Collection;
import java.util.List;

/**
 * The views of a peer: where the local video and the players go, and how the windows are laid
 * out. Called on the callback thread.
 */
public interface GuiApi {
  WindowController getWindowManager();

  /**
   * Creates the local capture's view in the window's container.
   */
  void createTranscoder(TranscoderApi transcoder, UserWindow window, PIiRoomShared.PeerCallback peerCallback);

  /**
   * A player for the play target in the window's container, or null when there is no container.
   */
  Player createPlayer(String url, PlayTargetSpec playTarget, UserWindow window,
      Player.PlayerListener listener, CallbackExecutor callbackExecutor, int sdkPlayMode,
      PlayerExtraOptions playerExtraOptions, int pzbDataSource, PlayRequestInfo playRequestInfo);

  boolean isFullscreen(int windowWidth, int windowHeight);

  void applyLayout(WindowController windowController, String tag, String canvasWndId,
      String canvasClass, String layout);

  void changeLayoutType(int layoutType, List<UserWindow> windows, Collection<PeerPlayer> players,
      Runnable callback);

  int getLayoutType();

  /**
   * Trades the places of the local user's window and the other user's window.
   */
  void toggleFullscreen(WindowController windowController, String selfUid, String selfVeName,
      String uid, String veName);

  void release();
}
