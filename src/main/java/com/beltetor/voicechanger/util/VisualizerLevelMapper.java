/*
 * Scales the input level by 1/100 and snaps it to one of four steps before writing it into slot 0
 * of both levels and peaks.
 */
package com.beltetor.voicechanger.util;

public class VisualizerLevelMapper extends com.cleveroad.audiovisualization.DbmHandler<Float> {

    @Override
    protected void onDataReceivedImpl(Float inputLevel, int dbRange, float[] levels, float[] peaks) {
        float level = inputLevel / 100;
        // For example, 65 becomes 0.65, which falls in the third band and is shown as 0.6.
        if (level <= 0.5) level = 0f;
        else if (level > 0.5 && level <= 0.6) level = 0.2f;
        else if (level > 0.6 && level <= 0.7) level = 0.6f;
        else if (level > 0.7) level = 1.0f;

        try {
            levels[0] = level;
            peaks[0] = level;
        } catch (Exception e) {
        }
    }
}
