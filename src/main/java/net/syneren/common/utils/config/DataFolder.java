/*
 * Looks the folder up through Core's instance again at every call.
 */
package net.syneren.common.utils.config;

import java.io.File;

import net.syneren.common.Core;

/**
 * The plug-in's data folder.
 */
public class DataFolder {

    public static File get() {
        return Core.getInstance().getDataFolder();
    }
}
