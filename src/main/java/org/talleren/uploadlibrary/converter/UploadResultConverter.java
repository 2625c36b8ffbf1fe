package org.talleren.uploadlibrary.converter;

/**
 * 把服务器的上传返回结果转换为需要保存的结果
 *
 * @param <T1> 服务器返回类型
 * @param <T2> 转换后的类型
 */
public interface UploadResultConverter<T1, T2> {
    T2 convertFrom(T1 originResult);
}
