/*
 * Reruns the host's stock search on every change to the watched text while the host's popup is
 * shown, then notifies the result adapter. When host.mode is -1 it uses searchAlanTickers with
 * setAlanResultList; in any other mode it uses searchByKind with setSearchResultList. Empty text
 * resets the list to the search for "", and texts of up to six characters are searched in upper
 * case. The static searchByName flag is shared by every instance and records whether the last
 * search started with a non-digit.
 */
package com.syronex.ui.stksel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the search input and refreshes the search results.
 */
public final class GroupNameWatcher implements TextWatcher {
    /*! Current edit text used. */
    protected EditText                  editText;

    /*! The host. */
    protected StockSelectView           host;

    /*! Flags if search by name. */
    protected static boolean            searchByName;

    /**
     * Create a watcher instance.
     *
     * @param editText
     *            Edit text to watch.
     */
    protected GroupNameWatcher (EditText editText, StockSelectView host) {
        this.editText = editText;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int end, int count) {
    }

    @Override
    public void onTextChanged(CharSequence input, int start, int end, int count) {
        // Edits made while the popup is hidden change nothing.
        if (host.isPopupShown) {
            /*! Refresh search string. */
            if (input.toString().equals("")) {
                /*! Reset the result list. */
                if (host.mode == -1) {
                    host.searchResult.setAlanResultList(host.searchAlanTickers(""));
                } else {
                    host.searchResult.setSearchResultList(host.searchByKind(""));
                }
                host.searchResult.adapter.notifyDataSetChanged();
                searchByName = false;
            } else {
                String name = input.toString();
                // Input of seven or more characters leaves the current results as they are.
                if (name.length() < 7) {
                    // Input starting with a digit is searched only from two characters on: "2"
                    // gives the same list as empty text, while "23" searches "23".
                    if (Character.isDigit(name.charAt(0))) {
                        /*! Validate the search string. */
                        if (name.length() <= 1) {
                            if (host.mode == -1) {
                                host.searchResult.setAlanResultList(host.searchAlanTickers(""));
                            } else {
                                host.searchResult.setSearchResultList(host.searchByKind(""));
                            }
                        } else {
                            if (host.mode == -1) {
                                host.searchResult.setAlanResultList(host.searchAlanTickers(name.toUpperCase()));
                            } else {
                                host.searchResult.setSearchResultList(host.searchByKind(name.toUpperCase()));
                            }
                        }

                        host.searchResult.adapter.notifyDataSetChanged();
                        searchByName = false;
                    } else {
                        // Input starting with a non-digit is searched from the first character,
                        // and searchByName is set to true.
                        if (host.mode == -1) {
                            host.searchResult.setAlanResultList(host.searchAlanTickers(name.toUpperCase()));
                        } else {
                            host.searchResult.setSearchResultList(host.searchByKind(name.toUpperCase()));
                        }

                        host.searchResult.adapter.notifyDataSetChanged();
                        searchByName = true;
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
