/*
 * Maps lowercase extensions to FileType in a static table filled once when the class loads.
 * getType, getDrawable and isImage all go through getExtension, so the case of a file name never
 * matters.
 */
package hpl.kivii.choosefile.util;

import hpl.kivii.choosefile.R;
import hpl.kivii.choosefile.bean.FileType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells a file's type, and so its tab and icon, by its extension.
 */
public class FileTypeUtils {
    private static final Map<String, FileType> TYPES = new HashMap<>();
    // by FileType.type; ALL is no file's type
    private static final int[] DRAWABLES = {0, R.drawable.ic_image, R.drawable.ic_video, R.drawable.ic_audio, R.drawable.ic_document};

    static {
        put(FileType.IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put(FileType.VIDEO, "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "webm");
        put(FileType.AUDIO, "mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma");
        put(FileType.DOCUMENT, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "csv");
    }

    private static void put(FileType type, String... extensions) {
        for (String extension : extensions) {
            // Each extension is listed once above; a repeated one would replace the earlier type.
            TYPES.put(extension, type);
        }
    }

    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: archive.tar.gz gives gz, .nomedia gives
        // nomedia, and a name without a dot gives the empty string, which maps to no type.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Image, video, audio or document; null for any other file.
     */
    public static FileType getType(String name) {
        return TYPES.get(getExtension(name));
    }

    public static int getDrawable(String name) {
        FileType type = getType(name);
        // getType never returns ALL, so index 0 of DRAWABLES is never read, and files of unknown
        // type get the generic icon.
        return type == null ? R.drawable.ic_file : DRAWABLES[type.type];
    }

    public static boolean isImage(String name) {
        return getType(name) == FileType.IMAGE;
    }
}
