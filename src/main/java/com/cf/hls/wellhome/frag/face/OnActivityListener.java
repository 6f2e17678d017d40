/*
 * Host-activity callbacks for fragments; UserFragment requires this at attach time and calls
 * onActivityLoyout on result code 3.
 */
package com.cf.hls.wellhome.frag.face;

public interface OnActivityListener {
    //发送数据到单片机
    public void sendMessage(String msg);

    //获得读写标签ID
    public String[][] onActivityTabFragmentGetNfc() ;

    //写入卡内容
    public boolean onActivityWrite(int[] blocks, byte[][] data) ;

    //退出登录
    public void onActivityLoyout() ;

}
