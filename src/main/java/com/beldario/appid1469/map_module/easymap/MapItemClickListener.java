/*
 * Captures one list row's values when it is created, so a later click forwards exactly those
 * strings to the presenter's onItemClick. Coordinates stay as strings, and nothing is looked up or
 * converted at click time.
 */
package com.beldario.appid1469.map_module.easymap;

import android.view.View;

class MapItemClickListener implements View.OnClickListener {

    final String name;
    final String address;
    final String serverId;
    final String mapId;
    final String latitude;
    final String longitude;
    final EasyMapPresenter owner;

    MapItemClickListener(EasyMapPresenter owner, String name, String address, String serverId, String mapId, String latitude, String longitude){
        this.owner =owner;
        this.name = name;
        this.address = address;
        this.serverId =serverId;
        this.mapId = mapId;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    @Override
    public void onClick(View v) {
        owner.onItemClick(name, address, serverId, mapId, latitude, longitude);
    }
}
