/*
 * Persists FileUploadInfo records in the SQLite file file_upload_cache.db through xUtils DbUtils.
 * Rows are looked up and updated by the fileAbsolutePath column and listed by tag. Each method
 * catches DbException and only prints the stack trace, so a failed write is lost without notice. A
 * failed query returns null, and a failed queryAll returns the empty list it started with.
 */
package org.talleren.uploadlibrary.entity;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class FileUploadInfoDao {
    private Context context;

    DbUtils dbUtils;

    public FileUploadInfoDao(Context context) {
        this.context = context;
        // Opens or creates the named database; UploadService builds a new DAO, and so calls this,
        // for every status broadcast it persists.
        dbUtils = DbUtils.create(context, "file_upload_cache.db");
    }

    /**
     * 保存或更新上传文件信息到数据库
     * @param uploadInfo 上传文件的详细信息
     */
    public void saveNewUploadFileInfo(FileUploadInfo uploadInfo) {

        try {
            FileUploadInfo fileUploadInfo = dbUtils.findFirst(Selector.from(FileUploadInfo.class).where("fileAbsolutePath", "=", uploadInfo.fileAbsolutePath));
            // Insert or update is left to DbUtils.saveOrUpdate, based on the entity passed in.
            dbUtils.saveOrUpdate(uploadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新上传文件信息到数据库
     * @param uploadInfo 上传文件的详细信息
     */
    public void saveNewUploadFileInfoAll(List<FileUploadInfo> uploadInfo) {
        try {
            // Stops at the first DbException; the stack trace is printed and nothing is returned
            // to the caller.
            dbUtils.saveOrUpdateAll(uploadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新上传进度到数据库
     *
     * @param uploadInfo 上传文件的详细信息
     */
    public void updateUploadFileProgress(FileUploadInfo uploadInfo) {
        try {
            // Writes only progress, total, status and response to rows whose path matches, so tag
            // and _id are left as they are; this is an SQL update, so a file never saved first
            // gets no row.
            dbUtils.update(uploadInfo, WhereBuilder.b("fileAbsolutePath", "=", uploadInfo.fileAbsolutePath), "progress", "total", "status", "response");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fileAbsolutePath 文件绝对路径
     * @return 已上传文件信息
     */
    public FileUploadInfo query(String fileAbsolutePath) {
        try {
            // Returns the first matching row, or null if the query throws.
            return dbUtils.findFirst(Selector.from(FileUploadInfo.class).where("fileAbsolutePath", "=", fileAbsolutePath));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param tag 文件标记
     * @return 获取该标记下的全部文件信息
     */
    public List<FileUploadInfo> queryAll(String tag) {
        List<FileUploadInfo> list = new ArrayList<>();
        try {
            // If findAll throws, this assignment never happens and the empty list from above is
            // returned.
            list = dbUtils.findAll(Selector.from(FileUploadInfo.class).where("tag", "=", tag));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param fileUploadInfo 删除记录
     */
    public void delete(FileUploadInfo fileUploadInfo) {
        try {
            dbUtils.delete(fileUploadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
