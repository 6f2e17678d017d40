package com.cf.hls.wellhome;

interface ISeAidlInterface {
    void onMessage(String value);
}
