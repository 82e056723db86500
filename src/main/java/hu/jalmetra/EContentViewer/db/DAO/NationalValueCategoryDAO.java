/*
 * Binds the nested NationalValue.Category bean to the "national_value_category" table through
 * BaseDAO; getInstance always builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueCategoryDAO extends BaseDAO<NationalValue.Category> {
    private NationalValueCategoryDAO(Context context) {
        super(context, "national_value_category", NationalValue.Category.class);
    }

    public static NationalValueCategoryDAO getInstance(Context context) {
        return new NationalValueCategoryDAO(context);
    }
}
