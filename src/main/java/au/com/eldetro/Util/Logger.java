/*
 * Gathers usage events as JSON objects in memory, saves them to a private file and later posts
 * them to a logging server. addEvent stamps each event and appends it to m_events; saveLogs writes
 * that array to the "events" file and empties it; sendLogs reads and deletes the file, wraps the
 * events with version, platform and a persistent device id, and queues a Volley POST.
 * appBackground saves and appForeground sends, so events reach the server on the next foreground
 * after they were saved. Access to m_events and the file is synchronized on the Logger class.
 */
package au.com.eldetro.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger
{
  public Logger(Context context)
  {
    // s_context is static, so each new Logger replaces the context that every instance uses for
    // files, preferences and the queue.
    s_context = context;
    // Must follow the s_context assignment, because getRequestQueue builds the queue from
    // s_context.
    m_requestQueue = getRequestQueue();
    m_events = new JSONArray();
  }

  private JSONArray m_events;
  
  private RequestQueue m_requestQueue;

  public static Context s_context;

  private static final String SAVE_FILENAME = "events";

  public final String kLoggingVersion         = "VER";            // string e.g. "1.1"
  public final String kLoggingPlatform        = "PLAT";           // string e.g. "Android"
  public final String kLoggingEvents          = "EV";             // array of events
  public final String kTimeStamp              = "TS";             // Numeric, seconds since the epoch
  /**
   * Used on the outer payload object, so it does not clash with the event-level keys that also use
   * "ID".
   */
  public final String kLoggingIdentifier      = "ID";             // Numeric, the persistent random device identifier

  public final String kEventType              = "ET";
  // Every log entry must be an object with at least the event type specified

  public final String kAppLaunched            = "AL";             // kAppId points to package
  public final String kAppLaunchedFirstTime   = "AL_INST";        // kAppId points to package
  public final String kAppForeground          = "AF";
  public final String kAppBackground          = "AB";
  public final String kSelectBackground       = "SB";
  public final String kSelectCardBack         = "SC";
  public final String kSelectRoyal            = "SR";
  public final String kNewDeal                = "NEWD";
  public final String kNextDeal               = "NEXTD";
  public final String kSelectDeal             = "SELD";
  public final String kSameDeal               = "SAMED";
  public final String kSelectGame             = "G";
  public final String kHelp                   = "HELP";
  public final String kStatistics             = "STAT";
  public final String kUpgrade                = "UPGR";
  public final String kFullScreen             = "FULL";
  public final String kGameWon                = "WON";
  public final String kConfig                 = "CFG";
  public final String kPromo                  = "PROM";
  public final String kFlag                   = "FLAG";
  public final String kTimeZone               = "TZ";
  public final String kTrafficSrc             = "T_SRC";
  public final String kText                   = "VAL";
  public final String kInt                    = "IVAL";
  public final String kAdvertShown            = "AD_S";
  public final String kAdvertClicked          = "AD_C";
  public final String kAdvertID               = "ID";
  
  /**
   * kAppId and kAdvertID share the value "ID", and kTime and kToolbar share "T", so one event
   * object can hold only one of each pair.
   */
  public final String kAppId                  = "ID";             // The app identifier (package name) of launch events
  public final String kAppVersion             = "AV";

  public final String kDealNum                = "DN";
  public final String kMoves                  = "MOV";
  public final String kTime                   = "T";
  public final String kGameType               = "GAME";
  public final String kPromoText              = "CODE";
  public final String kFlagText               = "VAL";
  public final String kIndex                  = "I";
  public final String kCardBackIndex          = "C";
  public final String kBackgroundIndex        = "B";
  public final String kRoyalIndex             = "R";
  public final String kCardSize               = "CS";
  public final String kSoundEnabled           = "S";
  public final String kToolbar                = "T";
  public final String kAutoMoves              = "AM";

  /**
   * Creates the queue on first use from the application context, which lives as long as the
   * process rather than one activity.
   */
  public RequestQueue getRequestQueue()
  {
    if (m_requestQueue == null)
      m_requestQueue = Volley.newRequestQueue(s_context.getApplicationContext());
    return m_requestQueue;
  }

  public void appLaunched(Activity activity)
  {
    try
    {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      // Exceptions such as an unknown package name fall to the empty catch, so the launch event is
      // dropped silently.
      String version    = pInfo != null ? pInfo.versionName : "";

      JSONObject obj = new JSONObject();
      obj.put(kEventType,  kAppLaunched);
      obj.put(kAppId,      activity.getPackageName());
      obj.put(kAppVersion, version);
      addEvent(obj);
    }
    catch (Exception ex)
    {
    }
  }

  public void appLaunchedFirstTime(Activity activity)
  {
    try
    {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      String version    = pInfo != null ? pInfo.versionName : "";

      JSONObject obj = new JSONObject();
      obj.put(kEventType,  kAppLaunchedFirstTime);
      obj.put(kAppId,      activity.getPackageName());
      obj.put(kAppVersion, version);
      addEvent(obj);

      // Saved right away so the install event is already on disk before any later send.
      saveLogs();
    }
    catch (Exception ex)
    {
    }
  }

  public void appForeground()
  {
    try
    {
      JSONObject obj = new JSONObject();
      obj.put(kEventType, kAppForeground);
      addEvent(obj);
    }
    catch (Exception ex)
    {
      DMLog.e("Logger", "Json exception");
    }
    // Runs even if the event above failed. It sends only what is already on disk, so this
    // foreground event waits in memory until the next save.
    sendLogs();
  }
  
  public void appBackground()
  {
    try
    {
      JSONObject obj = new JSONObject();
      obj.put(kEventType, kAppBackground);
      addEvent(obj);
      // Moves all events in memory to the file so the next appForeground can send them.
      saveLogs();
    }
    catch (Exception ex)
    {
      DMLog.e("Logger", "Json exception");
    }
  }

  public <T> void addToRequestQueue(Request<T> req)
  {
    getRequestQueue().add(req);
  }

  public void addEvent(JSONObject event)
  {
    synchronized (Logger .class)
    {
      // Add the timestamp
      try
      {
        // Milliseconds divided by 1000 give whole seconds, e.g. 1234567890987 ms becomes
        // 1234567890. The event passed in gets this key added to it.
        long currentTime = System.currentTimeMillis() / 1000;
        event.put(kTimeStamp, currentTime);
        m_events.put(event);
      }
      catch (Exception ex)
      {
        DMLog.e("Logger", "Exception = " + ex.toString());
      }
    }
  }

  public void saveLogs()
  {
    File file = new File(s_context.getFilesDir(), SAVE_FILENAME);

    try
    {
      // Holding the lock stops addEvent from appending while the array is written and replaced.
      synchronized (Logger .class)
      {
        // FileOutputStream truncates the file, so each save replaces the earlier contents.
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
          fos.write(m_events.toString().getBytes());
        }
        finally
        {
          fos.close();
        }

        // Reached only if the write succeeded; if it throws, the events stay in memory for a later
        // save.
        m_events = new JSONArray();
      }
    }
    catch (Exception ex)
    {
      DMLog.e("Logger", "Json exception saving");
    }
  }

  public void sendLogs()
  {
    File file = new File(s_context.getFilesDir(), SAVE_FILENAME);

    JSONArray events;
    try
    {
      // No saved file means nothing to send, so no request is made.
      if (!file.exists())
        return;

      RandomAccessFile f = new RandomAccessFile(file, "r");
      byte[] b;
      try
      {
        // Reads the whole file at once, so its length must fit in an int.
        b = new byte[(int)f.length()];
        f.readFully(b);
      }
      finally
      {
        f.close();
      }

      synchronized (Logger .class)
      {
        // Deleted under the lock so a concurrent saveLogs cannot write between the read and the
        // delete; from here on these events exist only in this request.
        file.delete();
      }

      // If the contents are not a valid JSON array, the file is already gone and the method
      // returns without sending.
      events = new JSONArray(new String(b));
    }
    catch (Exception ex)
    {
      DMLog.e("Logger", "Json exception sending");
      return;
    }

    JSONObject json = new JSONObject();

    JSONObject subObject = new JSONObject();
    Map<String, String> parameters = new HashMap<String, String>();

    try
    {
      json.put(kLoggingVersion, "1.1");
      json.put(kLoggingPlatform, "Android");
      // The device id is a random value in 0 to 1999999999, stored under "IDENTIFIER" on the first
      // call and reused on every later call.
      json.put(kLoggingIdentifier, PersistentRand.getInt(s_context, "IDENTIFIER", 2000000000));
      json.put(kLoggingEvents, events);

      // The whole payload goes as one form field, "data"; if building it throws, the request is
      // still queued without that field.
      parameters.put("data", json.toString());
    }
    catch (Exception ex)
    {
      DMLog.e("Logger", "Exception = " + ex.toString());
    }

    // The success response is ignored and errors are only logged, so events are not sent again.
    CustomJSONRequest jsObjectRequest = new CustomJSONRequest
      (Request.Method.POST, "http://logs.example/solitaire/android_log.php", parameters,
         new Response.Listener<JSONObject>()
         {
           @Override
           public void onResponse(JSONObject response)
           {
           }
         },
         new Response.ErrorListener()
         {
           @Override
           public void onErrorResponse(VolleyError error)
           {
             DMLog.e("Logger", "Error = %s", error);
           }
         }
      );
    addToRequestQueue(jsObjectRequest);
  }
}
