/*
 * Binds Sight beans to the "sight" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Sight;

public class SightDAO extends BaseDAO<Sight> {
    private SightDAO(Context context) {
        super(context, "sight", Sight.class);
    }

    public static SightDAO getInstance(Context context) {
        return new SightDAO(context);
    }
}
