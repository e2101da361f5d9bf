package com.beldario.appid1469.map_module;

import android.content.DialogInterface;

class AddressFragment$6
  implements DialogInterface.OnClickListener
{
  final AddressFragment fragment;

  AddressFragment$6(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Does nothing on purpose; clicking simply lets the dialog close.
   */
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
