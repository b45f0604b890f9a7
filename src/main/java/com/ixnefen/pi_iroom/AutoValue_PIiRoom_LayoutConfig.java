/*
 * Holds a layout configuration in final fields and builds it through a builder. The Builder keeps
 * every property in a nullable field, boxing the three primitive ones so that null marks them as
 * unset. autoBuild checks those three and hands everything to the private constructor. Object
 * properties may stay null and are compared and hashed in a null-tolerant way. Two configs are
 * equal when every property matches, whichever LayoutConfig class the other one is.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.utils.LayoutController;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Value class of PIiRoom.LayoutConfig: fields, accessors, equals, hashCode, toString and the
 * builder.
 */
final class AutoValue_PIiRoom_LayoutConfig extends PIiRoom.LayoutConfig {

  /**
   * Object fields may be null; the three primitive ones always carry a value, since autoBuild
   * refuses to build without them.
   */
  private final Activity activity;
  private final ViewGroup rootLayout;
  private final LayoutController layoutController;
  private final Integer layoutType;
  private final List<UserWindow> initWindows;
  private final boolean draggable;
  private final int dragDistanceThreshold;
  private final long pressTimeThreshold;
  private final UserWindowUpdateListener userWindowUpdateListener;

  /**
   * Reached only from Builder.autoBuild. It stores each argument as given, with no checks, and
   * keeps initWindows as the same list object.
   */
  private AutoValue_PIiRoom_LayoutConfig(
      @Nullable Activity activity,
      @Nullable ViewGroup rootLayout,
      @Nullable LayoutController layoutController,
      @Nullable Integer layoutType,
      @Nullable List<UserWindow> initWindows,
      boolean draggable,
      int dragDistanceThreshold,
      long pressTimeThreshold,
      @Nullable UserWindowUpdateListener userWindowUpdateListener) {
    this.activity = activity;
    this.rootLayout = rootLayout;
    this.layoutController = layoutController;
    this.layoutType = layoutType;
    this.initWindows = initWindows;
    this.draggable = draggable;
    this.dragDistanceThreshold = dragDistanceThreshold;
    this.pressTimeThreshold = pressTimeThreshold;
    this.userWindowUpdateListener = userWindowUpdateListener;
  }

  /**
   * Deprecated along with the builder's activity setter; it still returns whatever was set.
   */
  @Deprecated
  @Nullable
  @Override
  public Activity activity() {
    return activity;
  }

  @Nullable
  @Override
  public ViewGroup rootLayout() {
    return rootLayout;
  }

  @Deprecated
  @Nullable
  @Override
  public LayoutController layoutController() {
    return layoutController;
  }

  @Nullable
  @Override
  public Integer layoutType() {
    return layoutType;
  }

  @Nullable
  @Override
  public List<UserWindow> initWindows() {
    return initWindows;
  }

  @Override
  public boolean draggable() {
    return draggable;
  }

  @Override
  public int dragDistanceThreshold() {
    return dragDistanceThreshold;
  }

  @Override
  public long pressTimeThreshold() {
    return pressTimeThreshold;
  }

