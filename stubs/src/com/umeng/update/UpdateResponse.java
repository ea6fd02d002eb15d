/*
 * Stand-in for Umeng's old update SDK (com.umeng.update): what a check found.
 */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
}
