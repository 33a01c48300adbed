package net.syneren.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 readers and writers for the plug-in's JSON files.
 */
public class IOUtils {

    public static InputStreamReader createReader(File file) throws IOException {
        return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
    }

    /** Creates the file and its folders when missing and replaces any old content. */
    public static OutputStreamWriter createWriter(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        return new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8);
    }
}
