/*
 * Binds NationalValue beans to the "national_value" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueDAO extends BaseDAO<NationalValue> {
    private NationalValueDAO(Context context) {
        super(context, "national_value", NationalValue.class);
    }

    public static NationalValueDAO getInstance(Context context) {
        return new NationalValueDAO(context);
    }
}
