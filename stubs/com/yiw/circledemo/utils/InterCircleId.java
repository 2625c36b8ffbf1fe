// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: a delete-button handler that is told which post it acts on.
package com.yiw.circledemo.utils;

public interface InterCircleId {
    void setCircleId(int circleId);
}
