/*
 * Maps a shade name to an ARGB colour by finding its index in SHADES and reading the same index of
 * TEAL. The two arrays must therefore keep the same length and order.
 */
package app.obbefen.shaerane.lib;

/**
 * Tints from the Material Design teal palette, looked up by shade.
 */
public class MaterialColorPalette {

    private static final String[] SHADES = {"50", "100", "200", "300", "400", "500", "600", "700", "800", "900"};
    private static final int[] TEAL = {0xFFE0F2F1, 0xFFB2DFDB, 0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A,
            0xFF009688, 0xFF00897B, 0xFF00796B, 0xFF00695C, 0xFF004D40};

    /**
     * The colour of a shade such as "100"; an unknown shade gives the palette's primary, "500".
     */
    public static int getColor(String shade) {
        for (int i = 0; i < SHADES.length; i++) {
            if (SHADES[i].equals(shade)) {
                return TEAL[i];
            }
        }
        // Index 5 holds shade "500".
        return TEAL[5];
    }
}
