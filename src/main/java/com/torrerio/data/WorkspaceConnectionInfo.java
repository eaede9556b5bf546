package com.torrerio.data;

/**
 * Where a workspace is: the path of its workspace file.
 */
public class WorkspaceConnectionInfo {
    private String server;

    /**
     * The workspace file's path. A null path is rejected only when the workspace is opened.
     */
    public WorkspaceConnectionInfo(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
