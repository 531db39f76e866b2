/*
 * Stand-in for the app's API server, which can't be had: the images it serves. Pictures named in
 * data.json are generated as solid-colour PNGs; genQrCode's mini-program code is a zxing QR PNG.
 */
package com.jallevio.hshz.stub.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Images {
  static { System.setProperty("java.awt.headless", "true"); }

  private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

  /** Solid colour picked from the name; size from its prefix (banner, splash, float banner, else square). */
  static byte[] picture(String name) {
    return CACHE.computeIfAbsent(name, n -> {
      int w = 300, h = 300;
      if (n.startsWith("bn")) { w = 750; h = 300; }
      else if (n.startsWith("sp")) { w = 540; h = 960; }
      else if (n.startsWith("fb")) { w = 750; h = 160; }
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
      for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
      return png(img);
    });
  }

  /** QR code of the text, width x width pixels. */
  static byte[] qr(String text, int width) throws WriterException {
    BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width,
        Collections.singletonMap(EncodeHintType.MARGIN, 1));
    BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < m.getHeight(); y++)
      for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
    return png(img);
  }

  private static byte[] png(BufferedImage img) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
