package com.mibevik.myface.facedetection;

import java.nio.ByteBuffer;

/** Represents the underlying ML library or service used for processing camera frames. */
public interface FrameProcessor {

  /** Processes the input frame with the underlying ML library or service. */
  void process(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

  /** Stops the underlying ML library or service and releases resources. */
  void stop();
}
