/*
 * Holds the result code and message of a server answer, parsed from JSON by Gson.
 */
package razerdp.friendcircle.app.mvp.model.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 服务端通用应答：result 为 1 表示成功，msg 为说明文字
 */
public class Result {
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;

    public static Result objectFromData(String str) {

        // JSON fields missing from the answer keep their defaults, so a missing result reads as 0,
        // which callers treat as failure.
        return new Gson().fromJson(str, Result.class);
    }
}
