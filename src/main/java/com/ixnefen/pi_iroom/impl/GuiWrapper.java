/*
 * Connects the room's window model to Android views. When a root layout is given, it inserts a
 * MediaLayout into that layout and supplies view containers for the transcoder and for remote
 * players. Layout type 1 places video views straight in that MediaLayout. Type 2 asks the peer
 * callback, then the layout controller, for a FrameLayout per window and falls back to the
 * MediaLayout. changeLayoutType moves existing views between these arrangements, and release marks
 * the wrapper inactive and detaches the layout.
 */
package com.ixnefen.pi_iroom.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.GuiApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.TranscoderApi;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerExtraOptions;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.PlayRequestInfo;
import com.ixnefen.pi_iroom.window.MediaLayout;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;
import com.ixnefen.pi_iroom.window.WindowController;
import com.ixnefen.pi_iroom.window.WindowLayouts;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.source.ExternalVideoSource;

import java.util.Collection;
import java.util.List;

public class GuiWrapper implements GuiApi {
  private static final String TAG = "GuiWrapper";
  private final PIiRoom.LayoutConfig layoutConfig;
  private final Logger logger;
  private final UserWindowManager windowManager;
  private final PIiRoomConfig config;

  private final PIiRoomShared.PeerCallback peerCallback;
  private final MediaLayout mediaLayout;
  /**
   * Volatile so a change made on one thread is seen by reads on another; release clears it, after
   * which isFullscreen is always false.
   */
  private volatile boolean active;
  private final AndroidTranscoder transcoderHolder;
  /**
   * Decides where video views go: type 1 puts them in mediaLayout, and type 2 asks getContainer
   * for a per-window FrameLayout. It is volatile for the same cross-thread reason as active.
   */
  private volatile int layoutType;
  private final ErrorReporter reporter;
  private final ExternalVideoSource videoSource;

  public GuiWrapper(
      Logger logger,
      PIiRoomConfig config,
      PIiRoom.LayoutConfig layoutConfig,
      AndroidTranscoder transcoderHolder,
      ErrorReporter reporter,
      PIiRoomShared.PeerCallback peerCallback,
      ExternalVideoSource videoSource) {
    this.logger = logger;
    this.config = config;
    this.layoutConfig = layoutConfig;
    // A null layout type from the config falls back to 2.
    this.layoutType = layoutConfig.layoutType() != null ? layoutConfig.layoutType() : 2;
    this.reporter = reporter;
    this.videoSource = videoSource;

    // The window manager is created before mediaLayout exists and receives it later through
    // setMediaLayout.
    windowManager = new UserWindowManager(logger, layoutConfig.userWindowUpdateListener(), this, layoutType, reporter);

    this.transcoderHolder = transcoderHolder;
    this.peerCallback = peerCallback;
    // Without a root layout, mediaLayout stays null: applyLayout does nothing, isFullscreen
    // returns false, changeLayoutType only runs its callback, and type 1 finds no container.
    if (this.layoutConfig.rootLayout() != null) {
      this.mediaLayout =
          new MediaLayout(
              layoutConfig.rootLayout().getContext(),
              windowManager,
              layoutConfig.dragDistanceThreshold(),
              layoutConfig.pressTimeThreshold(),
                  layoutConfig.draggable());
      windowManager.setMediaLayout(mediaLayout);
      // Initial windows from the config are installed only for type 1.
      if (layoutType == 1) {
        windowManager.setWindows(layoutConfig.initWindows());
      }
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Inserted at index 0, so it is drawn beneath the root's other children.
      layoutConfig.rootLayout().addView(mediaLayout, 0, layoutParams);
    } else {
      this.mediaLayout = null;
    }
    this.active = true;
  }

  @Override
  public WindowController getWindowManager() {
    return windowManager;
  }

  @Override
  public void createTranscoder(
      TranscoderApi api, UserWindow window, PIiRoomShared.PeerCallback peerCallback) {
    ViewGroup container = getContainer(window);
    // The video source is prepared before the null check, so it is called even when no container
    // was found.
    if (videoSource != null) {
      videoSource.preparePreview(container, null);
    }
    if (container == null) {
      logger.e(TAG, "createTranscoder fail, null container");
      return;
    }
    ((AndroidTranscoder) api).initTranscoder(container, window, reporter, peerCallback);
  }

