package com.beldario.appid1469.map_module;

import android.text.Editable;
import android.text.TextWatcher;

class AddressFragment$5
  implements TextWatcher
{
  final AddressFragment fragment;

  AddressFragment$5(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  public void afterTextChanged(Editable editable)
  {
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.fragment.query = text.toString();
    // Logs the query exactly at six characters. Searching starts only above three characters,
    // using offline or online according to the checkbox.
    if (this.fragment.query.length() == 6) {
      this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search by name", this.fragment.query, null).build());
    }
    if (this.fragment.query.length() == 0) {
      this.fragment.showHistory();
    }
    if (this.fragment.query.length() > 3) {
      if (this.fragment.offlineCheck.isChecked()) {
        this.fragment.searchOffline();
      }
      else {
        this.fragment.searchOnline();
      }
    }
  }
}
