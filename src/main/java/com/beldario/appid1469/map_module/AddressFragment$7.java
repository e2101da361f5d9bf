package com.beldario.appid1469.map_module;

import android.content.DialogInterface;

class AddressFragment$7
  implements DialogInterface.OnClickListener
{
  final AddressFragment fragment;

  AddressFragment$7(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The dialog choice falls back to an online search.
    this.fragment.searchOnline();
  }
}
