package com.beldario.appid1469.map_module.contact_page;

import android.support.v4.app.Fragment;

/**
 * Base of the pages of the contact pager, so the pages can be looked up by kind.
 */
public abstract class PageFragment extends Fragment {
}
