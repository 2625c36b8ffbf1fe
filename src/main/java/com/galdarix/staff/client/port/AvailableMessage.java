package com.galdarix.staff.client.port;

/**
 * 
 * 系统中可用的推送类型的总接口
 * 
 */
public interface AvailableMessage
{
}
