package com.allenliu.sidebar;

/**
 * Stand-in for the side bar library's callback: the touched letter and its index.
 */
public interface ISideBarSelectCallBack {
    void onSelectStr(int index, String selectStr);
}
