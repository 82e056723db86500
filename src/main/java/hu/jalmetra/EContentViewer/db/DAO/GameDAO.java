/*
 * Binds Game beans to the "game" table through BaseDAO; getInstance builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Game.Game;

public class GameDAO extends BaseDAO<Game> {
    private GameDAO(Context context) {
        super(context, "game", Game.class);
    }

    public static GameDAO getInstance(Context context) {
        return new GameDAO(context);
    }
}
