/*
 * Lists the tabs in display order. type is also the index into FileTypeUtils' icon table and the
 * key FileLoader filters by. name is a string resource id, not text.
 */
package hpl.kivii.choosefile.bean;

import hpl.kivii.choosefile.R;

/**
 * The tabs in their order: type is the key the lists use, name the tab's title.
 */
public enum FileType {
    ALL(0, R.string.cf87_all),
    IMAGE(1, R.string.cf87_image),
    VIDEO(2, R.string.cf87_video),
    AUDIO(3, R.string.cf87_audio),
    DOCUMENT(4, R.string.cf87_document);

    public final int type;
    public final int name;

    FileType(int type, int name) {
        this.type = type;
        this.name = name;
    }
}
