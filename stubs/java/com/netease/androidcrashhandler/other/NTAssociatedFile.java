/*
 * Stand-in for the crash kit (com.netease.androidcrashhandler.other.NTAssociatedFile): a named
 * file to post with a report.
 */
package com.netease.androidcrashhandler.other;

public class NTAssociatedFile {
    public final String name;
    public final String path;
    public final String type;

    public NTAssociatedFile(String name, String path, String type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + "=" + path;
    }
}
