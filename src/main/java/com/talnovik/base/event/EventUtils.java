/*
 * Ties EventBus registration of an object to an activity's lifecycle: register adds an observer
 * that puts the object on the default bus when the activity reaches ON_CREATE and takes it off at
 * ON_DESTROY. The isRegistered checks keep an object that is already on the bus from being
 * registered a second time.
 */
package com.talnovik.base.event;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {
    private static EventUtils instance;

    public static EventUtils getInstance(){
        if(instance == null){
            instance = new EventUtils();
        }
        return instance;
    }

    /**
     * The activity itself becomes the subscriber.
     */
    public void register(final AppCompatActivity activity){
        register(activity,activity);
    }
    public void register(final AppCompatActivity activity, final Object view){
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onStart() {
                if(!EventBus.getDefault().isRegistered(view)){
                    EventBus.getDefault().register(view);
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onStop() {
                if(EventBus.getDefault().isRegistered(view)){
                    EventBus.getDefault().unregister(view);
                }
            }
        });
    }
}
