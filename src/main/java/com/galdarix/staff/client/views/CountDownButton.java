/*
 * Button that disables itself during a countdown, shows the count after its original label, then
 * restores both. The handler and the runnable cd alternate: each message decrements the counter
 * and schedules cd one second later, and cd relabels the button and sends the next message.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CountDownButton extends AppCompatButton {
    private int timeOut;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable cd = new Runnable() {
        @Override
        public void run() {
            makeCurrentTime();
            handler.sendEmptyMessage(START_COUNT_DOWN);
        }
    };
    public final static int START_COUNT_DOWN = 73809;
    int downCounter = 0;
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == START_COUNT_DOWN){
                // With an interval of 3, the first message gives 2; after 1 s the label reads (2),
                // then (1), then (0), and at 3 s the decrement to -1 resets the button.
                downCounter -= 1;
                if(downCounter>-1) {
                    this.postDelayed(cd, 1000);
                }else{
                    resetCountDown();
                }
            }
        }
    };
    public void startCountDown(){
        // Drops any pending step, so a restart mid-count runs one chain instead of two.
        handler.removeCallbacks(cd);
        handler.removeMessages(START_COUNT_DOWN);
        downCounter = this.timeOut;
        handler.sendEmptyMessage(START_COUNT_DOWN);
    }

    private void resetCountDown(){
        downCounter = this.timeOut;
        setEnabled(true);
        setText(countdownPreparedText);// 重置
    }

    public void setInterval(int interval){
        this.timeOut =  interval;
    }

    private CharSequence countdownPreparedText;
    {
        CharSequence defaultText = getText();
        countdownPreparedText = defaultText;
    }
    private void makeCurrentTime() {
        setEnabled(false);
        String format = countdownPreparedText + "(%d)";
        setText(String.format(format, downCounter));
    }
}
