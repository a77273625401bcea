/*
 * Describes one scan folder from the options: path is resolved under the external storage root,
 * and an empty path means the root itself.
 */
package hpl.kivii.choosefile.bean;

/**
 * A folder under the storage root to scan; deep also scans its sub-folders.
 */
public class ScanDir {
    private String path;
    private boolean deep;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDeep() {
        return deep;
    }

    public void setDeep(boolean deep) {
        this.deep = deep;
    }
}
