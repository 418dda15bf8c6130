package belriza.electricdrumpad.Drumpp;

/**
 * One recorded hit of a song file: when it happened, which pad (Drum.padId) and how (Drum.hitType).
 */
public class SongEntry {
    public long time;
    public int padId;
    public int hitType;

    public SongEntry(long time, int padId, int hitType) {
        this.time = time;
        this.padId = padId;
        this.hitType = hitType;
    }

    /** "time,padId,hitType", which fromLine reads back. */
    public String toLine() {
        return time + "," + padId + "," + hitType;
    }

    public static SongEntry fromLine(String line) {
        String[] fields = line.split(",");
        return new SongEntry(Long.parseLong(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
    }
}
