/*
 * Adapter that shows a list of SongInfo as rows with title and artist. songs starts null, so
 * setSongs must be called before the list asks for its count or a row. getItemId is just the
 * position. Each row view is tagged with its SongInfo so click handlers can read the song from the
 * view.
 */
package belriza.electricdrumpad.Drums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import belriza.electricdrumpad.R;

import java.util.List;

public class SongListAdapter extends BaseAdapter {
    private Context context;
    private List<SongInfo> songs;

    public SongListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setSongs(List<SongInfo> songs) {
        this.songs = songs;
    }

    public SongInfo getSong(int index) {
        return songs.get(index);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return getSong(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup parent) {
        // A recycled row is reused as is; its texts and tag are overwritten below for the new
        // position.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.song_list_row, null);
        }

        final SongInfo song = songs.get(i);
        TextView title = (TextView) rowView.findViewById(R.id.song_title);
        TextView artist = (TextView) rowView.findViewById(R.id.song_artist);

        title.setText(song.title);
        artist.setText(song.artist);
        // Replaces any tag left on a recycled row, so the tag always matches the song shown.
        rowView.setTag(song);

        return rowView;
    }
}
