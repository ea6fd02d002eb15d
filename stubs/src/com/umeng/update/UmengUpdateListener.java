/*
 * Stand-in for Umeng's old update SDK (com.umeng.update): the listener of a check.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
