/*
 * Mutable row for one audio track, holding name, file path, cover path, length, an end value and a
 * selection flag. Setting the duration also stores its text form from TimeFormat.formatMillis, so
 * the number and its text stay in step.
 */
package com.beltetor.voicechanger.model;

import com.beltetor.voicechanger.util.TimeFormat;

public class TrackItem {

    private String name;
    private String path;
    private String coverPath;

    private long duration = 0;
    /**
     * Starts at -1 until setEnd is called; the class never derives it from duration.
     */
    private long end = -1;
    /**
     * Null until setDuration runs, so the default duration of 0 has no text yet.
     */
    private String durationText;

    private boolean selected = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDuration() {
        return duration;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * For example, 65000 ms stores "01:05" as the text.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        this.durationText = TimeFormat.formatMillis(duration);
    }

    public String getDurationText() {
        return durationText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
