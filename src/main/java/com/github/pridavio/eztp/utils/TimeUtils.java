/*
 * Turns a second count into a localized component with seconds only, whole minutes, or minutes
 * plus seconds; for example, 125 gives 2 minutes and 5 seconds.
 */
package com.github.pridavio.eztp.utils;

import net.minecraft.util.text.ITextComponent;

public final class TimeUtils {
  private TimeUtils() {
  }

  public static ITextComponent formatSeconds(I18n.Localizer localizer, int seconds) {
    // Negative counts also take this branch.
    if (seconds < 60) {
      return localizer.translate("time.second", seconds);
    }

    int minutes = seconds / 60;
    int remainingSeconds = seconds % 60;
    if (remainingSeconds == 0) {
      return localizer.translate("time.minute", minutes);
    } else {
      return localizer.translate("time.minute_second", minutes, remainingSeconds);
    }
  }
}
