/*
 * Keeps an ad's image URLs from the imageUrls array; the list is empty when the array or the
 * material object is missing.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/** The images an ad shows. */
public class AdMaterial {
    private final String[] imageUrls;

    public AdMaterial(JSONObject json) {
        imageUrls = AdInfo.strings(json == null ? null : json.optJSONArray("imageUrls"));
    }

    public String getImageUrl() {
        // With no URLs this returns an empty string, not null.
        return imageUrls.length > 0 ? imageUrls[0] : "";
    }

    public List<String> getImageUrls() {
        return Arrays.asList(imageUrls);
    }
}
