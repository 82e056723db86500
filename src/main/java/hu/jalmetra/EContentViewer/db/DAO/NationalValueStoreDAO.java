/*
 * Binds the nested NationalValue.ValueStore bean to the "national_value_store" table through
 * BaseDAO; getInstance always builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueStoreDAO extends BaseDAO<NationalValue.ValueStore> {
    private NationalValueStoreDAO(Context context) {
        super(context, "national_value_store", NationalValue.ValueStore.class);
    }

    public static NationalValueStoreDAO getInstance(Context context) {
        return new NationalValueStoreDAO(context);
    }
}
