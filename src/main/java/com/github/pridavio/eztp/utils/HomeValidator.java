/*
 * Accepts home names of one to sixteen ASCII letters, digits or underscores, and lowercases names
 * with the root locale.
 */
package com.github.pridavio.eztp.utils;

import java.util.Locale;

public final class HomeValidator {
  private static final int MAX_LENGTH = 16;

  private HomeValidator() {
  }

  public static boolean isValid(String name) {
    if (name == null || name.isEmpty()) {
      return false;
    }

    return name.length() <= MAX_LENGTH && name.matches("[a-zA-Z0-9_]+");
  }

  public static String normalize(String name) {
    // Null passes through unchanged.
    return name == null ? null : name.toLowerCase(Locale.ROOT);
  }
}
