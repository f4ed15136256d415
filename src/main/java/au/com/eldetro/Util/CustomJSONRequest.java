/*
 * Sends a Volley request with the caller's form parameters and turns the reply into a JSONObject.
 * Volley asks getParams for the body, runs parseNetworkResponse off the main thread, and passes a
 * successful result to deliverResponse, which hands it to the listener.
 */
package au.com.eldetro.Util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts its parameter map as form fields and hands the JSON reply to the listener. A reply that
 * is not JSON reaches the error listener as a ParseError.
 */
public class CustomJSONRequest extends Request<JSONObject>
{
  private Response.Listener<JSONObject> m_listener;
  private Map<String, String> m_params;

  public CustomJSONRequest(int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener)
  {
    super(method, url, errorListener);
    m_listener = responseListener;
    m_params = params;
  }

  @Override
  protected Map<String, String> getParams()
  {
    return m_params;
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // The charset comes from the Content-Type header, and UTF-8 is used when that header names
      // none.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
      // The cache entry is built from the response's own headers, so Volley caches the reply as
      // the server's headers direct.
      return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
    }
    catch (Exception ex)
    {
      return Response.error(new ParseError(ex));
    }
  }

  @Override
  protected void deliverResponse(JSONObject response)
  {
    m_listener.onResponse(response);
  }
}
