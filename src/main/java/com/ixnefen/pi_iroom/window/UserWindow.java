package com.ixnefen.pi_iroom.window;

/**
 * A place for one user's video: its position and size in pixels (a width and height of -1 fill
 * the parent) and, while in use, the room, user and ve name shown in it.
 */
public class UserWindow {
  private int left;
  private int top;
  private int width;
  private int height;
  private String rid;
  private String uid;
  private String veName;

  public UserWindow(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  public synchronized int getLeft() {
    return left;
  }

  public synchronized int getTop() {
    return top;
  }

  public synchronized int getWidth() {
    return width;
  }

  public synchronized int getHeight() {
    return height;
  }

  public synchronized void update(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  public synchronized String getRid() {
    return rid;
  }

  public synchronized String getUid() {
    return uid;
  }

  public synchronized String getVeName() {
    return veName;
  }

  public synchronized void setVeName(String veName) {
    this.veName = veName;
  }

  /**
   * Marks the window as showing this user; null ids mark it free.
   */
  synchronized void assign(String rid, String uid, String veName) {
    this.rid = rid;
    this.uid = uid;
    this.veName = veName;
  }

  synchronized boolean isFullscreen() {
    return width == -1 && height == -1;
  }

  @Override
  public synchronized String toString() {
    return "UserWindow{" + left + "," + top + " " + width + "x" + height + ", rid=" + rid
        + ", uid=" + uid + ", veName=" + veName + "}";
  }
}
