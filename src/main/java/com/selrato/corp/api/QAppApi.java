package com.selrato.corp.api;

import com.selrato.corp.entity.VideoDetailEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Q-App 网关（CommonConstants.QAppApiGateway.endPoint()）的Retrofit接口
 */
public interface QAppApi {
    /**
     * 获取视频详情：返回 {result, video, info, img}，video与info为相对网关的路径
     *
     * @param id   文章/视频ID
     * @param type 类型
     */
    @GET("Mobile/Api/WatchVideo")
    Call<VideoDetailEntity> watchVideo(@Query("id") int id, @Query("type") String type);
}
