/*
 * Builds the one-to-one chat message object for a message's type. Each create method returns a
 * fresh P2PChatTextMessage, P2PChatImageMessage or P2PChatVoiceMessage, and chooseCreateType
 * selects among them by the "messageType" value of a JSON string.
 */
package com.galdarix.staff.client.port.messagefactory;

import com.galdarix.staff.client.port.messageinterface.ChatMessage;
import com.galdarix.staff.client.port.messageinterface.ChatMessageFactory;
import com.galdarix.staff.client.port.messageproduct.P2PChatImageMessage;
import com.galdarix.staff.client.port.messageproduct.P2PChatTextMessage;
import com.galdarix.staff.client.port.messageproduct.P2PChatVoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊消息工厂
 * 
 * 
 */
public class P2PMessageFactory implements ChatMessageFactory {

	@Override
	public ChatMessage createTextMessage() {

		return new P2PChatTextMessage();
	}

	@Override
	public ChatMessage createImageMessage() {

		return new P2PChatImageMessage();
	}

	@Override
	public ChatMessage createVoiceMessage() {

		return new P2PChatVoiceMessage();
	}

	@Override
	public ChatMessage chooseCreateType(String json) {

		 try {
	            JSONObject obj = new JSONObject(json);
	            // For {"messageType":"voice"} a voice message comes back, while an absent key, a
	            // differently cased value such as "Voice", or any other string returns null.
	            if (obj.has("messageType")) {
	                String Type = obj.getString("messageType");
	                // 创建消息实例 -- 文本信息
	                if (Type.equals("text")) {
	                    return createTextMessage();
	                    // 创建消息实例 -- 图片信息
	                } else if (Type.equals("image")) {
	                    return createImageMessage();
	                    // 创建消息实例 -- 语音信息
	                } else if (Type.equals("voice")) {
	                    return createVoiceMessage();
	                }
	            }
	        } catch (JSONException e) {
	            // Invalid JSON is logged and likewise returns null.
	            e.printStackTrace();
	        }
		
		return null;
	}

}
