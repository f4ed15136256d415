/*
 * Shows the game list built from GameInfo.jsonData through a GameAdapter sorted by name. When the
 * user taps a row, the activity looks up the JSON entry at that sorted position and reads its
 * _adapterIndex, the entry's position in the unsorted array. It returns that index as
 * "param_result" with RESULT_OK and then finishes.
 */
package au.com.eldetro.Solitaire;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.eldetro.CardEngine.Games.GameInfo;

import java.util.List;

import org.json.JSONArray;

public class ChooseGameActivity extends AppCompatActivity {

    private List<String> listValues;
    GameAdapter myAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_game);

        try
        {
            JSONArray jArray;
            jArray = new JSONArray(GameInfo.jsonData);
            // If parsing throws, myAdapter stays null and the list is left with no adapter.
            myAdapter = new GameAdapter(this, R.layout.choose_game_row, jArray, true);
        }catch(Exception e){
            // TODO: handle exception.
        }

        ListView currList = getListView();
        currList.setAdapter(myAdapter);

        // ListView Item Click Listener
        currList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) getListView().getItemAtPosition(position);

                Bundle conData = new Bundle();
                int gameIndex = 0;
                // Maps the sorted row back to its original array index; any failure leaves the
                // result at 0.
                try { gameIndex = myAdapter.getItemForIndex(position).getInt("_adapterIndex"); } catch(Exception e) { }

                conData.putInt("param_result", gameIndex);

                Intent intent = new Intent();
                intent.putExtras(conData);

                setResult(RESULT_OK, intent);
                finish();
                // Zero animation resources turn off the closing transition, so the activity
                // disappears without animating.
                overridePendingTransition(0, 0);
            }
        });
    }

    ListView getListView(){
        return (ListView)findViewById(R.id.listView);
    }
}
