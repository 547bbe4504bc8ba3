/*
 * Gson target for a response whose "voiceStyleList" array is mapped into a list of VoiceStyle
 * objects.
 */
package com.beltetor.voicechanger.model;

import java.util.List;

public class StyleListResponse {

    @com.google.gson.annotations.SerializedName("voiceStyleList")
    private List<VoiceStyle> styles;

    public List<VoiceStyle> getStyles() {
        return styles;
    }
}
