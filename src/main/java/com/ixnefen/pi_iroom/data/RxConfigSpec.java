/*
 * Immutable JSON configuration of refresh and heartbeat intervals, timeouts and retry counts. It
 * is built through builder() with defaults, through create(), or parsed by the Gson adapter.
 * builder() gives every int interval -1 except rx_timeout and rx_retry, which get 5000 and 3.
 * create() takes every value except play_one_auto_ve_change, which it fixes to false.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class RxConfigSpec {
  public static TypeAdapter<RxConfigSpec> typeAdapter(Gson gson) {
    return new AutoValue_RxConfigSpec.GsonTypeAdapter(gson);
  }

  public abstract int refresh();

  public abstract int hb();

  public abstract int fs_bc_interval();

  public abstract int fs_bc_self_interval();

  public abstract int a50_refresh_interval();

  public abstract int a50_state_check_interval();

  public abstract int ve_sync_play_interval();

  public abstract int hb_timeout();

  public abstract int rx_timeout();

  public abstract int rx_retry();

  public abstract boolean play_one_auto_ve_change();

  public abstract long a50_inactive_threshold();

  public static Builder builder() {
    // All twelve properties get a value here, so every setter is optional. For example,
    // builder().hb(1000).build() keeps rx_timeout 5000, rx_retry 3, play_one_auto_ve_change false
    // and the rest -1.
    return new $AutoValue_RxConfigSpec.Builder()
            .refresh(-1)
            .hb(-1)
            .fs_bc_interval(-1)
            .fs_bc_self_interval(-1)
            .a50_refresh_interval(-1)
            .a50_state_check_interval(-1)
            .ve_sync_play_interval(-1)
            .hb_timeout(-1)
            .rx_timeout(5000)
            .rx_retry(3)
            .play_one_auto_ve_change(false)
            .a50_inactive_threshold(-1);
  }

  @ObjectiveCName("createRxConfigSpecWithRefresh:withHb:withFsBcInterval:withFsBcSelfInterval:withA50RefreshInterval:withA50StateCheckInterval:withVeSyncPlayInterval:withHbTimeout:withRxTimeout:withRxRetry:withA50InactiveThreshold:")
  public static RxConfigSpec create(int refresh, int hb, int fs_bc_interval, int fs_bc_self_interval, int a50_refresh_interval, int a50_state_check_interval, int ve_sync_play_interval, int hb_timeout, int rx_timeout, int rx_retry, long a50_inactive_threshold) {
    // Arguments reach the AutoValue constructor in property declaration order, with false inserted
    // for play_one_auto_ve_change between rx_retry and a50_inactive_threshold. Reordering the
    // abstract properties would silently shift these positional values.
    return new AutoValue_RxConfigSpec(refresh, hb, fs_bc_interval,  fs_bc_self_interval,  a50_refresh_interval, a50_state_check_interval, ve_sync_play_interval, hb_timeout, rx_timeout, rx_retry, false, a50_inactive_threshold);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @ObjectiveCName("refresh:")
    public abstract Builder refresh(int refresh);

    @ObjectiveCName("hb:")
    public abstract Builder hb(int hb);

    @ObjectiveCName("fs_bc_interval:")
    public abstract Builder fs_bc_interval(int fs_bc_interval);

    @ObjectiveCName("fs_bc_self_interval:")
    public abstract Builder fs_bc_self_interval(int fs_bc_self_interval);

    @ObjectiveCName("a50_refresh_interval:")
    public abstract Builder a50_refresh_interval(int a50_refresh_interval);

    @ObjectiveCName("a50_state_check_interval:")
    public abstract Builder a50_state_check_interval(int a50_state_check_interval);

    @ObjectiveCName("ve_sync_play_interval:")
    public abstract  Builder ve_sync_play_interval(int ve_sync_play_interval);

    @ObjectiveCName("hb_timeout:")
    public abstract  Builder hb_timeout(int hb_timeout);

    @ObjectiveCName("rx_timeout:")
    public abstract  Builder rx_timeout(int rx_timeout);

    @ObjectiveCName("rx_retry:")
    public abstract  Builder rx_retry(int rx_retry);

    @ObjectiveCName("a50_inactive_threshold:")
    public abstract  Builder a50_inactive_threshold(long a50_inactive_threshold);

    /**
     * create() cannot set this flag, so the builder is the only way shown to make it true.
     */
    @ObjectiveCName("play_one_auto_ve_change:")
    public abstract  Builder play_one_auto_ve_change(boolean play_one_auto_ve_change);

    public abstract RxConfigSpec build();
  }
}
