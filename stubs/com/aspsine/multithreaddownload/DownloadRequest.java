// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.DownloadRequest): what to
// download (uri), where to (folder + title as file name) and whether the finished file is handed
// to the media scanner.
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private final String uri;
    private final File folder;
    private final CharSequence title;
    private final boolean scannable;

    private DownloadRequest(Builder builder) {
        this.uri = builder.uri;
        this.folder = builder.folder;
        this.title = builder.title;
        this.scannable = builder.scannable;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getTitle() {
        return title;
    }

    public boolean isScannable() {
        return scannable;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private CharSequence title;
        private boolean scannable;

        public Builder() {
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setScannable(boolean scannable) {
            this.scannable = scannable;
            return this;
        }

        /**
         * The title defaults to the last path segment of the uri.
         */
        public DownloadRequest build() {
            if (uri == null || uri.isEmpty()) {
                throw new IllegalArgumentException("uri is required");
            }
            if (folder == null) {
                throw new IllegalArgumentException("folder is required");
            }
            if (title == null || title.length() == 0) {
                String path = uri;
                int q = path.indexOf('?');
                if (q >= 0) path = path.substring(0, q);
                title = path.substring(path.lastIndexOf('/') + 1);
            }
            return new DownloadRequest(this);
        }
    }
}
