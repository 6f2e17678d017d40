package com.cf.hls.wellhome;

import com.cf.hls.wellhome.ISeAidlInterface;

interface IMyAidlInterface {
    void sendMessage(String msg);

    void register(ISeAidlInterface callback);
}
