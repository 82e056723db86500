/*
 * Binds Files beans to the "file" table; selectAllFile returns exactly what selectAll returns, in
 * id order.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Files;

import java.util.ArrayList;

public class FileDAO extends BaseDAO<Files> {
    private FileDAO(Context context) {
        super(context, "file", Files.class);
    }

    public static FileDAO getInstance(Context context) {
        return new FileDAO(context);
    }

    public ArrayList<Files> selectAllFile() {
        return selectAll();
    }
}
