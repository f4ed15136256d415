/*
 * Adapts a JSON array of games to a list of name rows, each showing a thumbnail. The constructor
 * tags every entry with its original index, can sort the entries by name, and then builds the name
 * list in the same order. As a result, row i, m_jsonData entry i and gameNames entry i always
 * describe the same game. getView fills recycled row views through a ViewHolder and loads each
 * thumbnail by its resource name.
 */
package au.com.eldetro.Solitaire;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameAdapter extends ArrayAdapter<String> {
    private List<String> gameNames;

    private List<JSONObject> m_jsonData = new ArrayList<JSONObject>();

    /**
     * The index is the displayed, possibly sorted, position; read "_adapterIndex" from the result
     * to get the position in the source array.
     */
    JSONObject getItemForIndex(int index){
        return m_jsonData.get(index);
    }

    public GameAdapter(Context context, int layoutResourceId,
                       JSONArray jArray,
                       boolean doSort) {

        super(context, layoutResourceId);
        List<String> names = new ArrayList<String>();
        try {
            int count = jArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // Records the position before sorting so that callers can recover it afterwards;
                // this changes the JSONObjects held by the caller's array.
                jObject.put("_adapterIndex",i);
                m_jsonData.add(jObject);
            }

            if (doSort)
                Collections.sort(m_jsonData, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        try {
                            // String.compareTo is case-sensitive and orders by character code, so
                            // "Zebra" sorts before "apple"; an entry with no name compares as
                            // equal to the other entry.
                            return o1.getString("name").compareTo(o2.getString("name"));
                        } catch (final JSONException e) {
                            return 0;
                        }
                    }
                });

            // Runs after the sort, so the names line up with m_jsonData position by position.
            for(int i=0;i<count;i++)
                names.add(m_jsonData.get(i).getString("name"));

            addAll(names);
        } catch (Exception e) {
            // TODO Auto-generated catch block
        }

        // Assigned even when an exception is thrown partway through, so gameNames may hold fewer
        // names than the array has entries.
        gameNames = names;
    }


    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    private static class ViewHolder{
        public int position;
        public ImageView thumbnail;
        public TextView text;
    }

    @Override
    public int getCount() {
        // Counts the local name list rather than the superclass's own storage.
        return gameNames.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        String rowItem = gameNames.get(position);

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.choose_game_row, null);

            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.list_image);
            viewHolder.text = (TextView) view.findViewById(R.id.listText);
            viewHolder.position = position;
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // A row layout that lacks either child view is returned unfilled.
        if (rowItem == null || viewHolder.thumbnail == null || viewHolder.text == null)
            return view;

        try {
            if (rowItem != null)
                viewHolder.text.setText(rowItem);

            // Looks up the same position in m_jsonData because the two lists share one order.
            String thumb = m_jsonData.get(position).getString("thumbnail");
            if (thumb != null){
                viewHolder.thumbnail.setImageBitmap(getBitmapFromString(thumb));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return view;
    }

    Bitmap getBitmapFromString(String resourceName){
        Resources res = getContext().getResources();
        // A name such as "drawable/thumb_x" with a null type is resolved against the app's own
        // package.
        return BitmapFactory.decodeResource(res, res.getIdentifier(
                resourceName, null, getContext().getPackageName()));
    }
}
