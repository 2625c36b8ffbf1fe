package org.talleren.uploadlibrary.abstracts;

/**
 * 可上传文件记录的标记接口（由FileUploadInfo实现）
 */
public interface FileInfo {
}
