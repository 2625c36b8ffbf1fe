// Stand-in for ShareSDK's WeChat utils (cn.sharesdk.wechat.utils.WXAppExtendObject): an
// app-extend payload carrying extInfo text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
