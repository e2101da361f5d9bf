package com.beldario.appid1469.map_module;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.beldario.appid1469.database.AddressVirtualTable;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.HashMap;

class AddressFragment$8 extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>>
{
  final AddressFragment fragment;

  AddressFragment$8(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  protected SparseArray<HashMap<String, String>> doInBackground(Void... params)
  {
    return queryAddresses(params);
  }

  /**
   * Reads the local address table if it already exists, otherwise fetches from the server. The
   * table object is closed either way.
   */
  protected SparseArray<HashMap<String, String>> queryAddresses(Void[] params)
  {
    AddressVirtualTable addressTable = new AddressVirtualTable(this.fragment.activity, this.fragment.activity.mainDbFileName);
    SparseArray result;
    if (addressTable.isTableExistsWithoutCreating())
      result = this.fragment.selectFromTable(addressTable);
    else
      result = this.fragment.loadFromServer();
    addressTable.closeDatabase();
    return result;
  }

  protected void showAddresses(SparseArray<HashMap<String, String>> result)
  {
    this.fragment.loader.setVisibility(View.GONE);
    MyPreferencesManager preferencesManager = new MyPreferencesManager(this.fragment.activity);
    MapSorter mapSorter = new MapSorter(preferencesManager);
    if ((result != null) && (result.size() > 0))
    {
      // The type of the first row sets the adapter: an "msa_address" key selects the own-table
      // adapter. Rows are assumed to be uniform and keyed from 0.
      if (result.get(0).get("msa_address") != null)
      {
        Log.d("AddressSearchFragment", "result.size() = " + result.size());
        OwnTableAddressAdapter ownTableAdapter = new OwnTableAddressAdapter(this.fragment.activity, mapSorter.sortItems(this.fragment.activity.tracker.getLocation(), result));
        this.fragment.listView.setAdapter(ownTableAdapter);
      }
      else
      {
        SearchAddressAdapter searchAdapter = new SearchAddressAdapter(this.fragment.activity, mapSorter.sortItems(this.fragment.activity.tracker.getLocation(), result));
        this.fragment.listView.setAdapter(searchAdapter);
      }
    }
    else
      this.fragment.showNoResults();
  }

  protected void onPostExecute(SparseArray<HashMap<String, String>> result)
  {
    showAddresses(result);
  }

  protected void onPreExecute()
  {
    if (this.fragment.hintView != null)
      this.fragment.hintView.setVisibility(View.GONE);
    this.fragment.loader.setVisibility(View.VISIBLE);
  }
}
