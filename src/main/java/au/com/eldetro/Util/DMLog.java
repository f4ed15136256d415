/*
 * Logging facade with printf-style arguments. The verbose and debug overloads do nothing. The
 * error overloads format the message with String.format and pass it to Log.e, with the Throwable
 * logged as a stack trace when given.
 */
package au.com.eldetro.Util;

import android.util.Log;

public class DMLog
{


  public static void v(final String tag, final String format, Object... args)
  {
  }

  public static void v(final String tag, Throwable t, final String format, Object... args)
  {
  }

  public static void d(final String tag, final String format, Object... args)
  {
  }

  public static void d(final String tag, Throwable t, final String format, Object... args)
  {
  }

  public static void e(final String tag, final String format, Object... args)
  {
    
      // String.format throws when the format and arguments don't match.
      Log.e(tag, String.format(format, args));
    
  }

  public static void e(String tag, Throwable t, final String msg, Object... args)
  {
    
      Log.e(tag, String.format(msg, args), t);
    
  }
}
