/*
 * Single callback that hands a string message to its implementer.
 */
package com.cf.hls.wellhome.frag.face;

public interface OnFragmentContext {
    void onFragmentContent(String msg);
}
