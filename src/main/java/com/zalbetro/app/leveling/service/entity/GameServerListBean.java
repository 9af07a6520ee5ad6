/*
 * Holds the servers of one area, each with a string id and name. Gson parses them into the static
 * nested ServerBean.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class GameServerListBean {
    //区的服
    private List<ServerBean> servers;

    public List<ServerBean> getServers() {
        return servers;
    }

    public static class ServerBean {
        //服id
        private String serverId;
        //服名称
        private String serverName;

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
