/*
 * Reads a whole InputStream into a String, decoding it as UTF-8 unless another charset is given.
 */
package com.elsario.rollsroyce.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
  public static String jsonString(InputStream inputStream) throws IOException {
    return jsonString(inputStream, "UTF-8");
  }

  public static String jsonString(InputStream inputStream, String charsetName) throws IOException {
    int bufferSize = 8*1024;
    ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
    byte[] buffer = new byte[bufferSize];
    try {
      // Copies in 8 KB chunks and decodes only at the end, so a multi-byte character split across
      // two reads still decodes correctly.
      for (int count; (count = inputStream.read(buffer)) != -1; ) {
        baos.write(buffer, 0, count);
      }
    } finally {
      // Closes the stream even when a read throws.
      inputStream.close();
    }
    // An unknown charset name throws UnsupportedEncodingException, an IOException.
    return baos.toString(charsetName);
  }
}
