/*
 * Saves a list of SongEntry records as a text file in a "drumset" folder on external storage,
 * loads such a file back into entries, and lists that folder's files by name prefix. saveSong
 * writes each entry's toLine text on its own line, and loadSongs passes each line it reads to
 * SongEntry.fromLine. Failures are printed rather than thrown: saveSong reports them by returning
 * null, and loadSongs by returning the entries read so far.
 */
package belriza.electricdrumpad.Drumpp;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SongFiles {
    private static String joinName(String name, String format) {
        return name + "_" + format;
    }

    public static String saveSong(String file_name, List<SongEntry> result) {
        Locale locale = Locale.US;
        // The stamp holds the year, an English three-letter month (fixed by Locale.US), the day,
        // then the 24-hour time to the second, so saves made in different seconds get different
        // names.
        String fileFormatDate = new SimpleDateFormat("yyyy-MMM-dd_HH:mm:ss", locale).format(new Date());
        // For example a prefix "beat" gives "beat_" followed by the stamp and ".mp3".
        String fileName = joinName(file_name, fileFormatDate + ".mp3");

        File sdCard = Environment.getExternalStorageDirectory();

        String dir = sdCard.getAbsolutePath() + "/drumset";
        File folder = new File(dir); //folder name
        folder.mkdirs(); //create folder if it does not exist

        FileOutputStream fOut = null;
        OutputStreamWriter fileWriter = null;
        try {
            // If mkdirs failed and the folder is absent, this throws FileNotFoundException and the
            // method returns null.
            fOut = new FileOutputStream(new File(folder, fileName));
            fileWriter = new OutputStreamWriter(fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        BufferedWriter writer = new BufferedWriter(fileWriter);
        // An error on one line does not stop the loop; later entries are still written, but the
        // method will return null.
        for (int i = 0; i < result.size(); i++) {
            try {
                String line = result.get(i).toLine();
                writer.write(line);
            }catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            }
            try {
                writer.newLine();
            }catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            }

            try {
                // Flushing after every line moves the buffered text into fileWriter, which is the
                // writer closed below, so nothing is left behind in the BufferedWriter.
                writer.flush();
            }catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            }
        }
        try {
            fileWriter.close();
        }catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        }

        // Returns only the bare file name, not the folder path, or null when the file could not
        // be created or written whole.
        return fileName;
    }

    public static List<SongEntry> loadSongs(File file) {
        List<SongEntry> songs = new ArrayList<>();
        InputStreamReader in_reader = null;
        try {
            in_reader = new InputStreamReader(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            // A missing or unreadable file is read as one with no lines.
            e.printStackTrace();
            return songs;
        }
        BufferedReader reader = new BufferedReader(in_reader);
        // Starts non-null so the loop runs at least once; readLine returning null at end of file,
        // or a read error, ends it.
        String line = "";

        while (line != null) {
            try {
                line = reader.readLine();
            }catch (IOException e){
                e.printStackTrace();
                line = null;
            }

            if(line != null) {
                // Blank lines are passed to fromLine as well, so each line in the file gives one
                // entry.
                SongEntry entry = SongEntry.fromLine(line);
                songs.add(entry);
            }
        }

        try {
            in_reader.close();
        }catch (IOException e) {
            e.printStackTrace();
        }

        return songs;
    }

    public static String getFileName(String str) {
        // Returns the part after the last "/", so "/sdcard/drumset/beat_x.mp3" gives "beat_x.mp3",
        // and a string with no "/" comes back whole.
        String temp[] = str.split("/");
        return temp[temp.length-1];
    }

    /**
     * The drumset folder's files whose names start with path. listFiles returns null when the
     * folder does not exist or cannot be read.
     */
    public static File[] listSongFiles(String path) {
        File sdCard = Environment.getExternalStorageDirectory();

        // Builds the same folder path as saveSong, so files saved there are the ones listed.
        String dir = sdCard.getAbsolutePath() + "/drumset";
        File folder = new File(dir); //folder name
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(path);
            }
        });

        return files;
    }
}
