package com.galdarix.staff.client.interfaces.view;

import java.util.List;

/**
 * 数据操作能力
 */

public interface DataOperateable<T> {
    /**
     * 开始刷新数据
     */
    void startRefresh();

    /**
     * 刷新数据
     *
     * @param productList 刷新列表数据
     */
    void refresh(List<T> productList);

    /**
     * 加载出错
     *
     * @param errorCode  错误代码
     * @param errMessage 错误消息
     * @param exception  错误内容
     */
    void loadDataError(int errorCode, String errMessage, String exception);

    /**
     * 请求错误
     *
     * @param errorCode  错误代码
     * @param errMessage 错误消息
     */
    void loadRequestFailure(int errorCode, String errMessage);
}
