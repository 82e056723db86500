/*
 * Stores ProjectParam beans in the "project_param" table and looks one up by key.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;

public class ProjectParamDAO extends BaseDAO<ProjectParam> {
    private ProjectParamDAO(Context context) {
        super(context, "project_param", ProjectParam.class);
    }

    public static ProjectParamDAO getInstance(Context context) {
        return new ProjectParamDAO(context);
    }

    /**
     * The stored parameter of the given key, or null.
     */
    public ProjectParam selectByKey(String key) {
        // Scans in id order, so with duplicate keys the lowest id wins; a null key throws
        // NullPointerException, because equals is called on it.
        for (ProjectParam param : selectAll()) {
            if (key.equals(param.getKey())) {
                return param;
            }
        }
        return null;
    }
}
