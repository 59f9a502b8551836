/*
 * Stateless arithmetic that turns milliseconds into labels and whole percents; integer division
 * truncates every result.
 */
package app.obbefen.shaerane.lib;

import java.util.Locale;

/**
 * Time and progress conversions for the player's labels and seek bar.
 */
public class Utilities {

    /**
     * Milliseconds as "mm:ss"; for example 75000 gives "01:15".
     */
    public String formatTime(long ms) {
        // Minutes never wrap at 60.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * The position as a percent (0 to 100) of the duration; 0 while the duration is unknown.
     */
    public int computeProgress(long position, long duration) {
        return duration > 0 ? (int) (position * 100 / duration) : 0;
    }

    /**
     * The inverse of computeProgress: a percent of the duration in milliseconds.
     */
    public int progressToPosition(int percent, int duration) {
        // Widening to long keeps percent times duration in range; 75 percent of 60000 gives
        // 4500000 / 100 = 45000.
        return (int) ((long) percent * duration / 100);
    }
}
