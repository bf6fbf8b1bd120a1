package com.oblalio.floatwindow.transfer;

/**
 * What one transfer converts: the source recording, the file to write, and whether the source is
 * deleted once the target is complete.
 */
public class TransferConfig {

    private String sourcePath;
    private String targetPath;
    private boolean delSource;

    public TransferConfig(String sourcePath, String targetPath, boolean delSource) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.delSource = delSource;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public boolean isDelSource() {
        return delSource;
    }
}
