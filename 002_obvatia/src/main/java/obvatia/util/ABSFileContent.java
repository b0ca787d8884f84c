package obvatia.util;

import java.io.Serializable;

/**
 * A file's name, last-modified time, size and content, as the handheld folder is handed on.
 */
public class ABSFileContent implements Serializable {

    public final static long serialVersionUID = 1L;

    private String name;
    private long lastModified;
    private int size;
    private byte[] data;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    public ABSFileContent(String name, long lastModified) {
        this.name = name;
        this.lastModified = lastModified;
    }
}
