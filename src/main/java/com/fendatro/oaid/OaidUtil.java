/*
 * Fetches the device OAID asynchronously and hands it to a listener on the handler's thread.
 * Tattoo is asked first. On the getOaid path an empty result is flagged, so that handleMessage
 * tries MDIDHelper next while the activity is still reachable, and otherwise delivers the empty
 * value. Both lookups post Messages to one Handler, and clear() removes pending messages and drops
 * the handler, after which no result reaches the listener.
 */
package com.fendatro.oaid;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.u2020.sdk.env.Tattoo;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.MDIDHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class OaidUtil implements Handler.Callback{

    /**
     * Handler(Callback) binds to the Looper of the thread that creates OaidUtil, so that thread
     * needs a Looper, and listener.done runs there.
     */
    Handler handler=new Handler(this);

    /**
     * Stored in arg1; Message.obtain leaves arg1 at 0, so an unflagged message takes the plain
     * delivery path.
     */
    private final int GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP=1;

    public OaidUtil(OaidUtilListener listener) {
        this.listener = listener;
    }

    public void getOaidFromTattoo( Activity activity) {
        getOaidFromTattoo(activity,false);
    }

    public void getOaidFromTattoo(Activity activity,boolean usebackup) {
        // The start time is used only to log how long Tattoo took.
        final long begintime1 = System.currentTimeMillis();
        Log.i("begintime1 = "+begintime1);
        Tattoo.o(activity, new Tattoo.O() {
            @Override
            public void valid(String oaid) {
                long endtime1 = System.currentTimeMillis();
                Log.i("endtime1 = "+endtime1);
                long usetime1 =  (endtime1- begintime1);
                Log.i("usetime1 = "+usetime1);
                Log.i("oaid1 = "+oaid);

                Message message = Message.obtain(handler);
                message.what=OaidSource.OAID_FROM_TATTOO;
                message.obj=oaid;
                // The fallback flag is set only when backup was asked for and the oaid is null or
                // empty; for example, getOaid with an empty Tattoo result leads to MDID, while
                // getOaidFromTattoo(activity) passes the empty value straight on.
                if (usebackup&&TextUtils.isEmpty(oaid)){
                    message.arg1= GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP;
                }
                // After clear() the handler is null, so Message.obtain(null) has no target and the
                // result is discarded; the listener is then never called.
                if (message.getTarget()!=null) {
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Set only by getOaid; the weak reference keeps a pending lookup from holding the activity
     * alive.
     */
    private WeakReference<Activity> reference;
    public void getOaid(Activity activity){
        reference=new WeakReference<>(activity);
        //先从Tattoo获取OAID，如果获取失败，再从MDID获取OAID
        getOaidFromTattoo(activity,true);
    }

    public void getOaidFromMdid(Activity activity){
        // MDID reports oaid, vaid and aaid, but only oaid is forwarded.
        MDIDHelper helper = new MDIDHelper(activity, new MDIDHelper.MDIDCallBack() {
            @Override
            public void MDIDValid(String oaid, String vaid, String aaid) {
                Message message = Message.obtain(handler);
                message.what=OaidSource.OAID_FROM_MDID;
                message.obj=oaid;
                if (message.getTarget()!=null) {
                    message.sendToTarget();
                }
            }
        });
        helper.start();
    }

    /**
     * The constants serve as Message.what codes, which tell the two lookup sources apart in
     * handleMessage.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface OaidSource {
        int OAID_FROM_TATTOO=100;
        int OAID_FROM_MDID=101;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int state=msg.arg1;
        // A null obj becomes an empty string, so done never receives null.
        String oaid=(msg.obj!=null)?(String) msg.obj:"";
        switch (msg.what){
            case OaidSource.OAID_FROM_TATTOO:{
                Log.i("handleMessage1 OAID_FROM_TATTOO");
                if (state==GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP) {
                    Log.i("handleMessage1 GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP");
                    //从Tattoo获取不成功，改用MDID获取OAID
                    if (reference != null && reference.get() != null) {
                        // The MDID result is delivered as it comes, even if empty, with no further
                        // fallback.
                        getOaidFromMdid(reference.get());
                    }else {
                        // With no live activity, the empty Tattoo value is delivered so the
                        // listener is not left waiting.
                        this.listener.done(oaid);
                    }
                }else{
                    Log.i("handleMessage1 !GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP");
                    this.listener.done(oaid);
                }
                break;
            }
            case OaidSource.OAID_FROM_MDID:{
                Log.i("handleMessage1 OAID_FROM_MDID");
                this.listener.done(oaid);
                break;
            }
        }
        // Returning true marks the message handled, so the Handler does not dispatch it further.
        return true;
    }

    OaidUtilListener listener;
    public interface OaidUtilListener{
        void done(String oaid);
    }

    public void clear(){
        if (handler!=null){
            // Passing null removes every pending callback and message on this handler, including
            // results already posted but not yet handled.
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }
}
