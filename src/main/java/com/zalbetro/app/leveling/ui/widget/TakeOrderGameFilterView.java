/*
 * Shows a filter made of three side-by-side lists: games, then the areas of the picked game, then
 * the servers of the picked area. The constructor requests the game list, and each click on a list
 * sends the request for the next level. Each refreshGet… method takes one reply bean, keeps its
 * list and shows its names, so a clicked position maps straight back to that bean. The chosen
 * gameId and areaId persist between clicks, so the clicks must happen in order: game, area,
 * server. A server click passes both ids and the server to the owning fragment.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.service.entity.GameAreaListBean;
import com.zalbetro.app.leveling.service.entity.GameListBean;
import com.zalbetro.app.leveling.service.entity.GameServerListBean;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderBestFragment;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderNormalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单-游戏区服筛选: three lists side by side. Picking a game loads its areas, picking an area
 * loads its servers, and picking a server hands all three to the owning hall fragment.
 */
public class TakeOrderGameFilterView extends LinearLayout {

    /**
     * Passed with each of the three list requests.
     */
    private static final String APP_ID = "3yx045";
    /**
     * A TakeOrderNormalFragment or a TakeOrderBestFragment; confirm reports to it.
     */
    private Fragment fragment;

    private ListView mGameList;
    private ListView mAreaList;
    private ListView mServerList;

    /**
     * Kept so that a clicked position can be turned back into its bean. The names shown are built
     * in the same order as the list, so screen row i is element i.
     */
    private List<GameListBean.GameBean> games;
    private List<GameAreaListBean.AreaBean> areas;
    private List<GameServerListBean.ServerBean> servers;
    /**
     * Set by a game click and reused by the later server request and by confirm, so it always
     * refers to the most recently clicked game.
     */
    private String gameId;
    private String areaId;

    public TakeOrderGameFilterView(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
        mGameList = addList();
        mAreaList = addList();
        mServerList = addList();

        mGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list adapter is a plain ArrayAdapter with no header row, so the position
                // indexes games directly.
                gameId = games.get(position).getGameId();
                // The servers shown belong to an area of the previous game, so they are cleared
                // until a new area is picked.
                mServerList.setAdapter(null);
                ProxyUtils.getHttpProxy().getAreasListByGameId(TakeOrderGameFilterView.this, APP_ID, gameId, TimeUtils.getCurrentTime());
            }
        });
        mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaId = areas.get(position).getAreaId();
                // Sends the gameId kept from the last game click together with the new areaId, so
                // an area click before any game click sends a null gameId.
                ProxyUtils.getHttpProxy().getServersListByAreaId(TakeOrderGameFilterView.this, APP_ID, gameId, areaId, "", TimeUtils.getCurrentTime(), 1);
            }
        });
        mServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirm(servers.get(position));
            }
        });

        // The game list is requested as soon as the view is built, so the left list fills once the
        // reply arrives.
        ProxyUtils.getHttpProxy().getGamesList(this, APP_ID);
    }

    private ListView addList() {
        ListView list = new ListView(getContext());
        // A width of 0 with weight 1 gives each of the three lists a third of the row. The height
        // is 300dp in pixels: at density 2 that is 600 px.
        addView(list, new LayoutParams(0, (int) (300 * getResources().getDisplayMetrics().density), 1));
        return list;
    }

    private void showNames(ListView list, List<String> names) {
        // A new adapter replaces whatever the list showed before, one text line per name.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private void confirm(GameServerListBean.ServerBean server) {
        // Any fragment that is not a TakeOrderNormalFragment is cast to TakeOrderBestFragment.
        // Both receive the kept ids plus the server's id and name.
        if (fragment instanceof TakeOrderNormalFragment) {
            ((TakeOrderNormalFragment) fragment).saveFromGameFilter(gameId, areaId, server.getServerId(), server.getServerName());
        } else {
            ((TakeOrderBestFragment) fragment).saveFromGameFilter(gameId, areaId, server.getServerId(), server.getServerName());
        }
    }

    private void refreshGetGameList(GameListBean bean) {
        // The kept list is replaced before the names are shown, so clicks on the new rows index
        // the new data.
        games = bean.getGames();
        List<String> names = new ArrayList<>();
        for (GameListBean.GameBean game : games) {
            names.add(game.getGameName());
        }
        showNames(mGameList, names);
    }

    private void refreshGetAreasListByGameId(GameAreaListBean bean) {
        areas = bean.getAreas();
        List<String> names = new ArrayList<>();
        for (GameAreaListBean.AreaBean area : areas) {
            names.add(area.getAreaName());
        }
        showNames(mAreaList, names);
    }

    private void refreshGetServersListByAreaId(GameServerListBean bean) {
        servers = bean.getServers();
        List<String> names = new ArrayList<>();
        for (GameServerListBean.ServerBean server : servers) {
            names.add(server.getServerName());
        }
        showNames(mServerList, names);
    }

    /**
     * HttpResponseHandler reports server errors of this view's requests here, by reflection.
     */
    private void showErrorMessage(Integer code, String msg) {
        // Only the message is shown; the code is not used.
        ToastUtils.show(msg);
    }
}
