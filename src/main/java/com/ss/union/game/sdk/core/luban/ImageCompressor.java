/*
 * Compresses one image into a file. The constructor reads only the image bounds. compressToFile
 * picks a sample size from the aspect ratio and long side, decodes at that size, rotates the
 * bitmap when the EXIF data calls for it, and writes it as PNG or JPEG at quality 60. The stream
 * provider is reopened for each read.
 */
package com.ss.union.game.sdk.core.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCompressor {

  private int height;
  private InputStreamProvider inputProvider;
  private File outputFile;
  private boolean usePng;
  private int width;

  /**
   * inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the constructor
   * only measures the image.
   */
  ImageCompressor(InputStreamProvider inputProvider, File outputFile, boolean usePng) throws IOException {
    this.outputFile = outputFile;
    this.inputProvider = inputProvider;
    this.usePng = usePng;
    BitmapFactory.Options bf = new BitmapFactory.Options();
    bf.inJustDecodeBounds = true;
    bf.inSampleSize = 1;
    BitmapFactory.decodeStream(inputProvider.open(), null, bf);
    width = bf.outWidth;
    height = bf.outHeight;
  }

  // 根据长短边比例和长边长度计算采样率
  private int computeInSampleSize() {
    width = (width % 2 == 1 ? width + 1 : width);
    height = (height % 2 == 1 ? height + 1 : height);
    int longSide = Math.max(width, height);
    int shortSide = Math.min(width, height);
    float scale = ((float) shortSide / longSide);
    if (scale <= 1 && scale > 0.5625) {
      if (longSide < 1664) {
        return 1;
      } else if (longSide < 4990) {
        return 2;
      } else if (longSide > 4990 && longSide < 10240) {
        return 4;
      } else {
        return longSide / 1280 == 0 ? 1 : longSide / 1280;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      return longSide / 1280 == 0 ? 1 : longSide / 1280;
    } else {
      // For narrow images, the long-side limit of 1280 is stretched by 1/scale before dividing.
      return (int) Math.ceil(longSide / (1280d / scale));
    }
  }

  private Bitmap rotateBitmap(Bitmap srcBitmap, int orientation) {
    Matrix matrix = new Matrix();
    // postRotate takes degrees, so the orientation value is used as a rotation angle.
    matrix.postRotate(orientation);
    return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
  }

  /**
   * Decoding uses the computed sample size, so the bitmap is already scaled down before
   * compression.
   */
  File compressToFile() throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = computeInSampleSize();
    Bitmap tagBitmap = BitmapFactory.decodeStream(inputProvider.open(), null, options);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    if (ExifHelper.SINGLE.needRotate(inputProvider.open())) {
      tagBitmap = rotateBitmap(tagBitmap, ExifHelper.SINGLE.getOrientation(inputProvider.open()));
    }
    // PNG is lossless, so the quality value of 60 only affects JPEG output.
    tagBitmap.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
    // The bitmap is recycled once its bytes are in the buffer, so it must not be used after this
    // point.
    tagBitmap.recycle();

    FileOutputStream fileStream = new FileOutputStream(outputFile);
    try {
      fileStream.write(stream.toByteArray());
      fileStream.flush();
    } finally {
      fileStream.close();
    }
    stream.close();
    return outputFile;
  }
}
