/*
 * Rewrites an output file name by replacing each angle-bracketed section, brackets included, with
 * whatever DatePatternFormatter returns for that match, and keeps all other text as it is.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Replaces every "&lt;...&gt;" part of an output name by the result of {@link DatePatternFormatter}.
 */
public final class OutputNameFormatter extends Lambda implements Function1 {

  public static final OutputNameFormatter INSTANCE = new OutputNameFormatter();

  public OutputNameFormatter() {
    super(1);
  }

  @Override public Object invoke(Object input) {
    String name = (String) input;
    Pattern pattern = Pattern.compile("[<]([^<]*)[>]");
    DatePatternFormatter transform = DatePatternFormatter.INSTANCE;
    int index = 0;
    Matcher matcher = pattern.matcher(name);
    MatchResult match;
    // A name with no bracketed section skips the builder and comes back unchanged.
    if (!matcher.find(0)) {
      match = null;
    } else {
      match = new Regex(pattern).find(name, 0);
    }
    if (match != null) {
      int length = name.length();
      StringBuilder builder = new StringBuilder(length);
      do {
        builder.append(name, index, match.getRange().getFirst());
        builder.append((CharSequence) transform.invoke(match));
        // Match ranges include their last character, so the next copy starts one past the closing
        // bracket; for "img_<yyyy>.jpg" the match spans 4..9, index becomes 10, and the tail
        // ".jpg" is appended after the loop.
        index = match.getRange().getLast() + 1;
        match = match.next();
      } while (index < length && match != null);
      if (index < length) {
        builder.append(name, index, length);
      }
      return builder.toString();
    }
    return name.toString();
  }
}