  @Nullable
  @Override
  public UserWindowUpdateListener userWindowUpdateListener() {
    return userWindowUpdateListener;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order, e.g. draggable=true, dragDistanceThreshold=10.
    return "LayoutConfig{"
        + "activity=" + activity + ", "
        + "rootLayout=" + rootLayout + ", "
        + "layoutController=" + layoutController + ", "
        + "layoutType=" + layoutType + ", "
        + "initWindows=" + initWindows + ", "
        + "draggable=" + draggable + ", "
        + "dragDistanceThreshold=" + dragDistanceThreshold + ", "
        + "pressTimeThreshold=" + pressTimeThreshold + ", "
        + "userWindowUpdateListener=" + userWindowUpdateListener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PIiRoom.LayoutConfig, not only this class, and reads the other side through its
    // accessors. Object fields compare with equals when non-null and otherwise match only null;
    // primitives compare with ==.
    if (o instanceof PIiRoom.LayoutConfig) {
      PIiRoom.LayoutConfig that = (PIiRoom.LayoutConfig) o;
      return (this.activity == null ? that.activity() == null : this.activity.equals(that.activity()))
          && (this.rootLayout == null ? that.rootLayout() == null : this.rootLayout.equals(that.rootLayout()))
          && (this.layoutController == null ? that.layoutController() == null : this.layoutController.equals(that.layoutController()))
          && (this.layoutType == null ? that.layoutType() == null : this.layoutType.equals(that.layoutType()))
          && (this.initWindows == null ? that.initWindows() == null : this.initWindows.equals(that.initWindows()))
          && this.draggable == that.draggable()
          && this.dragDistanceThreshold == that.dragDistanceThreshold()
          && this.pressTimeThreshold == that.pressTimeThreshold()
          && (this.userWindowUpdateListener == null ? that.userWindowUpdateListener() == null : this.userWindowUpdateListener.equals(that.userWindowUpdateListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in the
    // field's hash; int overflow just wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (activity == null) ? 0 : activity.hashCode();
    h$ *= 1000003;
    h$ ^= (rootLayout == null) ? 0 : rootLayout.hashCode();
    h$ *= 1000003;
    h$ ^= (layoutController == null) ? 0 : layoutController.hashCode();
    h$ *= 1000003;
    h$ ^= (layoutType == null) ? 0 : layoutType.hashCode();
    h$ *= 1000003;
    h$ ^= (initWindows == null) ? 0 : initWindows.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= draggable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= dragDistanceThreshold;
    h$ *= 1000003;
    // Folds the long into an int as Long.hashCode does, XORing the upper 32 bits into the lower.
    // For example, 500 stays 500, since its upper half is 0.
    h$ ^= (int) ((pressTimeThreshold >>> 32) ^ pressTimeThreshold);
    h$ *= 1000003;
    h$ ^= (userWindowUpdateListener == null) ? 0 : userWindowUpdateListener.hashCode();
    return h$;
  }

  /**
   * Collects properties one setter at a time; each setter returns this for chaining, and calling
   * one twice keeps the last value.
   */
  static final class Builder extends PIiRoom.LayoutConfig.Builder {
    private Activity activity;
    private ViewGroup rootLayout;
    private LayoutController layoutController;
    private Integer layoutType;
    private List<UserWindow> initWindows;
    /**
     * Boxed so that null means never set; autoBuild rejects a build while any of these three is
     * null.
     */
    private Boolean draggable;
    private Integer dragDistanceThreshold;
    private Long pressTimeThreshold;
    private UserWindowUpdateListener userWindowUpdateListener;

    Builder() {
    }

    /**
     * Deprecated setters still store their value, and the built config returns it from the
     * matching accessor.
     */
    @Deprecated
    @Override
    public PIiRoom.LayoutConfig.Builder activity(Activity activity) {
      this.activity = activity;
      return this;
    }

    @Deprecated
    @Override
    public PIiRoom.LayoutConfig.Builder layoutController(LayoutController layoutController) {
      this.layoutController = layoutController;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
      this.rootLayout = rootLayout;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder layoutType(Integer layoutType) {
      this.layoutType = layoutType;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
      this.initWindows = initWindows;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder draggable(boolean draggable) {
      this.draggable = draggable;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder dragDistanceThreshold(int dragDistanceThreshold) {
      this.dragDistanceThreshold = dragDistanceThreshold;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder pressTimeThreshold(long pressTimeThreshold) {
      this.pressTimeThreshold = pressTimeThreshold;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder userWindowUpdateListener(UserWindowUpdateListener userWindowUpdateListener) {
      this.userWindowUpdateListener = userWindowUpdateListener;
      return this;
    }

    /**
     * These package-private getters let the abstract builder read what has been set so far; each
     * returns null until its setter is called.
     */
    @Deprecated
    @Override
    LayoutController layoutController() {
      return layoutController;
    }

    @Override
    ViewGroup rootLayout() {
      return rootLayout;
    }

    @Override
    Integer layoutType() {
      return layoutType;
    }

    @Override
    public PIiRoom.LayoutConfig autoBuild() {
      // Gathers the names of all unset required properties, each with a leading space. For
      // example, draggable and pressTimeThreshold unset give "Missing required properties:
      // draggable pressTimeThreshold".
      String missing = "";
      if (this.draggable == null) {
        missing += " draggable";
      }
      if (this.dragDistanceThreshold == null) {
        missing += " dragDistanceThreshold";
      }
      if (this.pressTimeThreshold == null) {
        missing += " pressTimeThreshold";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The three boxed values unbox here; the check above ensures none is null.
      return new AutoValue_PIiRoom_LayoutConfig(
          this.activity,
          this.rootLayout,
          this.layoutController,
          this.layoutType,
          this.initWindows,
          this.draggable,
          this.dragDistanceThreshold,
          this.pressTimeThreshold,
          this.userWindowUpdateListener);
    }
  }
}
