/*
 * Holds one song's artist, title and file path for the song list.
 */
package belriza.electricdrumpad.Drums;

public class SongInfo {
    public String artist;
    public String path;
    public String title;
}
