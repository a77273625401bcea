/*
 * Holds the picker options parsed from the page's JSON. count caps the selection, and 0 means no
 * cap. extension and paths narrow what FileLoader lists, and null or empty means every extension
 * and the whole storage. lan names the language.
 */
package hpl.kivii.choosefile.bean;

public class ExtraOptions {
    private int count;
    private String[] extension;
    private ScanDir[] paths;
    private String lan;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String[] getExtension() {
        return extension;
    }

    public void setExtension(String[] extension) {
        this.extension = extension;
    }

    public ScanDir[] getPaths() {
        return paths;
    }

    public void setPaths(ScanDir[] paths) {
        this.paths = paths;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }
}
