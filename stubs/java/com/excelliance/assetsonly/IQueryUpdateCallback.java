/*
 * Stand-in for the updater SDK (com.excelliance.assetsonly.IQueryUpdateCallback): receives the
 * result code of an update query.
 */
package com.excelliance.assetsonly;

public interface IQueryUpdateCallback {
    void onUpdateResult(int ret);
}
