/*
 * Records one file's name, absolute path, size and modification time when the bean is built. The
 * bean travels from FileLoader to the lists, back to the module through a Parcel, and out to the
 * page as JSON with exactly the four fields in the JSONType list. Equality and hash use only the
 * path, so a LinkedHashSet of beans drops a file found twice through overlapping scan folders.
 */
package hpl.kivii.choosefile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.io.File;

/**
 * One listed file. Two beans are the same file when their paths are equal.
 */
@JSONType(includes = {"name", "path", "size", "lastModified"})
public class FileBean implements Parcelable {
    private final String name;
    private final String path;
    private final long size;
    private final long lastModified;

    public FileBean(File file) {
        // Length and lastModified are read once here, so later changes on disk are not seen by
        // this bean.
        this(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified());
    }

    private FileBean(String name, String path, long size, long lastModified) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileBean && path.equals(((FileBean) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: name, path, size,
        // lastModified.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(lastModified);
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readString calls yield name and
            // then path, in the order they were written.
            return new FileBean(in.readString(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
