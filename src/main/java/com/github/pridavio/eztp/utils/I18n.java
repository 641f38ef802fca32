/*
 * Loads each supported language catalog from a UTF-8 .lang resource when the class initializes,
 * and picks one per player by reading the player's language field through reflection. It falls
 * back to en_us when the field, the value or the catalog is missing. A Localizer holds the chosen
 * catalog: translate looks a key up there, then in the en_us catalog, then uses the key itself.
 * format then turns the template's %s, %n$s and %% tokens into a chain of text components.
 */
package com.github.pridavio.eztp.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public final class I18n {
  private static final String DEFAULT_LOCALE = "en_us";
  private static final String[] SUPPORTED_LOCALES = {DEFAULT_LOCALE, "zh_cn"};
  /**
   * Tried in this order; the first one declared on EntityPlayerMP is used.
   */
  private static final String[] PLAYER_LANGUAGE_FIELDS = {"language", "field_71148_cg"};
  /**
   * Matches %s, positional forms such as %2$s, and the escape %%; any other percent sequence stays
   * plain text.
   */
  private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
  /**
   * Static fields initialize in textual order, so this must stay below SUPPORTED_LOCALES; a
   * missing or unreadable resource throws here and fails class initialization.
   */
  private static final Map<String, Map<String, String>> CATALOGS = loadCatalogs();
  private static final Field PLAYER_LANGUAGE_FIELD = findPlayerLanguageField();

  private I18n() {
  }

  public static Localizer forPlayer(EntityPlayerMP player) {
    return forLocale(readPlayerLocale(player));
  }

  public static void copyPlayerLocale(EntityPlayerMP original, EntityPlayerMP replacement) {
    // Does nothing when either player is null, the field was not found, or the stored value is not
    // a String.
    if (original == null || replacement == null || PLAYER_LANGUAGE_FIELD == null) {
      return;
    }

    try {
      Object value = PLAYER_LANGUAGE_FIELD.get(original);
      if (value instanceof String) {
        PLAYER_LANGUAGE_FIELD.set(replacement, value);
      }
    } catch (IllegalAccessException ignored) {
    }
  }

  public static Localizer forLocale(String locale) {
    String normalized = normalizeLocale(locale);
    // Example: "ZH-CN" normalizes to zh_cn and is found, while "fr_fr" is absent and gets the
    // en_us catalog.
    if (!CATALOGS.containsKey(normalized)) {
      normalized = DEFAULT_LOCALE;
    }
    return new Localizer(normalized, CATALOGS.get(normalized));
  }

  static String normalizeLocale(String locale) {
    if (locale == null) {
      return DEFAULT_LOCALE;
    }
    // Example: " en-US " becomes "en_us"; no other validation happens here.
    return locale.trim().toLowerCase(Locale.ROOT).replace('-', '_');
  }

  static Map<String, String> catalog(String locale) {
    return forLocale(locale).translations;
  }

  private static String readPlayerLocale(EntityPlayerMP player) {
    if (player == null || PLAYER_LANGUAGE_FIELD == null) {
      return DEFAULT_LOCALE;
    }

    try {
      Object value = PLAYER_LANGUAGE_FIELD.get(player);
      return value instanceof String ? (String) value : DEFAULT_LOCALE;
    } catch (IllegalAccessException ignored) {
      return DEFAULT_LOCALE;
    }
  }

  private static Field findPlayerLanguageField() {
    for (String fieldName : PLAYER_LANGUAGE_FIELDS) {
      try {
        Field field = EntityPlayerMP.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException ignored) {
      }
    }
    // A null here makes forPlayer always use en_us and makes copyPlayerLocale a no-op.
    return null;
  }

  private static Map<String, Map<String, String>> loadCatalogs() {
    Map<String, Map<String, String>> catalogs = new HashMap<>();
    for (String locale : SUPPORTED_LOCALES) {
      catalogs.put(locale, loadCatalog(locale));
    }
    return Collections.unmodifiableMap(catalogs);
  }

  private static Map<String, String> loadCatalog(String locale) {
    String path = "/assets/eztp/lang/" + locale + ".lang";
    InputStream stream = I18n.class.getResourceAsStream(path);
    if (stream == null) {
      throw new IllegalStateException("Missing language resource: " + path);
    }

    Map<String, String> translations = new HashMap<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isEmpty() || line.charAt(0) == '#') {
          continue;
        }
        int separator = line.indexOf('=');
        // A line with no '=' or with an empty key is skipped; the value is everything after the
        // first '=', untrimmed, and a later duplicate key overwrites an earlier one.
        if (separator <= 0) {
          continue;
        }
        translations.put(line.substring(0, separator), line.substring(separator + 1));
      }
    } catch (IOException exception) {
      throw new IllegalStateException("Failed to load language resource: " + path, exception);
    }

    return Collections.unmodifiableMap(translations);
  }

  public static final class Localizer {
    private final String locale;
    private final Map<String, String> translations;

    private Localizer(String locale, Map<String, String> translations) {
      this.locale = locale;
      this.translations = translations;
    }

    public String getLocale() {
      return this.locale;
    }

    public ITextComponent translate(String key, Object... arguments) {
      String template = this.translations.get(key);
      if (template == null) {
        template = CATALOGS.get(DEFAULT_LOCALE).get(key);
      }
      return format(template == null ? key : template, arguments);
    }

    static ITextComponent format(String template, Object... arguments) {
      ITextComponent root = new TextComponentString("");
      Matcher matcher = FORMAT_PATTERN.matcher(template);
      int cursor = 0;
      int nextArgument = 0;

      while (matcher.find()) {
        appendText(root, template.substring(cursor, matcher.start()));
        String token = matcher.group();
        if ("%%".equals(token)) {
          appendText(root, "%");
        } else {
          // Explicit indices are one-based and do not advance the implicit counter; for example
          // "%2$s to %s" with (a, b) yields "b to a".
          int argumentIndex = matcher.group(1) == null
              ? nextArgument++
              : Integer.parseInt(matcher.group(1)) - 1;
          // An out-of-range index, including %0$s which gives -1, leaves the token as literal
          // text.
          if (argumentIndex >= 0 && argumentIndex < arguments.length) {
            appendArgument(root, arguments[argumentIndex]);
          } else {
            appendText(root, token);
          }
        }
        cursor = matcher.end();
      }

      // Appends whatever follows the last token, or the whole template when nothing matched.
      appendText(root, template.substring(cursor));
      return root;
    }

    private static void appendText(ITextComponent root, String text) {
      // Skipping empty pieces, such as the gap between two adjacent tokens, avoids empty sibling
      // components.
      if (!text.isEmpty()) {
        root.func_150257_a(new TextComponentString(text));
      }
    }

    private static void appendArgument(ITextComponent root, Object argument) {
      // Component arguments are appended as components; any other value, including null, is
      // appended as its String.valueOf form.
      if (argument instanceof ITextComponent) {
        root.func_150257_a(((ITextComponent) argument).func_150259_f());
      } else {
        root.func_150257_a(new TextComponentString(String.valueOf(argument)));
      }
    }
  }
}
