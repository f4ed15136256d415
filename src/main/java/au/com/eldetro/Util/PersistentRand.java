/*
 * Returns random ints that are fixed per install: the first call for a key picks a value and
 * stores it in the "DM_Prefs" preferences, and every later call returns that stored value.
 */
package au.com.eldetro.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class PersistentRand
{
  public static int getInt(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("DM_Prefs", Context.MODE_PRIVATE);

    // Checking for the key, rather than the value, means a stored 0 is still treated as already
    // chosen.
    if (prefs.contains("Rand"))
    {
      return prefs.getInt("Rand", 0);
    }
    else
    {
      Random rand = new Random();
      int value = rand.nextInt(10000);

      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("Rand", value);
      editor.commit();

      return value;
    }
  }

  public static int getInt(Context context, String key, int range)
  {
    SharedPreferences prefs = context.getSharedPreferences("DM_Prefs", Context.MODE_PRIVATE);

    if (prefs.contains(key))
    {
      return prefs.getInt(key, 0);
    }
    else
    {
      Random rand = new Random();
      // range must be positive; the result lies in 0 to range - 1.
      int value = rand.nextInt(range);

      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(key, value);
      // commit writes synchronously, so the value is on disk before it is returned.
      editor.commit();

      return value;
    }
  }
}
