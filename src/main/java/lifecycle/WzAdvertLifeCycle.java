/*
 * Keeps a list of advert-show listeners reached through provide; callers register with addObserver
 * and report outcomes through notifySuccess or notifyFail, which deliver only to the earliest
 * registered listener still in the list.
 */
package lifecycle;

import com.fendatro.advert.common.sdk.Singleton;

import java.util.ArrayList;
import java.util.List;

public class WzAdvertLifeCycle {
    private static Singleton<WzAdvertLifeCycle> singleton=new Singleton<WzAdvertLifeCycle>() {
        @Override
        public WzAdvertLifeCycle of() {
            return new WzAdvertLifeCycle();
        }
    };
    public static WzAdvertLifeCycle provide()
    {
        return singleton.create();
    }
    private List<WzAdvertShowListener> listeners=new ArrayList<>();
    public interface WzAdvertShowListener
    {
        void onShowSuccess();
        void onShowFail(int errCode,String errMsg);
    }
    public void addObserver(WzAdvertShowListener listener)
    {
        // Duplicates are kept, so a listener added twice needs two removeObserver calls.
        listeners.add(listener);
    }
    public void removeObserver(WzAdvertShowListener wzAdvertShowListener) {
        listeners.remove(wzAdvertShowListener);
    }

    public void notifySuccess() {
         // The break ends the loop after the first listener, so later ones receive nothing; with
         // an empty list nothing happens.
         for(WzAdvertShowListener listener:listeners)
         {
             listener.onShowSuccess();
             break;
         }
    }
    public void notifyFail(int errCode,String errMsg) {
        // Same first-listener-only delivery as notifySuccess.
        for(WzAdvertShowListener listener:listeners)
        {
            listener.onShowFail(errCode,errMsg);
            break;
        }
    }
}
