/*
 * Queries MediaStore for audio flagged as music, sorted by title, and shows it in a ListView
 * through SongListAdapter. Tapping a row sets RESULT_OK with that song's file path under
 * "song_uri" and finishes, which is the key StageActivity reads back.
 */
package belriza.electricdrumpad.Drums;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import belriza.electricdrumpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's songs and returns the picked one's path as the "song_uri" extra.
 */
public class SongPickerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_picker);

        final SongListAdapter adapter = new SongListAdapter(this);
        adapter.setSongs(querySongs());
        ListView songList = findViewById(R.id.song_list);
        songList.setAdapter(adapter);
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list passed to setSongs, so the row and the
                // returned path match.
                setResult(RESULT_OK, new Intent().putExtra("song_uri", adapter.getSong(position).path));
                finish();
            }
        });
    }

    private List<SongInfo> querySongs() {
        List<SongInfo> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        // The selection keeps only rows whose IS_MUSIC is non-zero, and ordering by TITLE gives
        // the list its alphabetical order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // The resolver can return null when the provider is unavailable; the screen then shows an
        // empty list.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            SongInfo song = new SongInfo();
            // Indexes 0, 1 and 2 follow the order of the columns array, so reordering that array
            // means changing these reads too.
            song.title = cursor.getString(0);
            song.artist = cursor.getString(1);
            song.path = cursor.getString(2);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
