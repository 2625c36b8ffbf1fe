// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: receives the message of a failed circle request.
package com.yiw.circledemo.mvp.model;

public interface CircleUpdateFailureMessage {
    void updateFailureMessage(String failureMsg);
}
