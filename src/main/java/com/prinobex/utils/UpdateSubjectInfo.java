package com.prinobex.utils;

/**
 * Lets the chapter adapters ask their fragment to refresh after a change.
 */
public interface UpdateSubjectInfo {
    void updateInfo(int updateType);
}
