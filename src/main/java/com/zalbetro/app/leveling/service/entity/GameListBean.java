/*
 * Holds a list of games, each with a string id and name. Gson parses them into the static nested
 * GameBean.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class GameListBean {
    //游戏
    private List<GameBean> games;

    public List<GameBean> getGames() {
        return games;
    }

    public static class GameBean {
        //游戏id
        private String gameId;
        //游戏名称
        private String gameName;

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }
    }
}
