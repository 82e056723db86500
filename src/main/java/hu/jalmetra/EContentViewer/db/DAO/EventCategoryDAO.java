/*
 * Binds EventCategory beans to the "event_category" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCategory;

public class EventCategoryDAO extends BaseDAO<EventCategory> {
    private EventCategoryDAO(Context context) {
        super(context, "event_category", EventCategory.class);
    }

    public static EventCategoryDAO getInstance(Context context) {
        return new EventCategoryDAO(context);
    }
}
