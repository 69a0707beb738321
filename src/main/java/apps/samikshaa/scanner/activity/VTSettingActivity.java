/*
 * Fills a full-screen ListView, built in code, with the titles from a string array resource. The
 * click handler stores the title at the tapped position through AppPreference and then finishes,
 * so leaving with Back changes nothing.
 */
package apps.samikshaa.scanner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.config.AppPreference;

/**
 * Lists the text to speech languages that VTMainActivity knows. A tap stores the title as the
 * index page and closes the screen.
 */
public class VTSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] titles = getResources().getStringArray(R.array.vt_language_titles);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the shown title itself, not its position, so the stored value depends on
                // the array's text.
                AppPreference.getInstance(VTSettingActivity.this).setIndexPage(titles[position]);
                finish();
            }
        });
        setContentView(listView);
    }
}
