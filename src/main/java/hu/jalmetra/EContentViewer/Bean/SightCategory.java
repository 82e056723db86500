/*
 * A sight category carrying its file and GPS ids. Its identity is its id alone, and hashCode
 * returns that id to agree with equals in hashed collections.
 */
package hu.jalmetra.EContentViewer.Bean;

public class SightCategory {
    private int id;
    private String name;
    private String fileId;
    private String gpsId;

    public void setId(int id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    /**
     * Categories are the same when their ids are: the category_file_pairs lookup finds a category
     * by an id-only probe.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SightCategory && ((SightCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
