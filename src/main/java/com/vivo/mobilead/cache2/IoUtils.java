/*
 * Shared IO helpers: a charset resolved once at class load, which LineReader requires its charset
 * to equal; a depth-first delete of a directory's contents; and a close that swallows only checked
 * exceptions.
 */
package com.vivo.mobilead.cache2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;

/**
 * Collection of IO utilities.
 */
public final class IoUtils {

  public static final Charset DEFAULT_CHARSET = Charset.forName(StringDecoder.decrypt2(new byte[]{}, 48));

  static {
      // The result is discarded, so the lookup's only effect is that class initialization fails if
      // that charset is unsupported.
      Charset.forName(StringDecoder.decrypt2(new byte[]{}, 130));
  }

  /**
   * 删除特定路径下的文件/文件夹
   * 递归删除该路径下所有文件
   */
  public static void deleteContents(File dir) throws IOException {
      // Only the contents are removed, never dir itself. A null listing and the first failed
      // delete both abort with IOException, leaving the remaining entries in place.
      File[] files = dir.listFiles();
      if (files == null) {
          throw new IOException(StringDecoder.decrypt2(new byte[]{}, 37) + dir);
      }
      for (File file : files) {
          if (file.isDirectory()) {
              deleteContents(file); //递归删除
          }
          if (!file.delete()) {
              throw new IOException(StringDecoder.decrypt2(new byte[]{}, 241) + file);
          }
      }
  }

  /**
   * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
   * if {@code closeable} is null.
   */
  public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
          try {
              closeable.close();
          } catch (RuntimeException rethrown) {
              throw rethrown;
          } catch (Exception ignored) {
          }
      }
  }

}
