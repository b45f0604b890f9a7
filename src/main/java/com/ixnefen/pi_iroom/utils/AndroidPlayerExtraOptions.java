package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.data.PlayerExtraOptions;

import net.ixnefen.player.PIOptions;

/**
 * Player options for Android: the PIOptions every remote player starts from, instead of
 * PIOptions.defaultOption().
 */
public class AndroidPlayerExtraOptions implements PlayerExtraOptions {
  private final PIOptions options;

  public AndroidPlayerExtraOptions(PIOptions options) {
    this.options = options;
  }

  public PIOptions getPIOptions() {
    return options;
  }
}
