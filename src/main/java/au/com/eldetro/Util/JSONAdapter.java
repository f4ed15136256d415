/*
 * Adapts a JSONArray to list rows, showing each object's "name" as text and an optional
 * "thumbnail" resource name as the image. The constructor tags every object in the caller's array
 * with its original position in "_adapterIndex" and can sort the objects by name. It then builds a
 * names list parallel to the objects. getView, getCount and getItemForIndex all index these two
 * lists by row position, and rows reuse their views through a ViewHolder tag.
 */
package au.com.eldetro.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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

class JSONAdapter extends ArrayAdapter<String>
	{

		/**
		 * Kept aligned with m_jsonData: row i is m_names[i] and m_jsonData[i].
		 */
		private List<String> m_names;
		private List<JSONObject> m_jsonData;
		int rowResourceID;
		int thumbnailResourceID;
		int textResourceID;
		boolean m_smoothing;

       JSONObject getItemForIndex(int i) {
            return m_jsonData.get(i);
        }

		public JSONAdapter(Context context, int layout, int resourceID_thumbnail, int resourceID_text, JSONArray data,
                           boolean alphasort, boolean smoothing) {

			// The base ArrayAdapter also gets the names through addAll, but getCount and getView
			// read m_names.
			super(context, layout);
            m_smoothing = smoothing;
			rowResourceID = layout;
            thumbnailResourceID = resourceID_thumbnail;
            textResourceID = resourceID_text;
            m_jsonData = new ArrayList<JSONObject>();
			List<String> items = new ArrayList<String>();
			try {
	            
	            int count = data.length();
	            for (int i = 0; i < count; i++) {
	                JSONObject jsonObject = data.getJSONObject(i);
	                // put changes the caller's own object, and the tag survives sorting, so a
	                // sorted row can be mapped back to its source index.
	                jsonObject.put("_adapterIndex", i);
	                m_jsonData.add(jsonObject);
	            }
                if (alphasort) {
                    // Sorts by the String order of "name"; an object without a name compares equal
                    // to everything.
                    Collections.sort(m_jsonData, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject lhs, JSONObject rhs) {
                            try {
                                return lhs.getString("name").compareTo(rhs.getString("name"));
                            } catch (JSONException e) {
                                return 0;
                            }
                        }
                    });
                }
                // A missing "name" throws into the catch, leaving items holding only the names
                // read so far, and addAll is skipped.
                for (int i = 0; i < count; i++) {
                    String title = m_jsonData.get(i).getString("name");
                    items.add(title);
                }
	            addAll(items);
	            
	        } catch (Exception e) {
	        }
			m_names = items;
		}

        /**
         * Appends to both parallel lists, using the current size as the index, so after n entries
         * the new one gets n. Callers must notify the adapter themselves for the list to refresh.
         * If "name" is missing, getString throws before either list changes.
         */
        public void addEntryToEnd(JSONObject j)
        {
            try {
                String name = j.getString("name");
                m_names.add(name);
                j.put("_adapterIndex", m_jsonData.size());
                m_jsonData.add(j);
            } catch (Exception e) {}
        }

		@Override
		public int getCount() {
			return m_names.size();
		}
		
		@Override
	    public View getView(int position, View row, ViewGroup parent) {

	    	String newName = m_names.get(position);

	        ViewHolder holder;
	        if (row == null) {
	            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = inflater.inflate(rowResourceID, null);
	            
	            holder = new ViewHolder();

 	            holder.thumbnail = (ImageView) row.findViewById(thumbnailResourceID);
	            holder.text = (TextView) row.findViewById(textResourceID);
	            holder.position = position;
	            row.setTag(holder);
	        } else {
	            holder = (ViewHolder) row.getTag();
	        }
	        
	        // Rows whose layout lacks either view id are returned unchanged.
	        if(newName!= null && holder.thumbnail != null && holder.text != null){
		        try{
		        	
		        	if(newName!= null)
		        		holder.text.setText(newName);
		            
		            // Without a thumbnail the image is set to transparent, so a recycled row
		            // doesn't keep an earlier bitmap.
		            if(m_jsonData.get(position).has("thumbnail"))
		            {
		            	String resName = m_jsonData.get(position).getString("thumbnail");
		        		holder.thumbnail.setImageBitmap(getBitmapFromString(resName));
		        	}
		            else
		            	holder.thumbnail.setImageResource(android.R.color.transparent);
		
		        }catch (Exception e) {
		            e.printStackTrace();
		        }
	        }
	        return row;
	    }
	    
        Bitmap getBitmapFromString(String name){
        	// With a null type argument, the name must carry its type, as in "drawable/entry", and
        	// is looked up in this app's package.
        	int id = getContext().getResources().getIdentifier(name, null, getContext().getPackageName());
        	Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), id);
            // Turns on mipmaps for smoother downscaling only when smoothing was requested and the
            // platform is Jelly Bean MR1 or later.
            if (b != null && m_smoothing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                b.setHasMipMap(true);
            }
        	return b;
        }
        
        private static class ViewHolder {
	        public ImageView thumbnail;
	        public TextView text;
	        public int position;
	    }
	}
