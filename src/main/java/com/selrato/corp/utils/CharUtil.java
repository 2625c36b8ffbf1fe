package com.selrato.corp.utils;

/**
 * 字符处理
 */
public class CharUtil {
    /**
     * 把文本中的 \\uXXXX 转义序列还原为字符，其余内容原样保留。例如 "\\u4f60a" 得到 "你a"。
     * 不完整或非十六进制的序列原样保留。
     */
    public static String decodeUnicode(String src) {
        if (src == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            if (c == '\\' && i + 1 < src.length()
                    && (src.charAt(i + 1) == 'u' || src.charAt(i + 1) == 'U')
                    && isHex(src, i + 2, i + 6)) {
                // Four hex digits always fit in a char: "0041" parses to 65 and becomes 'A', and
                // then all six characters of the escape are skipped.
                out.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String s, int from, int to) {
        if (to > s.length()) {
            return false;
        }
        for (int i = from; i < to; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
