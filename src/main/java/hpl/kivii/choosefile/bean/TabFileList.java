/*
 * Pairs a tab's type with its first page of files, as FileLoader.loadFiles builds it; the list is
 * kept as given, not copied.
 */
package hpl.kivii.choosefile.bean;

import java.util.ArrayList;

public class TabFileList {
    private final FileType fileType;
    private final ArrayList<FileBean> fileBeans;

    public TabFileList(FileType fileType, ArrayList<FileBean> fileBeans) {
        this.fileType = fileType;
        this.fileBeans = fileBeans;
    }

    public FileType getFileType() {
        return fileType;
    }

    public ArrayList<FileBean> getFileBeans() {
        return fileBeans;
    }
}
