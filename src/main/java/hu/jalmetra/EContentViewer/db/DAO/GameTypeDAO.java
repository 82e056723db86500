/*
 * Binds GameType beans to the "game_type" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Game.GameType;

public class GameTypeDAO extends BaseDAO<GameType> {
    private GameTypeDAO(Context context) {
        super(context, "game_type", GameType.class);
    }

    public static GameTypeDAO getInstance(Context context) {
        return new GameTypeDAO(context);
    }
}
