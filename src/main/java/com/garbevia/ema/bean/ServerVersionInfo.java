/*
 * Holds the file name, version code and description of the newest upgrade available on the server,
 * all as strings.
 */
package com.garbevia.ema.bean;

/**
 * 服务器上最新的升级信息
 */
public class ServerVersionInfo {

    private String fileName;
    /**
     * Starts as "0" rather than null, so reading the version before it is set yields "0".
     */
    private String versionCode = "0";
    private String fileDesc;

    public String getFileDesc() {
        return fileDesc;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ServerVersionInfo [fileName=" + fileName + ", versionCode=" + versionCode + ", fileDesc=" + fileDesc
                + "]";
    }
}
