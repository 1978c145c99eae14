/*
 * Broadcasts progress, as a size and a finished count, to registered listeners through one lazily
 * built instance. The listener list is guarded by its own lock. notifyProgress copies it under
 * that lock and calls the listeners outside it, so a listener may add or remove listeners inside
 * onProgress.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**  
 * 进度信息通知器  
 */  
public class ProgressNotifier {   
    private static volatile ProgressNotifier instance;    
    
    private Context context;  
    private List<ProgressListener> listeners;  
    
    public interface ProgressListener {   
        void onProgress(long size, int finished); 
    } 
    
    private ProgressNotifier(Context context) {   
    	this.context = context;  
    	listeners = new LinkedList<ProgressListener>();  
    }    

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public synchronized static ProgressNotifier getInstance(Context context) {   
	    if (instance == null) {  
	    	instance = new ProgressNotifier(context); 
	    }  
	    
	    return instance;  
    }
    
    public void addListener(ProgressListener listener) {  
        synchronized (listeners) {  
            // Null listeners and ones already registered are ignored, so each gets at most one
            // call per update.
            if (null != listener && listeners.contains(listener) == false) {  
            	listeners.add(listener);  
            }  
        }  
    }  
    
    public void removeListener(ProgressListener listener) {  
    	synchronized (listeners) {  
    		listeners.remove(listener);  
    	}  
    }  
  
    public void notifyProgress(long size, int finished) {
    	List<ProgressListener> snapshot;
    	synchronized (listeners) {
    		snapshot = new LinkedList<ProgressListener>(listeners);
    	}
    	for(ProgressListener listener : snapshot){
    		listener.onProgress(size, finished);
    	}
    
    }
    	
 
}
