/*
 * Binds three parallel lists (links, icon URLs and names), read by the same position, to
 * RecyclerView rows. Each bind sets the name at once, clears the icon and starts a download on a
 * shared two-thread pool. The decoded bitmap is posted back to the row's view and shown only if
 * the row still carries that URL as its tag. A tap on the row starts an ACTION_VIEW intent for
 * that row's link.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import belriza.electricdrumpad.R;

/**
 * The more-apps grid: each row shows an app's name and icon, and a tap opens the app's link.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppHolder> {
    /**
     * Static, so every adapter instance shares it and at most two icon downloads run at a time
     * across all of them.
     */
    private static final ExecutorService ICON_LOADER = Executors.newFixedThreadPool(2);

    private final Context context;
    /**
     * The three lists are indexed by the same position, so links and iconUrls must hold at least
     * as many entries as names, which sets the count.
     */
    private final ArrayList<String> links;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> names;

    public MoreAppsAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.app_icon);
            name = row.findViewById(R.id.app_name);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.row_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        final String link = links.get(position);
        final String iconUrl = iconUrls.get(position);
        holder.name.setText(names.get(position));
        // Cleared first so a recycled row does not keep showing the previous row's icon while this
        // one downloads.
        holder.icon.setImageDrawable(null);
        // The tag records which URL this row now wants; the posted callback compares against it.
        holder.icon.setTag(iconUrl);
        ICON_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetchIcon(iconUrl);
                if (bitmap != null) {
                    // post runs the update on the UI thread, because the bitmap arrives on a pool
                    // thread where views must not be touched.
                    holder.icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the holder was rebound to another position before this download
                            // finished, its tag no longer matches and the old bitmap is dropped.
                            if (iconUrl.equals(holder.icon.getTag())) {
                                holder.icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    /** Null when the icon cannot be fetched, which leaves the placeholder. */
    private static Bitmap fetchIcon(String iconUrl) {
        // try-with-resources closes the stream on both paths; decodeStream also returns null for
        // bytes that are not an image, so the caller gets null for either failure.
        try (InputStream in = new URL(iconUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
