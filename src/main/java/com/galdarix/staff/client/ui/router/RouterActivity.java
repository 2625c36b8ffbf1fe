/*
 * Receives incoming URIs and lowercases their path. If MapRepo registers that exact path, it
 * starts that activity; otherwise it matches a registered prefix followed by one id segment and
 * passes the segment as an extra. It finishes itself in every case and starts nothing when no
 * route fits.
 */
package com.galdarix.staff.client.ui.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galdarix.staff.client.util.Logger;

import java.util.HashMap;

public class RouterActivity extends AppCompatActivity {

    /**
     * These are the same map instances as MapRepo's statics, and reading them runs MapRepo's
     * static initializer the first time.
     */
    HashMap<String, ActivityPathMap> fixedPathSegmentMap = MapRepo.fixedPathSegmentMap;

    HashMap<String, ActivityPathMap> parameterPathSegmentMap = MapRepo.parameterPathSegmentMap;

    Uri data;

    TailIdMatchHelper helper = new TailIdMatchHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = getIntent().getData();
        Logger.i("Router URI:" + data);
        String path = data.getPath().toLowerCase();
        Logger.i("Router URI PATH:" + path);
        if (fixedPathSegmentMap.containsKey(path)) {
            Class<?> activityClazz = fixedPathSegmentMap.get(path).getClazzName();
            Intent intent = new Intent(this, activityClazz);
            intent.putExtras(fixedPathSegmentMap.get(path).getExtraBundle());
            startActivity(intent);
            finish();
        } else {
            // Paths of the form "<known prefix>/<id>" pass the trailing id as an extra
            helper.setMap(parameterPathSegmentMap).setPatternPrefix("^").setPatternSuffix("/\\w+$");
            // The helper builds '^' + key + '/\\w+$', and \w admits only letters, digits and
            // underscore, so an id such as '12-3' matches no route.
            ActivityPathMap map = helper.eachAndMatch(path);
            if (map != null) {
                // Taken from the original Uri, not the lowercased path, so '/Index/Goods/AbC'
                // passes commodityId='AbC'.
                String pending = data.getLastPathSegment();
                Class<?> activityClazz = map.getClazzName();
                Intent intent = new Intent(this, activityClazz);
                intent.putExtra(map.getLazyDelaySpecKey(), pending);
                // Bundle extras are added after the segment, so a bundle key equal to the lazy key
                // would replace the segment value.
                intent.putExtras(map.getExtraBundle());
                startActivity(intent);
            }

            finish();
        }
    }
}
