// Stand-in for ShareSDK's WeChat utils (cn.sharesdk.wechat.utils.WXMediaMessage): a message with
// its media payload.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The payload; its class tells the media type. */
    public IMediaObject mediaObject;

    /** Marker for message payloads. */
    public interface IMediaObject {
    }
}