  @Override
  public Player createPlayer(
      String tag,
      PlayTargetSpec spec,
      UserWindow window,
      Player.PlayerListener playerListener,
      CallbackExecutor callbackExecutor,
      int configs,
      PlayerExtraOptions playerExtraOptions,
      int jsiApiId,
      PlayRequestInfo customData) {
    ViewGroup container = getContainer(window);
    // Callers receive null when no container exists and must check the result.
    if (container == null) {
      logger.e(TAG, "createPlayer fail, null container");
      return null;
    }
    return new PeerPlayer(
        logger,
        config,
        callbackExecutor,
        container,
        spec,
        window,
        configs,
        playerExtraOptions,
        jsiApiId,
        customData,
        playerListener);
  }

  @Override
  public boolean isFullscreen(int wndWidth, int wndHeight) {
    logger.s(TAG, " isFullscreen width " + wndWidth + ", height " + wndHeight);
    if (mediaLayout == null) {
      logger.s(TAG, " isFullscreen but mMediaLayout is null");
      return false;
    }
    boolean isFs = false;
    // A -1 by -1 size counts as fullscreen whatever the layout size. Otherwise the window must
    // match the layout exactly: 1080x1920 in a 1080x1920 layout is fullscreen, but 1080x1919 is
    // not.
    if (wndWidth == -1 && wndHeight == -1) {
      isFs = true;
    }
    // Before the layout is measured its size is zero, so only the -1 by -1 case can count.
    if (mediaLayout.getWidth() != 0 && mediaLayout.getHeight() != 0) {
      if (!isFs) {
        if (wndWidth == mediaLayout.getWidth() && wndHeight == mediaLayout.getHeight()) {
          isFs = true;
        }
      }
      logger.s(
          TAG,
          " isFullscreen mediaLayoutWidth "
              + mediaLayout.getWidth()
              + ", mediaLayoutHeight "
              + mediaLayout.getHeight());
    }

    return active && isFs;
  }

  @Override
  public void applyLayout(
      WindowController wndManager,
      String tag,
      String canvasWndId,
      String canvasClass,
      String layout) {
    if (mediaLayout == null) {
      return;
    }
    // wndManager must be a UserWindowManager, or the cast throws.
    WindowLayouts.applyLayout(
        this,
        (UserWindowManager) wndManager,
        mediaLayout,
        tag,
        canvasWndId,
        transcoderHolder.getTranscoder(),
        canvasClass,
        layout);
  }

