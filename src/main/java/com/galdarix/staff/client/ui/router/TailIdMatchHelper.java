/*
 * Returns the first map entry whose key, wrapped in the configured regex prefix and suffix, fully
 * matches a path. Call setMap and the pattern setters before eachAndMatch, since the defaults are
 * an empty map and empty affixes.
 */
package com.galdarix.staff.client.ui.router;

import com.galdarix.staff.client.util.Logger;

import java.util.HashMap;
import java.util.regex.Pattern;

public class TailIdMatchHelper {

    HashMap<String, ActivityPathMap> map = new HashMap<String, ActivityPathMap>();

    private String patternSuffix = "";

    private String patternPrefix = "";

    public TailIdMatchHelper() {
    }

    public TailIdMatchHelper setMap(HashMap<String, ActivityPathMap> map) {
        this.map = map;
        return this;
    }

    public TailIdMatchHelper setPatternSuffix(String patternSuffix) {
        this.patternSuffix = patternSuffix;
        return this;
    }

    public TailIdMatchHelper setPatternPrefix(String patternPrefix) {
        this.patternPrefix = patternPrefix;
        return this;
    }

    /**
     * With empty affixes the pattern is the key itself, which matches() must fit to the whole
     * path.
     */
    public String buildPattern(String path) {
        String pattern = patternPrefix + path + patternSuffix;
        return pattern;
    }

    public ActivityPathMap eachAndMatch(String path) {

        Logger.i("To assert match: " + path);
        ActivityPathMap map = null;


        // HashMap order is unspecified, so if two keys can match one path, which one wins is not
        // fixed. A null return means no key matched, and every pattern is recompiled on each call.
        for (String pk : this.map.keySet()) {
            String pattern = buildPattern(pk);
            Pattern p = Pattern.compile(pattern);
            boolean matches = p.matcher(path).matches();
            Logger.i("NextPattern: " + pattern + "  Try: " + path + "  matches? :" + matches);
            if (matches) {
                map = this.map.get(pk);
                break;
            }
        }
        return map;
    }
}
