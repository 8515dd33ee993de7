/*
 * Holds a camera frame's width, height, rotation and format, which never change once built through
 * the nested Builder. A Builder field that is never set stays 0. build can be called more than
 * once, and each call returns a new object with the builder's current values.
 */
package com.mibevik.myface.facedetection;

/** Camera frame metadata like width, height, and rotation. */
public class FrameMetadata {

  private final int width;
  private final int height;
  private final int rotation;
  private final int format;

  private FrameMetadata(int width, int height, int rotation, int format) {
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.format = format;
  }

  public int getFormat() {
    return format;
  }

  public int getHeight() {
    return height;
  }

  public int getRotation() {
    return rotation;
  }

  public int getWidth() {
    return width;
  }

  /** Builder of {@link FrameMetadata}. */
  public static class Builder {

    /**
     * Each setter overwrites the earlier value and returns this, so calls can be chained.
     */
    private int width;
    private int height;
    private int rotation;
    private int format;

    public Builder setFormat(int format) {
      this.format = format;
      return this;
    }

    public FrameMetadata build() {
      return new FrameMetadata(width, height, rotation, format);
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setRotation(int rotation) {
      this.rotation = rotation;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }
  }
}
