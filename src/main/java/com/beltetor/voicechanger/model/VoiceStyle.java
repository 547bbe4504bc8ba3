/*
 * Voice style read by Gson, where name, index and image carry explicit JSON keys and the other
 * fields hold playback and list state set through setters. Gson also matches unannotated fields by
 * their own names. cached has no setter here, so it keeps whatever Gson read and is false when the
 * key is absent.
 */
package com.beltetor.voicechanger.model;

public class VoiceStyle {

    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.SerializedName("index")
    private int index;

    @com.google.gson.annotations.SerializedName("image")
    private String image;

    /**
     * Runtime playback state kept alongside the parsed fields and set by callers.
     */
    private long position;
    private long duration;

    private boolean cached;
    private boolean playing;
    private boolean selected = false;

    public String getName() {
        return name;
    }

    public boolean isCached() {
        return cached;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getIndex() {
        return index;
    }

    public String getImage() {
        return image;
    }
}
