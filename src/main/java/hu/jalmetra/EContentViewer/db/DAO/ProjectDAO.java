/*
 * Stores Project beans in the "project" table and answers two questions by scanning every stored
 * project.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Project;

import java.util.ArrayList;

public class ProjectDAO extends BaseDAO<Project> {
    private ProjectDAO(Context context) {
        super(context, "project", Project.class);
    }

    public static ProjectDAO getInstance(Context context) {
        return new ProjectDAO(context);
    }

    /**
     * Gives one id per stored row, in ascending id order; an empty table gives an empty list.
     */
    public ArrayList<Integer> getProjectIdsGrouped() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Project project : selectAll()) {
            ids.add(project.getId());
        }
        return ids;
    }

    /**
     * Stops at the first project with collectRss set; an empty table gives false.
     */
    public boolean isThereAnyCollectRss() {
        for (Project project : selectAll()) {
            if (project.isCollectRss()) {
                return true;
            }
        }
        return false;
    }
}
