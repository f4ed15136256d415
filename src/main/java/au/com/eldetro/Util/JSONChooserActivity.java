/*
 * Shows a list built from a JSON array passed in the launching Intent and returns the tapped row
 * to the caller. onCreate reads the layout resource ids from int extras, sets the content view,
 * builds a JSONAdapter over the parsed array, optionally appends one extra object, and attaches a
 * click listener. A tap packs the item's index and uid into a result Intent and finishes the
 * activity.
 */
package au.com.eldetro.Util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONChooserActivity extends AppCompatActivity
{
  private List<String> listValues;

  int r_row;
  int r_thumbnail;
  int r_text;
  int r_list;
  int r_contentView;

  JSONAdapter myAdapter = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    r_row           = getIntent().getIntExtra("res_row", 0);
    r_thumbnail     = getIntent().getIntExtra("res_thumbnail", 0);
    r_text          = getIntent().getIntExtra("res_text", 0);
    r_list          = getIntent().getIntExtra("res_list", 0);
    r_contentView   = getIntent().getIntExtra("res_contentview", 0);
    // Smoothing is on only when the extra is exactly 1; a missing extra reads as 0, so it is off.
    boolean enableSmoothing = getIntent().getIntExtra("smoothing", 0) == 1;

    // Must run before getListView, because r_list is looked up inside this content view.
    setContentView(r_contentView);

    try
    {
      JSONArray json = new JSONArray(getIntent().getStringExtra("json_data"));

      myAdapter = new JSONAdapter(this, r_row, r_thumbnail, r_text, json, true, enableSmoothing);

      String extraObjectString = getIntent().getStringExtra("json_extraobject");
      if (extraObjectString != null)
      {
        JSONObject extraObject = new JSONObject(extraObjectString);
        // If this parse fails, the adapter already built is kept, just without the extra entry.
        myAdapter.addEntryToEnd(extraObject);
      }
    }
    catch (Exception ex) { }

    ListView listView = getListView();
    listView.setAdapter(myAdapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
      {
        Bundle conData = new Bundle();
        int resultIndex = 0;
        String resultUid = null;

        try
        {
          // If the index lookup fails, the result stays 0 and no uid is sent; if only the uid
          // lookup fails, the index is kept and the result has no "param_uid".
          resultIndex  = myAdapter.getItemForIndex(position).getInt("_adapterIndex");
          resultUid    = myAdapter.getItemForIndex(position).getString("uid");
        }
        catch (Exception ex)
        {
        }

        conData.putInt("param_result",    resultIndex);
        if (resultUid != null)
          conData.putString("param_uid", resultUid);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(conData);
        setResult(RESULT_OK, returnIntent);
        finish();
      }
    });
  }

  ListView getListView()
  {
    ListView listView = (ListView) this.findViewById(r_list);
    return listView;
  }
}
