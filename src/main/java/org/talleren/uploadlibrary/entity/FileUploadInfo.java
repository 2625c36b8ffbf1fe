/*
 * Holds one file's upload record, which the xUtils DbUtils ORM stores in the file_upload_info
 * table. It is Serializable so it can travel as an Intent extra under UPLOAD_FILE_KEY in
 * UPLOAD_STATUS_CHANGED broadcasts. Its setters return this, so a record can be built as a chain,
 * as UploadServiceDelegate.transformFrom does. Identity for equals and hashCode is the absolute
 * path alone, which matches the DAO: it finds and updates rows by path, not by _id.
 */
package org.talleren.uploadlibrary.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.talleren.uploadlibrary.abstracts.FileInfo;
import org.talleren.uploadlibrary.abstracts.RequestParamsGetter;
import org.talleren.uploadlibrary.converter.UploadResultConverter;

@Table(name = "file_upload_info")
public class FileUploadInfo implements Serializable, FileInfo {
    /**
     * 更新上传文件到服务的请求标识
     */
    public static final String UPLOAD_STATUS_CHANGED = "org.xelloss.ryan.uploader.FILE_UPLOAD_INFO_CHANGED";
    /**
     * 上传文件系列化key
     */
    public static final String UPLOAD_FILE_KEY = "org.xelloss.ryan.uploader.FILE_UPLOAD_KEY";
    /**
     * Fixed so that serialized copies carried in Intent extras stay compatible with this class
     * when it is deserialized.
     */
    private static final long serialVersionUID = -5080967353155677085L;
    /**
     * Marks the primary-key column for the DbUtils ORM.
     */
    @Id
    public int _id;        //文件信息系列号
    public long progress = 0;        //已上传进度
    /**
     * Defaults to 1 rather than 0, so a progress/total ratio taken before the real size is set
     * gives 0 instead of dividing by zero; for example, 0/1 = 0.
     */
    public long total = 1;            //文件总大小
    public String fileAbsolutePath;        //已上传的文件绝对路径
    /**
     * The upload state is a plain int; which values mean what is decided by the code that sets it.
     */
    public int status;        //上传状态
    public String response;        //上次请求返回的结果
    /**
     * Groups records: FileUploadInfoDao.queryAll selects on this column, and the service can start
     * or list records by tag.
     */
    public String tag;
    /**
     * A request-parameter source for this record alone, separate from the default getter that
     * UploadService passes to its queue.
     */
    private RequestParamsGetter paramsGetter;
    /**
     * An optional converter attached to this record; this class only stores it and hands it back.
     */
    private UploadResultConverter<String, String> uploadResultConverter;

    public String getTag() {
        return tag;
    }

    public UploadResultConverter<String, String> getUploadResultConverter() {
        return uploadResultConverter;
    }

    public void setUploadResultConverter(UploadResultConverter<String, String> uploadResultConverter) {
        this.uploadResultConverter = uploadResultConverter;
    }

    public RequestParamsGetter getParamsGetter() {
        return paramsGetter;
    }

    public void setParamsGetter(RequestParamsGetter paramsGetter) {
        this.paramsGetter = paramsGetter;
    }

    /**
     * 设置文件标记
     *
     * @param tag 文件标记
     * @return this
     */
    public FileUploadInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 获取在数据库中的记录
     *
     * @return 数据库中的记录
     */
    public int get_id() {
        return _id;
    }

    /**
     * 设置在数据库中的记录
     *
     * @param _id 数据库里的id
     * @return this
     */
    public FileUploadInfo set_id(int _id) {
        this._id = _id;
        return this;
    }

    /**
     * 获取文件上传服务器后返回的信息
     *
     * @return 文件上传服务器后返回的信息
     */
    public String getResponse() {
        return response;
    }

    /**
     * 设置文件上传服务器后返回的信息
     *
     * @param response 文件上传服务器后返回的信息
     * @return this
     */
    public FileUploadInfo setResponse(String response) {
        this.response = response;
        return this;
    }

    /**
     * 获取上传状态
     *
     * @return 上传状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置上传状态
     *
     * @param status 上传状态
     * @return this
     */
    public FileUploadInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * 获取上传文件的绝对路径
     *
     * @return 上传文件的绝对路径
     */
    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    /**
     * 设置上传文件的绝对路径
     *
     * @param fileAbsolutePath 上传文件的绝对路径
     * @return this
     */
    public FileUploadInfo setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
        return this;
    }

    /**
     * 获取已上传文件的进度
     *
     * @return 已上传文件的进度
     */
    public long getProgress() {
        return progress;
    }

    /**
     * 设置已上传文件的进度
     *
     * @param progress 已上传文件的进度
     * @return this
     */
    public FileUploadInfo setProgress(long progress) {
        this.progress = progress;
        return this;
    }

    /**
     * 获取文件总大小
     *
     * @return 文件总大小
     */
    public long getTotal() {
        return total;
    }

    /**
     * 设置文件总大小
     *
     * @param total 文件总大小
     * @return this
     */
    public FileUploadInfo setTotal(long total) {
        this.total = total;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when their absolute paths match, whatever their _id, status or
        // progress differ, so a collection treats a re-added file as the entry it already holds.
        FileUploadInfo anotherFileInfo = (FileUploadInfo) o;
        return fileAbsolutePath.equals(anotherFileInfo.fileAbsolutePath);
    }

    @Override
    public int hashCode() {
        // Uses only the path, in line with equals, so equal records land in the same hash bucket.
        return this.fileAbsolutePath.hashCode();
    }

    @Override
    public String toString() {
        // Lists the persisted fields plus paramsGetter but not the converter; UploadService writes
        // this string to the debug log for each status broadcast.
        return "FileUploadInfo{" +
                "_id=" + _id +
                ", progress=" + progress +
                ", total=" + total +
                ", fileAbsolutePath='" + fileAbsolutePath + '\'' +
                ", status=" + status +
                ", response='" + response + '\'' +
                ", tag='" + tag + '\'' +
                ", paramsGetter=" + paramsGetter +
                '}';
    }
}
