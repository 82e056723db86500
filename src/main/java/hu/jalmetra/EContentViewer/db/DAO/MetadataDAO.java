/*
 * Binds Metadata beans to the "metadata" table; selectAllMetadata returns exactly what selectAll
 * returns, ordered by id.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Metadata;

import java.util.ArrayList;

public class MetadataDAO extends BaseDAO<Metadata> {
    private MetadataDAO(Context context) {
        super(context, "metadata", Metadata.class);
    }

    public static MetadataDAO getInstance(Context context) {
        return new MetadataDAO(context);
    }

    public ArrayList<Metadata> selectAllMetadata() {
        return selectAll();
    }
}
