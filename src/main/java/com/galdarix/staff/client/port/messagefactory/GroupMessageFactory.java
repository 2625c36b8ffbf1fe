/*
 * Creates the group-chat message object that matches a message's type. Each of the three create
 * methods returns a new GroupChatTextMessage, GroupChatImageMessage or GroupChatVoiceMessage, and
 * chooseCreateType picks one of them from the "messageType" field of a JSON string.
 */
package com.galdarix.staff.client.port.messagefactory;

import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.port.messageinterface.ChatMessageFactory;
import com.galdarix.staff.client.port.messageproduct.GroupChatImageMessage;
import com.galdarix.staff.client.port.messageproduct.GroupChatTextMessage;
import com.galdarix.staff.client.port.messageproduct.GroupChatVoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息工厂
 * 
 * 
 */
public class GroupMessageFactory implements ChatMessageFactory {

	@Override
	public ChatMessage createTextMessage() {

		return new GroupChatTextMessage();
	}

	@Override
	public ChatMessage createImageMessage() {

		return new GroupChatImageMessage();
	}

	@Override
	public ChatMessage createVoiceMessage() {

		return new GroupChatVoiceMessage();
	}

	@Override
	public ChatMessage chooseCreateType(String json) {

		 try {
	            JSONObject obj = new JSONObject(json);
	            // The comparison is exact and case-sensitive: {"messageType":"image"} yields an
	            // image message, while "Image", any other value or a missing key falls through to
	            // null.
	            if (obj.has("messageType")) {
	                String Type = obj.getString("messageType");
	                // 创建消息实例 -- 文本信息1
	                if (Type.equals("text")) {
	                    return createTextMessage();
	                    // 创建消息实例 -- 图片信息2
	                } else if (Type.equals("image")) {
	                    return createImageMessage();
	                    // 创建消息实例 -- 语音信息3
	                } else if (Type.equals("voice")) {
	                    return createVoiceMessage();
	                }
	            }
	        } catch (JSONException e) {
	            // Unparseable JSON is only logged, and it also yields null.
	            e.printStackTrace();
	        }
		
		return null;
	}

}
