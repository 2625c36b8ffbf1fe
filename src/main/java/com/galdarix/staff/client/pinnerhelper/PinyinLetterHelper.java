package com.galdarix.staff.client.pinnerhelper;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * Index letter of a name for the contacts list: the upper-case first letter for Latin names, the
 * pinyin initial for Chinese names (GB2312 level-1 characters, found by their position in the
 * GB2312 code table, which is ordered by pinyin), and "#" for anything else.
 */
public class PinyinLetterHelper {

    private static final String OTHER = "#";

    /**
     * First GB2312 area/position code (area * 100 + position) of each initial, in pinyin order;
     * the last entry ends the level-1 characters.
     */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] SECTION_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static final Charset GB2312 = Charset.forName("GB2312");

    private PinyinLetterHelper() {
    }

    public static String getPinyinFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return OTHER;
        }
        char c = name.trim().isEmpty() ? ' ' : name.trim().charAt(0);
        if (c >= 'a' && c <= 'z') {
            return String.valueOf((char) (c - 'a' + 'A'));
        }
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return OTHER;
        }
        int area = (bytes[0] & 0xFF) - 0xA0;
        int position = (bytes[1] & 0xFF) - 0xA0;
        int code = area * 100 + position;
        for (int i = 0; i < SECTION_LETTER.length; i++) {
            if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                return String.valueOf(SECTION_LETTER[i]);
            }
        }
        return OTHER;
    }
}