  @Override
  public void changeLayoutType(
      int newLayoutType,
      List<UserWindow> windows,
      Collection<com.ixnefen.pi_iroom.core.PeerPlayer> peers,
      Runnable callback) {
      AndroidPSLogger.logSevere(TAG, "changeLayoutType changeLayoutType " + newLayoutType
          + ", windows " + windows + ", players" + peers);
    // The callback runs on every return path, including both early ones, so a caller waiting on it
    // is always released.
    if (newLayoutType == layoutType) {
      AndroidPSLogger.logSevere(TAG, "changeLayoutType for same type, ignore");
      callback.run();
      return;
    }
    if (mediaLayout == null) {
      AndroidPSLogger.logError(TAG, "changeLayoutType media layout is null");
      callback.run();
      return;
    }

    // Updated before any view is moved, so getContainer below returns containers for the new type.
    layoutType = newLayoutType;

    // Empties mediaLayout so type 1 can refill it; views that sat directly in it become parentless
    // and can be added elsewhere.
    mediaLayout.removeAllViews();
    if (newLayoutType == 1) {
      // 把渲染容器加到MediaLayout上
      Transcoder transcoder = transcoderHolder.getTranscoder();
      // A view that type 2 had placed in mediaLayout itself has no parent after removeAllViews,
      // and is added back all the same.
      if (transcoder != null && transcoder.getViewContainer() != null) {
        View videoView = transcoder.getViewContainer();
        // A view can have only one parent, so it is detached from its old container first; addView
        // would throw otherwise.
        if (videoView.getParent() instanceof ViewGroup) ((ViewGroup) videoView.getParent()).removeView(videoView);
        mediaLayout.addView(videoView);
      }

      for (com.ixnefen.pi_iroom.core.PeerPlayer adapter : peers) {
        // Each peer's player must be this package's PeerPlayer, or the cast throws.
        PeerPlayer peerPlayer = (PeerPlayer) adapter.getPlayer();
        if (peerPlayer.getVideoView() != null) {
          View videoView = peerPlayer.getVideoView();
          if (videoView.getParent() instanceof ViewGroup) ((ViewGroup) videoView.getParent()).removeView(videoView);
          mediaLayout.addView(videoView);
        }
      }
      windowManager.setWindows(windows);
    } else {
      Transcoder transcoder = transcoderHolder.getTranscoder();
      // Only a view tagged with its UserWindow can be placed, since the tag is its link back to
      // the window; an untagged view stays detached.
      if (transcoder !=null && transcoder.getViewContainer() != null && transcoder.getViewContainer().getTag() instanceof UserWindow) {
        View transcoderContainer = transcoder.getViewContainer();
        UserWindow userWindow = (UserWindow) transcoderContainer.getTag();
        // The trailing -1, -1 is the same pair that isFullscreen treats as fullscreen.
        userWindow.update(0, 0, -1, -1);
        // mediaLayout was checked non-null above, so getContainer cannot return null here.
        ViewGroup container = getContainer(userWindow);
        container.addView(transcoderContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

      }
      for (com.ixnefen.pi_iroom.core.PeerPlayer adapter : peers) {
        AndroidPSLogger.logSevere(TAG, "changeLayoutType " + adapter);
        PeerPlayer peerPlayer = (PeerPlayer) adapter.getPlayer();
        if (peerPlayer.getVideoView() != null) {
          if (peerPlayer.getVideoView().getTag() instanceof UserWindow) {
            View videoView = peerPlayer.getVideoView();
            UserWindow userWindow = (UserWindow) videoView.getTag();
            userWindow.update(0, 0, -1, -1);
            ViewGroup container = getContainer(userWindow);
            container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            AndroidPSLogger.logSevere(TAG, "container " + container + " addView " + videoView);
          }
        }
      }
    }
    callback.run();
    AndroidPSLogger.logSevere(TAG, "changeLayoutType finish");
  }

  @Override
  public void toggleFullscreen(
      WindowController windowController, String selfUid, String selfVeName, String uid, String veName) {
    // Swaps the local user's window with the window of the given user.
    windowController.swapWindows(
        windowController.findWindow(selfUid, selfVeName), windowController.findWindow(uid, veName));
  }

  @Override
  public int getLayoutType() {
    return layoutType;
  }

  @Override
  public void release() {
    // Cleared first so isFullscreen returns false from here on, then mediaLayout is taken off the
    // root.
    active = false;
    if (mediaLayout != null) {
      layoutConfig.rootLayout().removeView(mediaLayout);
    }
  }

  private ViewGroup getContainer(UserWindow userWindow) {
    MediaLayout container = this.mediaLayout;
    logger.s(TAG, "getContainer layoutType " + layoutType + ", layoutController " + layoutConfig.layoutController());
    // Type 2 asks the peer callback first and the layout controller second, accepting only a
    // FrameLayout. Any other result, or another type, falls back to mediaLayout, which may be
    // null.
    if (layoutType == 2) {
      Object windowContainer =
          this.peerCallback.createWindowContainer(
              userWindow.getRid(), userWindow.getUid(), userWindow.getVeName());
      if (windowContainer instanceof FrameLayout) {
        return (FrameLayout) windowContainer;
      } else if (layoutConfig.layoutController() != null) {
        Object windowContainer2 =
            layoutConfig
                .layoutController()
                .createWindowContainer(
                    userWindow.getRid(), userWindow.getUid(), userWindow.getVeName());
        logger.s(TAG, "createWindowContainer " + windowContainer2);
        if (windowContainer2 instanceof FrameLayout) {
          return  (FrameLayout) windowContainer2;
        }
      }
    }
    return container;
  }

  /**
   * Null when no root layout was configured.
   */
  public ViewGroup getMediaLayout() {
    return mediaLayout;
  }
}
