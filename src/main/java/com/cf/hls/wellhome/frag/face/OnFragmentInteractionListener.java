/*
 * Callback pair passing a string table and a boolean flag.
 */
package com.cf.hls.wellhome.frag.face;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String[][] data);
    /*
    * 刷新卡状态
    * */
    void onRefrashStatus(boolean unlock);
}
