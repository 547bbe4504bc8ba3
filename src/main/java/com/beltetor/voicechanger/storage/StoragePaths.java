/*
 * Fixes the app's folder paths when the class loads, using the application context. getDirPath
 * creates the base folder, while the sub-paths below are strings only.
 */
package com.beltetor.voicechanger.storage;

import com.beltetor.voicechanger.util.FileUtils;
import com.beltetor.voicechanger.VoiceChangeApplication;

import java.io.File;

public class StoragePaths {

    public static final String baseDir = FileUtils.getDirPath(VoiceChangeApplication.getAppContext(), "VoiceChange");
    public static final String tempDir = baseDir + File.separator + "temp";

    public static final String crashDir = baseDir + File.separator + "crash";

    /**
     * This is the only path here that ends in a separator, so a file name can be appended to it
     * directly.
     */
    public static final String audioDir = baseDir + File.separator + "audio" + File.separator;

}
